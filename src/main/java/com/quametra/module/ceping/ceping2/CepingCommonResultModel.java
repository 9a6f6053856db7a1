/*
 * Parses a response whose data object holds ceping_list into ResultDetail entries, after
 * BaseModel.decode has handled the shared fields. A missing data object or a missing list leaves
 * the list empty.
 */
package com.quametra.module.ceping.ceping2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class CepingCommonResultModel extends BaseModel {

    private List<ResultDetail> cepingList = new ArrayList<>();

    @Override
    public void decode(JSONObject jsonObj) {
        super.decode(jsonObj);

        JSONObject data = jsonObj.getJSONObject("data");
        if (data != null) {
            JSONArray cepingList = data.getJSONArray("ceping_list");
            if (cepingList != null) {
                for (int i = 0; i < cepingList.size(); i++) {
                    JSONObject zhinengObj = cepingList.getJSONObject(i);
                    ResultDetail resultDetail = new ResultDetail();
                    resultDetail.fromJson(zhinengObj);
                    // Entries are appended to the existing list, so decoding the same instance
                    // twice doubles them.
                    this.cepingList.add(resultDetail);
                }
            }
        }
    }

    /**
     * Returns the live list, so callers that change it change this model.
     */
    public List<ResultDetail> getCepingList() {
        return cepingList;
    }

    public void setCepingList(List<ResultDetail> cepingList) {
        this.cepingList = cepingList;
    }

    @Override
    public String toString() {
        return "CepingCommonResultModel{" +
                "cepingList=" + cepingList +
                "} " + super.toString();
    }

    /**
     * One list entry; fromJson copies four fields, which are exposed only through toString.
     */
    public static class ResultDetail {

        private String cepingId;
        private String cepingResult;
        private String type;
        private long time;

        public void fromJson(JSONObject obj) {
            cepingId = obj.getString("ceping_id");
            cepingResult = obj.getString("ceping_result");
            type = obj.getString("type");
            // getLongValue yields 0 when time is absent, while absent string fields become null.
            time = obj.getLongValue("time");
        }

        @Override
        public String toString() {
            return "CepingResultDetailModel{" +
                    "cepingId='" + cepingId + '\'' +
                    ", cepingResult='" + cepingResult + '\'' +
                    ", type='" + type + '\'' +
                    ", time=" + time +
                    '}';
        }
    }
}
