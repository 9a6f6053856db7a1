/*
 * Fetches school-and-major data (enrollment, introduction, employment, score lines, a detail card
 * and classmate info) through the app's shared HttpRequestManager and keeps the decoded responses
 * so views can read them later. Each request method builds a string parameter map, sends a GET, or
 * a JSON POST for the detail card, and in the JSON callback decodes into a result object before
 * telling its listener whether the code meant success. The getters read the result fields that the
 * matching request filled, so they reflect the most recent response decoded for each endpoint.
 * release resets the four reusable result objects.
 */
package com.quametra.module.schmaj;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.schmaj.model.SchMajErollResult;
import com.quametra.module.schmaj.model.SchMajIntroResult;
import com.quametra.module.schmaj.model.SchMajorEmployResult;
import com.quametra.module.schmaj.model.SchMajorScoreResult;
import com.quametra.module.schmaj.model.ZhiYuanKaModel;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.ScoreType;
import m.ipin.common.model.globle.GoodMateResult;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

public class SchMajorRepository implements SchMajDataSource {
    /**
     * The four result objects are created once per repository and reused: every response for an
     * endpoint is decoded into the same instance, so views calling the getters share that state.
     */
    private SchMajErollResult erollResult = new SchMajErollResult();
    private SchMajIntroResult introResult = new SchMajIntroResult();
    private SchMajorEmployResult employResult = new SchMajorEmployResult();
    private SchMajorScoreResult scoreResult = new SchMajorScoreResult();
    /**
     * Created lazily on the first detail-card response with code 0, then reused for later ones.
     */
    private ZhiYuanKaModel zhiYuanKa;

    /**
     * Sends the batch value twice, as both diploma_id and score_diploma_id, along with the
     * candidate's score, rank and score type. A decoded code of 0 is the only success case; any
     * other code is passed on with the decoded message.
     */
    @Override
    public void requestErollData(String provinceID, int wenli, String majorID, int bat, String schID, int score,
                                 int rank, String scoreType, final SchMajLoadListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("province_id", provinceID);
        param.put("wenli", String.valueOf(wenli));
        param.put("major_id", majorID);
        param.put("sch_id", schID);
        param.put("diploma_id", String.valueOf(bat));

        param.put("score", String.valueOf(score));
        param.put("score_rank", String.valueOf(rank));
        param.put("score_type", scoreType);
        param.put("score_diploma_id", String.valueOf(bat));

        // The network client is looked up from AppClient under the "httpRequest" key and cast;
        // every request method here fetches it the same way.
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser(
                "httpRequest");
        requestManager.get(ApiUrls.SchmajUrls.schmajEnrollUrl, param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                if (listener != null) {
                    if (json == null) {
                        // A null JSON body is reported as code -3 with an empty message, the same
                        // convention the enrollment, intro, employment, score and detail requests
                        // use.
                        listener.onLoadFailed(-3, "");
                    } else {
                        erollResult.decode(json);
                        int code = erollResult.getCode();
                        if (code == 0) {
                            listener.onDataLoaded();
                        } else {
                            listener.onLoadFailed(code, erollResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(int errCode) {
                listener.onLoadFailed(errCode, "");
            }
        });
    }

    /**
     * Unlike the enrollment request, this one sends the account token and a diploma_id taken
     * straight from bat, but no score or rank fields.
     */
    @Override
    public void requestIntroData(String provinceID, int wenli, String majorID, String schID, int score,
                                  int rank, String scoreType, int bat, final SchMajStatusListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("province_id", provinceID);
        param.put("wenli", String.valueOf(wenli));
        param.put("major_id", majorID);
        param.put("sch_id", schID);
        // The token is read from the account manager when the request is built, so it reflects
        // whoever is signed in at call time.
        param.put("token", AppClient.getInstance().getAccountManager().getToken());
        param.put("diploma_id", String.valueOf(bat));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser(
                "httpRequest");
        requestManager.get(ApiUrls.SchmajUrls.schmajInfoUrl, param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                if (listener != null) {
                    if (json == null) {
                        listener.onError(-3, "");
                    } else {
                        introResult.decode(json);
                        int code = introResult.getCode();
                        if (code == 0) {
                            listener.onComplete();
                        } else {
                            listener.onError(code, introResult.getMsg());
                        }

                    }
                }
            }

            @Override
            public void onError(int errCode) {
                listener.onError(errCode, "");
            }
        });
    }

    /**
     * Fetches from the employment URL and decodes into employResult, which getEmployData reads.
     */
    @Override
    public void requestEmployData(String provinceID, int wenli, String majorID, String schID, int score,
                                 int rank, String scoreType, int diplomaId, int score_diplomaId, final SchMajResultListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("province_id", provinceID);
        param.put("wenli", String.valueOf(wenli));
        param.put("major_id", majorID);
        param.put("sch_id", schID);
        param.put("token", AppClient.getInstance().getAccountManager().getToken());
        // Resolves the diploma id in priority order. An explicit score_diplomaId above zero wins;
        // otherwise diplomaId is used, replaced by the account's batch when it is zero or
        // negative, and then mapped through EnrollmentCodes.batchGroup.
        if (score_diplomaId > 0) {
            param.put("diploma_id", String.valueOf(score_diplomaId));
        } else {
            if (diplomaId <= 0) {
                diplomaId = AppClient.getInstance().getAccountManager().getBatch();
            }
            // Reassigning score_diplomaId here means the resolved group also goes out as
            // score_diploma_id further down. Example: score_diplomaId 0 and diplomaId -1 give the
            // account batch b, and both keys then carry batchGroup(b).
            score_diplomaId = EnrollmentCodes.batchGroup(diplomaId);
            param.put("diploma_id", String.valueOf(score_diplomaId));
        }

        param.put("score", String.valueOf(score));
        param.put("score_rank", String.valueOf(rank));
        param.put("score_type", scoreType);
        param.put("score_diploma_id", String.valueOf(score_diplomaId));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser(
                "httpRequest");
        requestManager.get(ApiUrls.SchmajUrls.schmajEmploymentUrl, param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                if (listener != null) {
                    if (json == null) {
                        listener.onLoadFailed(-3, "");
                    } else {
                        employResult.decode(json);
                        int code = employResult.getCode();
                        // This endpoint counts both 0 and 200 as success, while the other requests
                        // in this class accept only 0.
                        if (code == 0 || code == 200) {
                            listener.onComplete();
                        } else {
                            listener.onLoadFailed(code, employResult.getMsg());
                        }

                    }
                }
            }

            @Override
            public void onError(int errCode) {
                listener.onLoadFailed(errCode, "");
            }
        });
    }

    @Override
    public void requestScoreData(String provinceID, int wenli, String majorID, String schID, int score, int rank,
                                 String scoreType, int batch, final SchMajQueryListener listener) {
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser(
                "httpRequest");
        Map<String, String> param = new HashMap<>();
        param.put("province_id", provinceID);
        param.put("wenli", String.valueOf(wenli));
        param.put("major_id", majorID);
        param.put("sch_id", schID);
        param.put("score", String.valueOf(score));
        param.put("score_rank", String.valueOf(rank));
        param.put("score_type", scoreType);
        param.put("score_diploma_id", String.valueOf(batch));
        requestManager.get(ApiUrls.SchmajUrls.schmajScoreUrl, param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                if (listener != null) {
                    if (json == null) {
                        listener.onError(-3, "");
                    } else {
                        // Filtering runs before the code is checked, so it assumes decode leaves
                        // the data object and its batch list non-null even when the response
                        // carries an error code.
                        scoreResult.decode(json);
                        // Drop batches that have no score entries
                        Iterator<SchMajorScoreResult.SchMajBatchScoreListModel> iterator = scoreResult.getData().
                                getSchmajBatchScoreList().iterator();
                        while (iterator.hasNext()) {
                            SchMajorScoreResult.SchMajBatchScoreListModel s = iterator.next();
                            // Removal goes through the iterator so the list is not modified behind
                            // a for-each loop. Example: three batches where the second has an
                            // empty score list leave two, and getScoreList then returns that
                            // trimmed list.
                            if (s.getSchMajorScoreList().isEmpty()) {
                                iterator.remove();
                            }
                        }

                        int code = scoreResult.getCode();
                        if (code == 0) {
                            listener.onComplete();
                        } else {
                            listener.onError(code, scoreResult.getMsg());
                        }

                    }
                }
            }

            @Override
            public void onError(int errCode) {
                listener.onError(errCode, "");
            }
        });
    }

    @Override
    public SchMajErollResult.MajorEntity getMajorEntity() {
        // Reads through the enrollment decode's data object, so it depends on requestErollData
        // having filled erollResult.
        return this.erollResult.getData().getMajor();
    }

    @Override
    public SchMajIntroResult.DataEntity getIntroData() {
        return this.introResult.getData();
    }

    @Override
    public SchMajorEmployResult.DataEntity getEmployData() {
        return this.employResult.getData();
    }

    /**
     * Returns the list already pruned of empty batches by the score callback.
     */
    @Override
    public List<SchMajorScoreResult.SchMajBatchScoreListModel> getScoreList() {
        return this.scoreResult.getData().getSchmajBatchScoreList();
    }

    @Override
    public void release() {
        // Only the four reused result objects are reset; the lazily built detail-card model is
        // left as it is.
        this.erollResult.release();
        this.introResult.release();
        this.employResult.release();
        this.scoreResult.release();
    }


    /**
     * Returns the whole enrollment data object that getMajorEntity digs into.
     */
    @Override
    public SchMajErollResult.SchMajErollModel getErollModel() {
        return this.erollResult.getData();
    }

    @Override
    public void requestDetailData(String provinceID, int wenli, int score, int rank,
                                  String scoreType, int bat, int batch, String majorID, String schID,
                                  String reqSelectLevel, String optSelectLevel,
                                  final ZhiYuanKaListener listener) {
        // If either id is null or empty, the method returns without sending a request or calling
        // the listener, so a caller waiting on a callback gets none.
        if (TextUtils.isEmpty(majorID) || TextUtils.isEmpty(schID)) {
            return;
        }
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        HashMap<String, String> params = new HashMap<>();
        params.put("sch_id", schID);
        params.put("major_id", majorID);
        params.put("token", accountManager.getToken());
        params.put("province_id", provinceID);
        params.put("wenli", String.valueOf(wenli));
        params.put("batch", String.valueOf(batch));
        params.put("score", String.valueOf(score));
        params.put("score_rank", String.valueOf(rank));
        params.put("score_type", scoreType);
        params.put("score_diploma_id", String.valueOf(bat));
        // For these accounts, score_type is overwritten with the rank value, replacing the
        // scoreType already put in the map, and the account's selected courses are added as a JSON
        // string.
        if (accountManager.isZhejiangOrShanghai()) {
            params.put("score_type", ScoreType.RANK.getValue());
            params.put("select_course", JsonUtils.toJsonString(
                    AppClient.getInstance().getAccountManager().getSelectCourse()));
        }
        // Select-level parameters are only sent for this province
        if (TextUtils.equals("320000000000", provinceID)) {
            // TextUtils.equals tolerates a null provinceID, which simply skips these two
            // parameters.
            params.put("req_select_level", reqSelectLevel);
            params.put("opt_select_level", optSelectLevel);
        }

        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser(
                "httpRequest");
        // This is the only request here sent as a JSON POST; the same string map is used as the
        // body.
        requestManager.postJson(ApiUrls.SchmajUrls.schmajZhiyuankaUrl, params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        if (listener != null) {
                            if (json == null) {
                                listener.onZhiYuanKaFailed(-3, "");
                            } else {
                                // The code and message are read straight from the raw JSON instead
                                // of through a result wrapper, and only the "data" object is
                                // decoded into the model.
                                int code = json.getIntValue("code");
                                if (code == 0) {
                                    if (zhiYuanKa == null) {
                                        zhiYuanKa = new ZhiYuanKaModel();
                                    }
                                    zhiYuanKa.decode(json.getJSONObject("data"));
                                    // The same model instance is handed to the listener on every
                                    // success, so a listener that keeps the reference sees it
                                    // change when a later response is decoded into it.
                                    listener.onZhiYuanKaLoaded(zhiYuanKa);
                                } else {
                                    listener.onZhiYuanKaFailed(code, json.getString("msg"));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        listener.onZhiYuanKaFailed(errCode, "");
                    }
                });
    }

    @Override
    public void requestSchoolInfo(String schoolID, String majorID, final GoodMateCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        params.put("sch_id", schoolID);
        params.put("major_id", majorID);
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser(
                "httpRequest");
        requestManager.get(ApiUrls.SchmajUrls.schmajMateUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                // A null body is reported as -1 here rather than -3. Every branch, including the
                // network-error path, checks the callback for null.
                if (json == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                } else {
                    // A fresh result object is built for each response, so results from separate
                    // calls never share state, unlike the reused fields above.
                    GoodMateResult result = new GoodMateResult();
                    result.decode(json);
                    int code = result.getCode();
                    if (code == 0) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(code, result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(int errCode) {
                if (callback != null) {
                    callback.onError(errCode, "");
                }
            }
        });
    }
}
