/*
 * Decodes one second-level major category: a name from "major_second_cate", a count from
 * "major_count" and a list of MajorModel entries from "major_list". MajorCategoryModel creates one
 * of these for each element of its sub-category array.
 */
package com.quametra.module.major.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.search.MajorModel;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class MajorSecondModel extends BaseModel {
    private String secondMajorName;
    /**
     * Read directly from "major_count" and not derived from the list, so it may differ from
     * getMajorList().size(). A missing key gives 0.
     */
    private int secondMajorCount;
    private List<MajorModel> mMajorList;

    public List<MajorModel> getMajorList() {
        return mMajorList;
    }

    public void setMajorList(List<MajorModel> majorList) {
        mMajorList = majorList;
    }

    /**
     * Unlike MajorCategoryModel, this decode does not call the base class decode. On a non-null
     * object the list is replaced with a fresh one, which stays empty when "major_list" is absent.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.secondMajorCount = jsonObject.getIntValue("major_count");
            this.secondMajorName = jsonObject.getString("major_second_cate");
            mMajorList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("major_list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject subJsonObject = jsonArray.getJSONObject(i);
                    MajorModel subCategoryModel = new MajorModel();
                    subCategoryModel.decode(subJsonObject);
                    mMajorList.add(subCategoryModel);
                }
            }
        }
    }

    public String getSecondMajorName() {
        return secondMajorName;
    }

    public void setSecondMajorName(String secondMajorName) {
        this.secondMajorName = secondMajorName;
    }

    public int getSecondMajorCount() {
        return secondMajorCount;
    }

    public void setSecondMajorCount(int secondMajorCount) {
        this.secondMajorCount = secondMajorCount;
    }
}
