/*
 * Holds one school entry of an application form and fills it from JSON: school identity, logo and
 * ranking, location, 211/985 flags, admission statistics, prediction fields, an index pair and a
 * list of MajorModel choices. decode takes the major list from the object it is given but reads
 * every other field from a nested sch object when one is present, so the same class accepts both a
 * flat and a nested layout. clone normally gives a copy whose major list is a new list of cloned
 * MajorModel objects, so editing majors on the copy leaves the source alone. release clears the
 * majors and blanks the school id and name.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.parse.BaseModel;

public class ApplicationModel extends BaseModel implements Cloneable {
    public String getIndex() {
        return mIndex;
    }

    public void setIndex(String mIndex) {
        this.mIndex = mIndex;
    }

    public String getmIndexType() {
        return mIndexType;
    }

    public void setmIndexType(String mIndexType) {
        this.mIndexType = mIndexType;
    }

    private String mIndex;

    private String mIndexType;

    public String getSelectLevel() {
        return selectLevel;
    }

    public void setSelectLevel(String selectLevel) {
        this.selectLevel = selectLevel;
    }

    private String selectLevel;

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public int getMinYear() {
        return minYear;
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public int getMinScoreBatch() {
        return minScoreBatch;
    }

    public void setMinScoreBatch(int minScoreBatch) {
        this.minScoreBatch = minScoreBatch;
    }

    public boolean isPredict() {
        return isPredict;
    }

    public void setIsPredict(boolean isPredict) {
        this.isPredict = isPredict;
    }

    /**
     * Minimum-score data and the prediction flag, all filled by decode from min_score, min_year,
     * min_score_batch and is_predict; absent keys give 0 and false.
     */
    private int minScore;
    private int minYear;
    private boolean isPredict;
    private int minScoreBatch;

    public float getSalaryRatio() {
        return salaryRatio;
    }

    public void setSalaryRatio(float salaryRatio) {
        this.salaryRatio = salaryRatio;
    }

    /**
     * 薪资指标
     */
    private float salaryRatio;


    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public int getAdjust() {
        return adjust;
    }

    public void setAdjust(int adjust) {
        this.adjust = adjust;
    }

    public String getSchLoc() {
        return schLoc;
    }

    public void setSchLoc(String schLoc) {
        this.schLoc = schLoc;
    }

    public boolean is211() {
        return is211;
    }

    public void setIs211(boolean is211) {
        this.is211 = is211;
    }

    public boolean is985() {
        return is985;
    }

    public void setIs985(boolean is985) {
        this.is985 = is985;
    }


    public float getSafeRatio() {
        return safeRatio;
    }

    public void setSafeRatio(float safeRatio) {
        this.safeRatio = safeRatio;
    }

    public int getAvgYear() {
        return avgYear;
    }

    public void setAvgYear(int avgYear) {
        this.avgYear = avgYear;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public String getSchLogo() {
        return schLogo;
    }

    public void setSchLogo(String schLogo) {
        this.schLogo = schLogo;
    }

    public int getSchRanKIndex() {
        return schRanKIndex;
    }

    public void setSchRanKIndex(int schRanKIndex) {
        this.schRanKIndex = schRanKIndex;
    }

    public String getSchRankName() {
        return schRankName;
    }

    public void setSchRankName(String schRankName) {
        this.schRankName = schRankName;
    }

    // 学校id
    private String schId;
    // 学校名称
    private String schName;

    // 学校logo
    private String schLogo;

    // 学校排名
    private int schRanKIndex;

    // 学校名次
    private String schRankName;


    // 调剂
    private int adjust = 0;
    // 城市
    private String schLoc;
    //是否211
    private boolean is211;
    //是否985
    private boolean is985;
    /**
     * Decoded from safe_ratio with getFloatValue, so a missing key yields 0.0.
     */
    private float safeRatio;
    // 录取年份
    private int avgYear;
    // 平均分
    private int avgScore;

    public List<MajorModel> getMajorList() {
        return majorList;
    }

    public void setMajorList(List<MajorModel> majorList) {
        this.majorList = majorList;
    }

    /**
     * Starts as an empty list, so getMajorList on a fresh or never-decoded instance returns an
     * empty list rather than null. ApplicationGroupListModel relies on that when it pads the list
     * right after decode.
     */
    private List<MajorModel> majorList = new ArrayList<MajorModel>();

    private static final String KEY_SCH_ID = "sch_id";
    private static final String KEY_SCH_NAME = "sch_name";
    private static final String KEY_ADJUST = "adjust";
    /**
     * The location field is read from the city_view key, not from a key named after the field.
     */
    private static final String KEY_SCH_LOC = "city_view";
    private static final String KEY_IS211 = "is_211";
    private static final String KEY_IS985 = "is_985";
    private static final String KEY_SAFE_RATIO = "safe_ratio";
    private static final String KEY_AVG_YEAR = "avg_year";
    private static final String KEY_AVG_SCORE = "avg_score";
    private static final String KEY_SCH_LOGO = "sch_logo";
    private static final String KEY_SCH_RANK_INDEX = "sch_rank_index";
    private static final String KEY_SCH_RAN_NAME = "sch_rank_name";
    private static final String KEY_MAJOR_LIST = "major_list";
    private static final String KEY_SALARY_RATIO = "salary_ratio";
    private static final String KEY_MIN_SCORE = "min_score";
    private static final String KEY_MIN_SCORE_BATCH = "min_score_batch";
    private static final String KEY_SELECT_LEVEL = "select_level";
    private static final String KEY_MIN_YEAR = "min_year";
    private static final String KEY_INDEX = "index";
    /**
     * Name of the optional nested object that carries the school fields in some payloads.
     */
    private static final String KEY_SCH = "sch";
    private static final String KEY_INDEX_TYPE="index_type";

    private static final String KEY_IS_PREDICT = "is_predict";


    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        // The major list is taken from the outer object before jsonObject may be swapped for its
        // sch child; reversing these two steps would lose the majors in the nested layout.
        // Example: for {"major_list":[...],"sch":{"sch_id":"a"}} the majors come from the outer
        // level and sch_id from sch, while an index key placed beside sch would then be read as
        // null.
        JSONArray jsonArray = jsonObject.getJSONArray(KEY_MAJOR_LIST);
        // school fields may be nested under "sch"
        if (jsonObject.getJSONObject(KEY_SCH) != null)
            jsonObject = jsonObject.getJSONObject(KEY_SCH);

        // From here on every field comes from the chosen object. fastjson's getIntValue,
        // getFloatValue and getBooleanValue return 0, 0.0 and false for missing keys, and
        // getString returns null.
        schId = jsonObject.getString(KEY_SCH_ID);
        schName = jsonObject.getString(KEY_SCH_NAME);
        adjust = jsonObject.getIntValue(KEY_ADJUST);
        schLoc = jsonObject.getString(KEY_SCH_LOC);
        is211 = jsonObject.getBooleanValue(KEY_IS211);
        is985 = jsonObject.getBooleanValue(KEY_IS985);
        safeRatio = jsonObject.getFloatValue(KEY_SAFE_RATIO);
        avgYear = jsonObject.getIntValue(KEY_AVG_YEAR);
        avgScore = jsonObject.getIntValue(KEY_AVG_SCORE);
        schLogo = jsonObject.getString(KEY_SCH_LOGO);
        schRanKIndex = jsonObject.getIntValue(KEY_SCH_RANK_INDEX);
        schRankName = jsonObject.getString(KEY_SCH_RAN_NAME);
        salaryRatio = jsonObject.getFloatValue(KEY_SALARY_RATIO);
        //预测
        isPredict = jsonObject.getBooleanValue(KEY_IS_PREDICT);
        minScore = jsonObject.getIntValue(KEY_MIN_SCORE);
        minScoreBatch = jsonObject.getIntValue(KEY_MIN_SCORE_BATCH);
        minYear = jsonObject.getIntValue(KEY_MIN_YEAR);
        selectLevel = jsonObject.getString(KEY_SELECT_LEVEL);
        mIndex=jsonObject.getString(KEY_INDEX);
        mIndexType=jsonObject.getString(KEY_INDEX_TYPE);

        // Without a major_list array the previous majors are kept; otherwise the list is cleared
        // and rebuilt in array order.
        if (jsonArray != null) {

            if (majorList == null) {
                majorList = new ArrayList<MajorModel>();
            }
            majorList.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                MajorModel model = new MajorModel();
                model.decode(jsonArray.getJSONObject(i));
                majorList.add(model);

            }
        }
    }

    @Override
    public void release() {
        // Only the majors, school id and school name are reset; every other field keeps its
        // decoded value.
        if (majorList != null) {
            majorList.clear();
        }
        schId = "";
        schName = "";

    }

    @Override
    public ApplicationModel clone() {

        ApplicationModel o = null;
        try {
            // super.clone copies every field, including the majorList reference, so the next steps
            // swap in a fresh list to stop the copy and the source from sharing majors.
            o = (ApplicationModel) super.clone();
            List<MajorModel> list = new ArrayList<MajorModel>();
            // Iterates majorList, so it must be non-null when clone is called; each MajorModel is
            // cloned individually.
            for (MajorModel majorModel : majorList) {
                list.add(majorModel.clone());
            }
            o.setMajorList(list);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // On CloneNotSupportedException the result is a blank new instance, not a copy of this
            // one.
            o = new ApplicationModel();
        }
        return o;
    }

    private static final long serialVersionUID = 1L;
}
