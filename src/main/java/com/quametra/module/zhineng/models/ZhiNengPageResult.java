/*
 * Wraps a page response: after the base decode runs on the whole object, its "data" object is
 * decoded into a ZhiNengPageModel that is created once and reused.
 */
package com.quametra.module.zhineng.models;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class ZhiNengPageResult extends BaseModel {
    private ZhiNengPageModel zhiNengPageModel;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        super.decode(jsonObject);
        if (zhiNengPageModel == null)
            zhiNengPageModel = new ZhiNengPageModel();
        zhiNengPageModel.decode(jsonObject.getJSONObject("data"));
    }

    public ZhiNengPageModel getZhiNengPageModel() {
        return zhiNengPageModel;
    }

    public void setZhiNengPageModel(ZhiNengPageModel zhiNengPageModel) {
        this.zhiNengPageModel = zhiNengPageModel;
    }

    @Override
    public void release() {
        // Releases the page model and drops it, so the next decode starts from a new instance.
        if (zhiNengPageModel != null) {
            zhiNengPageModel.release();
            zhiNengPageModel = null;
        }
    }
}
