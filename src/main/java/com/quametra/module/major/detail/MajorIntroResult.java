/*
 * Wraps the major introduction response: decode builds a MajorDetailModel from the "data" object.
 */
package com.quametra.module.major.detail;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 专业介绍result
 *
 */
public class MajorIntroResult extends BaseModel{

    private MajorDetailModel mMajorDetailModel;//intro


    public MajorDetailModel getMajorDetailModel() {
        return mMajorDetailModel;
    }

    public void setMajorDetailModel(MajorDetailModel mMajorDetailModel) {
        this.mMajorDetailModel = mMajorDetailModel;
    }

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        // A non-null json always replaces the model, even when "data" is missing and null is
        // passed on.
        if(json != null){
            JSONObject detail = json.getJSONObject("data");
            mMajorDetailModel = new MajorDetailModel();
            mMajorDetailModel.decode(detail);
        }
    }

}
