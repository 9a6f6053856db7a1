/*
 * Decodes the "major_cate_list" array into MajorCategoryModel entries, one per element and in
 * array order; MajorResult feeds it the "data" object of its response.
 */
package com.quametra.module.major.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class MajorData extends BaseModel {
    private List<MajorCategoryModel> data;

    public List<MajorCategoryModel> getData() {
        return data;
    }

    public void setData(List<MajorCategoryModel> data) {
        this.data = data;
    }

    /**
     * If the array is missing, data ends up null rather than empty and the base class decode is
     * skipped. A null argument leaves every field untouched.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("major_cate_list");
            this.data = new ArrayList<>();
            if (jsonArray == null) {
                this.data = null;
            } else {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject subJsonObject = jsonArray.getJSONObject(i);
                    MajorCategoryModel subCategoryModel = new MajorCategoryModel();
                    subCategoryModel.decode(subJsonObject);
                    this.data.add(subCategoryModel);
                }
                super.decode(jsonObject);
            }
        }
    }
}
