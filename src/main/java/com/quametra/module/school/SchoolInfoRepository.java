/*
 * Fetches school data from several HTTP endpoints and keeps the decoded results so that screens
 * can read them through the getters once a listener or callback reports success. Each load method
 * builds a parameter map and takes the shared HttpRequestManager from AppClient. Its response
 * callback then decodes the JSON into one of the model fields before notifying the caller, and the
 * getters read those same fields, so a getter shows a load's data only after that load's callback
 * has run. The school list is paged and built up in schList, enrollment results are cached per
 * wenli and batch in enrollCache, and release() frees the models and empties that cache.
 */
package com.quametra.module.school;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.ranking.MajorEmployModel;
import com.quametra.module.school.base.SchoolListSource;
import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.school.model.MajorEmployCallback;
import com.quametra.module.school.model.SchEmployModel;
import com.quametra.module.school.model.SchEnrollModel;
import com.quametra.module.school.model.SchInfoModel;
import com.quametra.module.school.model.SchIntroModel;
import com.quametra.module.school.model.SchOpenMajorModel;
import com.quametra.module.school.model.SchPicsModel;
import com.quametra.module.school.model.SchPicsResult;
import com.quametra.module.school.model.SelectSchModelV2;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.QueryParamNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ipin.common.network.HttpRequestManager;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;
import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.model.globle.GoodMateResult;

/**
 * Keeps one instance of each detail model and decodes every response into it in place, so a later
 * response replaces what an earlier one left there; loadEnroll is the exception and swaps in a
 * fresh object each time.
 */
public class SchoolInfoRepository implements SchoolListSource {
     /**
      * Total number of schools the server reported for the current filter, set only from a
      * successful list response and used by pageCount() and the load-more check.
      */
     private int totalCount;
    private SchPicsResult picsResult;
    /**
     * 1-based page number sent as "page"; reset to 1 by a fresh query and raised by one for each
     * load-more.
     */
    private int currentPage = 1;
    private SelectSchModelV2 selectModel = new SelectSchModelV2();
    /**
     * Schools built up across pages: emptied only when a fresh query succeeds, appended to on each
     * successful response, and read by getSchCount() and getSchool().
     */
    private List<SelectSchModelV2.SchListEntity> schList = new ArrayList<>();
    private SchInfoModel schInfoModel = new SchInfoModel();
    /**
     * Most recently decoded enrollment response; loadEnroll replaces the reference rather than
     * decoding into it, so objects already stored in enrollCache keep their data.
     */
    private SchEnrollModel enrollModel = new SchEnrollModel();
    private SchIntroModel introModel = new SchIntroModel();
    private SchEmployModel employModel = new SchEmployModel();
    private SchOpenMajorModel openMajorModel = new SchOpenMajorModel();
    /**
     * Keyed by "wenli_batch"; only responses with code 0 are stored, so a failed lookup is
     * requested again on the next call.
     */
    private HashMap<String, SchEnrollModel> enrollCache = new HashMap<>();

    @Override
    public void release() {
        schInfoModel.release();
        enrollModel.release();
        introModel.release();
        employModel.release();
        openMajorModel.release();
        if (picsResult != null) {
            picsResult.release();
        }
        enrollCache.clear();
    }

    @Override
    public void loadMajorEmploy(String schId, int diplomaId, final MajorEmployCallback callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sch_id", schId);
        paramMap.put("token",
                AppClient.getInstance().getAccountManager().getToken());
        paramMap.put("diploma_id", String.valueOf(diplomaId));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient
                .getInstance().getParser("httpRequest");
        requestManager.get(ApiUrls.SchoolUrls.schEnrollMajorsListUrl,
                paramMap, new ResponseCallback() {

                    @Override
                    public void onSuccess(String resultString) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // A null response object is reported as error -1 with an empty message.
                        if (object == null) {
                            if (callback != null) {
                                callback.onError(-1, "");
                            }
                            return;
                        }
                        JSONObject dataObject = (JSONObject) object
                                .get("data");
                        // A response without "data" counts as success and delivers an empty list.
                        if (dataObject == null) {
                            if (callback != null) {
                                callback.onMajorEmployLoaded(new ArrayList<MajorEmployModel>());
                            }
                            return;
                        }
                        JSONArray majorArray = dataObject
                                .getJSONArray("major_list");
                        // If "data" has no "major_list", this stays null and the callback receives
                        // null rather than an empty list.
                        ArrayList<MajorEmployModel> majorEmployModels = null;
                        if (null != majorArray) {
                            majorEmployModels = new ArrayList<>();
                            // Decodes each element in server order into its own MajorEmployModel.
                            for (int i = 0; i < majorArray.size(); i++) {
                                MajorEmployModel theMajorModel = new MajorEmployModel();
                                theMajorModel.decode(majorArray
                                        .getJSONObject(i));
                                majorEmployModels.add(theMajorModel);
                            }
                        }
                        if (callback != null) {
                            callback.onMajorEmployLoaded(majorEmployModels);
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(errorNo, "");
                        }
                    }
                });
    }
    
    // 20 schools per page
    private int pageCount() {
        int count = totalCount;
        // Rounds up: totalCount 45 gives 45 / 20 = 2 with remainder 5, so 3 pages; totalCount 40
        // gives exactly 2; totalCount 0 gives 0.
        int pageCount = count / 20;
        pageCount = count % 20 == 0 ? pageCount : pageCount + 1;
        return pageCount;
    }

    @Override
    public void querySchools(boolean isLoadMore,  Map<String, String>  paramap,  final LoadResultListener listener) {
        if (isLoadMore) {
            if (schList.size() >= totalCount) {
                // everything has been loaded already
                listener.onLoadFailed(1000, "");
                return;
            }
            currentPage += 1;
            // Keeps the page within range: with 45 schools there are 3 pages, so moving from page
            // 3 to 4 is clamped back to 3, and the max keeps the page at 1 when pageCount() is 0.
            currentPage = Math.min(pageCount(), currentPage);
            currentPage = Math.max(1, currentPage);
        } else {
            currentPage = 1;
        }

        // A null map ends the call without notifying the listener, after currentPage has already
        // been changed above.
        if (paramap == null) {
            return;
        }
        // "page" is written into the caller's own map as well, so the caller's map holds the page
        // that was requested.
        paramap.put("page", String.valueOf(currentPage));
        // Only the copy is normalized, so changes made by QueryParamNormalizer do not reach the
        // caller's map.
        HashMap<String, String> finalParamap = new HashMap<>(paramap);
        QueryParamNormalizer.normalizeParams(finalParamap);
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
        requestManager.postJson(ApiUrls.SchoolUrls.schoolFilterListUrl,
                finalParamap, new ResponseCallback() {
                    @Override
                    public void onSuccess(String resultString) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // With no listener the response is dropped before decoding, so schList and
                        // totalCount are not updated.
                        if (listener == null) {
                            return;
                        }

                        if (object == null) {
                            listener.onLoadFailed(-3, "");
                            return;
                        }

                        // selectModel is reused across requests, and getSchoolTotal reads its total
                        // rather than the totalCount field.
                        selectModel.decode(object);
                        int code = selectModel.getCode();
                        if (code == 0) {
                            List<SelectSchModelV2.SchListEntity> schList = selectModel
                                    .getData().getSchList();
                            // The server's "start" value replaces currentPage only when the page
                            // holds schools, so an empty page keeps the locally computed number.
                            if (!schList.isEmpty()) {
                                currentPage = selectModel
                                        .getData().getStart();
                            }

                            // The list is emptied only after a fresh query succeeds, so a failed
                            // fresh query leaves the previous schools in place.
                            if (!isLoadMore) {
                                SchoolInfoRepository.this.schList.clear();
                            }

                            totalCount = selectModel.getData().getTotal();
                            // The local schList here is the page just received, and it is appended
                            // to the field of the same name.
                            SchoolInfoRepository.this.schList.addAll(schList);
                            listener.onLoadSucceeded();
                        } else {
                            // A non-zero code passes on the server's message and leaves the list
                            // untouched.
                            listener.onLoadFailed(code, selectModel.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        // Transport errors leave schList and totalCount unchanged.
                        listener.onLoadFailed(errorNo, "");
                    }
                });
    }

    @Override
    public void loadSchInfo(String provinceId, int wenli, String schId, String token,
                                int score, int scoreRank, String scoreType, int scoreDiplomaId,
                                final EmployLoadListener listener) {
        Map<String, String> paramap = new HashMap<>();
        paramap.put("sch_id", schId);
        paramap.put("token", token);

        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
        requestManager.get(ApiUrls.SchoolUrls.schTopInfoUrl, paramap,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String resultString) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        if (listener == null) {
                            return;
                        }

                        if (object == null) {
                            listener.onFailure(-3, "");
                            return;
                        }

                        // Decoding happens before the code check, so a response with a non-zero
                        // code still replaces the earlier school info.
                        schInfoModel.decode(object);
                        int code = schInfoModel.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(code, schInfoModel.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        listener.onFailure(errorNo, "");
                    }
                });
    }

    @Override
    public void loadEnroll(String provinceId, int wenli, String schId, int score, int scoreRank, String scoreType, int scoreDiplomaId, int batch,
                               final MajorLoadListener listener) {
        // results are cached per wenli and batch
        final String key = String.valueOf(wenli) + "_" + String.valueOf(batch);
        // The key joins the two numbers as text, so wenli 1 and batch 2 give "1_2". A hit reports
        // success at once and sends no request.
        if (enrollCache.containsKey(key) && enrollCache.get(key) != null) {
            listener.onSuccess();
            return;
        }

        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
        Map<String, String> paramap = new HashMap<>();
        paramap.put("sch_id", schId);
        paramap.put("score", String.valueOf(score));
        paramap.put("score_rank", String.valueOf(scoreRank));
        paramap.put("score_type", scoreType);
        paramap.put("score_diploma_id", String.valueOf(scoreDiplomaId));
        paramap.put("batch", String.valueOf(batch));
        requestManager.get(ApiUrls.SchoolUrls.schEnrollUrl, paramap,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String resultString) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        if (listener == null) {
                            return;
                        }

                        if (object == null) {
                            listener.onFailure(-3, "");
                            return;
                        }

                        // A new object for each response keeps the entries already cached intact;
                        // enrollModel also becomes the fallback for both getEnrollData methods,
                        // even when its code is non-zero.
                        enrollModel = new SchEnrollModel();
                        enrollModel.decode(object);
                        if (enrollModel.getCode() == 0) {
                            enrollCache.put(key, enrollModel);
                            listener.onSuccess();
                        } else {
                            listener.onFailure(enrollModel.getCode(), enrollModel.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        listener.onFailure(errorNo, "");
                    }
                });
    }

    @Override
    public void loadIntro(String provinceId, int wenli, int diplomaId, final String schId,
                              final EnrollLoadListener listener) {
        Map<String, String> paramap = new HashMap<>();
        paramap.put("sch_id", schId);
        paramap.put("diploma_id", String.valueOf(diplomaId));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
        requestManager.get(ApiUrls.SchoolUrls.schIntroUrl, paramap,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String resultString) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        if (listener == null) {
                            return;
                        }

                        if (object == null) {
                            listener.onFailure(-3, "");
                            return;
                        }

                        introModel.decode(object);
                        int code =  introModel.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(code, introModel.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        listener.onFailure(errorNo, "");
                    }

                });
    }

    @Override
    public void loadEmploy(String provinceId, int wenli, String schId, int score, int scoreRank, String scoreType, int scoreDiplomaId, int batch,
                               final SchoolRefreshListener listener) {
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
        Map<String, String> paramap = RequestUtils.commonParamMap();
        paramap.put("sch_id", schId);
        paramap.put("score", String.valueOf(score));
        paramap.put("score_rank", String.valueOf(scoreRank));
        paramap.put("score_type", scoreType);
        paramap.put("token", AppClient.getInstance()
                .getAccountManager().getToken());
        // A positive scoreDiplomaId is sent as it is, for example 5 becomes "5". Otherwise the
        // batch is mapped through EnrollmentCodes.batchGroup, and a batch of 0 or less is first
        // replaced by the account's batch.
        if (scoreDiplomaId > 0) {
            paramap.put("diploma_id", String.valueOf(scoreDiplomaId));
        } else {
            if (batch <= 0) {
                batch = AppClient.getInstance().getAccountManager().getBatch();
            }
            int diplomaId = EnrollmentCodes.batchGroup(batch);
            paramap.put("diploma_id", String.valueOf(diplomaId));
        }

        requestManager.get(ApiUrls.SchoolUrls.schEmploymentUrl, paramap,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String resultString) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        if (listener == null) {
                            return;
                        }

                        if (object == null) {
                            listener.onFailure(-3, "");
                            return;
                        }

                        employModel.decode(object);
                        int code = employModel.getCode();
                        // This endpoint accepts both 0 and 200 as success, while the other load
                        // methods accept only 0.
                        if (code != 0 && code != 200) {
                            listener.onFailure(code, employModel.getMsg());
                        } else {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        listener.onFailure(errorNo, "");
                    }
                });
    }

    @Override
    public void loadOpenMajor(String provinceId, int wenli, String schId, int score, int scoreRank, String scoreType, int scoreDiplomaId, int batch,
                                  final DetailLoadListener listener) {
        final HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
        Map<String, String> param = new HashMap<>();
        param.put("province_id", provinceId);
        param.put("wenli", String.valueOf(wenli));
        param.put("sch_id", schId);
        param.put("score", String.valueOf(score));
        param.put("score_rank", String.valueOf(scoreRank));
        param.put("score_type", scoreType);
        param.put("select_batch", String.valueOf(batch));
        param.put("token", AppClient.getInstance()
                .getAccountManager().getToken());
        param.put("score_diploma_id", String.valueOf(scoreDiplomaId));

        // Normalizes the local map in place just before sending.
        QueryParamNormalizer.normalizeParams(param);
        requestManager.get(ApiUrls.SchoolUrls.schMajorUrl, param,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        if (listener == null) {
                            return;
                        }

                        if (object == null) {
                            listener.onFailure(-3, "");
                            return;
                        }

                        openMajorModel.decode(object);
                        int code = openMajorModel.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(code, openMajorModel.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        listener.onFailure(errorNo, "");
                    }
                });

    }




    @Override
    public void loadPics(String provinceId, int wenli, String schId, int offset,
                             final PageLoadListener listener) {
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
         Map<String, String> params = RequestUtils.commonParamMap();
        params.put("sch_id", schId);
        params.put("page", String.valueOf(offset / 20 + 1));
        requestManager.get(ApiUrls.SchoolUrls.schPicsUrl, params, new ResponseCallback() {

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (listener == null) {
                    return;
                }

                if (object == null) {
                    listener.onFailure(-3, "");
                    return;
                }

                // picsResult is created on the first response and reused afterwards, which is why
                // release() and getSchPics() check it for null.
                if (picsResult == null) {
                    picsResult = new SchPicsResult();
                }

                // when loading further pages, the already loaded pictures are kept in front
                List originPics = new ArrayList<>();
                // The old pictures are copied before decode() replaces the list; at offset 0
                // nothing is carried over, so the first page replaces whatever was there.
                if (picsResult.getSchPicsModel() != null && offset != 0 && picsResult.getSchPicsModel().getPics() != null) {
                    originPics.addAll(picsResult.getSchPicsModel().getPics());
                }

                picsResult.decode(object);
                // Counts only the pictures in this response, before merging. With 40 loaded and 15
                // new, the merged list holds 55 but onResult receives 15.
                int firstPageSize = picsResult.getSchPicsModel().getPics() == null
                        ? 0 : picsResult.getSchPicsModel().getPics().size();

                // The merged list, old pictures first, is set back on the model so that
                // getSchPics() returns every page.
                if (offset != 0 && picsResult.getSchPicsModel().getPics() != null) {
                    originPics.addAll(picsResult.getSchPicsModel().getPics());
                    picsResult.getSchPicsModel().setPics(originPics);
                }

                // The merge happens before the code check, so a response with a non-zero code
                // still changes the stored pictures.
                int code = picsResult.getCode();
                if (code == 0) {
                    listener.onResult(firstPageSize);
                } else {
                    listener.onFailure(code, picsResult.getMsg());
                }
            }

            @Override
            public void onError(int i) {
                if (listener != null) {
                    listener.onFailure(i, "");
                }
            }
        }, true);
    }



    @Override
    public void loadGoodMate(String schId, int batch,
                             final GoodMateCallback callback) {
        HttpRequestManager requestManager = (HttpRequestManager) AppClient
                .getInstance().getParser("httpRequest");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sch_id", schId);
        paramMap.put("token",
                AppClient.getInstance().getAccountManager().getToken());
        requestManager.get(ApiUrls.SchoolUrls.schMateUrl, paramMap,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String resultString) {
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // A null response object is reported as error -1, as in loadMajorEmploy.
                        if (object == null) {
                            if (callback != null) {
                                callback.onError(-1, "");
                            }
                            return;
                        }
                        GoodMateResult goodMateResult = new GoodMateResult();
                        goodMateResult.decode(object);
                        int code = goodMateResult.getCode();
                        if (code == 0) {
                            if (callback != null) {
                                callback.onResult(goodMateResult);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, goodMateResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(errorNo, "");
                        }
                    }
                });
    }


    @Override
    public int getSchCount() {
        // Number of schools loaded so far, which can be lower than the server total.
        return schList.size();
    }

    @Override
    public int getSchoolTotal() {
        // Reads the last decoded list response, even one with a non-zero code, while totalCount
        // changes only on success, so the two can differ.
        return selectModel.getData().getTotal();
    }

    @Override
    public SelectSchModelV2.SchListEntity getSchool(int position) {
        // position must be below getSchCount(); List.get throws IndexOutOfBoundsException
        // otherwise.
        return schList.get(position);
    }

    @Override
    public SchInfoModel.DataEntity getSchInfo() {
        return schInfoModel.getSchInfo();
    }

    @Override
    public SchEnrollModel.DataEntity getEnrollData(int wenli) {
        // For a positive wenli, returns the first cached entry whose key starts with "wenli_"; the
        // underscore keeps wenli 1 from matching "12_3". When several batches are cached for one
        // wenli, HashMap keeps no order, so any of them may be returned.
        if (wenli > 0) {
            for (String key : enrollCache.keySet()) {
                if (key.startsWith(String.valueOf(wenli) + "_")) {
                    return enrollCache.get(key).getData();
                }
            }
        }
        return enrollModel.getData();
    }

    @Override
    public SchEnrollModel.DataEntity getEnrollData(int wenli, int batch) {
        // Exact "wenli_batch" lookup, such as "1_2"; on a miss it falls back to the latest decoded
        // enrollment response.
        String key = String.valueOf(wenli) + "_" + String.valueOf(batch);
        if (enrollCache.containsKey(key) && enrollCache.get(key) != null) {
            return enrollCache.get(key).getData();
        }
        return enrollModel.getData();
    }

    @Override
    public SchIntroModel.DataEntity getSchIntro() {
        return introModel.getData();
    }

    @Override
    public SchEmployModel.DataEntity getSchEmploy() {
        return employModel.getData();
    }

    @Override
    public SchOpenMajorModel.DataEntity getOpenMajor() {
        return openMajorModel.getData();
    }

    @Override
    public List<SchEmployModel.SalaryMajorListEntity> getSalaryMajorList() {
        // Reads through employModel's data, so it reflects the last loadEmploy response.
        return employModel.getData().getSalary_major_list();
    }

    @Override
    public SchPicsModel getSchPics() {
        // Null until the first loadPics response has been decoded.
        return picsResult == null ? null : picsResult.getSchPicsModel();
    }

}
