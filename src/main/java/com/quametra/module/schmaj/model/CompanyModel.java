/*
 * Holds one company entry (id, name, numeric rank and rank label), which decode fills from a JSON
 * object.
 */
package com.quametra.module.schmaj.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class CompanyModel extends BaseModel {

    /**
     * These are the JSON keys that decode reads.
     */
    public static final String KEY_INC_ID = "inc_id";
    public static final String KEY_INC_NAME = "inc_name";
    public static final String KEY_INC_RANK = "inc_rank";
    public static final String KEY_INC_RANK_NAME = "inc_rank_name";

    private String incId;
    private String incName;
    private int incRank;
    private String incRankName;

    public String getIncId() {
        return incId;
    }

    public void setIncId(String incId) {
        this.incId = incId;
    }

    public String getIncName() {
        return incName;
    }

    public void setIncName(String incName) {
        this.incName = incName;
    }

    public int getIncRank() {
        return incRank;
    }

    public void setIncRank(int incRank) {
        this.incRank = incRank;
    }

    public String getIncRankName() {
        return incRankName;
    }

    public void setIncRankName(String incRankName) {
        this.incRankName = incRankName;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves every field unchanged. Otherwise a missing inc_rank becomes 0
        // through fastjson's getIntValue, and missing string keys become null.
        if (jsonObject != null) {
            incId = jsonObject.getString(KEY_INC_ID);
            incName = jsonObject.getString(KEY_INC_NAME);
            incRank = jsonObject.getIntValue(KEY_INC_RANK);
            incRankName = jsonObject.getString(KEY_INC_RANK_NAME);
        }
    }
}
