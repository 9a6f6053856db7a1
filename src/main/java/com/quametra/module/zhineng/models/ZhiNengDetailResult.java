/*
 * Wraps a response whose "data" object is decoded into a ZhiNengModel after the base decode has
 * run on the whole object. The child is created once and reused on later decodes.
 */
package com.quametra.module.zhineng.models;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class ZhiNengDetailResult extends BaseModel {
    private ZhiNengModel zhiNengModel;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        super.decode(jsonObject);
        if (zhiNengModel == null)
            zhiNengModel = new ZhiNengModel();
        zhiNengModel.decode(jsonObject.getJSONObject("data"));
    }

    public ZhiNengModel getZhiNengModel() {
        return zhiNengModel;
    }

    public void setZhiNengModel(ZhiNengModel zhiNengModel) {
        this.zhiNengModel = zhiNengModel;
    }

    @Override
    public void release() {
        super.release();
        // Releasing drops the child, so the next decode creates a new one.
        if (zhiNengModel != null) {
            zhiNengModel.release();
            zhiNengModel = null;
        }
    }
}
