/*
 * Holds one batch value and its list of major groups; decode reads nothing, so these values come
 * only from the setters.
 */
package com.quametra.module.home_v5.employsituation;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SituationMajMainModel extends BaseModel
{

    /**
     * renderBatches passes this to BatchConfig to get the batch name it shows.
     */
    String mBatch;
    List<SituationMajSuperModel> models = new ArrayList<>();

    @Override
    public void decode(JSONObject json)
    {
    }

    public String getmBatch()
    {
        return mBatch;
    }

    public void setmBatch(String mBatch)
    {
        this.mBatch = mBatch;
    }

    public List<SituationMajSuperModel> getModels()
    {
        return models;
    }

    public void setModels(List<SituationMajSuperModel> models)
    {
        this.models = models;
    }
}
