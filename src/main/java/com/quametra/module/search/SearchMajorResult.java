/*
 * Parses a major search reply: the "data" object gives a total count and a "major_list" array, and
 * each entry is decoded into a MajorModel.
 */
package com.quametra.module.search;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SearchMajorResult extends BaseModel {
    private List<MajorModel> mMajors = new ArrayList<>();
    private int mTotalCount;

    public List<MajorModel> getMajors() {
        return mMajors;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int count) {
        this.mTotalCount = count;
    }

    @Override
    public void decode(JSONObject obj) {
        super.decode(obj);
        if(obj != null) {
            JSONObject data = obj.getJSONObject("data");
            if(data != null) {
                // The total comes from the reply, not from the list size. fastjson's getIntValue
                // gives 0 when the field is missing.
                mTotalCount = data.getIntValue("total_count");
                JSONArray majors = data.getJSONArray("major_list");
                if(majors != null) {
                    // Entries are appended, so decoding a second reply into the same object adds
                    // to the earlier list.
                    for(int i = 0; i < majors.size(); ++i) {
                        JSONObject majorJson = majors.getJSONObject(i);
                        MajorModel major = new MajorModel();
                        major.decode(majorJson);
                        mMajors.add(major);
                    }
                }
            }
        }
    }


}
