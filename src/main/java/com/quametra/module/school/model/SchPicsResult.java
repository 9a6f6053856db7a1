/*
 * Wraps a picture response: decode runs the base decode, creates the SchPicsModel on first use and
 * passes it the "data" object. release forwards to that model but keeps the reference, so the next
 * decode reuses it.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 图片的解析
 */

public class SchPicsResult extends BaseModel {

    private SchPicsModel schPicsModel;

    public SchPicsModel getSchPicsModel() {
        return schPicsModel;
    }

    public void setSchPicsModel(SchPicsModel schPicsModel) {
        this.schPicsModel = schPicsModel;
    }

    @Override
    public void decode(JSONObject json) {
        if (json != null) {
            super.decode(json);
            if (schPicsModel == null) {
                schPicsModel = new SchPicsModel();
            }
            schPicsModel.decode(json.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();
        if (schPicsModel != null) {
            schPicsModel.release();
        }
    }
}
