/*
 * Keeps the ordered list of application slots and the current detail record, and fills them from
 * two server calls. The config request creates blank slots sized by the first config group, and
 * the detail request rebuilds the slots from a saved batch list. The class implements
 * ZybCallbacks, so the list adapter reads count and items straight from this list. swapItems,
 * removeItem and setItem edit the list and notify the registered DoneCallbacks, and saveZyb
 * serializes the slots back into the xz_content parameter. Requests go through the
 * HttpRequestManager obtained from AppClient, and results reach the caller only through the
 * callback passed in.
 */
package com.quametra.module.zyb;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.zyb.model.SaveZyModelZj;
import com.quametra.module.zyb.model.ZybAnalyseResp;
import com.quametra.module.zyb.model.ZybConfigModel;
import com.quametra.module.zyb.model.ZybConfigResp;
import com.quametra.module.zyb.model.ZybDetailModel;
import com.quametra.module.zyb.model.ZybDetailResult;
import com.quametra.module.zyb.model.ZybZyModel;
import com.quametra.utils.QueryParamNormalizer;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.location.LocationManager;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

public class ZybRepository implements ZybCallbacks {
    /**
     * The single list instance is never reassigned; config and detail loads clear and refill it in
     * place.
     */
    private List<ZybZyModel> zyList = new ArrayList<>();
    /**
     * Created by applyConfig for a new table or taken from the detail response; saveZyb writes a
     * server-assigned id into it.
     */
    private ZybDetailModel detailModel;
    private Context context;
    /**
     * A set, so adding the same callback twice notifies it once; notification order is
     * unspecified.
     */
    private HashSet<DoneCallback> listeners = new HashSet<>();

    public ZybRepository(Context context) {
        this.context = context;
    }

    public ZybDetailModel getDetailModel() {
        return detailModel;
    }

    public void addListener(DoneCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(DoneCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Called after each successful swap, remove and set; loads and clearAll do not call it.
     */
    private void notifyListeners() {
        Iterator<DoneCallback> iter = listeners.iterator();
        while (iter.hasNext()) {
            DoneCallback dc = iter.next();
            dc.onDone();
        }
    }

    /**
     * Loads the table configuration. On code 0 with a non-empty cfg_list, the first entry replaces
     * the slots and detail model before onSuccess3 fires. Code 0 with an empty list still reports
     * onFailure3 with code 0. A null response reports -3, and transport errors pass the task id as
     * the code. With a null callback the response is ignored, so nothing is applied.
     */
    public void fetchConfig(String province, int wenli, final ActionCallback callback) {
        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        httpRequestManager.get(ApiUrls.ZybUrls.zybConfigUrl, buildConfigParams(province, wenli),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (callback != null) {
                            if (object == null) {
                                callback.onFailure3(-3, "");
                            } else {
                                ZybConfigResp resp = new ZybConfigResp();
                                resp.decode(object);
                                int code = resp.getCode();
                                if (code == 0) {
                                    if (resp.getCfg_list() != null && !resp.getCfg_list().isEmpty()) {
                                        applyConfig(resp.getCfg_list().get(0));
                                        callback.onSuccess3();
                                    } else {
                                        callback.onFailure3(code, resp.getMsg());
                                    }
                                } else {
                                    callback.onFailure3(code, resp.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onError(int taskId) {
                        if (callback != null) {
                            callback.onFailure3(taskId, "");
                        }
                    }
                });
    }

    /**
     * Loads a saved table through the string response path and parses it with fastjson into
     * ZybDetailResult. An empty body and a parse failure, which is logged, both report -3. On code
     * 0, detailModel is replaced and the slots are rebuilt before onSuccess2 fires, so the
     * callback already sees the new list. Nothing is stored when the callback is null.
     */
    public void fetchDetail(String province, int wenli, String zybId, String token, final ResultCallback callback) {
        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        httpRequestManager.post(ApiUrls.ZybUrls.zybInfoUrl, buildDetailParams(province, wenli, zybId, token),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (callback != null) {
                            if (TextUtils.isEmpty(s)) {
                                callback.onFailure2(-3, "");
                            } else {
                                ZybDetailResult resp = null;
                                try {
                                    resp = JSON.parseObject(s, ZybDetailResult.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.error("zyb", e.getMessage());
                                }
                                if (resp == null) {
                                    callback.onFailure2(-3, "");
                                } else {
                                    int code = resp.getCode();
                                    if (code == 0) {
                                        detailModel = resp.getData();
                                        applyDetailResult(resp);
                                        callback.onSuccess2();
                                    } else {
                                        callback.onFailure2(code, resp.getMsg());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int taskId) {
                        if (callback != null) {
                            callback.onFailure2(taskId, "");
                        }
                    }
                });
    }

    /**
     * Saves the current slots together with the score details; the parameters, xz_content
     * included, are normalized before postJson.
     */
    public void saveZyb(String mProvince, int mWenli, String token, int mScore, int mRank, String mScoreType, int mScoreDiplomaId, List<Integer> mSelectCourse, String zybId, String zybName, String remarks, int zybType, final StatusCallback callback) {
        Map<String, String> params = buildSaveParams(mProvince, mWenli, mScore, mRank, mScoreType, mScoreDiplomaId, mSelectCourse, token, zybId, zybName, remarks, zybType);
        QueryParamNormalizer.normalizeParams(params);
        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        httpRequestManager.postJson(ApiUrls.ZybUrls.saveZybInfoUrl, params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (callback != null) {
                            if (object == null) {
                                callback.onFailure(-3, "");
                            } else {
                                int code = object.getIntValue("code");
                                if (code == 0) {
                                    // An empty zybId marks a new table: the id the server returns
                                    // under data.zyb_id is stored on detailModel, where a later
                                    // save can read it through getDetailModel.
                                    if (TextUtils.isEmpty(zybId)) {
                                        if (object.containsKey("data")) {
                                            String dZybId = object.getJSONObject("data").getString("zyb_id");
                                            if (detailModel != null) {
                                                detailModel.setZyb_id(dZybId);
                                            }
                                        }
                                    }
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure(code, object.getString("msg"));
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onError(int taskId) {
                        // Transport errors report -3 here instead of the task id used by the fetch
                        // methods.
                        if (callback != null) {
                            callback.onFailure(-3, "");
                        }
                    }
                });
    }

    /**
     * Every value is a string: numbers go through String.valueOf and the course list becomes a
     * JSON array, so [2, 5] is sent as "[2,5]". Null arguments are stored as null values in the
     * HashMap.
     */
    private Map<String, String> buildSaveParams(String mProvince, int mWenli, int mScore, int mRank,
                                                String mScoreType, int mScoreDiplomaId, List<Integer> mSelectCourse,
                                                String token, String zybId, String zybName, String remarks, int zybType) {
        String reqXcStr = buildXzContent();
        Logger.debug("zyb", "zyb content :" + reqXcStr);

        Map<String, String> params = new HashMap<>();
        params.put("province_id", mProvince);
        params.put("wenli", String.valueOf(mWenli));
        params.put("token", token);
        params.put("score", String.valueOf(mScore));
        params.put("score_rank", String.valueOf(mRank));
        params.put("score_type", mScoreType);
        params.put("score_diploma_id", String.valueOf(mScoreDiplomaId));
        params.put("xz_content", reqXcStr);
        params.put("zyb_type", String.valueOf(zybType));
        String jsonList = JSONObject.toJSONString(mSelectCourse);
        params.put("select_course", jsonList);
        params.put("zyb_name", zybName);
        params.put("remarks", remarks);
        params.put("zyb_id", zybId);
        return params;
    }

    private Map<String, String> buildDetailParams(String prov, int wenli, String zybId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("province_id", prov);
        params.put("wenli", String.valueOf(wenli));
        params.put("zyb_id", zybId);
        params.put("token", token);
        return params;
    }

    @Override
    public int getCount() {
        return zyList == null ? 0 : zyList.size();
    }

    /**
     * An index at or past the end returns null, which the adapter renders as a placeholder row.
     */
    @Override
    public Object getItem(int index) {
        return index >= zyList.size() ? null : zyList.get(index);
    }

    /**
     * Does not notify listeners.
     */
    public void clearAll() {
        if (zyList != null) {
            zyList.clear();
        }

        if (detailModel != null) {
            detailModel = null;
        }
    }

    /**
     * Returns without calling the callback when zybId is empty or no token is stored. Province and
     * wenli come from the account, not from detailModel, and a null response produces no callback.
     */
    public void fetchAnalysis(String zybId, final AnalyseCallback callback) {
        if (TextUtils.isEmpty(zybId)) {
            return;
        }

        String token = AppClient.getInstance().getAccountManager().getToken();
        String prov = "";
        int wenli = 0;
        if (!TextUtils.isEmpty(token)) {
            prov = AppClient.getInstance().getAccountManager().getProvinceId();
            wenli = AppClient.getInstance().getAccountManager().getWenLi();
        } else {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("province_id", prov);
        params.put("wenli", String.valueOf(wenli));
        params.put("zyb_id", zybId);
        HttpRequestManager httpRequestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        httpRequestManager.postJson(ApiUrls.ZybUrls.analysisResultUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null && callback != null) {
                    ZybAnalyseResp resp = new ZybAnalyseResp();
                    resp.decode(obj);
                    int code = resp.getCode();
                    if (code == 0) {
                        callback.onAnalysisResult(resp.getmAnalysisResult());
                    } else {
                        callback.onAnalysisError(code, resp.getMsg());
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(int i) {
                if (callback != null) {
                    callback.onAnalysisError(i, "");
                }
            }
        });
    }

    /**
     * Negative or out-of-range indices are logged and rejected without notifying. With five slots,
     * swapItems(3, 2) exchanges the fourth and third entries and notifies, while swapItems(4, 5)
     * is refused because 5 >= 5.
     */
    public void swapItems(int from, int to) {
        if (from < 0 || to < 0) {
            Logger.debug("zyb", "swap param invalidate from %d to %d ", from, to);
            return;
        }

        if (zyList == null || zyList.isEmpty()) {
            Logger.debug("zyb", "the mZybDataList is null or empty");
            return;
        }

        if (from >= zyList.size() || to >= zyList.size()) {
            Logger.debug("zyb", "input param too large from %d,to %d ,size %d", from, to, zyList.size());
            return;
        }

        ZybZyModel fromModel = zyList.get(from);
        ZybZyModel toModel = zyList.get(to);
        zyList.set(from, toModel);
        zyList.set(to, fromModel);

        notifyListeners();
    }

    /**
     * The list does not shrink: the slot stays in place with its content blanked by clearItem, so
     * getCount is unchanged and the numbering of later rows stays the same.
     */
    public void removeItem(int index) {
        if (index < 0 || zyList == null) {
            return;
        }
        if (index >= zyList.size()) {
            return;
        }
        ZybZyModel item = zyList.get(index);

        clearItem(item);
        notifyListeners();
    }

    /**
     * Blanks school id and name, city id and view, and the id and name of the first major only;
     * scores, safe ratio and any further majors keep their values.
     */
    private void clearItem(ZybZyModel model) {
        if (model != null) {
            model.setSch_id("");
            model.setSch_name("");
            model.setCity_id("");
            model.setCity_view("");
            if (model.getMajor_list() != null && !model.getMajor_list().isEmpty()) {
                ZybZyModel.ZyMajor major = model.getMajor_list().get(0);
                major.setMajor_id("");
                major.setMajor_name("");
            }
        }
    }

    /**
     * Replaces the whole slot object; indices outside the list are ignored without notification.
     */
    public void setItem(int index, ZybZyModel data) {
        if (index < 0 || index >= zyList.size()) {
            return;
        }

        zyList.set(index, data);
        notifyListeners();
    }

    /**
     * Relies on each model's isEmpty, the same test the adapter uses to choose placeholder rows.
     */
    public int countNonEmpty() {
        int count = 0;
        for (ZybZyModel zm : zyList) {
            if (!zm.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    private Map<String, String> buildConfigParams(String prov, int wenli) {
        Map<String, String> params = new HashMap<>();
        params.put("province_id", prov);
        params.put("wenli", String.valueOf(wenli));
        // Normalized here because this map goes straight into the get request; buildDetailParams
        // does not normalize its map.
        QueryParamNormalizer.normalizeParams(params);
        return params;
    }

    private void applyConfig(ZybConfigModel zybConfig) {
        // Without a group the method returns early and keeps the previous slots and detailModel.
        if (zybConfig == null || zybConfig.getGroup_list() == null || zybConfig.getGroup_list().isEmpty()) {
            return;
        }

        AccountManager amgr = AppClient.getInstance().getAccountManager();

        // The new detail model is seeded from the logged-in account and marked as type 1.
        detailModel = new ZybDetailModel();
        detailModel.setProvince_id(amgr.getProvinceId());
        detailModel.setProvince_view(LocationManager.getInstance().findCityName(amgr.getProvinceId()));
        detailModel.setWenli(amgr.getWenLi());
        detailModel.setScore(amgr.getScore());
        detailModel.setScore_rank(amgr.getRank());
        detailModel.setScore_type(amgr.getScoreType());
        detailModel.setSelect_course(amgr.getSelectCourse());
        detailModel.setZyb_type(1);

        // This local list shadows the field; it is built completely and then appended to the
        // cleared field.
        List<ZybZyModel> zyList = new ArrayList<ZybZyModel>();

        this.zyList.clear();
        // Only the first group sets the shape, with zy_no slots that each hold major_no blank
        // majors; for zy_no 6 and major_no 2, the list ends with 6 slots and 12 blank majors.
        int zyCount = zybConfig.getGroup_list().get(0).getZy_no();
        int majorCount = zybConfig.getGroup_list().get(0).getMajor_no();
        for (int i = 0; i < zyCount; i++) {
            ZybZyModel module = new ZybZyModel();
            for (int j = 0; j < majorCount; j++) {
                ZybZyModel.ZyMajor major = new ZybZyModel.ZyMajor();
                module.getMajor_list().add(major);
            }
            zyList.add(module);
        }

        this.zyList.addAll(zyList);
    }

    private void applyDetailResult(ZybDetailResult detailResult) {
        // The list is cleared first, so a missing data model or an empty batch list leaves no
        // slots at all.
        zyList.clear();
        if (detailResult != null) {
            ZybDetailModel model = detailResult.getData();
            if (model != null) {
                if (model.getXz_batch_list() == null || model.getXz_batch_list().isEmpty()) {
                    return;
                }

                for (ZybDetailModel.ZyItem item : model.getXz_batch_list()) {
                    ZybZyModel m = new ZybZyModel();
                    m.setSch_id(item.getSch_id());
                    m.setSch_name(item.getSch_name());
                    m.setCity_id(item.getCity_id());
                    m.setCity_view(item.getCity_view());

                    // Only the first major of each item is copied, with its id, standard flag,
                    // name, safe ratio, average year and both average scores.
                    if (item.getMajor_list() != null && !item.getMajor_list().isEmpty()) {
                        ZybDetailModel.MajorItem major = item.getMajor_list().get(0);

                        ZybZyModel.ZyMajor zyMajor = new ZybZyModel.ZyMajor();
                        zyMajor.setMajor_id(major.getMajor_id());
                        zyMajor.setIs_std(major.is_standard());
                        zyMajor.setMajor_name(major.getMajor_name());
                        zyMajor.setSafe_ratio(major.getSafe_ratio());
                        zyMajor.setAvg_year(major.getAvg_year());
                        zyMajor.setAvg_score_wen(major.getAvg_score_wen());
                        zyMajor.setAvg_score_li(major.getAvg_score_li());

                        m.getMajor_list().add(zyMajor);
                    }
                    zyList.add(m);
                }
            }
        }
    }

    /**
     * Returns an empty string when there are no slots. Otherwise each slot, blank ones included,
     * becomes one entry in list order, so the server receives the positions as the user arranged
     * them.
     */
    private String buildXzContent() {
        String content = "";
        if (zyList != null && !zyList.isEmpty()) {
            List<SaveZyModelZj> zyList = new ArrayList<>();
            for (ZybZyModel z : this.zyList) {
                SaveZyModelZj szmz = new SaveZyModelZj();
                // A null school id is sent as an empty string.
                if (z.getSch_id() == null) {
                    szmz.setSch_id("");
                } else {
                    szmz.setSch_id(z.getSch_id());
                }

                List<ZybZyModel.ZyMajor> mjList = z.getMajor_list();
                for (ZybZyModel.ZyMajor mm : mjList) {
                    String majorId = mm.getMajor_id();
                    // Majors with empty ids are skipped, so a blank slot's entry carries an empty
                    // major list.
                    if (!TextUtils.isEmpty(majorId)) {
                        szmz.getMajor_list().add(majorId);
                    }
                }
                zyList.add(szmz);
            }
            content = JSONObject.toJSONString(zyList);
        }
        return content;
    }

}
