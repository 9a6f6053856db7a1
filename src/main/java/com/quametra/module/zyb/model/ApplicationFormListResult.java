/*
 * Wraps a list response. The base class decodes the outer object, and the data sub-object goes to
 * an ApplicationFormListModel, which is kept and reused across decodes.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class ApplicationFormListResult extends BaseModel {

    private ApplicationFormListModel applicationFormListModel;

    @Override
    public void decode(JSONObject json) {

        if (json != null) {

            super.decode(json);

            if (applicationFormListModel == null) {
                applicationFormListModel = new ApplicationFormListModel();
            }
            // If data is missing, getJSONObject returns null and the child's decode ignores it, so
            // the earlier list contents remain.
            applicationFormListModel.decode(json.getJSONObject("data"));
        }

    }

    /**
     * Releases only the nested list model; BaseModel.release is not called here.
     */
    @Override
    public void release() {

        if (applicationFormListModel != null) {
            applicationFormListModel.release();
        }
    }

    /**
     * @return the applicationFormListModel
     */
    public ApplicationFormListModel getApplicationFormListModel() {
        return applicationFormListModel;
    }

    /**
     * @param applicationFormListModel
     *            the applicationFormListModel to set
     */
    public void setApplicationFormListModel(ApplicationFormListModel applicationFormListModel) {
        this.applicationFormListModel = applicationFormListModel;
    }
}
