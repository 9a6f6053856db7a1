/*
 * Fetches major-related data over HTTP through the app's shared request manager and hands each
 * outcome to a caller's callback, keeping some results in fields for later reads. Category lists
 * are cached per diploma id by handleCategories, which loadSchools routes its responses through;
 * the count and index getters then read that cache and return 0 or null until it is filled.
 * loadMajorList stores the decoded recommendation response without passing it on, so callers wait
 * for onLoaded before reading getRecommendResult, getMajorList or getMajorId. Most requests report
 * a null JSON body as code -3 and a transport error as its own code with an empty message, and
 * every string success overload is left empty.
 */
package com.quametra.module.major;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quametra.module.major.detail.MajorEmploymentResult;
import com.quametra.module.major.detail.MajorIntroResult;
import com.quametra.module.major.detail.MajorRecommondSchResult;
import com.quametra.module.major.model.MajorCategoryModel;
import com.quametra.module.major.model.MajorListResult;
import com.quametra.module.major.model.MajorRecSchModel;
import com.quametra.module.major.model.MajorResult;
import com.quametra.module.major.model.MajorSecondModel;
import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.school.model.MajorModel;
import com.quametra.utils.JsonUtils;
import com.quametra.utils.QueryParamNormalizer;
import com.quametra.utils.ZybFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls.MajorUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.model.globle.GoodMateResult;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.IRequest;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;

public class MajorDataManager implements MajorApi {
    private Context context;

    public MajorDataManager(Context context) {
        this.context = context;
    }

    /**
     * Category lists per diploma id, written only by handleCategories; a later response for the
     * same id replaces the earlier list.
     */
    private HashMap<Integer, List<MajorCategoryModel>> categoryMap = new HashMap<>();
    /**
     * Shared model that loadCategories decodes each response into; getCurrentMajor returns this
     * same instance and release calls its release.
     */
    private MajorModel majorModel = new MajorModel();
    /**
     * Last decoded recommendation response from loadMajorList; null until the first JSON body
     * arrives, and replaced even when that response carries a non-zero code.
     */
    private MajorRecommondSchResult schRecommendResult;

    /**
     * Set to true after a successful loadCategories and not reset anywhere in this class.
     */
    private boolean diplomaSelected = false;

    /**
     * Decodes the filter list for a diploma into majorModel rather than into the category cache;
     * on code 0 it marks a diploma as selected and reports the id back.
     */
    @Override
    public void loadCategories(final int diplomaId, final MajorRequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("diploma_id", String.valueOf(diplomaId));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        requestManager.get(MajorUrls.majorFilterListUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The null-callback check wraps the decode too, so with no callback the response
                // is dropped and majorModel keeps its previous contents.
                if (callback != null) {
                    if (json == null) {
                        callback.onFailure(-3, "");
                    } else {
                        majorModel.decode(json);
                        int code = majorModel.getCode();
                        if (code == 0) {
                            diplomaSelected = true;
                            callback.onSuccess(diplomaId);
                        } else {
                            callback.onFailure(code, majorModel.getMsg());
                        }
                    }
                }
            }

            // The string overload is empty; responses are handled only in their JSON form.
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onError(int errorCode) {
                callback.onFailure(errorCode, "");
            }
        });
    }

    /**
     * Returns the shared instance that loadCategories decodes into, not a copy, so its contents
     * change with the next response.
     */
    @Override
    public MajorModel getCurrentMajor() {
        return majorModel;
    }

    /**
     * Decodes a category response, caches the nested list under diplomaId, then reports by the
     * response code; the list is stored before the code is checked, so a response with a non-zero
     * code still replaces the cached list with whatever it decoded.
     */
    public void handleCategories(int diplomaId, JSONObject jsonObject, MajorRequestCallback callback) {
        if (jsonObject == null) {
            // A null body leaves the cached list for this diploma untouched.
            if (callback != null) {
                callback.onFailure(-3, "");
            }
        } else {
            MajorResult res = new MajorResult();
            res.decode(jsonObject);
            categoryMap.put(diplomaId, res.getData().getData());
            if (callback != null) {
                if (res.getCode() == 0) {
                    callback.onSuccess(diplomaId);
                } else {
                    callback.onFailure(res.getCode(), res.getMsg());
                }
            }
        }
    }

    /**
     * Requests the same filter-list endpoint as loadCategories, with the common parameters plus
     * diploma_id, and fills the category cache through handleCategories.
     */
    @Override
    public void loadSchools(final int diplomaId, final MajorRequestCallback callback) {
        IRequest requestManager = (IRequest) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> params = buildDiplomaParams(diplomaId);
        requestManager.get(MajorUrls.majorFilterListUrl,
            params,
            new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // With no callback the response is never decoded, so the cache is only filled
                    // when a callback is given.
                    if (callback != null) {
                        handleCategories(diplomaId, json, callback);
                    }
                }

                @Override
                public void onSuccess(String content) {
                }

                @Override
                public void onError(int errorCode) {
                    if (callback != null) {
                        callback.onFailure(errorCode, "");
                    }
                }
            }, false);
    }

    /**
     * Releases only majorModel; the category cache and the recommendation result stay in place.
     */
    @Override
    public void release() {
        majorModel.release();
    }

    /**
     * Starts from the common parameter map and adds the diploma id as text, e.g. diploma id 5
     * gives diploma_id "5".
     */
    private Map<String, String> buildDiplomaParams(int diplomaId) {
        Map<String, String> customParams = RequestUtils.commonParamMap();
        customParams.put("diploma_id", String.valueOf(diplomaId));
        return customParams;
    }

    /**
     * Number of first-level categories cached for the diploma, 0 if none have loaded.
     */
    @Override
    public int getMajorCount(int diplomaId) {
        return categoryMap.get(diplomaId) == null ? 0 : categoryMap.get(diplomaId).size();
    }

    /**
     * Counts the sub-categories under one first-level category; an unloaded diploma or a
     * firstIndex at or past the list end gives 0, e.g. three cached categories and firstIndex 3
     * give 0.
     */
    @Override
    public int getSecondMajorCount(int diplomaId, int firstIndex) {
        if (categoryMap.get(diplomaId) == null) {
            return 0;
        }
        if (firstIndex >= categoryMap.get(diplomaId).size()) {
            return 0;
        }
        return categoryMap.get(diplomaId).get(firstIndex).getSubCategorys().size();
    }

    /**
     * Same bounds checks as getSecondMajorCount, returning null where that method returns 0.
     */
    @Override
    public MajorCategoryModel getCategory(int diplomaId, int firstIndex) {
        if (categoryMap.get(diplomaId) == null) {
            return null;
        }
        if (firstIndex >= categoryMap.get(diplomaId).size()) {
            return null;
        }
        return categoryMap.get(diplomaId).get(firstIndex);
    }

    /**
     * Checks both levels in turn before indexing: diploma cached, firstIndex below the first-level
     * size, then secondIndex below that category's sub-category size; any failed check gives null.
     */
    @Override
    public MajorSecondModel getSecondModel(int diplomaId, int firstIndex, int secondIndex) {
        if (categoryMap.get(diplomaId) == null) {
            return null;
        }
        if (firstIndex >= categoryMap.get(diplomaId).size()) {
            return null;
        }
        if (secondIndex >= categoryMap.get(diplomaId).get(firstIndex).getSubCategorys().size()) {
            return null;
        }
        return categoryMap.get(diplomaId).get(firstIndex).getSubCategorys().get(secondIndex);
    }

    /**
     * Fetches a major's introduction with major_id, diploma_id and token in a fresh map and passes
     * the decoded detail model on.
     */
    @Override
    public void loadMajorDetail(int diplomaId, String provinceId, int wenli,
            String majorId, String token, final DetailCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("major_id", majorId);
        params.put("diploma_id", String.valueOf(diplomaId));
        params.put("token", token);
        // Each request looks up the shared request manager from AppClient under the "httpRequest"
        // key at call time rather than holding it in a field.
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        requestManager.get(MajorUrls.majorInfoIntroUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback != null) {
                    if (json == null) {
                        callback.onFailure(-3, "");
                    } else {
                        MajorIntroResult res = new MajorIntroResult();
                        res.decode(json);
                        if (res.getCode() == 0) {
                            // Code 0 with no detail model is still treated as a failure, reported
                            // as -1 with an empty message, so onDetailLoaded never receives null.
                            if (res.getMajorDetailModel() == null) {
                                callback.onFailure(-1, "");
                            } else {
                                callback.onDetailLoaded(res.getMajorDetailModel());
                            }
                        } else {
                            callback.onFailure(res.getCode(), res.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, "");
                }
            }

        });
    }

    /**
     * Sends diploma, token, major, province and wenli on top of the common parameters, and on code
     * 0 hands the whole decoded result to the callback.
     */
    @Override
    public void loadEmployment(String token, int diplomaId, String provinceId, int wenli,
            String majorId, final EmploymentCallback callback) {
        // Unlike loadMajorDetail, this request starts from the common parameter map.
        Map<String, String> params = RequestUtils.commonParamMap();
        params.put("diploma_id", String.valueOf(diplomaId));
        params.put("token", token);
        params.put("major_id", majorId);
        params.put("province_id", provinceId);
        params.put("wenli", String.valueOf(wenli));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        requestManager.get(MajorUrls.majorEmploymentUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback != null) {
                    if (json == null) {
                        callback.onFailure(-3, "");
                    } else {
                        MajorEmploymentResult result = new MajorEmploymentResult();
                        result.decode(json);
                        int code = result.getCode();
                        if (code == 0) {
                            callback.onEmploymentLoaded(result);
                        } else {
                            callback.onFailure(code, result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, "");
                }
            }
        });
    }

    /**
     * Builds the recommended-school query from the arguments plus the signed-in account's token,
     * rank, score type, batch and, when isZhejiangOrShanghai is true, its selected courses as
     * JSON. The callback's onLoaded carries no data; results are read back through
     * getRecommendResult, getMajorList and getMajorId.
     */
    @Override
    public void loadMajorList(int score, String provinceId, int wenli,
            String majorId, String dataType, int pageNumber, final RecommendSchCallback callback) {
        AccountManager am = AppClient.getInstance().getAccountManager();
        Map<String, String> params = RequestUtils.commonParamMap();
        params.put("province_id", provinceId);
        params.put("major_id", majorId);
        params.put("token", am.getToken());
        params.put("wenli", String.valueOf(wenli));
        params.put("score", String.valueOf(score));
        params.put("score_rank", String.valueOf(am.getRank()));
        params.put("score_type", am.getScoreType());
        // A batch of 0 is sent as an empty string rather than "0"; batch 2 is sent as "2".
        params.put("score_batch", am.getBatch() == 0 ? "" : String.valueOf(am.getBatch()));
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            params.put("select_course", JsonUtils.toJsonString(am.getSelectCourse()));
        }
        params.put("data_type", dataType);
        // Turns an item offset into a 1-based page number with 20 items per page: 0 gives 1, 19
        // gives 1, 20 gives 2, 45 gives 3.
        params.put("page", String.valueOf(pageNumber / 20 + 1));
        // Runs after every parameter is put, so it works on the complete map.
        QueryParamNormalizer.normalizeParams(params);

        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        requestManager.get(MajorUrls.majorRecommendSchUrl,
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (callback != null) {
                            if (json == null) {
                                callback.onFailure(-3, "");
                            } else {
                                // The previous response object is discarded here, before the new
                                // code is known, so getMajorList and getMajorId read only this
                                // body from now on.
                                schRecommendResult = new MajorRecommondSchResult();
                                schRecommendResult.decode(json);
                                int code = schRecommendResult.getCode();
                                if (code == 0) {
                                    callback.onLoaded();
                                } else {
                                    callback.onFailure(code, schRecommendResult.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (callback != null) {
                            callback.onFailure(errorCode, "");
                        }
                    }

                });
    }

    /**
     * Null until loadMajorList receives its first JSON body; callers read it after onLoaded.
     */
    @Override
    public MajorRecommondSchResult getRecommendResult() {
        return schRecommendResult;
    }

    /**
     * Fetches a major list from the caller-given URL with major_second_cate as the only parameter,
     * built by buildSecondCateParams.
     */
    @Override
    public void loadMajorRecommend(String url, String secondCate, String token,
            final MajorListCallback callback) {
        IRequest requestManager = (IRequest) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> params = buildSecondCateParams(secondCate, token);
        requestManager.get(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback != null) {
                    if (json == null) {
                        callback.onError(-3, "");
                    } else {
                        MajorListResult majorListResult = new MajorListResult();
                        majorListResult.decode(json);
                        // Success here is code 200, unlike the code 0 that the other requests in
                        // this class test for.
                        if (majorListResult.getCode() != 200) {
                            callback.onError(majorListResult.getCode(), majorListResult.getMsg());
                        } else {
                            callback.onSuccess(majorListResult);
                        }
                    }
                }

            }

            @Override
            public void onSuccess(String content) {

            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode, "");
                }
            }
        }, false);
    }

    /**
     * Fetches mate data with the common parameters and the account token, reporting a null body as
     * -1 rather than the -3 used by the other requests.
     */
    @Override
    public void loadSchoolDetail(String sch_id, final GoodMateCallback callback) {
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance()
                .getParser("httpRequest");
        HashMap<String, String> params = RequestUtils.commonParamMap();
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        params.put("major_id", sch_id);
        requestManager.get(MajorUrls.majorMateUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    if (callback != null) callback.onError(-1, "");
                } else {
                    GoodMateResult result = new GoodMateResult();
                    result.decode(json);
                    int code = result.getCode();
                    if (code == 0) {
                        if (callback != null) callback.onResult(result);
                    } else {
                        if (callback != null) callback.onError(code, result.getMsg());
                    }
                }
            }

            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode, "");
                }
            }
        });
    }

    /**
     * Picks one list from the last recommendation response by filter, "all", "recommend" or
     * "plan"; no response yet, a blank filter or any other filter value gives a new empty list.
     */
    @Override
    public List<MajorRecSchModel> getMajorList(String filterType) {
        List<MajorRecSchModel> majorList;
        if (schRecommendResult != null && !ZybFormatUtils.isBlank(filterType)) {
            switch (filterType) {
                case "all":
                    majorList = schRecommendResult.getMajAllList();
                    break;
                case "recommend":
                    majorList = schRecommendResult.getMajRecList();
                    break;
                case "plan":
                    majorList = schRecommendResult.getMajPlanList();
                    break;
                default:
                    majorList = new ArrayList<>();
                    break;
            }
        } else {
            majorList = new ArrayList<>();
        }
        return majorList;
    }

    /**
     * Returns the total count for the filter from the last recommendation response, e.g. "plan"
     * reads getPlanTotalCnt; no response, a blank filter or an unknown value leaves the result at
     * 0.
     */
    @Override
    public int getMajorId(String filterType) {
        int majorId = 0;
        if (schRecommendResult != null && !ZybFormatUtils.isBlank(filterType)) {
            switch (filterType) {
                case "all":
                    majorId = schRecommendResult.getTotalCnt();
                    break;
                case "recommend":
                    majorId = schRecommendResult.getRecommendTotalCnt();
                    break;
                case "plan":
                    majorId = schRecommendResult.getPlanTotalCnt();
                    break;
            }
        }
        return majorId;
    }

    /**
     * Builds a fresh map instead of the common parameter map, so requests from loadMajorRecommend
     * carry only major_second_cate.
     */
    private HashMap<String, String> buildSecondCateParams(String secondCate, String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("major_second_cate", secondCate);
        return params;
    }
}
