/*
 * Decodes a picture listing. decode reads "total_count" and turns each element of "image_list"
 * into a CategoryInfo, creating the list on first use. release empties and drops the list, and a
 * later decode that finds "image_list" builds a new one. getPics therefore returns null until a
 * decode sees "image_list", and again after release.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * 学校图片列表数据model
 */

public class SchPicsModel extends BaseModel {

    private int totalCnt;
    private List<CategoryInfo> pics;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public List<CategoryInfo> getPics() {
        return pics;
    }

    public void setPics(List<CategoryInfo> pics) {
        this.pics = pics;
    }

    @Override
    public void decode(JSONObject json) {
        if (json != null) {
            // Taken as given and not checked against how many entries image_list holds, so for
            // example a total of 40 can sit beside 10 decoded entries.
            totalCnt = json.getIntValue("total_count");
            JSONArray array = json.getJSONArray("image_list");

            if (array != null) {
                if (pics == null) {
                    pics = new ArrayList<>();
                }
                pics.clear();

                for (int i = 0; i < array.size(); i++) {
                    CategoryInfo tmp = new CategoryInfo();
                    tmp.decode(array.getJSONObject(i));
                    pics.add(tmp);
                }
            }
        }
    }

    @Override
    public void release() {
        if (pics != null) {
            pics.clear();
            pics = null;
        }
    }
}
