/*
 * Decodes a response whose data object carries a cfg_list array into a list of
 * ApplicationFormConfigModel objects, after letting the base class decode its own fields; release
 * empties that list but keeps the list object.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ApplicatonFormConfigResult extends BaseModel {
    public List<ApplicationFormConfigModel> getApplicationFormConfigModelList() {
        return applicationFormConfigModelList;
    }

    public void setApplicationFormConfigModelList(List<ApplicationFormConfigModel> applicationFormConfigModelList) {
        this.applicationFormConfigModelList = applicationFormConfigModelList;
    }

    private List<ApplicationFormConfigModel> applicationFormConfigModelList;
    private static final String KEY_APPLICATION_CFG_LIST = "cfg_list";

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.decode(jsonObject);

        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
        // Without a data object, decoding stops after the base fields and the config list keeps
        // its previous contents.
        if (jsonObject1 == null) {
            return;
        }

        JSONArray jsonArray = jsonObject1.getJSONArray(KEY_APPLICATION_CFG_LIST);
        // A missing cfg_list also leaves the old list in place. A present one, even if empty,
        // replaces it, so an empty array yields an empty list rather than null.
        if (jsonArray != null) {
            if (applicationFormConfigModelList == null) {
                applicationFormConfigModelList = new ArrayList<ApplicationFormConfigModel>();
            }
            applicationFormConfigModelList.clear();

            for (int i = 0; i < jsonArray.size(); i++) {
                ApplicationFormConfigModel model = new ApplicationFormConfigModel();
                model.decode(jsonArray.getJSONObject(i));
                applicationFormConfigModelList.add(model);
            }
        }

    }

    @Override
    public void release() {
        super.release();
        if (applicationFormConfigModelList != null) {
            applicationFormConfigModelList.clear();
        }
    }
}
