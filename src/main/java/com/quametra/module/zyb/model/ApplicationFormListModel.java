/*
 * Carries one page of application forms from a list response: the total count, the page size, the
 * page number and the forms themselves. ApplicationFormListResult passes it the response's data
 * object, and each zyb_list element is decoded into a new ApplicationFormModel.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ApplicationFormListModel extends BaseModel {

    private static final String KEY_APPLICATION_FORM_LIST = "zyb_list";
    private static final String KEY_TOTAL_COUNT = "total_count";
    private static final String KEY_COUNT = "count";
    private static final String KEY_PAGE = "page";

    // 志愿表列表
    private List<ApplicationFormModel> applicationFormList = new ArrayList<ApplicationFormModel>();
    /**
     * All three counters are read with getIntValue, so a response that lacks one of these keys
     * yields 0 rather than an error.
     */
    private int totalCount;
    private int count;
    private int page;

    /**
     * @return the applicationFormList
     */
    public List<ApplicationFormModel> getApplicationFormList() {
        return applicationFormList;
    }

    /**
     * @param applicationFormList
     *            the applicationFormList to set
     */
    public void setApplicationFormList(List<ApplicationFormModel> applicationFormList) {
        this.applicationFormList = applicationFormList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @return the totalCount
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * @param totalCount
     *            the totalCount to set
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void decode(JSONObject json) {
        if (json != null) {
            // 总条数
            this.totalCount = json.getIntValue(KEY_TOTAL_COUNT);
            // 每页条数
            this.count = json.getIntValue(KEY_COUNT);
            // 页码
            this.page = json.getIntValue(KEY_PAGE);
            // 志愿表列表
            JSONArray listArray = json.getJSONArray(KEY_APPLICATION_FORM_LIST);
            // A response without zyb_list keeps the forms from an earlier decode. The null check
            // covers the case where null was passed to setApplicationFormList, since the field
            // otherwise starts as an empty list.
            if (listArray != null) {
                if (applicationFormList == null) {
                    applicationFormList = new ArrayList<ApplicationFormModel>();
                }
                // Cleared before refilling, so reusing this instance for page 2 replaces the forms
                // of page 1 instead of appending to them.
                applicationFormList.clear();

                for (int i = 0; i < listArray.size(); i++) {
                    ApplicationFormModel model = new ApplicationFormModel();
                    model.decode(listArray.getJSONObject(i));
                    applicationFormList.add(model);
                }
            }

        }
    }

    /**
     * Clears the shared list in place, but the forms inside are not released one by one.
     */
    @Override
    public void release() {
        if (applicationFormList != null) {
            applicationFormList.clear();
        }
    }

}
