/*
 * Decodes one configuration entry: an integer batch, two batch strings, and a group_list array
 * that becomes GroupItem objects, each holding three integers. decode reads the scalar keys
 * directly. It rebuilds the group list only when the array key is present, so if the key is
 * missing the earlier list stays. The list is created empty at construction and refilled in place,
 * so it is non-null unless a caller sets null. ZybConfigResp creates one of these for each element
 * of its cfg_list array.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ZybConfigModel extends BaseModel {

    private static final String KEY_BATCH = "batch";
    private static final String KEY_BATCH_STR = "batch_str";
    private static final String KEY_BATCH_EX = "batch_ex";
    private static final String KEY_GROUP_LIST = "group_list";

    private int batch;
    private String batch_str;
    private String batch_ex;
    /**
     * decode reuses this same list and does not replace it, so a reference a caller got earlier
     * sees the refilled contents.
     */
    private List<GroupItem> group_list = new ArrayList<GroupItem>();

    @Override
    public void decode(JSONObject obj) {
        if (obj == null) {
            return;
        }
        batch = obj.getIntValue(KEY_BATCH);
        batch_str = obj.getString(KEY_BATCH_STR);
        batch_ex = obj.getString(KEY_BATCH_EX);
        JSONArray array = obj.getJSONArray(KEY_GROUP_LIST);
        if (array != null) {
            // The list is cleared only after the array is found. A response without group_list
            // keeps the previous groups, while an empty array [] leaves the list empty.
            group_list.clear();
            for (int i = 0; i < array.size(); i++) {
                // The cast throws ClassCastException if an element is not a JSON object. A null
                // element passes the cast, and GroupItem.decode returns early on it, so a group
                // with all three fields at 0 is still added at that position.
                JSONObject groupObj = (JSONObject) array.get(i);
                GroupItem itemGroup = new GroupItem();
                itemGroup.decode(groupObj);
                group_list.add(itemGroup);
            }
        }

    }

    @Override
    public JSONObject encode(Object obj) {
        return null;
    }

    @Override
    public void release() {

    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public String getBatch_str() {
        return batch_str;
    }

    public void setBatch_str(String batch_str) {
        this.batch_str = batch_str;
    }

    public String getBatch_ex() {
        return batch_ex;
    }

    public void setBatch_ex(String batch_ex) {
        this.batch_ex = batch_ex;
    }

    public List<GroupItem> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupItem> group_list) {
        this.group_list = group_list;
    }

    public static class GroupItem extends BaseModel {
        private static final String KEY_GROUP_INDEX = "group_index";
        private static final String KEY_ZY_NO = "zy_no";
        private static final String KEY_MAJOR_NO = "major_no";

        private int group_index;
        private int zy_no;
        private int major_no;

        public int getGroup_index() {
            return group_index;
        }

        public void setGroup_index(int group_index) {
            this.group_index = group_index;
        }

        public int getZy_no() {
            return zy_no;
        }

        public void setZy_no(int zy_no) {
            this.zy_no = zy_no;
        }

        public int getMajor_no() {
            return major_no;
        }

        public void setMajor_no(int major_no) {
            this.major_no = major_no;
        }

        @Override
        public void decode(JSONObject obj) {
            if (obj == null) {
                return;
            }
            // A missing key yields 0 from getIntValue, so an index of 0 sent by the server cannot
            // be told apart from an absent one.
            group_index = obj.getIntValue(KEY_GROUP_INDEX);
            zy_no = obj.getIntValue(KEY_ZY_NO);
            major_no = obj.getIntValue(KEY_MAJOR_NO);

        }

        @Override
        public JSONObject encode(Object obj) {
            return null;
        }

        @Override
        public void release() {

        }
    }
}
