/*
 * Decodes a response envelope into a code, a message, a picture URL and a list of MajorModel built
 * from the "MajorList" array nested under "data". The code and message accessors are overridden to
 * read this class's own fields. Decode fills those fields after the base class has decoded the
 * same object, so getCode and getMsg report the values of the "code" and "msg" keys.
 */
package com.quametra.module.major.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.search.MajorModel;

import java.util.ArrayList;

import m.ipin.common.parse.BaseModel;

public class MajorListResult extends BaseModel {
    private int mCode;
    private String mMsg;
    private String mPicUrl;
    private ArrayList<MajorModel> mMajorModels;


    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String getMsg() {
        return mMsg;
    }

    @Override
    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public ArrayList<MajorModel> getMajorModels() {
        return mMajorModels;
    }

    public void setMajorModels(ArrayList<MajorModel> majorModels) {
        mMajorModels = majorModels;
    }

    /**
     * mMajorModels is replaced only when both "data" and "MajorList" exist; otherwise it keeps
     * whatever it held before, which is null on a fresh instance. A missing "code" reads as 0.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        if (jsonObject != null) {
            this.mCode = jsonObject.getIntValue("code");
            this.mMsg = jsonObject.getString("msg");
            this.mPicUrl = jsonObject.getString("pic_url");
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                JSONArray jsonArray = dataObject.getJSONArray("MajorList");
                if (jsonArray != null) {
                    this.mMajorModels = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject subJsonObject = jsonArray.getJSONObject(i);
                        MajorModel subCategoryModel = new MajorModel();
                        subCategoryModel.decode(subJsonObject);
                        this.mMajorModels.add(subCategoryModel);
                    }
                }
            }
        }
    }
}
