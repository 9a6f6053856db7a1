/*
 * Holds a ranked list of career functions from the "ranks" array and one marked entry from the
 * "mark" object, both decoded as ZhiNengPageItemModel. decode sets no value for totalCount, which
 * only changes through its setter.
 */
package com.quametra.module.zhineng.models;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ZhiNengPageModel extends BaseModel {
    private int totalCount;
    private List<ZhiNengPageItemModel> zhiNengList;
    private ZhiNengPageItemModel markZhiNeng;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ZhiNengPageItemModel> getZhiNengList() {
        return zhiNengList;
    }

    public void setZhiNengList(List<ZhiNengPageItemModel> zhiNengList) {
        this.zhiNengList = zhiNengList;
    }

    public ZhiNengPageItemModel getMarkZhiNeng() {
        return markZhiNeng;
    }

    public void setMarkZhiNeng(ZhiNengPageItemModel markZhiNeng) {
        this.markZhiNeng = markZhiNeng;
    }

    @Override
    public void decode(JSONObject jsonObj) {
        if (jsonObj == null)
            return;
        JSONArray jsonZhiNengArray = jsonObj.getJSONArray("ranks");
        // The list is created lazily and cleared before refilling, but only when "ranks" is
        // present; otherwise the previous list stays.
        if (jsonZhiNengArray != null) {
            if (zhiNengList == null)
                zhiNengList = new ArrayList<ZhiNengPageItemModel>();
            zhiNengList.clear();
            for (int i = 0; i < jsonZhiNengArray.size(); i++) {
                ZhiNengPageItemModel itemModel = new ZhiNengPageItemModel();
                itemModel.decode(jsonZhiNengArray.getJSONObject(i));
                zhiNengList.add(itemModel);
            }
        }
        // markZhiNeng is created once and decoded on every call, even when "mark" is absent.
        if (markZhiNeng == null)
            markZhiNeng = new ZhiNengPageItemModel();
        markZhiNeng.decode(jsonObj.getJSONObject("mark"));
    }

    @Override
    public void release() {
        // Items in the list are cleared without being released one by one, while the marked entry
        // is released before being dropped.
        if (zhiNengList != null) {
            zhiNengList.clear();
            zhiNengList = null;
        }
        if (markZhiNeng != null) {
            markZhiNeng.release();
            markZhiNeng = null;
        }
    }
}
