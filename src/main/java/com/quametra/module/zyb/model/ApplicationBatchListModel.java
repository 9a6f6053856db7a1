/*
 * Represents one batch of an application form: a batch number, its display text and the groups in
 * it, all decoded from JSON. ApplicationFormModel builds one of these for each element of
 * batch_list, and each group element goes in turn to ApplicationGroupListModel.decode.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ApplicationBatchListModel extends BaseModel {

    private static final String KEY_BATCH_EX = "batch_ex";
    private static final String KEY_GROUP_LIST = "group_list";
    private static final String KEY_BATCH = "batch";

    private int batch;
    private String batchEx;
    private List<ApplicationGroupListModel> groupList;

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public String getBatchEx() {
        return batchEx;
    }

    public void setBatchEx(String batchEx) {
        this.batchEx = batchEx;
    }

    public List<ApplicationGroupListModel> getGroupList() {
        return groupList;
    }

    /**
     * @param groupList
     *            the groupList to set
     */
    public void setGroupList(List<ApplicationGroupListModel> groupList) {
        this.groupList = groupList;
    }

    @Override
    public void decode(JSONObject json) {

        if (json != null) {
            // 批次号
            this.batch = json.getIntValue(KEY_BATCH);
            // 批次名称
            this.batchEx = json.getString(KEY_BATCH_EX);

            // The group list is rebuilt only when group_list is present. If the key is absent, the
            // list from an earlier decode stays, and a missing batch number reads as 0.
            JSONArray groupArray = json.getJSONArray(KEY_GROUP_LIST);
            if (groupArray != null) {
                if (groupList == null) {
                    groupList = new ArrayList<ApplicationGroupListModel>();
                }
                // Clearing before filling means a second decode of the same instance replaces the
                // groups. An array of 3 decoded after an array of 5 leaves 3 entries, not 8.
                groupList.clear();

                for (int i = 0; i < groupArray.size(); i++) {
                    ApplicationGroupListModel model = new ApplicationGroupListModel();
                    model.decode(groupArray.getJSONObject(i));
                    groupList.add(model);
                }
            }

        }
    }

    /**
     * Empties the group list in place and keeps the reference, so a caller still holding the list
     * from getGroupList sees it empty as well.
     */
    @Override
    public void release() {
        if (groupList != null) {
            groupList.clear();
        }
    }

}
