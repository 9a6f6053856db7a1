/*
 * Decodes one major record from a fastjson JSONObject into strings, ints, a float and two flags,
 * and exposes each through a getter and setter. Most keys are read only when containsKey finds
 * them, so decoding a partial object onto an already filled model keeps the earlier values for the
 * keys it lacks. Only diploma_id, enroll_count and is_standard are read unconditionally and fall
 * back to 0 or false. The diploma text comes from "diploma" with "diploma_type" as a fallback, and
 * the base class decode always runs first.
 */
package com.quametra.module.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class MajorModel extends BaseModel {
    private String mMajorId;
    private String mMajorName;
    private String mMajorCategory;
    private int mMajorSalary; //专业平均薪酬
    private int mAvgScore;
    private String mMajorJob; //对应工作
    private String mMajorStability;
    private String mDetailUrl;
    private String mMajorSecondCate;
    /**
     * Set from "diploma", or from "diploma_type" when that leaves it null or empty.
     */
    private String mDiploma; //学历

    private String mMajorCode;//专业代码
    private float mMajorRatio;
    private int mPeopleYear;
    private int mPeopleCount;

    private int mAvgYear;
    private int mEnrollCount;

    private int mMajorSalary5;
    private int mEnrollYear;
    /**
     * Stays false unless an "is_recommend" key is decoded or the setter is called.
     */
    private boolean isRecommend = false;

    /**
     * Unlike isRecommend, decode overwrites this every time, so a missing "is_standard" key resets
     * it to false.
     */
    private boolean isStandard = false;//是否是标准化专业名

    private int mDiplomaId;

    public int getmDiplomaId() {
        return mDiplomaId;
    }

    public void setmDiplomaId(int mDiplomaId) {
        this.mDiplomaId = mDiplomaId;
    }

    public boolean isStandard() {
        return isStandard;
    }

    public void setIsStandard(boolean isStandard) {
        this.isStandard = isStandard;
    }
    public int getmAvgScore() {
        return mAvgScore;
    }

    public void setmAvgScore(int mAvgScore) {
        this.mAvgScore = mAvgScore;
    }

    public int getmAvgYear() {
        return mAvgYear;
    }

    public void setmAvgYear(int mAvgYear) {
        this.mAvgYear = mAvgYear;
    }
    public int getmPeopleYear() {
        return mPeopleYear;
    }

    public void setmPeopleYear(int mPeopleYear) {
        this.mPeopleYear = mPeopleYear;
    }

    public int getmPeopleCount() {
        return mPeopleCount;
    }

    public void setmPeopleCount(int mPeopleCount) {
        this.mPeopleCount = mPeopleCount;
    }
    public String getMajorCode() {
        return mMajorCode;
    }

    public void setMajorCode(String mMajorCode) {
        this.mMajorCode = mMajorCode;
    }

    public int getMajorSalary() {
        return mMajorSalary;
    }

    public void setMajorSalary(int mMajorSalary) {
        this.mMajorSalary = mMajorSalary;
    }

    public String getMajorJob() {
        return mMajorJob;
    }

    public void setMajorJob(String mMajorJob) {
        this.mMajorJob = mMajorJob;
    }

    public String getMajorStability() {
        return mMajorStability;
    }

    public void setMajorStability(String mMajorStability) {
        this.mMajorStability = mMajorStability;
    }

    public String getmDetailUrl() {
        return mDetailUrl;
    }

    public void setmDetailUrl(String mDetailUrl) {
        this.mDetailUrl = mDetailUrl;
    }

    public String getMajorId() {
        return mMajorId;
    }

    public void setMajorId(String mMajorId) {
        this.mMajorId = mMajorId;
    }

    public String getMajorName() {
        return mMajorName;
    }

    public void setMajorName(String mMajorName) {
        this.mMajorName = mMajorName;
    }

    public String getMajorCategory() {
        return mMajorCategory;
    }

    public void setMajorCategory(String mMajorCategory) {
        this.mMajorCategory = mMajorCategory;
    }

    public String getMajorDiploma() {
        return mDiploma;
    }

    public void setMajorDiploma(String mDiploma) {
        this.mDiploma = mDiploma;
    }

    public String getMajorSecondCategory() {
        return mMajorSecondCate;
    }

    public void setMajorSecondCategory(String mMajorSecondCate) {
        this.mMajorSecondCate = mMajorSecondCate;
    }

    public float getMajorRatio() {
        return mMajorRatio;
    }

    public void setMajorRatio(float mMajorRatio) {
        this.mMajorRatio = mMajorRatio;
    }

    public int getmEnrollYear() {
        return mEnrollYear;
    }

    public void setmEnrollYear(int mEnrollYear) {
        this.mEnrollYear = mEnrollYear;
    }

    public int getmMajorSalary5() {
        return mMajorSalary5;
    }

    public void setmMajorSalary5(int mMajorSalary5) {
        this.mMajorSalary5 = mMajorSalary5;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getmEnrollCount() {
        return mEnrollCount;
    }

    public void setmEnrollCount(int mEnrollCount) {
        this.mEnrollCount = mEnrollCount;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        if (data != null) {
            // Read without a containsKey guard, so a missing key sets the id to 0 and drops any
            // value set earlier through setmDiplomaId.
            mDiplomaId = data.getIntValue("diploma_id");
            // The containsKey guards keep a field's previous value when its key is absent; a key
            // present with a null value still overwrites, giving null for strings and 0 for
            // numbers.
            if (data.containsKey("major_category")) {
                mMajorCategory = data.getString("major_category");
            }
            if (data.containsKey("major_second_category")) {
                mMajorSecondCate = data.getString("major_second_category");
            }
            // This read must come before the fallback check below, which tests the field as this
            // assignment leaves it.
            if (data.containsKey("diploma")) {
                mDiploma = data.getString("diploma");
            }
            // Fallback only when mDiploma is still null or empty:
            // {"diploma":"","diploma_type":"X"} ends as "X", while
            // {"diploma":"A","diploma_type":"X"} stays "A"; a non-empty value left from an earlier
            // decode or setter also blocks the fallback.
            if (data.containsKey("diploma_type") && TextUtils.isEmpty(mDiploma)) {
                mDiploma = data.getString("diploma_type");
            }
            if (data.containsKey("major_id")) {
                mMajorId = data.getString("major_id");
            }
            if (data.containsKey("major_name")) {
                mMajorName = data.getString("major_name");
            }
            if (data.containsKey("url")) {
                mDetailUrl = data.getString("url");
            }
            // "salary" feeds mMajorSalary; "salary5" further down feeds mMajorSalary5 separately.
            if (data.containsKey("salary")) {
                mMajorSalary = data.getIntValue("salary");
            }
            if (data.containsKey("job_wide")) {
                mMajorJob = data.getString("job_wide");
            }
            if (data.containsKey("stability")) {
                mMajorStability = data.getString("stability");
            }
            // Any exception thrown while reading "major_code" is swallowed, leaving mMajorCode at
            // its previous value and letting decoding continue with the remaining keys.
            try{
                if (data.containsKey("major_code")) {
                    mMajorCode=data.getString("major_code");
                }
            }catch (Exception e){}

            // getFloatValue gives 0 for a null value, so a present but null "major_ratio" resets
            // the ratio to 0.
            if (data.containsKey("major_ratio")) {
                mMajorRatio = data.getFloatValue("major_ratio");
            }
            if (data.containsKey("people_year")) {
                mPeopleYear = data.getIntValue("people_year");
            }
            if (data.containsKey("people_cnt")) {
                mPeopleCount = data.getIntValue("people_cnt");
            }
            if (data.containsKey("avg_year")) {
                mAvgYear = data.getIntValue("avg_year");
            }
            if (data.containsKey("avg_score")) {
                mAvgScore = data.getIntValue("avg_score");
            }

            if (data.containsKey("salary5")) {
                mMajorSalary5 = data.getIntValue("salary5");
            }
            if (data.containsKey("enroll_year")) {
                mEnrollYear = data.getIntValue("enroll_year");
            }
            // getBooleanValue gives false for a null value, so a present but null key clears the
            // flag.
            if (data.containsKey("is_recommend")) {
                isRecommend = data.getBooleanValue("is_recommend");
            }
            // Both read unconditionally: a missing "enroll_count" yields 0 and a missing
            // "is_standard" yields false.
            mEnrollCount = data.getIntValue("enroll_count");
            isStandard = data.getBooleanValue("is_standard");
        }
    }
}
