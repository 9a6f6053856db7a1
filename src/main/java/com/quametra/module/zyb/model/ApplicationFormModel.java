/*
 * Decodes one application form from JSON into flat fields plus nested data: batches (each with its
 * groups), school names, selected course ids and optional analysis data. decode copies most keys
 * straight across, joins the req and opt course and level pairs into combined strings, and picks
 * either a ready analysis text or a nested ZybAnalyseModel. Nested lists are reused across decodes
 * and replaced only when their key is present, while release clears the lists and blanks a subset
 * of the scalar fields. ApplicationFormResult and ApplicationFormListModel both create instances
 * and hand each one a JSON object.
 */
package com.quametra.module.zyb.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ApplicationFormModel extends BaseModel {

    private static final String KEY_ZYB_TYPE = "zyb_type";
    private static final String KEY_FILTER_VIEW = "filter_view";
    private static final String KEY_SHOW_TYPE = "show_type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PROVINCE_VIEW = "province_view";
    private static final String KEY_PROVINCE_ID = "province_id";
    private static final String KEY_REQ_COURSE = "req_course";
    private static final String KEY_REQ_LEVEL = "req_level";
    private static final String KEY_OPT_COURSE = "opt_course";
    private static final String KEY_OPT_LEVEL = "opt_level";
    private static final String KEY_DIPLOMA_ID = "diploma_id";
    private static final String KEY_WENLI = "wenli";
    private static final String KEY_SCORE_TYPE = "score_type";
    private static final String KEY_SELECT_COURSE = "select_course";
    private static final String KEY_SCORE = "score";
    private static final String KEY_RANK = "score_rank";
    private static final String KEY_REMARKS = "remarks";
    private static final String KEY_TIME = "m_time";
    private static final String KEY_FORM_ID = "zyb_id";
    /**
     * This is the same key as KEY_FORM_ID, so decode stores an identical zyb_id value in both
     * formId and applicationId.
     */
    private static final String KEY_APPLICATION_ID = "zyb_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_SCH_LIST = "sch_list";
    private static final String KEY_BATCH_LIST = "batch_list";
    /**
     * Read with getBooleanValue, so a form whose JSON lacks is_support_analyse reports false.
     */
    private static final String KEY_IS_SUPPORT_ANALYSE = "is_support_analyse";
    /**
     * analysis_eva is read only when analysis_eva_view is also present.
     */
    private static final String KEY_ANALYSE_EVA = "analysis_eva";
    private static final String KEY_ANALYSE_RESULT = "analysis_result";
    private static final String KEY_ANALYSE_RESULT_VIEW = "analysis_eva_view";

    // 专业组批次列表
    private List<ApplicationBatchListModel> batchList;
    // 学校
    private List<String> schList;
    // 过滤条件
    private String filterView;
    // 志愿id
    private String formId;
    /**
     * Read from the name key; release resets it to an empty string, not to null.
     */
    private String name;
    // 标题
    private String title;
    /**
     * Filled from zyb_id just like formId, so the two fields differ only if a setter changes one
     * of them.
     */
    private String applicationId;
    // 志愿分数
    private int score;
    // 是否支持分析
    private boolean isSupportAnalyse;
    // 分析评价
    private int analysisEva;
    // 分析结果
    private String analysisEvaView;
    // 备注
    private String remarks;
    // 时间
    private String time;
    // 分数类型
    private String scoreType;
    // 排名
    private int rank;
    // 文理
    private int wenli;
    // 省份ID
    private String provinceId;
    // 省份名字
    private String provinceView;
    // 学位
    private Integer diplomaId;
    // 选科
    private List<Integer> selectCourse = new ArrayList<Integer>();
    // 规则
    private String optCourse;
    /**
     * optCourse and optLevel, read from opt_course and opt_level, are joined into optSelectLevel
     * during decode.
     */
    private String optLevel;
    private String reqCourse;
    private String reqLevel;
    //选科
    private String optSelectLevel;
    /**
     * decode sets this to reqCourse + ":" + reqLevel, so course "x" and level "y" give "x:y".
     * optSelectLevel is built the same way from the opt pair.
     */
    private String reqSelectLevel;
    // 志愿表显示类型
    private int showType;
    // zyb 类型
    private int zybType;

    /**
     * Touched only when decode finds no analysis_eva_view key. In that branch it is reset to null
     * and recreated only if analysis_result is present.
     */
    private ZybAnalyseModel mZybAnalyseModel;

    /**
     * Fields start unset. selectCourse is the only list created up front, while batchList and
     * schList stay null until a decode sees their keys.
     */
    public ApplicationFormModel() {
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * @return the batchList
     */
    public List<ApplicationBatchListModel> getBatchList() {
        return batchList;
    }

    /**
     * @param batchList the batchList to set
     */
    public void setBatchList(List<ApplicationBatchListModel> batchList) {
        this.batchList = batchList;
    }

    /**
     * @return the filterView
     */
    public String getFilterView() {
        return filterView;
    }

    /**
     * @param filterView the filterView to set
     */
    public void setFilterView(String filterView) {
        this.filterView = filterView;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * @return the isSupportAnalyse
     */
    public boolean isSupportAnalyse() {
        return isSupportAnalyse;
    }

    /**
     * @param isSupportAnalyse the isSupportAnalyse to set
     */
    public void setSupportAnalyse(boolean isSupportAnalyse) {
        this.isSupportAnalyse = isSupportAnalyse;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getOptCourse() {
        return optCourse;
    }

    public void setOptCourse(String optCourse) {
        this.optCourse = optCourse;
    }

    public String getOptLevel() {
        return optLevel;
    }

    public void setOptLevel(String optLevel) {
        this.optLevel = optLevel;
    }

    /**
     * @return the optSelectLevel
     */
    public String getOptSelectLevel() {
        return optSelectLevel;
    }

    /**
     * @param optSelectLevel the optSelectLevel to set
     */
    public void setOptSelectLevel(String optSelectLevel) {
        this.optSelectLevel = optSelectLevel;
    }

    /**
     * @return the provinceId
     */
    public String getProvinceId() {
        return provinceId;
    }

    /**
     * @param provinceId the provinceId to set
     */
    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * @return the provinceView
     */
    public String getProvinceView() {
        return provinceView;
    }

    /**
     * @param provinceView the provinceView to set
     */
    public void setProvinceView(String provinceView) {
        this.provinceView = provinceView;
    }

    /**
     * @return the rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * @param rank the rank to set
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * @return the remarks
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @param remarks the remarks to set
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReqCourse() {
        return reqCourse;
    }

    public void setReqCourse(String reqCourse) {
        this.reqCourse = reqCourse;
    }

    public String getReqLevel() {
        return reqLevel;
    }

    public void setReqLevel(String reqLevel) {
        this.reqLevel = reqLevel;
    }

    /**
     * @return the reqSelectLevel
     */
    public String getReqSelectLevel() {
        return reqSelectLevel;
    }

    /**
     * @param reqSelectLevel the reqSelectLevel to set
     */
    public void setReqSelectLevel(String reqSelectLevel) {
        this.reqSelectLevel = reqSelectLevel;
    }

    /**
     * @return the schList
     */
    public List<String> getSchList() {
        return schList;
    }

    /**
     * @param schList the schList to set
     */
    public void setSchList(List<String> schList) {
        this.schList = schList;
    }

    /**
     * @return the score
     */
    public int getScore() {
        return score;
    }

    /**
     * @param score the score to set
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * @return the scoreType
     */
    public String getScoreType() {
        return scoreType;
    }

    /**
     * @param scoreType the scoreType to set
     */
    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    /**
     * @return the selectCourse
     */
    public List<Integer> getSelectCourse() {
        return selectCourse;
    }

    /**
     * @param selectCourse the selectCourse to set
     */
    public void setSelectCourse(List<Integer> selectCourse) {
        this.selectCourse = selectCourse;
    }

    /**
     * @return the zybType
     */
    public int getZybType() {
        return zybType;
    }

    /**
     * @param zybType the zybType to set
     */
    public void setZybType(int zybType) {
        this.zybType = zybType;
    }

    /**
     * @return the showType
     */
    public int getShowType() {
        return showType;
    }

    /**
     * @param showType the showType to set
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the wenli
     */
    public int getWenli() {
        return wenli;
    }

    /**
     * @param wenli the wenli to set
     */
    public void setWenli(int wenli) {
        this.wenli = wenli;
    }

    /**
     * @return the analysisEva
     */
    public int getAnalysisEva() {
        return analysisEva;
    }

    /**
     * @param analysisEva the analysisEva to set
     */
    public void setAnalysisEva(int analysisEva) {
        this.analysisEva = analysisEva;
    }

    /**
     * @return the analysisEvaView
     */
    public String getAnalysisEvaView() {
        return analysisEvaView;
    }

    /**
     * @param analysisEvaView the analysisEvaView to set
     */
    public void setAnalysisEvaView(String analysisEvaView) {
        this.analysisEvaView = analysisEvaView;
    }

    /**
     * @return the mZybAnalyseModel
     */
    public ZybAnalyseModel getmZybAnalyseModel() {
        return mZybAnalyseModel;
    }

    /**
     * @param mZybAnalyseModel the mZybAnalyseModel to set
     */
    public void setmZybAnalyseModel(ZybAnalyseModel mZybAnalyseModel) {
        this.mZybAnalyseModel = mZybAnalyseModel;
    }

    /**
     * @return the diplomaId
     */
    public Integer getDiplomaId() {
        // decode uses getInteger, so a missing diploma_id leaves diplomaId null. This getter
        // reports that as 0, so callers cannot tell an absent value from an explicit 0.
        if (diplomaId == null) {
            return 0;
        } else {
            return diplomaId;
        }
    }

    /**
     * @param diplomaId the diplomaId to set
     */
    public void setDiplomaId(Integer diplomaId) {
        this.diplomaId = diplomaId;
    }

    @Override
    public void decode(JSONObject json) {

        // A null object changes nothing. For a present one, getIntValue and getBooleanValue turn
        // missing keys into 0 and false, and getString turns them into null, so most scalars below
        // are overwritten on each decode.
        if (json != null) {
            rank = json.getIntValue(KEY_RANK);
            scoreType = json.getString(KEY_SCORE_TYPE);
            showType = json.getIntValue(KEY_SHOW_TYPE);
            zybType = json.getIntValue(KEY_ZYB_TYPE);

            filterView = json.getString(KEY_FILTER_VIEW);

            JSONArray course = json.getJSONArray(KEY_SELECT_COURSE);
            // The course list is replaced only when select_course is present. Its elements are
            // read with getIntValue, so a null element is stored as 0.
            if (course != null) {
                if (selectCourse == null) {
                    selectCourse = new ArrayList<Integer>();
                }
                selectCourse.clear();
                for (int i = 0; i < course.size(); i++) {
                    int c = course.getIntValue(i);
                    selectCourse.add(c);
                }
            }

            title = json.getString(KEY_TITLE);
            provinceView = json.getString(KEY_PROVINCE_VIEW);
            provinceId = json.getString(KEY_PROVINCE_ID);
            // 学位
            diplomaId = json.getInteger(KEY_DIPLOMA_ID);
            wenli = json.getIntValue(KEY_WENLI);
            applicationId = json.getString(KEY_APPLICATION_ID);
            score = json.getIntValue(KEY_SCORE);
            remarks = json.getString(KEY_REMARKS);
            time = json.getString(KEY_TIME);
            formId = json.getString(KEY_FORM_ID);
            name = json.getString(KEY_NAME);
            reqCourse = json.getString(KEY_REQ_COURSE);
            reqLevel = json.getString(KEY_REQ_LEVEL);

            optCourse = json.getString(KEY_OPT_COURSE);
            optLevel = json.getString(KEY_OPT_LEVEL);

            isSupportAnalyse = json.getBooleanValue(KEY_IS_SUPPORT_ANALYSE);
            // The two paths are exclusive. When analysis_eva_view is present, analysisEva and
            // analysisEvaView are read and mZybAnalyseModel is left as it was. Otherwise those two
            // fields keep their previous values and the analysis model is rebuilt.
            if (json.containsKey(KEY_ANALYSE_RESULT_VIEW)) {
                analysisEva = json.getIntValue(KEY_ANALYSE_EVA);
                analysisEvaView = json.getString(KEY_ANALYSE_RESULT_VIEW);
            } else {
                // Reset before the key check, so a form without analysis data does not keep the
                // model from an earlier decode.
                mZybAnalyseModel = null;
                // If analysis_result exists but holds null or a non-object value, an empty,
                // undecoded ZybAnalyseModel remains. A non-null model therefore does not prove
                // that analysis data was decoded.
                if (json.containsKey(KEY_ANALYSE_RESULT)) {
                    mZybAnalyseModel = new ZybAnalyseModel();
                    Object obj = json.get(KEY_ANALYSE_RESULT);
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject objJson = (JSONObject) obj;
                        mZybAnalyseModel.decode(objJson);
                    }
                }
            }

            // Both parts must be non-empty. If either is null or empty, reqSelectLevel keeps the
            // value it had before this decode, which may come from a previously decoded form.
            if (!TextUtils.isEmpty(reqCourse) && !TextUtils.isEmpty(reqLevel)) {
                reqSelectLevel = reqCourse + ":" + reqLevel;
            }

            // The same rule applies to the optional pair and produces optSelectLevel.
            if (!TextUtils.isEmpty(optCourse) && !TextUtils.isEmpty(optLevel)) {
                optSelectLevel = optCourse + ":" + optLevel;
            }

            JSONArray batchArray = json.getJSONArray(KEY_BATCH_LIST);
            // Each batch_list element becomes a new ApplicationBatchListModel, which decodes its
            // own group_list. A missing key keeps the earlier batches.
            if (batchArray != null) {
                if (batchList == null) {
                    batchList = new ArrayList<ApplicationBatchListModel>();
                }
                // Clearing first makes a re-decode replace the batches rather than append to them:
                // 2 batches decoded after 4 leaves 2.
                batchList.clear();

                for (int i = 0; i < batchArray.size(); i++) {
                    ApplicationBatchListModel model = new ApplicationBatchListModel();
                    model.decode(batchArray.getJSONObject(i));
                    batchList.add(model);
                }
            }

            JSONArray schArray = json.getJSONArray(KEY_SCH_LIST);
            // School entries are stored as strings through getString. The list follows the same
            // rule as the batches: kept when the key is absent, cleared and then filled when it is
            // present.
            if (schArray != null) {
                if (schList == null) {
                    schList = new ArrayList<String>();
                }
                schList.clear();

                for (int i = 0; i < schArray.size(); i++) {
                    schList.add(schArray.getString(i));
                }
            }

        }
    }

    /**
     * Empties the batch and school lists in place, sets title, name, applicationId, remarks, time
     * and formId to empty strings and score to 0, and drops the analysis model. Other fields, such
     * as rank, provinceId, selectCourse and the course and level strings, keep their values. The
     * nested batches are not released one by one, and BaseModel.release is not called.
     */
    @Override
    public void release() {
        if (batchList != null) {
            batchList.clear();
        }
        if (schList != null) {
            schList.clear();
        }
        title = "";
        name = "";
        applicationId = "";
        score = 0;
        remarks = "";
        time = "";
        formId = "";
        mZybAnalyseModel = null;
    }
}
