/*
 * Fetches school and major search results, keyword suggestions and related-school lists from the
 * server, and keeps the results in in-memory lists that list views read back through getCount,
 * getItem, getSchoolsV2 and getSchools. Each request method takes the HTTP client registered under
 * "httpRequest" in AppClient and builds a parameter map. Its callback then decodes the JSON into
 * models, replaces or extends the matching list, and tells the listener whether the page was
 * empty. An offset of 0 clears the matching list before new rows are appended, so a new query must
 * start at offset 0 and page forward. Successful plain searches are also written to the search
 * history on a database handler thread.
 */
package com.quametra.module.search;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.R;
import com.quametra.db.dao.SearchHistoryDao;
import com.quametra.module.home_v5.employchange.EmployChangeView;
import com.quametra.module.search.v2.SchoolModelV2;
import com.quametra.module.search.v2.SchoolSearchModel;
import com.quametra.utils.EnrollmentCodes;
import com.pelnenex.lib.utils.DaemonHandlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.IRequest;
import ipin.common.network.ResponseCallback;
import m.ipin.common.parse.BaseModel;

public class SearchRepository implements SearchDataSource {

    /**
     * Filled only by requestSearch through parseResult and read by getCount and getItem with type
     * "sch"; the majors list works the same way with type "major".
     */
    private List<SchoolModel> schools = new ArrayList<>();
    private List<MajorModel> majors = new ArrayList<>();
    /**
     * Pages from requestSchools accumulate here, and getSchoolsV2 hands out this same list, so
     * callers see later pages appended in place.
     */
    private List<SchoolModelV2> schoolsV2 = new ArrayList<>();
    /**
     * Replaced wholesale by each requestEmploymentChange reply and returned by getSchools.
     */
    private List<m.ipin.common.model.globle.SchoolModel> globalSchools = new ArrayList<>();

    private Context context;

    /**
     * Server-side total from the latest requestSchools reply, not the size of schoolsV2; release
     * resets it to 0.
     */
    private int totalCount;
    /**
     * Offset of the latest requestSearch or requestSchools call; parseResult reads this field, so
     * whichever call came last decides whether a list is cleared.
     */
    private int offset;

    public SearchRepository(Context context) {
        this.context = context;
    }

    /**
     * Runs a plain school or major search for one page; type "major" or "sch" picks the URL and,
     * later, the list parseResult fills. Results reach listener through onLoadSucceeded or
     * onLoadFailed, while a blank keyword returns before any request with no callback at all.
     */
    @Override
    public void requestSearch(final String keyword, final String type, int offset, final SearchResultView listener) {
        // Stored before the blank-keyword check, so even an ignored call changes the offset that
        // parseResult will use.
        this.offset = offset;

        if (keyword == null || TextUtils.isEmpty(keyword.trim())) return;

        // If no client is registered under "httpRequest", the call does nothing.
        IRequest request = (IRequest) AppClient.getInstance().getParser("httpRequest");
        if (request != null) {
            String url = null;
            if ("major".equals(type)) {
                url = ApiUrls.SearchUrls.searchMajorUrl;
            } else if ("sch".equals(type)) {
                url = ApiUrls.SearchUrls.searchSchoolUrl;
            }

            request.get(url, buildSearchParams(keyword, offset), new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A null reply only shows a toast; the listener gets no callback on this path.
                    if (result == null) {
                        showToast(R.string.search_no_content);
                    } else {
                        // Only a reply that parseResult accepts, meaning code 0, is stored in the
                        // history through cacheResponse.
                        if (parseResult(result, listener, type)) {
                            cacheResponse(keyword, type, result.toString());
                        }
                    }
                }

                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(int errorCode) {
                    showToast(R.string.server_error);
                    notifyFinished(listener);
                }
            }, false);
        }
    }

    /**
     * Searches schools for the given rank, province, category, batch and keyword, and appends the
     * page to schoolsV2. With type "sch" it uses searchZybSchUrl, a different endpoint from the
     * one requestSearch uses.
     */
    @Override
    public void requestSchools(int rank, String province, String category, int batch, int zybBatchType, final String keyword, String type, final int offset, final SearchResultView listener) {
        this.offset = offset;

        // Unlike requestSearch, this check lets a keyword of only spaces through, and it is sent.
        if (TextUtils.isEmpty(keyword))
            return;

        IRequest request = (IRequest) AppClient.getInstance().getParser("httpRequest");
        if (request != null) {
            String url = null;
            if ("major".equals(type)) {
                url = ApiUrls.SearchUrls.searchMajorUrl;
            } else if ("sch".equals(type)) {
                url = ApiUrls.SearchUrls.searchZybSchUrl;
            }

            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            HashMap<String, String> params = new HashMap<>();
            // The account token goes with every call; category passes through
            // EnrollmentCodes.parseWenliId, and offset passes through EnrollmentCodes.pageOf with
            // the default page size.
            params.put("token", accountManager.getToken());
            params.put("province_id", province);
            params.put("wenli", String.valueOf(EnrollmentCodes.parseWenliId(category)));
            params.put("score_rank", String.valueOf(rank));
            params.put("zy_batch", String.valueOf(zybBatchType));
            params.put("keyword", keyword);
            params.put("score_diploma_id", String.valueOf(batch));
            params.put("page", String.valueOf(EnrollmentCodes.pageOf(offset, EnrollmentCodes.defaultPageSize)));
            params.put("page_len", String.valueOf(EnrollmentCodes.defaultPageSize));

            request.get(url, params, false, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result == null) {
                        showToast(R.string.search_no_content);
                    } else {
                        SchoolSearchModel model = new SchoolSearchModel();
                        model.decode(result);
                        // Both 0 and 200 count as success; any other code reports onLoadFailed
                        // without a toast and leaves schoolsV2 as it was.
                        if (model.getCode() != 0 && model.getCode() != 200) {
                            listener.onLoadFailed();
                            return;
                        }
                        totalCount = model.getTotal_count();
                        // Uses the offset argument captured by this callback, so offset 0 starts a
                        // fresh list while any other offset appends to the rows already held.
                        if (offset == 0) {
                            totalCount = 0;
                            schoolsV2.clear();
                        }
                        totalCount = model.getTotal_count();
                        schoolsV2.addAll(model.getSchoolModelList());
                        // The flag tells the listener whether this page, not the whole list, came
                        // back empty.
                        listener.onLoadSucceeded(model.getSchoolModelList().isEmpty());
                    }

                }

                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(int errorCode) {
                    showToast(R.string.server_error);
                    notifyFinished(listener);
                }
            });
        }
    }

    /**
     * Fetches keyword suggestions for input, asking for 10 of the given type, and hands the
     * non-empty strings to callback. A server error or malformed reply shows a toast, a null reply
     * does nothing, and callback is not called in either case.
     */
    @Override
    public void requestAssociate(final String input, String type, final KeywordsCallback callback) {

        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(input)) return;

        IRequest request = (IRequest) AppClient.getInstance().getParser("httpRequest");
        if (request != null) {
            String url = ApiUrls.SearchUrls.searchAdviseUrl;

            request.get(url, buildSuggestParams(input, 10, type),  new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result == null) {

                    } else {
                        // The reply must have code 0 and a data object holding a list array; if
                        // any level is missing, the server-error toast is shown.
                        int code = result.getIntValue("code");
                        if (code != 0) {
                            showToast(R.string.server_error);
                        } else {
                            JSONObject json = result.getJSONObject("data");
                            if (json == null) {
                                showToast(R.string.server_error);
                            } else {
                                JSONArray array = json.getJSONArray("list");
                                if (array == null) {
                                    showToast(R.string.server_error);
                                } else {
                                    ArrayList<String> keywords = new ArrayList<>();
                                    for (int i = 0; i < array.size(); i++) {
                                        String temp = array.getString(i);
                                        // TextUtils.isEmpty drops null and empty entries, so ["a",
                                        // "", null] yields just "a".
                                        if (!TextUtils.isEmpty(temp))
                                            keywords.add(temp);
                                    }

                                    if (callback != null)
                                        callback.onKeywordsLoaded(keywords);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(int errorCode) {
                    showToast(R.string.server_error);
                }
            }, false);
        }
    }

    /**
     * Loads schools related to keyword, for the account's province and wenli setting, into
     * globalSchools, then calls onSchoolsUpdated or onSchoolsFailed.
     */
    @Override
    public void requestEmploymentChange(String keyword, final EmployChangeView listener) {

        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        String provinceId = accountManager.getProvinceId();
        int wenli = accountManager.getWenLi();

        HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance().getParser("httpRequest");
        Map<String, String> prarms = new HashMap<>();
        prarms.put("keyword", keyword);
        prarms.put("province_id", provinceId);
        prarms.put("wenli", String.valueOf(wenli));
        httpRequest.get(ApiUrls.SearchUrls.schSearchRelevanceUrl, prarms, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (listener != null) {
                    if (result == null) {
                        listener.onSchoolsFailed(-3, "");
                    } else {
                        // Cleared before the code is checked, so a failed reply also leaves
                        // getSchools empty.
                        globalSchools.clear();

                        int code = result.getIntValue("code");
                        String msg = result.getString("msg");
                        if (code == 0) {
                            JSONObject data = result.getJSONObject("data");
                            if (data == null) {
                                listener.onSchoolsFailed(code, msg);
                            } else {
                                JSONArray jsonArray = data.getJSONArray("sch_list");
                                // Each sch_list entry is decoded into its own model, kept in
                                // server order.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    m.ipin.common.model.globle.SchoolModel schoolModel = new m.ipin.common.model.globle.SchoolModel();
                                    schoolModel.decode(jsonObject);
                                    globalSchools.add(schoolModel);
                                }
                                listener.onSchoolsUpdated();
                            }
                        } else {
                            listener.onSchoolsFailed(code, msg);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(int errorCode) {
                listener.onSchoolsFailed(errorCode, "");
            }
        });
    }

    /**
     * Counts only the lists that requestSearch fills; schoolsV2 is not counted here, and any type
     * other than "sch" or "major" gives 0.
     */
    @Override
    public int getCount(String type) {
        if ("sch".equals(type))
            return schools.size();
        else if ("major".equals(type))
            return majors.size();
        else
            return 0;
    }

    /**
     * A position at or past the end of the list, or an unknown type, gives null instead of
     * throwing.
     */
    @Override
    public BaseModel getItem(String type, int position) {
        if ("major".equals(type)) {
            if (position < majors.size())
                return majors.get(position);
        } else if ("sch".equals(type)) {
            if (position < schools.size())
                return schools.get(position);
        }

        return null;
    }

    @Override
    public int getSchoolCount() {
        return totalCount;
    }

    /**
     * Returns the field itself rather than a copy, so later pages and release change what the
     * caller holds.
     */
    @Override
    public List<SchoolModelV2> getSchoolsV2() {
        return schoolsV2;
    }

    /**
     * Empties the four lists in place and zeroes the total; the stored offset is left as it was.
     */
    @Override
    public void release() {
        schools.clear();
        majors.clear();
        globalSchools.clear();
        schoolsV2.clear();

        totalCount = 0;
    }

    @Override
    public List<m.ipin.common.model.globle.SchoolModel> getSchools() {
        return globalSchools;
    }

    /**
     * Decodes object by type into schools or majors and returns whether the caller may cache it. A
     * non-zero code shows a toast, reports onLoadFailed and returns false without touching either
     * list; any other type returns true with nothing done.
     */
    private boolean parseResult(JSONObject object, SearchResultView listener, String type) {
        if ("major".equals(type)) {
            SearchMajorResult result = new SearchMajorResult();
            result.decode(object);
            if (result.getCode() != 0) {
                showToast(R.string.search_no_content);
                notifyFinished(listener);
                return false;
            }

            // Offset 0 starts a new query, so earlier rows are dropped; a later page such as
            // offset 10 is appended.
            if (offset == 0)
                majors.clear();
            majors.addAll(result.getMajors());

            if (listener != null)
                listener.onLoadSucceeded(result.getMajors().isEmpty());
        } else if ("sch".equals(type)) {
            SearchSchoolResult result = new SearchSchoolResult();
            result.decode(object);
            if (result.getCode() != 0) {
                showToast(R.string.search_no_content);
                notifyFinished(listener);
                return false;
            }

            if (offset == 0)
                schools.clear();
            schools.addAll(result.getSchools());

            if (listener != null)
                listener.onLoadSucceeded(result.getSchools().isEmpty());
        }
        return true;
    }

    // Stores the raw response in the search history off the calling thread
    private void cacheResponse(final String keyword, final String type, final String result) {
        // Called only after parseResult has returned true.
        DaemonHandlers.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                SearchHistoryDao.updateResult(context, keyword, type, result);
            }
        });
    }

    /**
     * Despite its name it reports onLoadFailed; a null listener is ignored.
     */
    private void notifyFinished(SearchResultView listener) {
        if (listener != null)
            listener.onLoadFailed();
    }

    private void showToast(int stringId) {

        // -1 falls back to the generic failure message
        String text;
        if (stringId == -1) {
            text = context.getString(R.string.search_fail);
        } else {
            text = context.getString(stringId);
        }

        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pages are 10 rows and count from 1: offset 0 gives page 1, and offset 25 gives 25 / 10 + 1 =
     * 3, so an offset inside a page maps to that page.
     */
    private HashMap<String, String> buildSearchParams(String content, int offset) {
        HashMap<String, String> params = new HashMap<>();

        params.put("keyword", content);
        params.put("page_len", String.valueOf(10));
        params.put("page", String.valueOf(offset / 10 + 1));

        return params;
    }

    /**
     * The only caller is requestAssociate, which passes count 10 and its type unchanged.
     */
    private HashMap<String, String> buildSuggestParams(String input, int count, String type) {
        HashMap<String, String> params = new HashMap<>();

        params.put("keyword", input);
        params.put("count", String.valueOf(count));
        params.put("type", type);

        return params;
    }

}
