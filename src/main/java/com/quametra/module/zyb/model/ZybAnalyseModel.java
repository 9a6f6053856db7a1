/*
 * Stores the outcome of an application analysis decoded from JSON: an unreasonable count, an
 * advise count, an integer evaluation with its display text, and a long timestamp. decode reads
 * five keys and is skipped entirely for null input; missing numbers become 0 and a missing view
 * string becomes null. release does nothing, so values stay until overwritten, and encode always
 * returns null, so the model only decodes.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * Description:	高考志愿填报分析结果
 */
public class ZybAnalyseModel extends BaseModel {
    private int unreasonable_count;

    private int advise_count;

    private int analysis_eva;

    private String analysis_eva_view;

    private long timestamp;

    private static final String KEY_UNREASONABLE_COUNT = "unreasonable_count";
    private static final String KEY_ADVISE_COUNT = "advise_count";
    /**
     * analysis_eva is read through a constant named for a result rather than for the key; the key
     * string itself matches the field name.
     */
    private static final String KEY_ANALYSIS_RESULT = "analysis_eva";
    private static final String KEY_ANALYSIS_TIMESTAMP = "timestamp";
    private static final String KEY_ANALYSIS_RESULT_VIEW = "analysis_eva_view";

    @Override
    public void release() {

    }

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            unreasonable_count = jsonObject.getIntValue(KEY_UNREASONABLE_COUNT);
            advise_count = jsonObject.getIntValue(KEY_ADVISE_COUNT);
            analysis_eva = jsonObject.getIntValue(KEY_ANALYSIS_RESULT);
            // Read with getLongValue, so a value beyond int range is kept whole.
            timestamp = jsonObject.getLongValue(KEY_ANALYSIS_TIMESTAMP);
            analysis_eva_view = jsonObject.getString(KEY_ANALYSIS_RESULT_VIEW);
        }
    }

    @Override
    public JSONObject encode(Object obj) {
        return null;
    }

    public int getUnreasonable_count() {
        return unreasonable_count;
    }

    public void setUnreasonable_count(int unreasonable_count) {
        this.unreasonable_count = unreasonable_count;
    }

    public int getAdvise_count() {
        return advise_count;
    }

    public void setAdvise_count(int advise_count) {
        this.advise_count = advise_count;
    }

    public int getAnalysis_eva() {
        return analysis_eva;
    }

    public void setAnalysis_eva(int analysis_eva) {
        this.analysis_eva = analysis_eva;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAnalysis_eva_view() {
        return analysis_eva_view;
    }

    public void setAnalysis_eva_view(String analysis_eva_view) {
        this.analysis_eva_view = analysis_eva_view;
    }
}
