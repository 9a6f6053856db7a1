/*
 * Holds one group entry of a form configuration, filled by decode from a JSON object with a group
 * index, zy and major counts and an index type string. ApplicationFormConfigModel creates one
 * entry for each element of its group_list array and decodes it.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class AppFormConfigGroupListModel extends BaseModel {

    private final static String KEY_GROUP_NUM = "group_index";
    private static final String KEY_ZY_NUM = "zy_no";
    private static final String KEY_MAJOR_NUM = "major_no";
    private static final String KEY_INDEX_TYPE = "index_type";

    private int groupIndex;
    private int zyNum;
    private int majorNum;
    private String indexType;

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getZyNum() {
        return zyNum;
    }

    public void setZyNum(int zyNum) {
        this.zyNum = zyNum;
    }

    public int getMajorNum() {
        return majorNum;
    }

    public void setMajorNum(int majorNum) {
        this.majorNum = majorNum;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    @Override
    public void decode(JSONObject json) {
        // A null object leaves every field at its previous value. For a present object, missing
        // numeric keys become 0 through getIntValue, while a missing index_type becomes null.
        if (json != null) {
            this.groupIndex = json.getIntValue(KEY_GROUP_NUM);
            this.zyNum = json.getIntValue(KEY_ZY_NUM);
            this.majorNum = json.getIntValue(KEY_MAJOR_NUM);
            this.indexType = json.getString(KEY_INDEX_TYPE);
        }
    }

}
