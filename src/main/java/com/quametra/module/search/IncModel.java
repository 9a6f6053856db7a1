/*
 * Decodes one industry record from a fastjson JSONObject into six string fields and three int
 * fields, each read under a fixed snake_case key after the base class decode has run. The getters
 * and setters then read or replace single fields, and no logic links one field to another.
 */
package com.quametra.module.search;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/*
 * 行业
 * */
public class IncModel extends BaseModel {
    private String mIncId;
    private String mIncName;
    private String mIncType;
    private String mOrigIncName; //原始行业名称
    private String mIndName; //产业类型
    private String mLoc; //城市
    /**
     * Filled from "ind"; like mMin and mMax below, decode sets it to 0 whenever its key is absent.
     */
    private int mInd;
    private int mMin;
    private int mMax;

    public String getLoc() {
        return mLoc;
    }

    public void setLoc(String mLoc) {
        this.mLoc = mLoc;
    }

    public String getIncType() {
        return mIncType;
    }

    public void setIncType(String mIncType) {
        this.mIncType = mIncType;
    }

    public String getOrigIncName() {
        return mOrigIncName;
    }

    public void setOrigIncName(String mOrigIncName) {
        this.mOrigIncName = mOrigIncName;
    }

    public String getIndName() {
        return mIndName;
    }

    public void setIndName(String mIndName) {
        this.mIndName = mIndName;
    }

    public String getIncName() {
        return mIncName;
    }

    public void setIncName(String mIncName) {
        this.mIncName = mIncName;
    }

    public String getIncId() {
        return mIncId;
    }

    public void setIncId(String mIncId) {
        this.mIncId = mIncId;
    }

    public int getMin() {
        return mMin;
    }

    public void setMin(int mMin) {
        this.mMin = mMin;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int mMax) {
        this.mMax = mMax;
    }

    public int getInd() {
        return mInd;
    }

    public void setInd(int mInd) {
        this.mInd = mInd;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        // A null object leaves every field as it was after the base decode.
        if (data != null) {
            // No containsKey guards here: getString yields null for a missing key, so each decode
            // overwrites all six strings, e.g. an object without "loc" sets mLoc to null.
            mIncId = data.getString("inc_id");
            mIncName = data.getString("inc_name");
            mIncType = data.getString("inc_type");
            mOrigIncName = data.getString("orig_inc_name");
            mIndName = data.getString("ind_name");
            mLoc = data.getString("loc");

            // getIntValue yields 0 for a missing or null key, so an absent "min" cannot be told
            // apart from an explicit 0.
            mInd = data.getIntValue("ind");
            mMin = data.getIntValue("min");
            mMax = data.getIntValue("max");
        }
    }
}
