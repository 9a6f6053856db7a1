/*
 * Builds school and major recommendation requests from account data and stored filter parameters,
 * sends them over HTTP, and decodes each response into a model. School results build up across
 * pages, while major results are replaced on each load. Most getters read from the last decoded
 * response. The filter parameters are loaded lazily from a file by getRecommendParam and written
 * back by saveRecommendParam only when changed. getRecommendParam must run before any load, or the
 * loads return silently, and before save, clearBatch or resetData, which dereference the
 * parameters.
 */
package m.ipin.common.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.helper.JsonListUtils;
import m.ipin.common.model.accesssch.MajorModel;
import m.ipin.common.model.accesssch.MajorRecommendModel;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.model.accesssch.SchRecommendModel;
import m.ipin.common.model.accesssch.SchoolModel;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.storage.AppStorage;

public class RecommendAccessManager implements RecommendAccessApi {

    private Context context;
    /**
     * Reused for every school response. Each decode overwrites it, so the school getters reflect
     * only the latest page.
     */
    private SchRecommendModel schRecommend = new SchRecommendModel();
    private List<SchoolModel> schools = new ArrayList<>();
    private MajorRecommendModel majorRecommend = new MajorRecommendModel();
    private List<MajorModel> majors = new ArrayList<>();
    /**
     * Stays null until getRecommendParam loads or creates it.
     */
    private RecommendParamModel recommendParam;

    public RecommendAccessManager(Context context) {
        this.context = context;
    }

    /**
     * Pulls every argument from the current account, so it recommends for the logged-in user's own
     * score.
     */
    @Override
    public void loadRecommend(RecommendCallback callback) {
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        loadSchools(accountManager.getScore(), accountManager.getRank(), accountManager.getScoreType(),
                accountManager.getProvinceId(), accountManager.getWenLi(), accountManager.getDiploma(), callback);
    }

    @Override
    public void loadSchools(int grade, int rank, String scoreType,
                            String provinceId, int wenli, int diploma, final RecommendCallback callback) {
        // Without loaded parameters, the method returns without calling the callback, so callers
        // get no signal.
        if (recommendParam == null) {
            return;
        }
        // An empty province or a non-positive wenli also returns silently, without a request or a
        // callback.
        if (TextUtils.isEmpty(provinceId) || wenli <= 0) {
            return;
        }
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        HashMap<String, String> params = new HashMap<>();
        String token = accountManager.getToken();
        if (token == null) {
            token = "";
        }
        params.put("token", token);
        params.put("order_type", recommendParam.getSchSortby());
        params.put("order", recommendParam.getSchOrderby());
        // 20 schools per page, pages start at 1
        params.put("page", String.valueOf(recommendParam.getStart() / 20 + 1));
        params.put("province_id", provinceId);
        params.put("wenli", String.valueOf(wenli));
        params.put("score", String.valueOf(grade));
        params.put("score_rank", String.valueOf(rank));
        params.put("score_type", scoreType);
        params.put("course_ids", JsonListUtils.toJsonString(accountManager.getSelectCourse()));
        // diploma_id comes from the stored parameters, not the diploma argument, and is sent only
        // when it is positive.
        if (getRecommendParam().getDiploma() > 0)
            params.put("diploma_id", String.valueOf(getRecommendParam().getDiploma()));
        params.put("difficult_list", JsonListUtils.toJsonString(recommendParam.getDifficultLevelList()));
        params.put("select_batch", String.valueOf(recommendParam.getBatch()));
        params.put("cp_result", GlobalPrefs.getCepingCharacter(context));
        params.put("sch_type", JsonListUtils.toJsonString(recommendParam.getSchTypeList()));
        params.put("sch_level", JsonListUtils.toJsonString(recommendParam.getSchLevelList()));
        // Province and city filters are combined into one JSON string under a single key.
        params.put("loc_list", JsonListUtils.mergeToJsonString(recommendParam.getLocProvinceList(), recommendParam.getLocCityList()));
        params.put("second_major_list", JsonListUtils.toJsonString(recommendParam.getMajorTypeList()));

        // This province also sends the required and optional select levels, when both are set
        if (TextUtils.equals("320000000000", provinceId)) {
            String req = accountManager.getReqSelectLevel();
            String opt = accountManager.getOptSelectLevel();
            if (!TextUtils.isEmpty(req) && !TextUtils.isEmpty(opt)) {
                params.put("req_select_level", req);
                params.put("opt_select_level", opt);
            }
        }
        // The HTTP client is looked up by the "httpRequest" key and cast, so that key must map to
        // an HttpRequestManager.
        HttpRequestManager request = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        request.postJson(ApiUrls.CollegeRecommendUrls.recommendSchoolsUrl, params, new ResponseCallback() {
            // Responses are handled in the JSONObject overload, so the string form is ignored.
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // With a null callback, the response is not decoded at all, and schools and
                // schRecommend stay as they were.
                if (callback != null) {
                    if (jsonObject == null) {
                        // A null body is reported as code -3 with an empty message.
                        callback.onError(-3, "");

                    } else {
                        schRecommend.decode(jsonObject);
                        int resultCode = schRecommend.getCode();
                        if (resultCode == 0) {
                            // Offset 0 means a fresh query, so it replaces the list. Any other
                            // offset appends, for example start 20 adds page 2 after the first 20
                            // schools.
                            if (recommendParam.getStart() == 0)
                                schools.clear();
                            schools.addAll(schRecommend.getData().getSchList());
                            // The offset is passed back so the caller can tell a refresh (0) from
                            // loading more.
                            callback.onSuccess(recommendParam.getStart());
                        } else {
                            callback.onError(resultCode, schRecommend.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(int i) {
                if (callback != null) {
                    // Transport errors forward the client's code with an empty message.
                    callback.onError(i, "");
                }
            }
        });
    }


    /**
     * Uses only the account's province, score, rank and subjects plus the school id, with no
     * stored filters. recommendParam is still required to be loaded.
     */
    public void loadMajors(String schId, final RecommendCallback callback) {
        if (recommendParam == null) {
            return;
        }
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        HashMap<String, String> params = new HashMap<>();
        String token = accountManager.getToken();
        params.put("token", token == null ? "" : token);
        params.put("province_id", accountManager.getProvinceId());
        params.put("score", String.valueOf(accountManager.getScore()));
        params.put("score_rank", String.valueOf(accountManager.getRank()));
        params.put("score_type", accountManager.getScoreType());
        params.put("course_ids", JsonListUtils.toJsonString(accountManager.getSelectCourse()));
        params.put("sch_id", schId);
        HttpRequestManager request = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        request.get(ApiUrls.CollegeRecommendUrls.recommendSchDetailUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    if (jsonObject == null) {
                        callback.onError(-3, "");

                    } else {
                        // A fresh model per response means getMajorTotalCount never mixes data
                        // from earlier responses.
                        majorRecommend = new MajorRecommendModel();
                        majorRecommend.decode(jsonObject);
                        int resultCode = majorRecommend.getCode();
                        if (resultCode == 0) {
                            // Majors are not paged, so each success replaces the whole list, and
                            // it reports action 0.
                            majors.clear();
                            majors.addAll(majorRecommend.getData().getMajorModelList());
                            callback.onSuccess(0);
                        } else {
                            callback.onError(resultCode, majorRecommend.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(int i) {
                if (callback != null) {
                    callback.onError(i, "");
                }
            }
        });
    }

    /**
     * Reads the tip from the most recent school response.
     */
    public String getTip2() {
        return schRecommend.getData().getTip();
    }

    @Override
    public int getSchoolCount() {
        return schools.size();
    }

    @Override
    public int getSchTotal2() {
        return schRecommend.getData().getSchTotal();
    }

    @Override
    public int getMajorCount() {
        return majors.size();
    }

    public int getMajorTotalCount() {
        return majorRecommend.getData().getTotalCount();
    }

    public void clearMajors() {
        majors.clear();
    }

    @Override
    public int getChongCount2() {
        return schRecommend.getData().getChongCount();
    }

    @Override
    public int getWenCount2() {
        return schRecommend.getData().getWenCount();
    }

    @Override
    public int getBaoCount2() {
        return schRecommend.getData().getBaoCount();
    }

    @Override
    public MajorModel getMajor(int index) {
        // An index past the end gives null instead of throwing. A negative index still throws from
        // List.get.
        if (index >= majors.size())
            return null;
        return majors.get(index);
    }

    @Override
    public SchoolModel getSchool(int index) {
        // There is no bounds check, so an index outside 0 to getSchoolCount()-1 throws
        // IndexOutOfBoundsException.
        return schools.get(index);
    }

    /**
     * Drops loaded results but keeps recommendParam, so filters survive a release.
     */
    @Override
    public void release() {
        if(schools != null) {
            schools.clear();
        }
        if (majors != null) {
            majors.clear();
        }
        if (schRecommend != null) {
            schRecommend.release();
        }
        if (majorRecommend != null) {
            majorRecommend = new MajorRecommendModel();
        }
    }

    /**
     * On first call, reads the saved parameters from "recommend_access.dat" in the app data
     * directory. If reading yields null, it falls back to new defaults. Later calls return the
     * same cached instance.
     */
    @Override
    public RecommendParamModel getRecommendParam() {
        if (recommendParam == null) {
            AppStorage.getInstance();
            String fileName = AppStorage.getDataDir()
                    + "recommend_access" + ".dat";
            recommendParam = (RecommendParamModel) FileUtils.readObjectFromFile(fileName);
            if (recommendParam == null) {
                recommendParam = new RecommendParamModel();
            }
        }
        return recommendParam;
    }

    /**
     * Writes only when the parameters report a change, then clears the flag, so repeated calls
     * after one edit write the file once.
     */
    @Override
    public void saveRecommendParam()
    {
        if (recommendParam.isDataChanged()) {
            AppStorage.getInstance();
            String fileName = AppStorage.getDataDir()
                    + "recommend_access" + ".dat";
            if (recommendParam != null) {

                FileUtils.writeObjectToFile(recommendParam, fileName);
            }
            recommendParam.setIsDataChanged(false);
        }
    }

    /**
     * The batch-clearing call on the parameters runs first, then saving persists the result only
     * if the parameters report a change.
     */
    @Override
    public void clearBatch() {
        recommendParam.cleanBacth();
        saveRecommendParam();
    }

    @Override
    public void resetData() {
        // Resets the filters through the parameter model, then saves under the same changed-flag
        // rule.
        recommendParam.cleanData();
        saveRecommendParam();
    }


    /**
     * For school loads, action carries the start offset of the loaded page. Major loads always
     * pass 0.
     */
    public interface RecommendCallback {
        void onSuccess(int action);

        void onError(int code, String msg);
    }
}
