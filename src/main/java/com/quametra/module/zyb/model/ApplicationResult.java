/*
 * Unwraps a response whose data object holds one application entry. Base fields are decoded first,
 * then data is decoded into an ApplicationModel that is created once and reused on later decodes.
 * If data is absent, ApplicationModel.decode gets null and returns early, keeping earlier values.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class ApplicationResult extends BaseModel {
    public ApplicationModel getApplicationModel() {
        return applicationModel;
    }

    public void setApplicationModel(ApplicationModel applicationModel) {
        this.applicationModel = applicationModel;
    }

    private ApplicationModel applicationModel;

    @Override
    public void release() {
        super.release();
        if (applicationModel != null) {
            applicationModel.release();
        }
    }

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.decode(jsonObject);
        if (applicationModel == null) {
            applicationModel = new ApplicationModel();
        }
        applicationModel.decode(jsonObject.getJSONObject("data"));
    }
}
