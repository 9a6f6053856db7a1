/*
 * Holds one top-level major category decoded from JSON: its name from "major_cate", an icon from
 * the "logo" key and a list of second-level categories, each built by handing one element of
 * "major_second_cate_list" to a new MajorSecondModel. MajorData creates one of these for each
 * element of its own list.
 */
package com.quametra.module.major.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class MajorCategoryModel extends BaseModel {
    private List<MajorSecondModel> subCategorys;
    private String name;
    private String icon;

    /**
     * Base fields are decoded first. The sub-category list is then rebuilt as a fresh list even
     * when the array key is absent, so after a non-null decode getSubCategorys never returns null.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        if (jsonObject != null) {
            this.icon = jsonObject.getString(getKeyIcon());
            this.name = jsonObject.getString("major_cate");
            JSONArray jsonArray = jsonObject.getJSONArray("major_second_cate_list");
            this.subCategorys = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject subJsonObject = jsonArray.getJSONObject(i);
                    MajorSecondModel subCategoryModel = new MajorSecondModel();
                    subCategoryModel.decode(subJsonObject);
                    this.subCategorys.add(subCategoryModel);
                }
            }

        }
    }

    public static String getKeyIcon() {
        return "logo";
    }

    public List<MajorSecondModel> getSubCategorys() {
        return subCategorys;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSubCategorys(List<MajorSecondModel> subCategorys) {
        this.subCategorys = subCategorys;
    }

    public void setName(String name) {
        this.name = name;
    }
}
