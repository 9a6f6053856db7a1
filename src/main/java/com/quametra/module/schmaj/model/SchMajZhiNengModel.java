/*
 * Holds a zhineng name, a float ratio and a list of position names; decode fills them from JSON
 * and release empties the list.
 */
package com.quametra.module.schmaj.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SchMajZhiNengModel extends BaseModel {

    private float ratio;
    private String zhineng;
    private List<String> positionList = new ArrayList<>();

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getZhineng() {
        return zhineng;
    }

    public void setZhineng(String zhineng) {
        this.zhineng = zhineng;
    }

    public List<String> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<String> positionList) {
        this.positionList = positionList;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object changes nothing. A missing ratio becomes 0, and a missing position_list
        // keeps the old entries instead of clearing them.
        if (jsonObject != null) {
            zhineng = jsonObject.getString("zhineng_name");
            ratio = jsonObject.getFloatValue("ratio");
            JSONArray array = jsonObject.getJSONArray("position_list");
            if (array != null) {
                positionList.clear();
                for (int i = 0; i < array.size(); i++) {
                    positionList.add(array.getString(i));
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // The list is cleared in place, so a caller still holding it from getPositionList sees it
        // empty.
        positionList.clear();
    }
}
