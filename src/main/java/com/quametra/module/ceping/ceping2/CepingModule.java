/*
 * Holds the test result models shared by this package's screens and adapters, fills two of them
 * from network requests, and passes results to registered listeners. requestZhinengModel reports
 * to the callback passed in, while requestMajor reports to every registered SubmitCallback. Both
 * copy the mbti and holland summaries into GlobalPrefs before reporting success. Each handled
 * response replaces the model object as a whole, so readers should go through getZhinengModel or
 * getMajorModel each time rather than keep an old reference. The major and boolean listener lists
 * are fed only through the setShowDest methods or direct notify calls.
 */
package com.quametra.module.ceping.ceping2;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quametra.module.ceping.ceping2.callback.BooleanResultCallback;
import com.quametra.module.ceping.ceping2.callback.MajorResultCallback;
import com.quametra.module.ceping.ceping2.callback.ReportCallback;
import com.quametra.module.ceping.ceping2.callback.SubmitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import ipin.common.network.IRequest;
import ipin.common.network.ResponseCallback;
import m.ipin.common.prefs.GlobalPrefs;

public class CepingModule {

    private Context context;
    private CepingZhinengModel zhinengModel = new CepingZhinengModel();
    private CepingMajorModel majorModel = new CepingMajorModel();
    private CepingCommonResultModel commonResultModel = new CepingCommonResultModel();

    /**
     * Listeners are notified in registration order. Adding the same listener twice makes it run
     * twice, and removing it takes out one occurrence.
     */
    private List<MajorResultCallback> majorCallbacks = new ArrayList<>();
    private List<BooleanResultCallback> booleanCallbacks = new ArrayList<>();
    private List<SubmitCallback> submitCallbacks = new ArrayList<>();

    public CepingModule(Context context) {
        this.context = context;
    }

    public void addMajorCallback(MajorResultCallback callback) {
        majorCallbacks.add(callback);
    }

    public void removeMajorCallback(MajorResultCallback callback) {
        majorCallbacks.remove(callback);
    }

    public void notifyMajorResult(boolean success) {
        // A listener must not add or remove listeners of the same list while it is being notified,
        // since changing an ArrayList during a for-each throws ConcurrentModificationException.
        for (MajorResultCallback callback : majorCallbacks) {
            callback.onCpMajorResult(success);
        }
    }


    /**
     * The test web page asks for the destination majors once a test is done: the major listeners
     * switch to their result page and reload.
     */
    public void setShowDestMajor(boolean show) {
        notifyMajorResult(show);
    }

    /**
     * Position counterpart of setShowDestMajor, reported through the boolean listeners.
     */
    public void setShowDestZhineng(boolean show) {
        notifyBooleanResult(show);
    }

    public void addBooleanCallback(BooleanResultCallback callback) {
        booleanCallbacks.add(callback);
    }

    public void removeBooleanCallback(BooleanResultCallback callback) {
        booleanCallbacks.remove(callback);
    }

    public void notifyBooleanResult(boolean success) {
        for (BooleanResultCallback callback : booleanCallbacks) {
            callback.onResult(success);
        }
    }


    public void requestZhinengModel(ReportCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The request carries only the account token, and the response is handled in the
        // JSONObject overload below.
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        ((IRequest) AppClient.getInstance().getParser("httpRequest")).get(ApiUrls.TestUrls.testingDestZhinengUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // When no callback is given, the response is dropped entirely: the model is not
                // replaced and no preferences are written.
                if (callback != null) {
                    if (jsonObject == null) {
                        // A null body is reported with code -3 and an empty message.
                        callback.onError(-3, "");
                        return;
                    }

                    // A new model is decoded before the code is checked, so the previous results
                    // are replaced even when the server reports an error.
                    zhinengModel = new CepingZhinengModel();
                    zhinengModel.decode(jsonObject);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Success needs both a zero code and a non-empty data object; otherwise the
                    // decoded code and message go to onError.
                    if (zhinengModel.getCode() == 0 && null != data && !data.isEmpty()) {
                        CepingResultModel mbti = zhinengModel.getMbti();

                        // The character fields come from the mbti result and the interest fields
                        // from the holland result, each stored as summary, type, date and job
                        // type.
                        GlobalPrefs.setCepingCharacterDetail(context, mbti.getSummary());
                        GlobalPrefs.setCepingCharacter(context, mbti.getType());
                        GlobalPrefs.setCepingCharacterTime(context, mbti.getDate());
                        GlobalPrefs.setCepingCharacterType(context, mbti.getJobType());

                        CepingResultModel holland = zhinengModel.getHolland();
                        GlobalPrefs.setCepingInterestDetail(context, holland.getSummary());
                        GlobalPrefs.setCepingInterest(context, holland.getType());
                        GlobalPrefs.setCepingInterestTime(context, holland.getDate());
                        GlobalPrefs.setCepingInterestType(context, holland.getJobType());

                        mbti.getType();
                        // The zhineng count is also stored, which requestMajor does not do.
                        GlobalPrefs.setCepingZnCount(context, zhinengModel.getZhinengCount());
                        callback.onFinish();
                    } else {
                        callback.onError(zhinengModel.getCode(), zhinengModel.getMsg());
                    }
                }
            }

            @Override
            public void onError(int i) {
                if (callback != null) {
                    // Network failures pass their own code with an empty message.
                    callback.onError(i, "");
                }
            }
        });
    }

    public void addSubmitCallback(SubmitCallback callback) {
        submitCallbacks.add(callback);
    }

    public void removeSubmitCallback(SubmitCallback callback) {
        submitCallbacks.remove(callback);
    }

    public void notifySubmitResult(boolean success, int code, String msg) {
        for (SubmitCallback callback : submitCallbacks) {
            // Each listener gets onFinish2 on success, or onError2 with the code and message on
            // failure.
            if (success) {
                callback.onFinish2();
            } else {
                callback.onError2(code, msg);
            }
        }
    }

    public void requestMajor() {
        HashMap<String, String> params = new HashMap<>();
        // This sends the same token-only request as requestZhinengModel, but results go to every
        // registered SubmitCallback instead of a passed callback.
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        ((IRequest) AppClient.getInstance().getParser("httpRequest")).get(ApiUrls.TestUrls.testingDestMajorUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    notifySubmitResult(false, -3, "");
                    return;
                }

                // The model is replaced before the code is checked, so even a failing response
                // discards the earlier major list that CepingMajorAdapter reads.
                majorModel = new CepingMajorModel();
                majorModel.decode(response);
                if (majorModel.getCode() == 0) {
                    JSONObject data = response.getJSONObject("data");
                    // Preferences are written only when data, mbti and holland are all present,
                    // but a zero code is reported as success either way.
                    if (null != data && null != majorModel.getMbti() && null != majorModel.getHolland()) {
                        CepingResultModel mbti = majorModel.getMbti();

                        GlobalPrefs.setCepingCharacterDetail(context, mbti.getSummary());
                        GlobalPrefs.setCepingCharacter(context, mbti.getType());
                        GlobalPrefs.setCepingCharacterTime(context, mbti.getDate());
                        GlobalPrefs.setCepingCharacterType(context, mbti.getJobType());

                        CepingResultModel holland = majorModel.getHolland();
                        GlobalPrefs.setCepingInterestDetail(context, holland.getSummary());
                        GlobalPrefs.setCepingInterest(context, holland.getType());
                        GlobalPrefs.setCepingInterestTime(context, holland.getDate());
                        GlobalPrefs.setCepingInterestType(context, holland.getJobType());

                        mbti.getType();
                    }

                    notifySubmitResult(true, 0, "");
                } else {
                    notifySubmitResult(false, majorModel.getCode(), majorModel.getMsg());
                }
            }

            @Override
            public void onError(int i) {
                // Request failures report the network code with an empty message.
                notifySubmitResult(false, i, "");
            }
        });
    }

    public CepingZhinengModel getZhinengModel() {
        return zhinengModel;
    }

    public CepingMajorModel getMajorModel() {
        return majorModel;
    }
}
