/*
 * Implements VolunteerSearchDataSource over HTTP requests and keeps the fetched results in memory
 * for the list adapters to read. Each search, collect or detail call builds a parameter map and
 * sends it through the HttpRequestManager obtained from AppClient. In the asynchronous JSON
 * callback it decodes the response into one of the held lists or models, then reports success with
 * a count or failure with the server's code and message. The getters return those same list
 * instances, so readers see whatever the latest response wrote. release empties the lists and
 * resets the school-major model.
 */
package com.quametra.module.zyb.volunteer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.school.model.SelectSchModel;
import com.quametra.module.search.MajorModel;
import com.quametra.module.search.SchoolModel;
import com.quametra.module.zyb.volunteer.zj.MajorItem;
import com.quametra.module.zyb.volunteer.zj.VolunteerSchMajModel;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.QueryParamNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.collect.callback.OnCollectListener;
import m.ipin.common.location.LocationManager;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

public class VolunteerRepositoryImpl implements VolunteerSearchDataSource {

    /**
     * A decoder shared by the school and major search responses; each response overwrites its
     * state.
     */
    private SelectSchModel selectSchModel;

    /**
     * School search results accumulated across pages; a request for page 0 starts a fresh list.
     */
    private List<SelectSchModel.SchListEntity> schList;

    /**
     * Majors from the last successful major search, replaced as a whole each time.
     */
    private ArrayList<MajorModel> majorList;

    /**
     * Collected schools from the last "sch" collect request, read by SchoolListAdapter through
     * getSchoolResults.
     */
    private ArrayList<SchoolModel> schoolList;

    /**
     * Collected majors from the last major collect request, read by MajorListAdapter through
     * getMajorResults.
     */
    private ArrayList<MajorModel> collectMajorList;

    // 学校的专业数据
    private VolunteerSchMajModel volunteerSchMaj;

    public VolunteerRepositoryImpl() {
        selectSchModel = new SelectSchModel();
        schList = new ArrayList<SelectSchModel.SchListEntity>();
        majorList = new ArrayList<MajorModel>();
        schoolList = new ArrayList<SchoolModel>();
        collectMajorList = new ArrayList<MajorModel>();
        volunteerSchMaj = new VolunteerSchMajModel();
    }

    @Override
    public void searchSchoolPage(String province_id, final int page, int pageSize, int diplomaId, int batch,
                                 String wenli, int score, String type,
                                 final int score_rank, int wenli1, int keMu, int kemuNum, int yuwen2, final SearchCallback callback) {
        // The caller's page and page size are converted through EnrollmentCodes before sending.
        // Unlike the other requests here, the map is then passed through QueryParamNormalizer.
        Map<String, String> params = new HashMap<String, String>();
        params.put("province_id",province_id);
        params.put("wenli", wenli);
        params.put("score", String.valueOf(score));
        params.put("score_type", type);
        params.put("score_rank", String.valueOf(score_rank));
        params.put("page", String.valueOf(EnrollmentCodes.pageOf(page, pageSize)));
        params.put("page_len",String.valueOf(EnrollmentCodes.normalizePageSize(pageSize)));
        params.put("zy_batch", String.valueOf(batch));
        params.put("score_diploma_id", String.valueOf(diplomaId));
        QueryParamNormalizer.normalizeParams(params);
        HttpRequestManager httpRequest = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        httpRequest.get(ApiUrls.ZybUrls.recommendSchUrl, params, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {
                callback.onSearchFailed(errorCode, "");
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                // A null callback drops the response, and a null body is reported as code -3.
                if(callback == null) return;
                if(data == null){
                    callback.onSearchFailed(-3, "");
                    return;
                }
                // The first page clears earlier results before appending, so later pages
                // accumulate. The test uses the caller's page value, not the converted one that is
                // sent.
                if(page == 0)
                    schList.clear();

                selectSchModel.decode(data);
                int code = selectSchModel.getCode();
                if (code == 0) {
                    List<SelectSchModel.SchListEntity> list = selectSchModel.getData().getSchList();
                    schList.addAll(list);
                    // Success reports the size of this page only, not the accumulated total. For
                    // example, two pages of 20 leave 40 entries in schList but report 20 each
                    // time.
                    callback.onSearchSuccess(list.size());
                } else {
                    callback.onSearchFailed(code, selectSchModel.getMsg());
                }
            }
        });
    }

    @Override
    public void searchMajorPage(String schLoc, int wenli, int score, String type, int score_rank,
                                String token, int diplomaId, int batch, String schId, String zhinengId, SearchCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sch_id", schId);
        params.put("province_id", schLoc);
        params.put("wenli", String.valueOf(wenli));
        params.put("token", token);
        params.put("zy_batch", String.valueOf(batch));
        params.put("zhineng_id", zhinengId);
        params.put("score", String.valueOf(score));
        params.put("score_rank", String.valueOf(score_rank));
        params.put("score_type", type);
        params.put("score_diploma_id", String.valueOf(diplomaId));

        HttpRequestManager httpRequest = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        httpRequest.get(ApiUrls.ZybUrls.recommendMajorUrl, params, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {
                callback.onSearchFailed(errorCode, "");
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                if(callback == null) return;
                if(data == null){
                    callback.onSearchFailed(-3, "");
                    return;
                }
                // selectSchModel supplies only the code and message here; the majors themselves
                // are read straight from data.major_list.
                selectSchModel.decode(data);
                int code = selectSchModel.getCode();
                if (code == 0) {
                    JSONArray majorArray = data.getJSONObject("data").getJSONArray("major_list");
                    // The list is cleared before refilling, so majorList holds only this
                    // response's majors.
                    majorList.clear();
                    for (int index = 0; index < majorArray.size(); index++) {
                        MajorModel majorModel = new MajorModel();
                        majorModel.decode(majorArray.getJSONObject(index));
                        majorList.add(majorModel);
                    }
                    callback.onSearchSuccess(majorList.size());
                } else {
                    callback.onSearchFailed(code, selectSchModel.getMsg());
                }
            }
        });
    }

    @Override
    public List<SelectSchModel.SchListEntity> getSchoolList() {
        return schList;
    }

    @Override
    public List<MajorModel> getMajorList() {
        return majorList;
    }

    // 收藏学校/专业
    @Override
    public void collectVolunteer(final String type, String schId, String schLoc, int wenli, int score, String scoreType,
                                  int score_rank, int diplomaId, int batch, int is_1, int is_2, int is_3, int is_4,
                                 final OnCollectListener callback) {
        AccountManager accountMgr = AppClient.getInstance().getAccountManager();
        Map<String, String> params = new HashMap<>();
        params.put("province_id", schLoc);
        params.put("wenli", String.valueOf(wenli));
        params.put("score", String.valueOf(score));
        params.put("score_rank", String.valueOf(score_rank));
        params.put("score_type", scoreType);
        params.put("token", accountMgr.getToken());
        params.put("zy_batch", String.valueOf(batch));
        params.put("score_diploma_id", String.valueOf(diplomaId));
        String url = ApiUrls.ZybUrls.collectedSchUrl;
        // Any type other than "sch" targets the collected-major URL and adds the school id, and
        // the same test later picks the parser. The type must be non-null because equals is called
        // on it.
        if (!type.equals("sch")) {
            url = ApiUrls.ZybUrls.collectedMajorUrl;
            params.put("sch_id", schId);
        }
        HttpRequestManager httpRequest = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        // Sent as a JSON POST, unlike the GET requests used for searches and details.
        httpRequest.postJson(url, params, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode, "");
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                if(callback == null) return;
                if(data == null) {
                    callback.onError(-3, "");
                    return;
                }
                // The code is read straight from the JSON: 0 means success, and any other value
                // passes the server's msg to onError.
                int code = data.getIntValue("code");
                if (code == 0) {
                    if (type.equals("sch")) {
                        parseSchools(data, callback);
                    } else {
                        parseMajors(data, callback);
                    }
                } else {
                    callback.onError(code, data.getString("msg"));
                }
            }
        });
    }

    private void parseSchools(JSONObject data, OnCollectListener callback) {
        // The list is cleared before parsing, so a response without data or sch_list leaves it
        // empty.
        schoolList.clear();
        JSONObject dataObj = data.getJSONObject("data");
        if(dataObj == null) return;

        JSONArray schArray = dataObj.getJSONArray("sch_list");
        if(schArray == null) return;
        for (int index = 0; index < schArray.size(); index++) {
            SchoolModel schoolModel = new SchoolModel();
            schoolModel.decode(schArray.getJSONObject(index));
            schoolList.add(schoolModel);
        }
        // Passes null rather than the response, so listeners read the schools through
        // getSchoolResults.
        callback.onResult(null);
    }

    private void parseMajors(JSONObject data, OnCollectListener callback) {
        JSONObject dataObject = data.getJSONObject("data");
        JSONArray majorArray = dataObject.getJSONArray("major_list");
        // The list is replaced on every successful major collect response, and onResult then
        // receives the full response object.
        collectMajorList.clear();
        for (int index = 0; index < majorArray.size(); index++) {
            MajorModel majorModel = new MajorModel();
            majorModel.decode(majorArray.getJSONObject(index));
            collectMajorList.add(majorModel);
        }
        if (callback != null)
            callback.onResult(data);
    }

    @Override
    public ArrayList<MajorModel> getMajorResults() {
        return collectMajorList;
    }

    @Override
    public ArrayList<SchoolModel> getSchoolResults() {
        return schoolList;
    }

    // pull from http request
    @Override
    public void loadSchoolDetail(String regionId, String schId, final int score, int score_rank, String type, final SearchCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        params.put("sch_id", schId);
        // The region id is mapped through LocationManager before being sent as province_id.
        params.put("province_id", LocationManager.getInstance().findRegion(regionId));
        params.put("score",  String.valueOf(score));
        params.put("score_rank", String.valueOf(score_rank));
        params.put("score_type", type);

        HttpRequestManager httpRequest = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        httpRequest.get(ApiUrls.ZybUrls.schMajorsUrl, params, new ResponseCallback() {
            @Override
            public void onError(int errorCode) {
                callback.onSearchFailed(errorCode, "");
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                if(callback == null) return;
                if(data == null) {
                    callback.onSearchFailed(-3, "");
                    return;
                }
                // The response is decoded into the held model that getChildMajors later reads.
                // Success reports the size of the normal major list.
                volunteerSchMaj.decode(data);
                int code = volunteerSchMaj.getCode();
                if (code == 0) {
                    callback.onSearchSuccess(volunteerSchMaj.getMajor_list().size());
                } else {
                    callback.onSearchFailed(code, volunteerSchMaj.getMsg());
                }
            }
        });
    }

    public VolunteerSchMajModel getVolunteerSchMaj() {
        return volunteerSchMaj;
    }

    @Override
    public List<MajorItem> getChildMajors(String type) {
        // Selects one of the model's lists by type: "normal", "collect" or "recom". Any other
        // string falls back to the normal list, and a null type throws.
        if (type.equals("normal")) {
            return volunteerSchMaj.getMajor_list();
        } else if (type.equals("collect")) {
            return volunteerSchMaj.getMajorCollectList();
        } else if (type.equals("recom")) {
            return volunteerSchMaj.getMajorRecomList();
        }
        return volunteerSchMaj.getMajor_list();
    }


    @Override
    public void release() {
        // Empties each held list in place, so list references already returned by the getters
        // become empty too, then swaps in a fresh school-major model. selectSchModel is not reset.
        schList.clear();
        majorList.clear();
        schoolList.clear();
        collectMajorList.clear();
        volunteerSchMaj = new VolunteerSchMajModel();
    }
}
