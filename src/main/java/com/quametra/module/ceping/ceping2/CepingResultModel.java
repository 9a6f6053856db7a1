package com.quametra.module.ceping.ceping2;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * One test result (the "mbti" or "holland" object of a ceping reply): type, summary, test date and
 * job type. A null object leaves every field null.
 */
public class CepingResultModel extends BaseModel {

    private String type;
    private String summary;
    private String date;
    private String jobType;

    @Override
    public void decode(JSONObject jsonObj) {
        super.decode(jsonObj);
        if (jsonObj != null) {
            type = jsonObj.getString("type");
            summary = jsonObj.getString("summary");
            date = jsonObj.getString("date");
            jobType = jsonObj.getString("job_type");
        }
    }

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public String getDate() {
        return date;
    }

    public String getJobType() {
        return jobType;
    }

    @Override
    public String toString() {
        return "CepingResultModel{" +
                "type='" + type + '\'' +
                ", summary='" + summary + '\'' +
                ", date='" + date + '\'' +
                ", jobType='" + jobType + '\'' +
                "} " + super.toString();
    }
}
