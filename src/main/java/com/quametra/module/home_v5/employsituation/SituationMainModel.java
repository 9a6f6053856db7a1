/*
 * Decodes a JSON object into a list of year strings and a list of major entries. When at least one
 * major is decoded, an entry that carries only a localized no-limit name is put first. Both lists
 * come back from the getters as the same instances, not copies.
 */
package com.quametra.module.home_v5.employsituation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.R;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppContextHolder;
import m.ipin.common.parse.BaseModel;

public class SituationMainModel extends BaseModel
{

    public static final String KEY_YEAR_LIST = "year_list";
    public static final String KEY_MAJOR_LIST = "majors_list";

    private List<String> mYearList = new ArrayList<>();

    private List<SituationMajorModel> mMajorList = new ArrayList<>();

    @Override
    public void decode(JSONObject json)
    {
        JSONArray years = json.getJSONArray(KEY_YEAR_LIST);
        // Each element is turned into text, e.g. a JSON array [2014, 2015] gives "2014" and
        // "2015".
        for (Object value : years)
        {
            mYearList.add(String.valueOf(value));
        }

        JSONArray majors = json.getJSONArray(KEY_MAJOR_LIST);
        for (int i = 0; i < majors.size(); i++)
        {
            JSONObject majorJson = majors.getJSONObject(i);
            SituationMajorModel major = new SituationMajorModel();
            major.decode(majorJson);
            mMajorList.add(major);
        }

        // prepend an unrestricted entry when majors exist
        if (mMajorList.size() != 0)
        {
            // Only the name is set, so its id, code and numbers keep their defaults of null or 0.
            SituationMajorModel allMajor = new SituationMajorModel();
            allMajor.setmMajorName(AppContextHolder.getContext().getString(R.string.employ_situation_major_no_limit));
            mMajorList.add(0, allMajor);
        }

    }

    public List<SituationMajorModel> getmMajorList()
    {
        return mMajorList;
    }

    public void setmMajorList(List<SituationMajorModel> mMajorList)
    {
        this.mMajorList = mMajorList;
    }

    public List<String> getmYearList()
    {
        return mYearList;
    }

    public void setmYearList(List<String> mYearList)
    {
        this.mYearList = mYearList;
    }
}
