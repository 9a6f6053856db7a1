/*
 * Decodes an analysis response. The base class decodes the outer object, then its data object goes
 * into a SimpleAnalyzeModel holding an error count and a list of AnalyseSch entries, each with a
 * school id, name and per-school error count. code and msg are kept in fields of this class that
 * override the base accessors. release empties the school list and then drops the model, so the
 * next decode builds a new one.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SimpleAnalyzeResult extends BaseModel {

    public SimpleAnalyzeModel getSimpleAnalyzeModel() {
        return simpleAnalyzeModel;
    }

    public void setSimpleAnalyzeModel(SimpleAnalyzeModel simpleAnalyzeModel) {
        this.simpleAnalyzeModel = simpleAnalyzeModel;
    }

    private SimpleAnalyzeModel simpleAnalyzeModel;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Backs the overridden getCode and setCode, so reads and writes of the code go to this field
     * instead of whatever state the base class keeps for it; msg below works the same way.
     */
    private int code;

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;


    @Override
    public void decode(JSONObject jsonObject) {
        // The base decode runs before the null check, so it receives null when the whole response
        // is null.
        super.decode(jsonObject);

        if (jsonObject != null) {

            if (simpleAnalyzeModel == null) {
                simpleAnalyzeModel = new SimpleAnalyzeModel();
            }
            // When data is absent the nested decode gets null: it calls its base decode and leaves
            // errCount and schList unchanged.
            simpleAnalyzeModel.decode(jsonObject.getJSONObject("data"));

        }
    }

    @Override
    public void release() {
        super.release();
        if (simpleAnalyzeModel != null) {
            simpleAnalyzeModel.release();
            // Nulling the reference makes decode create a fresh SimpleAnalyzeModel next time
            // instead of reusing the released one.
            simpleAnalyzeModel = null;
        }
    }

    public static class SimpleAnalyzeModel extends BaseModel {

        public int getErrCount() {
            return errCount;
        }

        public void setErrCount(int errCount) {
            this.errCount = errCount;
        }

        public List<AnalyseSch> getSchList() {
            return schList;
        }

        public void setSchList(List<AnalyseSch> schList) {
            this.schList = schList;
        }

        private int errCount;

        private List<AnalyseSch> schList;

        private static final String KEY_ERR_COUNT = "err_count";
        private static final String KEY_SCH_ANALYSE_LIST = "sch_analyse_list";

        @Override
        public void decode(JSONObject jsonObject) {
            super.decode(jsonObject);
            if (jsonObject != null) {
                errCount = jsonObject.getIntValue(KEY_ERR_COUNT);
                JSONArray jsonArray = jsonObject.getJSONArray(KEY_SCH_ANALYSE_LIST);
                // A missing sch_analyse_list keeps the previous list. A present one creates the
                // list on first use or clears it, then appends one AnalyseSch per element in array
                // order.
                if (jsonArray != null) {
                    if (schList == null) {
                        schList = new ArrayList<AnalyseSch>();
                    } else {
                        schList.clear();
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        AnalyseSch analyseSch = new AnalyseSch();
                        analyseSch.decode(jsonArray.getJSONObject(i));
                        schList.add(analyseSch);
                    }
                }
            }
        }

        @Override
        public void release() {
            super.release();
            if (schList != null)
                schList.clear();
        }
    }

    public static class AnalyseSch extends BaseModel {
        public String getSchId() {
            return schId;
        }

        public void setSchId(String schId) {
            this.schId = schId;
        }

        public String getSchName() {
            return schName;
        }

        public void setSchName(String schName) {
            this.schName = schName;
        }

        public int getErrCount() {
            return errCount;
        }

        public void setErrCount(int errCount) {
            this.errCount = errCount;
        }

        private String schId;
        private String schName;
        private int errCount;

        private static final String KEY_SCH_ID = "sch_id";
        private static final String KEY_SCH_NAME = "sch_name";
        private static final String KEY_ERR_COUNT = "err_count";

        @Override
        public void decode(JSONObject jsonObject) {
            super.decode(jsonObject);
            // Missing keys leave schId and schName null and errCount at 0.
            if (jsonObject != null) {
                schId = jsonObject.getString(KEY_SCH_ID);
                schName = jsonObject.getString(KEY_SCH_NAME);
                errCount = jsonObject.getIntValue(KEY_ERR_COUNT);
            }
        }

        @Override
        public void release() {
            super.release();
        }

    }
}
