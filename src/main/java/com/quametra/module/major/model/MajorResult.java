/*
 * Top of the major category chain: decode reads "code" into its own field, which getCode returns,
 * and then passes the "data" object to a new MajorData. That MajorData is created even when "data"
 * is absent, and its list then stays null.
 */
package com.quametra.module.major.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class MajorResult extends BaseModel {
    private MajorData data;

    private int code;

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        if (jsonObject != null) {
            this.code = jsonObject.getIntValue("code");
            data = new MajorData();
            data.decode(jsonObject.getJSONObject("data"));
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    public MajorData getData() {
        return data;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }
}
