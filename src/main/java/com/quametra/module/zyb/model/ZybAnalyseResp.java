/*
 * Decodes an analysis response by handing its "data" child to one nested ZybAnalysisResult, which
 * copies two counts, an evaluation code, a hint text and the zhineng flag into fields. The outer
 * object creates that nested result when it is constructed, and decode fills the same instance in
 * place. Each later decode overwrites the previous values. If "data" is missing, the nested result
 * keeps whatever values it already had, which are the zero, null and false defaults on a new
 * object.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class ZybAnalyseResp extends BaseModel {

    /**
     * Created up front so callers can read the counts without a null check, even when the response
     * had no "data" object. Only setmAnalysisResult(null) can make the getter return null.
     */
    private ZybAnalysisResult mAnalysisResult = new ZybAnalysisResult();


    @Override
    public void decode(JSONObject obj) {
        // The base class decode runs before the null check, so it also receives a null object.
        super.decode(obj);
        if (obj == null) {
            return;
        }
        // Only the "data" child is passed down, so the nested result looks up its keys on that
        // object and not on the top-level response.
        JSONObject data = obj.getJSONObject("data");
        if (data != null) {
            mAnalysisResult.decode(data);
        }
    }

    public static class ZybAnalysisResult extends BaseModel {
        /**
         * unreasonable_count	该志愿单中竞争型和风险型志愿数量
         * advise_count	修改后达到稳妥以上的志愿数量
         * analysis_eva	0：表示志愿表不为空，1：表示志愿表为空
         * analysis_eva_view	分析后的提示语
         * filter	成绩不符合当前志愿表时会提示的文字
         */
        private static final String KEY_UNREASONABLE_COUNT = "unreasonable_count";
        private static final String KEY_ADVISE_COUNT = "advise_count";
        private static final String KEY_ANALYSIS_EVA = "analysis_eva";
        private static final String KEY_ANALYSIS_RESULT_VIEW = "analysis_eva_view";
        private static final String key_FILTER = "filter";

        private static final String KEY_ZHINENG = "zhineng";


        private static final long serialVersionUID = 4265809552859313731L;

        private int unreasonableCount;
        private int adviseCount;
        private int analysisEva;
        private String analysisResultView;

        private String filter;

        /**
         * Starts false, and decode sets it back to false whenever the key is absent, because
         * getBooleanValue returns false for a missing key.
         */
        private boolean zhineng = false;

        public int getUnreasonableCount() {
            return unreasonableCount;
        }

        public void setUnreasonableCount(int unreasonableCount) {
            this.unreasonableCount = unreasonableCount;
        }

        public int getAdviseCount() {
            return adviseCount;
        }

        public void setAdviseCount(int adviseCount) {
            this.adviseCount = adviseCount;
        }

        public int getAnalysisEva() {
            return analysisEva;
        }

        public void setAnalysisEva(int analysisEva) {
            this.analysisEva = analysisEva;
        }

        public String getAnalysisResultView() {
            return analysisResultView;
        }

        public void setAnalysisResultView(String analysisResultView) {
            this.analysisResultView = analysisResultView;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        @Override
        public void decode(JSONObject obj) {
            if (obj == null) {
                return;
            }
            // With fastjson, getIntValue gives 0 for a missing key and getString gives null. An
            // absent field therefore reads as 0 or null instead of throwing, and a count of 0 sent
            // by the server looks the same as a missing count.
            unreasonableCount = obj.getIntValue(KEY_UNREASONABLE_COUNT);
            adviseCount = obj.getIntValue(KEY_ADVISE_COUNT);
            analysisEva = obj.getIntValue(KEY_ANALYSIS_EVA);
            analysisResultView = obj.getString(KEY_ANALYSIS_RESULT_VIEW);
            zhineng = obj.getBooleanValue(KEY_ZHINENG);
        }

        @Override
        public JSONObject encode(Object obj) {
            return null;
        }

        @Override
        public void release() {

        }

        public boolean isZhineng() {
            return zhineng;
        }

        public void setZhineng(boolean zhineng) {
            this.zhineng = zhineng;
        }

    }

    public ZybAnalysisResult getmAnalysisResult() {
        return mAnalysisResult;
    }

    public void setmAnalysisResult(ZybAnalysisResult mAnalysisResult) {
        this.mAnalysisResult = mAnalysisResult;
    }
}
