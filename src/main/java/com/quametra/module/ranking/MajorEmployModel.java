/*
 * Holds one major's employment figures, decoded from a fastjson object and read through getters,
 * with decode as the only writer. The string fields read null for an absent key, while the numeric
 * fields use getIntValue and getDoubleValue, which read 0 for one.
 */
package com.quametra.module.ranking;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * One major row of the employment ranking (and of a school's enrolled majors), filled from a JSON
 * object by decode.
 */
public class MajorEmployModel extends BaseModel {

    private String mMajorId;

    private String mMajorName;

    private String mMajorCategory;

    private String mMajorSecondCategory;

    private int mSalary5;

    private int mSalaryFactor;

    private String mTopIndustryName;

    /**
     * Share held by the top industry, read as a double; a missing key gives 0.0.
     */
    private double mTopIndustryRatio;

    private String mainIndustry;

    @Override
    public void decode(JSONObject json) {
        // A null object leaves every field at its previous value.
        if (json != null) {
            mMajorId = json.getString("major_id");
            mMajorName = json.getString("major_name");
            mMajorCategory = json.getString("major_category");
            mMajorSecondCategory = json.getString("major_second_category");
            // getIntValue gives 0 for a missing or null key, so a row without salary data shows 0
            // rather than failing.
            mSalary5 = json.getIntValue("salary5");
            mSalaryFactor = json.getIntValue("salary_factor");
            mTopIndustryName = json.getString("top_industry");
            mTopIndustryRatio = json.getDoubleValue("top_industry_ratio");
            mainIndustry = json.getString("main_industry");
        }
    }

    public String getmMajorId() {
        return mMajorId;
    }

    public String getmMajorName() {
        return mMajorName;
    }

    public String getmMajorCategory() {
        return mMajorCategory;
    }

    public String getmMajorSecondCategory() {
        return mMajorSecondCategory;
    }

    public int getmSalary5() {
        return mSalary5;
    }

    public int getmSalaryFactor() {
        return mSalaryFactor;
    }

    public String getmTopIndustryName() {
        return mTopIndustryName;
    }

    public double getmTopIndustryRatio() {
        return mTopIndustryRatio;
    }

    public String getMainIndustry() {
        return mainIndustry;
    }
}
