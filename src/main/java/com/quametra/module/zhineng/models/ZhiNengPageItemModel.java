/*
 * Holds one careers-home entry decoded from a JSON object. decode ignores null input and otherwise
 * sets all four strings; afterwards only the title can change, through setTitle.
 */
package com.quametra.module.zhineng.models;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * One entry of the careers home: the list type it opens, its title, sub-title and logo.
 */
public class ZhiNengPageItemModel extends BaseModel {
    private String type;
    private String title;
    private String subTitle;
    private String logo;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public void decode(JSONObject jsonObj) {
        if (jsonObj == null)
            return;
        // getString gives null for an absent key, so a partial object leaves those fields null.
        type = jsonObj.getString("type");
        title = jsonObj.getString("title");
        subTitle = jsonObj.getString("sub_title");
        logo = jsonObj.getString("logo");
    }
}
