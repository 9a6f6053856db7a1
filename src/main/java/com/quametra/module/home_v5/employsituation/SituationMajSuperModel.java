/*
 * Holds one major group: its id, name, total count and the list of majors decoded from its "rank"
 * array. renderBatches and bindMajorGroup show the name, the total in brackets and one list row
 * per major in majorModels. mBatch is not read by decode and is set only through its setter.
 */
package com.quametra.module.home_v5.employsituation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SituationMajSuperModel extends BaseModel
{

    private String mMajorId;
    private String mMajorName;
    private int mMajorTotalCount;

    private String mBatch;

    private List<SituationMajorModel> majorModels = new ArrayList<>();


    @Override
    public void decode(JSONObject json)
    {
        mMajorId = json.getString("major_id");
        mMajorName = json.getString("major_name");
        // getIntValue gives 0 when the key is absent, so a missing total shows as (0).
        mMajorTotalCount = json.getIntValue("major_total_count");

        // Each element of "rank" becomes a SituationMajorModel in array order, which is also the
        // order of the rows shown in the list.
        JSONArray majors = json.getJSONArray("rank");
        for (int i = 0; i < majors.size(); i++)
        {
            SituationMajorModel majorModel = new SituationMajorModel();
            JSONObject majorJson = majors.getJSONObject(i);
            majorModel.decode(majorJson);
            majorModels.add(majorModel);
        }
    }

    public List<SituationMajorModel> getMajorModels()
    {
        return majorModels;
    }

    public void setMajorModels(List<SituationMajorModel> majorModels)
    {
        this.majorModels = majorModels;
    }

    public String getmMajorId()
    {
        return mMajorId;
    }

    public void setmMajorId(String mMajorId)
    {
        this.mMajorId = mMajorId;
    }

    public String getmMajorName()
    {
        return mMajorName;
    }

    public void setmMajorName(String mMajorName)
    {
        this.mMajorName = mMajorName;
    }

    public int getmMajorTotalCount()
    {
        return mMajorTotalCount;
    }

    public void setmMajorTotalCount(int mMajorTotalCount)
    {
        this.mMajorTotalCount = mMajorTotalCount;
    }

    public String getmBatch()
    {
        return mBatch;
    }

    public void setmBatch(String mBatch)
    {
        this.mBatch = mBatch;
    }
}
