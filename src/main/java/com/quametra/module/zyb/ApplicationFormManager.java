/*
 * Keeps the state for listing, loading, creating, saving and deleting zyb forms and for submitting
 * applications. Each of these sends a network request whose callback decodes the JSON reply and
 * reports a code and message to a listener. Decoded results are kept in fields that later getters
 * read: a config load builds the blank new form (id 0), a detail load fills the existing form (any
 * other id), and a list load pages results into a shared list. release() drops these results. The
 * class also passes form, model and major-selection events on to the listeners registered with it.
 */
package com.quametra.module.zyb;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.quametra.R;
import com.quametra.module.zyb.callback.FinishListener;
import com.quametra.module.zyb.callback.ResultListener;
import com.quametra.module.zyb.callback.RetryListener;
import com.quametra.module.zyb.callback.StatusListener;
import com.quametra.module.zyb.callback.ProgressListener;
import com.quametra.module.zyb.callback.SuccessListener;
import com.quametra.module.zyb.model.AppFormCacheModel;
import com.quametra.module.zyb.model.AppFormConfigGroupListModel;
import com.quametra.module.zyb.model.ApplicationBatchListModel;
import com.quametra.module.zyb.model.ApplicationFormConfigModel;
import com.quametra.module.zyb.model.ApplicationFormListResult;
import com.quametra.module.zyb.model.ApplicationFormModel;
import com.quametra.module.zyb.model.ApplicationFormResult;
import com.quametra.module.zyb.model.ApplicationGroupListModel;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.module.zyb.model.ApplicationResult;
import com.quametra.module.zyb.model.ApplicatonFormConfigResult;
import com.quametra.utils.QueryParamNormalizer;
import com.quametra.utils.ZybFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.location.LocationManager;
import m.ipin.common.model.globle.MajorModel;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;
import m.ipin.common.prefs.GlobalPrefs;

public class ApplicationFormManager implements FormService {

    /**
     * Last decoded config reply; the same holder is decoded again in place on each load, then
     * expanded into newForm.
     */
    private ApplicatonFormConfigResult configResult;

    /**
     * Result of submitApplication, or a holder created by notifyFormChanged for the model it is
     * given; getApplicationModel reads it.
     */
    public ApplicationResult application;

    /**
     * Form loaded by loadFormDetail; getFormModel and getBatchList2 return its model for any id
     * other than 0.
     */
    private ApplicationFormResult existingForm;

    /**
     * Blank form built by fillFormFromConfig and returned for id 0; saveForm writes the
     * server-assigned id into it.
     */
    private ApplicationFormResult newForm;

    private ApplicationFormListResult listResult;

    /**
     * Observers for notifyFormChanged, added and removed through addListener and removeListener.
     */
    private List<FormChangeListener> listeners = new ArrayList<>();

    /**
     * Forms gathered by loadFormList across pages, in reply order; page 1 replaces the list and
     * later pages append to it.
     */
    private List<ApplicationFormModel> forms = new ArrayList<>();

    /**
     * Server total from the last successful list page; loadFormList also stores it in GlobalPrefs.
     */
    private int totalCount;

    private int currentPage;

    private Context context;

    /**
     * Takes the search module's MajorModel, not the common MajorModel used for the empty major
     * slots in a blank form.
     */
    public interface MajorSelectListener {
        void onMajorSelected(com.quametra.module.search.MajorModel model);
    }

    public interface ModelListener {
        void onModelToggled(ApplicationModel model, boolean selected);
    }

    public interface FormChangeListener {
        void onFormChanged(int checkedId, String inputName, String inputRemark);

        void onModelChanged(ApplicationModel baseModel);
    }
    private MajorSelectListener majorListener;
    private ModelListener modelListener;

    public ApplicationFormManager(Context context) {
        this.context = context;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount2() {
        return totalCount;
    }

    /**
     * Pages hold 20 forms, matching page_len in loadFormList, so the page count rounds up:
     * totalCount 45 gives (45 + 19) / 20 = 3, and currentPage 2 still has more. A totalCount of 0
     * gives 0 pages, so the result is false.
     */
    public boolean hasMorePages() {
        return currentPage < (totalCount + 19) / 20;
    }

    public int getFormCount() {
        return forms.size();
    }

    public ApplicationFormModel getForm(int index) {
        // An out-of-range index returns null rather than throwing.
        return index >= 0 && index < forms.size() ? forms.get(index) : null;
    }

    /**
     * An index at or past the end returns false; otherwise the form is removed from the local list
     * only, and no request is sent.
     */
    public boolean removeForm(int index) {
        return index >= forms.size() ?
                false :
                (forms.remove(index) != null) ? true : false;
    }

    /**
     * Fixed province ids for isSpecialProvince, held in a set for constant-time lookup.
     */
    private static final String[] provinceIds = new String[]{
            "440000000000"
    };

    private static final HashSet<String> provinceIdSet = new HashSet<>(Arrays.asList(provinceIds));

    /**
     * A null or empty id returns false; otherwise the result is true only for an id in
     * provinceIdSet.
     */
    public static boolean isSpecialProvince(final String province) {
        return TextUtils.isEmpty(province) ? false : provinceIdSet.contains(province);
    }

    /**
     * Requests one page of 20 forms; the token sent is read from the account manager. On code 0,
     * totalCount and currentPage come from the reply, and the total is saved to GlobalPrefs for
     * titling new forms. The page's forms are then appended, after the list is cleared when page
     * is 1 or less. An empty reply reports -3. With a null callback the reply is ignored entirely,
     * including these state updates.
     */
    public void loadFormList(final String provinceId, final int subject, final int page, final String token, final FinishListener callback) {
        HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> params = new HashMap<>();
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        params.put("page", String.valueOf(page));
        params.put("page_len", String.valueOf(20));
        parser.postJson(ApiUrls.ZybUrls.zybListUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if (callback != null) {
                    if (jsonObject == null) {
                        callback.onFailed(-3,"");
                    } else {
                        ApplicationFormListResult result = new ApplicationFormListResult();
                        result.decode(jsonObject);
                        int code = result.getCode();
                        if (code != 0) {
                            callback.onFailed(code,result.getMsg());
                        } else {
                            totalCount = result.getApplicationFormListModel().getTotalCount();
                            currentPage = result.getApplicationFormListModel().getPage();
                            GlobalPrefs.setZybTotalCount(context, totalCount);
                            if (page <= 1) {
                                forms.clear();
                            }
                            forms.addAll(result.getApplicationFormListModel().getApplicationFormList());
                            callback.onDone();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int i) {
                if (callback != null) {
                    callback.onFailed(i,"");
                }
            }
        });
    }

    /**
     * Deletes the form with formId on the server. On code 0 the listener's onRetry runs and the
     * volunteer collect count is lowered. Other codes pass the server msg to onRetryFail, and an
     * empty reply reports -3.
     */
    public void deleteForm(final String provinceId, final int subject, final String token, final String formId, final RetryListener callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("zyb_id", formId);
        HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        parser.postJson(ApiUrls.ZybUrls.deleteZybUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if (callback != null) {
                    if (jsonObject == null) {
                        callback.onRetryFail(-3,"");
                    } else {
                        int code = jsonObject.getIntValue("code");
                        if (code != 0) {
                            if (callback != null) {
                                callback.onRetryFail(code, jsonObject.getString("msg"));
                            }
                        } else {
                            // 删除志愿成功
                            if (callback != null) {
                                callback.onRetry();
                                AppClient.getInstance().getCollectManager().updateCount("volunteer", "remove");
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int i) {
                if (callback != null) {
                    callback.onRetryFail(i,"");
                }
            }
        });
    }

    /**
     * Fetches one form's detail into existingForm, reusing the holder if one exists. Code 0 is
     * reported through onCancel, after which getFormModel with a non-zero id returns the decoded
     * model. Other codes go to onFail with the server msg.
     */
    public void loadFormDetail(final String provinceId, final int subject, final String token, final String formId, final StatusListener callback) {
        HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> params = this.buildDetailParams(provinceId, subject, token, formId);
        parser.postJson(ApiUrls.ZybUrls.zybInfoUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if (callback != null) {
                    if (jsonObject == null) {
                        callback.onFail(-3,"");
                    } else {
                        if (existingForm == null) {
                            existingForm = new ApplicationFormResult();
                        }
                        existingForm.decode(jsonObject);
                        int code = existingForm.getCode();
                        if (code == 0) {
                            callback.onCancel();
                        } else {
                            callback.onFail(code,existingForm.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int i) {
                callback.onFail(i,"");
            }
        });
    }

    /**
     * The subject value is sent under the wenli key.
     */
    private Map<String, String> buildDetailParams(String provinceId, int wenli, String token, String formId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("province_id", provinceId);
        param.put("wenli", String.valueOf(wenli));
        param.put("token", token);
        param.put("zyb_id", formId);
        return param;
    }

    /**
     * Sends a form's full content; an empty formId saves a new form. When the reply's data carries
     * a non-empty zyb_id for a new form, it is written into newForm's model, so saving a new form
     * needs a prior successful loadFormConfig. Every code-0 reply calls onProgress(0) and raises
     * the volunteer collect count, whether the form was new or existing.
     */
    public void saveForm(String provinceId, int wenli, String token, int score, String scoreType, int rank, int scoreDiplomaId, String reqSelectLevel, String optSelectLevel, final String formId, String formName, String remarks, int zybType, String content, final ProgressListener listener) {
        Map<String, String> params = buildSaveParams(provinceId, wenli, score, scoreType, rank, scoreDiplomaId, token, content, reqSelectLevel, optSelectLevel, formName, remarks, zybType, formId);
        QueryParamNormalizer.normalizeParams(params);
        HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        parser.postJson(ApiUrls.ZybUrls.saveZybInfoUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if (listener != null) {
                    if (jsonObject == null) {
                        listener.onProgressFail(-3,"");
                    } else {
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                String zybId = data.getString("zyb_id");
                                if (TextUtils.isEmpty(formId) && !TextUtils.isEmpty(zybId)) {
                                    newForm.getApplicationFormModel().setFormId(zybId);
                                }
                            }
                            // 保存志愿成功
                            listener.onProgress(0);
                            AppClient.getInstance().getCollectManager().updateCount("volunteer", "add");
                        } else {
                            listener.onProgressFail(code, jsonObject.getString("msg"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int i) {
                listener.onProgressFail(i,"");
            }
        });
    }

    private Map<String, String> buildSaveParams(String provinceId, int wenli, int score, String scoreType, int rank, int diplomaId, String token, String content, String reqSelectLevel, String optSelectLevel, String formName, String remarks, int zybType, String formId) {
        Map<String, String> params = new HashMap<>();
        params.put("province_id", provinceId);
        params.put("wenli", String.valueOf(wenli));
        params.put("token", token);
        params.put("score", String.valueOf(score));
        params.put("score_rank", String.valueOf(rank));
        params.put("score_type", scoreType);
        params.put("content", content);
        params.put("zyb_name", formName);
        params.put("zyb_type", String.valueOf(zybType));
        params.put("zyb_id", formId);
        params.put("remarks", remarks);
        params.put("score_diploma_id", String.valueOf(diplomaId));
        // The two select levels are sent only for the one province id tested here, and only when
        // both are non-empty. For any other province, or when either level is missing, both keys
        // are left out.
        if (TextUtils.equals("320000000000", provinceId) && !TextUtils.isEmpty(reqSelectLevel) && !TextUtils.isEmpty(optSelectLevel)) {
            params.put("req_select_level", reqSelectLevel);
            params.put("opt_select_level", optSelectLevel);
        }

        return params;
    }

    /**
     * 请求志愿信息
     *
     * @param schId  学校ID
     */
    public void submitApplication(String provinceId, int wenli, int score, int rank, String scoreType, String token, int showType, int scoreDiplomaId, int zyBatch, String schId, List<String> majorIds, final SuccessListener callback) {
        // Requests application info for one school and its majors. The reply is decoded into the
        // application field, which is created on first use, and code 0 calls onComplete so that
        // getApplicationModel can read the result.
        HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> params = buildSubmitParams(provinceId, wenli, score, rank, scoreType, scoreDiplomaId, zyBatch, token, schId, majorIds, showType);
        QueryParamNormalizer.normalizeParams(params);
        parser.postJson(ApiUrls.ZybUrls.zyInfoUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if (callback != null) {
                    if (jsonObject == null) {
                        callback.onFault(-3,"");
                    } else {
                        if (application == null) {
                            application = new ApplicationResult();
                        }
                        application.decode(jsonObject);
                        int code = application.getCode();
                        if (code == 0) {
                            callback.onComplete();
                        } else {
                            callback.onFault(code,application.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int i) {
                callback.onFault(i,"");
            }
        });
    }

    /**
     * Optional fields are dropped rather than sent empty: a negative wenli, an empty token and a
     * null majorIds are all omitted. majorIds is sent as a JSON array string, so the list "101",
     * "205" becomes the text ["101","205"].
     */
    private Map<String, String> buildSubmitParams(String provinceId, int wenli, int score, int rank, String scoreType, int diplomaId, int zyBatch, String token, String schId, List<String> majorIds, int showType) {
        Map<String, String> params = new HashMap<>();
        params.put("province_id", provinceId);
        if (wenli >= 0) {
            params.put("wenli", String.valueOf(wenli));
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("sch_id", schId);
        if (majorIds != null) {
            params.put("major_ids", JSONObject.toJSONString(majorIds));
        }
        params.put("score", String.valueOf(score));
        params.put("score_rank", String.valueOf(rank));
        params.put("score_type", scoreType);
        params.put("zy_batch", String.valueOf(zyBatch));
        params.put("show_type", String.valueOf(showType));
        params.put("score_diploma_id", String.valueOf(diplomaId));
        return params;
    }

    /**
     * Loads the batch and group layout for a province and type with a GET request. On code 0,
     * fillFormFromConfig rebuilds newForm before onSuccess runs, so the callback can read
     * getFormModel(0) and getBatchList2(0).
     */
    public void loadFormConfig(final String province, final int auType, final ResultListener callback) {
        HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> params = buildConfigParams(province, auType);
        parser.get(ApiUrls.ZybUrls.zybConfigUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                if (callback != null) {
                    if (jsonObject == null) {
                        callback.onError(-3,"");
                    } else {
                        if (configResult == null) {
                            configResult = new ApplicatonFormConfigResult();
                        }
                        configResult.decode(jsonObject);
                        int code = configResult.getCode();

                        if (code == 0) {
                            //请求成功
                            fillFormFromConfig(configResult);
                            callback.onSuccess();
                        } else {
                            callback.onError(code,configResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int i) {
                callback.onError(i,"");
            }
        });
    }

    /**
     * Builds a new blank form from the config, replacing any previous newForm. Account data fills
     * the score and subject fields. Each config batch becomes a batch holding its groups, and each
     * group holds zyNum application slots, each with majorNum empty major slots. For example, a
     * group with zyNum 3 and majorNum 6 yields 3 slots and 18 empty majors.
     */
    private void fillFormFromConfig(ApplicatonFormConfigResult configResult) {
        List<ApplicationFormConfigModel> applicationFormConfigModels = configResult.getApplicationFormConfigModelList();
        newForm = new ApplicationFormResult();
        // This local variable is the new form's model, not the application field.
        ApplicationFormModel application = new ApplicationFormModel();
        newForm.setApplicationFormModel(application);
        AccountManager account = AppClient.getInstance().getAccountManager();
        application.setProvinceView(LocationManager.getInstance().findCityName(account.getProvinceId()));
        application.setProvinceId(account.getProvinceId());
        application.setWenli(account.getWenLi());
        application.setScore(account.getScore());
        application.setScoreType(account.getScoreType());
        application.setRank(account.getRank());
        application.setReqSelectLevel(account.getReqSelectLevel());
        application.setOptSelectLevel(account.getOptSelectLevel());
        application.setOptCourse(account.getUnnecessarySubject());
        application.setOptLevel(account.getUnnecessaryLevel());
        // The required course is physics when wenli is li (2) and politics for any other value.
        if (account.getWenLi() == 2) {
            application.setReqCourse("physics");
        } else {
            application.setReqCourse("politics");
        }
        application.setReqLevel(account.getNecessaryLevel());
        // The title counts on from the total saved by loadFormList: a stored total of 4 titles the
        // new form with 5.
        int totalCount = GlobalPrefs.getZybTotalCount(context);
        application.setTitle(AppContextHolder.getContext().getString(R.string.application_my_form, totalCount + 1));
        application.setRemarks("");
        List<ApplicationBatchListModel> batchList = new ArrayList<>();
        application.setBatchList(batchList);

        // A null config list leaves the batch list empty, and a batch with no groups keeps an
        // empty group list.
        if (applicationFormConfigModels != null) {
            for (ApplicationFormConfigModel config : applicationFormConfigModels) {
                final ApplicationBatchListModel batch = new ApplicationBatchListModel();
                batchList.add(batch);
                batch.setBatch(config.getBatch());
                List<ApplicationGroupListModel> groupList = new ArrayList<>();
                batch.setGroupList(groupList);
                batch.setBatchEx(config.getBatchEx());
                List<AppFormConfigGroupListModel> configList = config.getGroupList();
                if (configList == null) {
                    continue;
                }
                for (AppFormConfigGroupListModel group : configList) {
                    ApplicationGroupListModel item = new ApplicationGroupListModel();
                    groupList.add(item);
                    // 志愿 分组, 计算其中包含的志愿项数量
                    int zyNo = group.getZyNum();
                    int majorNo = group.getMajorNum();
                    item.setZyNo(zyNo);
                    item.setMajorNo(majorNo);
                    List<ApplicationModel> applicationModels = new ArrayList<>();
                    item.setApplicationModelList(applicationModels);
                    // 序号为每个分组重新计数
                    for (int i = 0; i < zyNo; i++) {
                        final ApplicationModel model = new ApplicationModel();
                        model.setmIndexType(group.getIndexType());
                        applicationModels.add(model);
                        // i restarts at 0 in each group, so every group's labels begin again from
                        // the first label for its index type.
                        String zyIndexText = ZybFormatUtils.indexLabel(group.getIndexType(), i);
                        model.setIndex(zyIndexText);

                        List<MajorModel> majorList = new ArrayList<>();
                        model.setMajorList(majorList);
                        for (int j = 0; j < majorNo; j++) {
                            final MajorModel major = new MajorModel();
                            majorList.add(major);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the save and submit builders, this builder normalizes the map itself before returning
     * it.
     */
    private Map<String, String> buildConfigParams(String provinceId, int wenli) {
        Map<String, String> params = new HashMap<>();
        params.put("province_id", provinceId);
        params.put("wenli", String.valueOf(wenli));
        QueryParamNormalizer.normalizeParams(params);
        return params;
    }

    /**
     * Releases the decoded results held here and drops the references, so getFormModel,
     * getBatchList2 and getApplicationModel return null until the next successful load.
     */
    @Override
    public void release() {
        if (listResult != null) {
            listResult.release();
            existingForm = null;
        }
        if (existingForm != null) {
            existingForm.release();
            existingForm = null;
        }
        if (application != null) {
            application.release();
            application = null;
        }
        if (configResult != null) {
            configResult.release();
            configResult = null;
        }
        if (newForm != null) {
            newForm.release();
            newForm = null;
        }
    }

    /**
     * id 0 selects the blank form from loadFormConfig and any other id the form from
     * loadFormDetail. The result is null when that form is not loaded or has no model.
     */
    public List<ApplicationBatchListModel> getBatchList2(final int id) {
        List<ApplicationBatchListModel> batchList = null;
        if (id == 0) {
            if (newForm != null) {
                ApplicationFormModel form = newForm.getApplicationFormModel();
                if (form != null) {
                    batchList = form.getBatchList();
                }
            }
        } else {
            if (existingForm != null && existingForm.getApplicationFormModel() != null) {
                batchList = existingForm.getApplicationFormModel().getBatchList();
            }
        }
        return batchList;
    }

    /**
     * Uses the same id rule as getBatchList2.
     */
    public ApplicationFormModel getFormModel(final int id) {
        ApplicationFormModel model = null;
        if (id == 0) {
            if (newForm != null) {
                model = newForm.getApplicationFormModel();
            }
        } else {
            if (existingForm != null) {
                model = existingForm.getApplicationFormModel();
            }
        }
        return model;
    }

    /**
     * Delegates to AppFormCacheModel.recover; this manager keeps nothing from the result.
     */
    public AppFormCacheModel recoverCache() {
        return AppFormCacheModel.recover();
    }

    public ApplicationModel getApplicationModel() {
        return application == null ? null : application.getApplicationModel();
    }

    public void notifyMajorSelected(com.quametra.module.search.MajorModel model) {
        if (majorListener != null) {
            majorListener.onMajorSelected(model);
        }
    }

    /**
     * Holds one listener: each call replaces the previous one, and null turns the notifications
     * off.
     */
    public void setMajorListener(MajorSelectListener listener) {
        majorListener = listener;
    }

    /**
     * A non-null model is first stored in the application field, creating its holder if needed, so
     * getApplicationModel returns it. Action 1 sends the name, remark and checked id to every
     * listener, and action 2 sends the model. Any other action only stores the model.
     */
    public void notifyFormChanged(int action, int checkedId, String inputName, String inputRemark, ApplicationModel model) {
        if (model != null) {
            if (application == null) {
                application = new ApplicationResult();
            }
            application.setApplicationModel(model);
        }
        if (listeners != null) {
            switch (action) {
                case 1:
                    for (FormChangeListener listener : listeners) {
                        listener.onFormChanged(checkedId, inputName, inputRemark);
                    }
                    break;
                case 2:
                    for (FormChangeListener listener : listeners) {
                        listener.onModelChanged(model);
                    }
                    break;
            }
        }
    }

    public void removeListener(FormChangeListener listener) {
        listeners.remove(listener);
    }

    public void addListener(FormChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Passes isSlidingEvent on as the second argument of onModelToggled.
     */
    public void notifyModelSelected(ApplicationModel model, boolean isSlidingEvent) {
        if (modelListener != null) {
            modelListener.onModelToggled(model, isSlidingEvent);
        }
    }

    /**
     * Holds one listener: a new call replaces the previous one, and null turns the notifications
     * off.
     */
    public void setModelListener(ModelListener listener) {
        modelListener = listener;
    }
}
