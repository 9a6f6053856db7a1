/*
 * Parses a school search reply by decoding each entry of the "sch_list" array inside the "data"
 * object into a SchoolModel.
 */
package com.quametra.module.search;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SearchSchoolResult extends BaseModel {
    private List<SchoolModel> mSchools = new ArrayList<>();

    public List<SchoolModel> getSchools() {
        return mSchools;
    }

    @Override
    public void decode(JSONObject obj) {
        super.decode(obj);
        if(obj != null) {
            JSONObject data = obj.getJSONObject("data");
            if(data != null) {
                // A missing reply, "data" object or list adds nothing. Entries are appended, so
                // decoding twice adds to the earlier list.
                JSONArray schools = data.getJSONArray("sch_list");
                if(schools != null) {
                    for(int i = 0; i < schools.size(); ++i) {
                        JSONObject schoolJson = schools.getJSONObject(i);
                        SchoolModel school = new SchoolModel();
                        school.decode(schoolJson);
                        mSchools.add(school);
                    }
                }
            }
        }
    }
}
