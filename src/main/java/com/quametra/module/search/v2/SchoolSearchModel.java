/*
 * Decodes one page of a school search reply into a list of SchoolModelV2 rows plus the server's
 * total match count, which requestSchools merges into its own list. After the base decode it reads
 * data.total_count and turns each data.sch_list entry into a row; count and page are set only
 * through their setters.
 */
package com.quametra.module.search.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * @desc SchoolSearchModel 列表以及总数
 */
public class SchoolSearchModel extends BaseModel {
    public static final String KEY_SCH_LIST = "sch_list";
    public static final String KEY_TOTAL_COUNT = "total_count";
    public static final String KEY_PAGE = "page";
    public static final String KEY_COUNT = "count";

    private List<SchoolModelV2> schoolModelList = new ArrayList<>();
    private int total_count;
    private int count;
    private int page;

    @Override
    public void decode(JSONObject json) {
        super.decode(json);

        // json is dereferenced without a null check, so callers must pass a non-null reply.
        JSONObject data = json.getJSONObject("data");
        if (data != null) {
            total_count = data.getIntValue(KEY_TOTAL_COUNT);
            // Cleared only once data is present, so a reply without data keeps the earlier list
            // and total, while a second decode replaces rather than appends.
            schoolModelList.clear();
            JSONArray array = data.getJSONArray(KEY_SCH_LIST);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    SchoolModelV2 model = new SchoolModelV2();
                    model.decode(array.getJSONObject(i));
                    schoolModelList.add(model);
                }
            }
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<SchoolModelV2> getSchoolModelList() {
        return schoolModelList;
    }

    public void setSchoolModelList(List<SchoolModelV2> schoolModelList) {
        this.schoolModelList = schoolModelList;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }


}
