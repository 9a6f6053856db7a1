/*
 * Holds one school's row in an employment ranking, filled from a JSON object by decode. decode
 * reads the rank, school id and name, salary factor, top worker city with its ratio, and logo. It
 * does nothing when the object is null. The 985 and 211 flags are not read from JSON, so they stay
 * false unless a caller sets them.
 */
package com.quametra.module.ranking;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class SchEmployModel extends BaseModel {

    private int mRankIndex;
    private int mSalaryFactor;

    private String mSchId;

    private String mSchName;

    private String mTopWorkerCity;

    private double mTopWorkerCityRatio;

    private String mSchLogo;

    /**
     * Never set by decode, so these default to false until setIs985 or setIs211 is called.
     */
    private boolean is985 = false;
    private boolean is211 = false;

    @Override
    public void decode(JSONObject json) {
        // A null object leaves every field at its previous value rather than resetting it.
        if (json != null) {
            // fastjson's getIntValue and getDoubleValue give 0 for a missing key, while getString
            // gives null, so absent numbers become 0 and absent text becomes null.
            mRankIndex = json.getIntValue("rank_index");
            mSchId = json.getString("sch_id");
            mSchName = json.getString("sch_name");
            mSalaryFactor = json.getIntValue("salary_factor");
            mTopWorkerCity = json.getString("top_worker_city");
            mTopWorkerCityRatio = json.getDoubleValue("top_worker_city_ratio");
            mSchLogo = json.getString("sch_logo");
        }
    }

    public int getmRankIndex() {
        return mRankIndex;
    }

    public void setmRankIndex(int mRankIndex) {
        this.mRankIndex = mRankIndex;
    }

    public int getmSalaryFactor() {
        return mSalaryFactor;
    }

    public void setmSalaryFactor(int mSalaryFactor) {
        this.mSalaryFactor = mSalaryFactor;
    }

    public String getmSchId() {
        return mSchId;
    }

    public void setmSchId(String mSchId) {
        this.mSchId = mSchId;
    }

    public String getmSchName() {
        return mSchName;
    }

    public void setmSchName(String mSchName) {
        this.mSchName = mSchName;
    }

    public String getmTopWorkerCity() {
        return mTopWorkerCity;
    }

    public void setmTopWorkerCity(String mTopWorkerCity) {
        this.mTopWorkerCity = mTopWorkerCity;
    }

    public double getmTopWorkerCityRatio() {
        return mTopWorkerCityRatio;
    }

    public void setmTopWorkerCityRatio(double mTopWorkerCityRatio) {
        this.mTopWorkerCityRatio = mTopWorkerCityRatio;
    }

    public String getmSchLogo() {
        return mSchLogo;
    }

    public void setmSchLogo(String mSchLogo) {
        this.mSchLogo = mSchLogo;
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
}
