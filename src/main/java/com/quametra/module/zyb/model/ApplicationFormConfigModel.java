/*
 * Decodes the form configuration for one batch: the batch number, the batch text and a list of
 * AppFormConfigGroupListModel entries taken from group_list. It follows the same decode pattern as
 * ApplicationBatchListModel, but each group element becomes a configuration entry instead of an
 * application group.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ApplicationFormConfigModel extends BaseModel {

    private static final String KEY_GROUP_LIST = "group_list";
    private static final String KEY_BATCH = "batch";
    private static final String KEY_BATCH_EX = "batch_ex";

    private int batch;
    private String batchEx;
    private List<AppFormConfigGroupListModel> groupList;

    public int getBatch() {
        return batch;
    }

    public String getBatchEx() {
        return batchEx;
    }

    public void setBatchEx(String batchEx) {
        this.batchEx = batchEx;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public List<AppFormConfigGroupListModel> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<AppFormConfigGroupListModel> groupList) {
        this.groupList = groupList;
    }

    @Override
    public void decode(JSONObject json) {
        if (json != null) {
            this.batch = json.getIntValue(KEY_BATCH);
            this.batchEx = json.getString(KEY_BATCH_EX);

            JSONArray groupArray = json.getJSONArray(KEY_GROUP_LIST);
            // If group_list is absent, the earlier list is kept. If it is present, the list is
            // created when still null, then cleared and refilled, so a decode replaces the entries
            // rather than appending to them.
            if (groupArray != null) {
                if (groupList == null) {
                    groupList = new ArrayList<AppFormConfigGroupListModel>();
                }
                groupList.clear();

                for (int i = 0; i < groupArray.size(); i++) {
                    AppFormConfigGroupListModel model = new AppFormConfigGroupListModel();
                    model.decode(groupArray.getJSONObject(i));
                    groupList.add(model);
                }
            }
        }
    }

    /**
     * Only delegates to BaseModel. Unlike ApplicationBatchListModel, this class does not clear the
     * group list itself here.
     */
    @Override
    public void release() {
        super.release();
    }
}
