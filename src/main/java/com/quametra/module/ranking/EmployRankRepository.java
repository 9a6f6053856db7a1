/*
 * Fetches two paged employment ranking lists, schools and majors, from the server and keeps the
 * decoded rows in memory for adapters to read. Each load method sends a GET with a filter, a fixed
 * page size of 20 and the page number. Its response callback checks the status code, the data
 * object and the row array before it touches any state. Page 1 replaces the held list and later
 * pages append to it, and the server's total and page number are stored after each successful
 * page. Callers learn the outcome through LoadCallback and then read the lists and totals through
 * the getters.
 */
package com.quametra.module.ranking;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.location.LocationManager;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

public class EmployRankRepository {

    /**
     * Held school rows. The list object is never reassigned, only cleared and refilled, so a
     * reference taken from getSchList() keeps seeing the current rows.
     */
    private List<SchEmployModel> schList = new ArrayList<>();
    private List<MajorEmployModel> majorList = new ArrayList<>();
    /**
     * Totals start at -1 so callers can tell "nothing loaded yet" apart from a real total of 0.
     */
    private int schTotalCount = -1;
    private int majorTotalCount= -1;
    /**
     * Page number echoed by the server in the last successful response for each list.
     */
    private int schCurrentPage;
    private int majorCurrentPage;

    /**
     * Loads one page of schools sorted by the fixed key "xinchou" and filtered by the province
     * that LocationManager resolves from region; page 1 is the first page and resets schList.
     */
    public void loadSchEmploy(final LoadCallback callback, String region, final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("province_filter", LocationManager.getInstance().findRegion(region));
        params.put("sort_by", "xinchou");
        params.put("page_len", "20");
        params.put("page", String.valueOf(page));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        requestManager.get(ApiUrls.EmployUrls.schoolEmployListUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                if (responseObj != null && callback != null) {
                    int code = responseObj.getIntValue("code");
                    String message = responseObj.getString("msg");
                    // A non-zero code is a server-side failure; its msg is passed on and the held
                    // list is left unchanged.
                    if (code != 0) {
                        callback.onError(code, message);
                        return;
                    }
                    JSONObject data = responseObj.getJSONObject("data");
                    // A missing data object or school_list is reported as code -1 with an empty
                    // message, before any state changes, so a bad page never clears rows already
                    // held.
                    if (data == null) {
                        callback.onError(-1, "");
                        return;
                    }

                    JSONArray array = data.getJSONArray("school_list");
                    if (array == null) {
                        callback.onError(-1, "");
                        return;
                    }

                    // Clearing happens only after the response has passed its checks; for example,
                    // page 1 with 20 rows followed by page 2 with 20 rows leaves 40 rows.
                    if (page == 1) {
                        schList.clear();
                    }

                    for (int i = 0; i < array.size(); i++) {
                        SchEmployModel model = new SchEmployModel();
                        model.decode(array.getJSONObject(i));
                        schList.add(model);
                    }

                    // Totals are stored before the callback fires, so LoadCallback.onSuccess can
                    // compare getSchTotalCount() with the list size to tell whether more pages
                    // exist.
                    schTotalCount = data.getIntValue("total_count");
                    schCurrentPage = data.getIntValue("page");
                    callback.onSuccess();
                }
            }

            @Override
            public void onSuccess(String response) {}

            // Transport errors carry only a code, so the message is empty.
            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode, "");
            }
        });
    }

    /**
     * Same flow as loadSchEmploy, but for majors filtered by major_category and with no sort key;
     * here a null response object is also reported as error -1.
     */
    public void loadMajorEmploy(final LoadCallback callback, String category, final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("major_category", category);
        params.put("page_len", "20");
        params.put("page", String.valueOf(page));
        HttpRequestManager requestManager = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        requestManager.get(ApiUrls.EmployUrls.majorEmployListUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                if (callback != null) {
                    if (responseObj == null) {
                        callback.onError(-1, "");
                        return;
                    }
                    int code = responseObj.getIntValue("code");
                    if (code != 0) {
                        callback.onError(code, responseObj.getString("msg"));
                        return;
                    }
                    JSONObject data = responseObj.getJSONObject("data");
                    if (data == null) {
                        callback.onError(-1, "");
                        return;
                    }

                    JSONArray array = data.getJSONArray("major_list");
                    if (array == null) {
                        callback.onError(-1, "");
                        return;
                    }

                    // Page 1 resets majorList and later pages append, as with schools.
                    if (page == 1) {
                        majorList.clear();
                    }

                    for (int i = 0; i < array.size(); i++) {
                        MajorEmployModel model = new MajorEmployModel();
                        model.decode(array.getJSONObject(i));
                        majorList.add(model);
                    }

                    majorTotalCount = data.getIntValue("total_count");
                    majorCurrentPage = data.getIntValue("page");
                    callback.onSuccess();
                }
            }

            @Override
            public void onSuccess(String response) {}

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode, "");
            }
        });
    }


    public List<SchEmployModel> getSchList() {
        return schList;
    }

    public int getSchTotalCount() {
        return schTotalCount;
    }

    /**
     * Overwrites the stored total directly; the next successful school load replaces it with the
     * server value.
     */
    public void setSchTotalCount(int schTotalCount) {
        this.schTotalCount = schTotalCount;
    }

    public List<MajorEmployModel> getMajorList() {
        return majorList;
    }

    public int getMajorTotalCount() {
        return majorTotalCount;
    }

    public void setMajorTotalCount(int majorTotalCount) {
        this.majorTotalCount = majorTotalCount;
    }

    /**
     * Empties both lists in place but leaves the totals and page numbers unchanged, so the count
     * getters still report the last loaded values.
     */
    public void clearData() {
        schList.clear();
        majorList.clear();
    }
}
