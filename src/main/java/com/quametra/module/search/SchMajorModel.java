/*
 * Decodes one school-and-major pairing from a fastjson JSONObject into six string fields, with a
 * getter and setter for each and no logic linking them.
 */
package com.quametra.module.search;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class SchMajorModel extends BaseModel {
    private String mSchName;
    private String mSchId;
    private String mMajorId;
    private String mSchLoc;
    private String mMajorName;
    private String mVersion;

    public String getSchName() {
        return mSchName;
    }

    public void setSchName(String mSchName) {
        this.mSchName = mSchName;
    }

    public String getSchId() {
        return mSchId;
    }

    public void setSchId(String mSchId) {
        this.mSchId = mSchId;
    }

    public String getMajorId() {
        return mMajorId;
    }

    public void setMajorId(String mMajorId) {
        this.mMajorId = mMajorId;
    }

    public String getSchLoc() {
        return mSchLoc;
    }

    public void setSchLoc(String mSchLoc) {
        this.mSchLoc = mSchLoc;
    }

    public String getMajorName() {
        return mMajorName;
    }

    public void setMajorName(String mMajorName) {
        this.mMajorName = mMajorName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        // Every key is read without a containsKey guard, so getString leaves null in any field
        // whose key is missing, replacing what a setter or earlier decode stored.
        if (data != null) {
            mMajorId = data.getString("major_id");
            mMajorName = data.getString("major_name");
            mSchId = data.getString("sch_id");
            mSchLoc = data.getString("sch_loc");
            mSchName = data.getString("sch_name");

            // The version comes from "_version", the only key here with a leading underscore.
            mVersion = data.getString("_version");
        }
    }
}
