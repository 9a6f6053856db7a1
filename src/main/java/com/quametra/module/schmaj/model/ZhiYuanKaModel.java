/*
 * Maps one flat JSON object of admission-choice attributes onto typed fields, with no nested
 * models or lists.
 */
package com.quametra.module.schmaj.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class ZhiYuanKaModel extends BaseModel {
    private boolean isCpMatch; //测评是否匹配
    private String difficultLevel;// 录取难度
    private float safeRatio;
    private int salary5;//第五年薪水
    private float salaryRatio;
    private String analyseLevel;
    private boolean isIntentMatch;//意向是否匹配
    private String prospectLevel;//前景

    /**
     * The setters drop the is prefix, as in setCpMatch and setIntentMatch, following the bean
     * convention for boolean fields.
     */
    public boolean isCpMatch() {
        return isCpMatch;
    }

    public void setCpMatch(boolean cpMatch) {
        isCpMatch = cpMatch;
    }

    public float getSalaryRatio() {
        return salaryRatio;
    }

    public void setSalaryRatio(float salaryRatio) {
        this.salaryRatio = salaryRatio;
    }

    public int getSalary5() {
        return salary5;
    }

    public void setSalary5(int salary5) {
        this.salary5 = salary5;
    }

    public float getSafeRatio() {
        return safeRatio;
    }

    public void setSafeRatio(float safeRatio) {
        this.safeRatio = safeRatio;
    }

    public String getDifficultLevel() {
        return difficultLevel;
    }

    public void setDifficultLevel(String difficultLevel) {
        this.difficultLevel = difficultLevel;
    }

    public String getAnalyseLevel() {
        return analyseLevel;
    }

    public void setAnalyseLevel(String analyseLevel) {
        this.analyseLevel = analyseLevel;
    }

    public boolean isIntentMatch() {
        return isIntentMatch;
    }

    public void setIntentMatch(boolean intentMatch) {
        isIntentMatch = intentMatch;
    }

    public String getProspectLevel() {
        return prospectLevel;
    }

    public void setProspectLevel(String prospectLevel) {
        this.prospectLevel = prospectLevel;
    }


    @Override
    public void decode(JSONObject jsonObject) {
        // A null object changes nothing and keeps the earlier values. Otherwise every field is
        // overwritten, so a missing key resets it: booleans to false, numbers to 0 and strings to
        // null. isCpMatch is read from ceping_match and isIntentMatch from intent_match. Unlike
        // the other models here, it does not call the base decode.
        if (jsonObject != null) {
            isCpMatch = jsonObject.getBooleanValue("ceping_match");
            difficultLevel = jsonObject.getString("difficult_level");
            safeRatio = jsonObject.getFloatValue("safe_ratio");
            salary5 = jsonObject.getIntValue("salary5");
            salaryRatio = jsonObject.getFloatValue("salary_ratio");
            analyseLevel = jsonObject.getString("analyse_level");
            isIntentMatch = jsonObject.getBooleanValue("intent_match");
            prospectLevel = jsonObject.getString("prospect_level");
        }
    }
}
