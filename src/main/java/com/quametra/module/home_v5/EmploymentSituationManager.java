/*
 * Fetches employment data for a school and for that school's majors from two endpoints, decodes
 * the JSON replies into models held in this object, and reports the outcome through the caller's
 * callback. Both loaders read code, msg and data from the reply. Code 0 with a non-null data
 * object is decoded; a null reply or null data reports -3; any other code reports that code with
 * msg. Callers read the decoded state through the getters after onDone or onComplete, and
 * clearData empties it. Separately, dispatchSelected relays a page position to the registered
 * batch listener.
 */
package com.quametra.module.home_v5;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.home_v5.employsituation.SituationCallback;
import com.quametra.module.home_v5.employsituation.SituationMainModel;
import com.quametra.module.home_v5.employsituation.SituationMajMainModel;
import com.quametra.module.home_v5.employsituation.SituationMajSuperModel;
import com.quametra.module.home_v5.employsituation.SituationResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;
import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.parse.Releasable;

public class EmploymentSituationManager implements Releasable {
    /**
     * Replaced by a new instance on each successful school load, so references taken earlier from
     * getMainModel keep the old data.
     */
    SituationMainModel mainModel = new SituationMainModel();
    /**
     * Batch groups from the last major load whose reply had a major_list. The getter hands out
     * this same list, so later loads and clearData change what callers already hold.
     */
    List<SituationMajMainModel> majorBatches = new ArrayList<>();

    /**
     * Counts copied from the last successful major reply; a missing key yields 0 through fastjson
     * getIntValue.
     */
    private int schoolTotalCount;
    private int majorTotalCount;

    /**
     * Receives positions from dispatchSelected; while it is null, dispatches are dropped.
     */
    OnBatchSelectedListener listener;
    public void dispatchSelected(int position){
        if(listener != null){
            listener.onSelected(position);
        }
    }

    /**
     * Province, wenli and token come from the current account, so results follow whoever is logged
     * in; only the school id comes from the caller.
     */
    public void loadSchoolSituation(String schId, final SituationCallback callback) {
        HashMap<String, String> parameters = new HashMap<>();
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        String provinceId = accountManager.getProvinceId();
        parameters.put("province_id", provinceId);
        parameters.put("wenli", String.valueOf(accountManager.getWenLi()));
        parameters.put("sch_id", schId);
        parameters.put("token", accountManager.getToken());
        final HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance()
            .getParser("httpRequest");

        parser.get(ApiUrls.EmployUrls.enrollMajorsBySchUrl, parameters,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // With a null callback the reply is not parsed at all, so mainModel is not
                        // updated either.
                        if (callback != null) {
                            if (result == null) {
                                callback.onResult(-3, "");
                            } else {
                                int errCode = result.getIntValue("code");
                                if (errCode == 0) {
                                    JSONObject data = result.getJSONObject("data");
                                    if (data == null) {
                                        callback.onResult(-3, "");
                                    }else{
                                        // A fresh model is decoded rather than reusing the old
                                        // one, so no fields from a previous school remain.
                                        mainModel = null;
                                        mainModel = new SituationMainModel();
                                        mainModel.decode(data);
                                        callback.onDone();
                                    }
                                } else {
                                    callback.onResult(errCode, result.getString("msg"));
                                }
                            }
                        }
                    }

                    // Plain-string replies are ignored and no callback fires.
                    @Override
                    public void onSuccess(String result) {

                    }

                    // Transport failures pass the network code straight through with an empty
                    // message.
                    @Override
                    public void onError(int code) {
                        callback.onResult(code, "");
                    }
                });
    }

    /**
     * Unlike loadSchoolSituation, province and wenli come from the arguments, so a caller can
     * query a province other than the account's; only the token is read from the account.
     */
    public void loadMajorSituation(
            String schId,
            String majId,
            int diploma,
            String enrollYear,
            String provinceId,
            int wenli,
            final SituationResultListener callback)
    {
        HashMap<String, String> parameters = new HashMap<>();
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        parameters.put("sch_id", schId);
        parameters.put("major_id", majId);
        parameters.put("diploma_id", String.valueOf(diploma));
        parameters.put("token", accountManager.getToken());
        parameters.put("province_id", provinceId);
        parameters.put("wenli", String.valueOf(wenli));
        parameters.put("enroll_year", enrollYear);

        HttpRequestManager parser = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");

        parser.get(ApiUrls.EmployUrls.schAdmissionsDetailUrl, parameters, new ResponseCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    if (result == null) {
                        callback.onFailure(-3, "");
                    } else {
                        int errCode = result.getIntValue("code");
                        if (errCode == 0) {
                            JSONObject data = result.getJSONObject("data");
                            if (data == null) {
                                callback.onFailure(-3, "");
                            }else{

                                // Totals are stored before major_list is examined, so they update
                                // even when that list is absent.
                                schoolTotalCount = data.getIntValue("sch_total_count");
                                majorTotalCount = data.getIntValue("major_total_count");
                                JSONObject majorList = data.getJSONObject("major_list");
                                // When major_list is missing, the previous majorBatches are kept
                                // unchanged, yet onComplete still fires.
                                if(majorList != null){
                                    majorBatches.clear();
                                    // Each key of major_list is a batch name whose value is an
                                    // array; every array entry decodes into one
                                    // SituationMajSuperModel in that batch's list.
                                    for (String key : majorList.keySet()) {
                                        SituationMajMainModel model = new SituationMajMainModel();
                                        model.setmBatch(key);
                                        JSONArray modelArray = majorList.getJSONArray(key);
                                        List<SituationMajSuperModel> superModels = new ArrayList<SituationMajSuperModel>();
                                        for (int i = 0; i < modelArray.size(); i++) {
                                            JSONObject object = modelArray.getJSONObject(i);
                                            SituationMajSuperModel superModel = new SituationMajSuperModel();
                                            superModel.decode(object);
                                            superModels.add(superModel);
                                        }
                                        model.setModels(superModels);
                                        majorBatches.add(model);

                                        // The list is re-sorted after every insertion, so it ends
                                        // ordered by batch name with String.compareTo. For
                                        // example, keys "2" and "10" end as "10", "2", because the
                                        // comparison goes character by character. Any exception
                                        // thrown while sorting is caught and ignored.
                                        if (!majorBatches.isEmpty()) {
                                            try {
                                                Collections.sort(majorBatches, new Comparator<Object>() {
                                                    @Override
                                                    public int compare(Object o1, Object o2) {
                                                        SituationMajMainModel b1 = (SituationMajMainModel) o1;
                                                        SituationMajMainModel b2 = (SituationMajMainModel) o2;
                                                        return b1.getmBatch().compareTo(b2.getmBatch());
                                                    }
                                                });
                                            } catch (Exception exp) {

                                            }
                                        }
                                    }
                                }

                                // Completion is reported whether or not major_list was present.
                                callback.onComplete();
                            }
                        } else {
                            callback.onFailure(errCode, result.getString("msg"));
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(int code) {
                callback.onFailure(code, "");
            }
        });
    }

    public SituationMainModel getMainModel(){
        return mainModel;
    }
    public int getMajorTotalCount() {
        return majorTotalCount;
    }
    public int getSchoolTotalCount() {
        return schoolTotalCount;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SituationMajMainModel> getMajorBatches(){
        return majorBatches;
    }
    /**
     * Calls release on the same mainModel that getMainModel callers hold, then empties the batch
     * list; the counts are left as they were.
     */
    public void clearData(){
        mainModel.release();
        majorBatches.clear();
    }
    /**
     * Empty body: releasing the manager frees nothing, and clearData is what empties the held
     * data.
     */
    @Override
    public void release() {

    }
}
