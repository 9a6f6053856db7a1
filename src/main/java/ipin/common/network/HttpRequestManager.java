/*
 * Sends the app's API calls through one Volley queue and hands each outcome back to a
 * ResponseCallback. Every public get, post and postJson call builds its request in requestString,
 * buildStringRequest or buildStreamRequest, which rewrite the url according to test mode and debug
 * level. The request is then queued through addRequest or addCacheRequest, where isIntercepted can
 * drop it. On success with saveResult set, the network manager sees the body before the callback
 * does; on failure an http_fail event is tracked and the callback gets the HTTP status or -1. The
 * constructor runs init, so the queue exists before any call, and release stops it.
 */
package ipin.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.NetworkUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import app.ipin.common.lbs.LbManager;
import app.ipin.common.lbs.SensitiveUrls;
import m.ipin.common.storage.AppStorage;

public class HttpRequestManager implements IRequest {

    /**
     * Application context, used by the error listeners for event tracking and for the network
     * availability check.
     */
    private Context context;
    /**
     * Created by init and stopped by release; every request of this instance goes through it.
     */
    private RequestQueue requestQueue;

    public HttpRequestManager(Context context) {
        init(context);
    }

    public void init(Context context) {
        // Taking the application context means the queue and listeners never hold on to an
        // Activity the caller passed in.
        this.context = context.getApplicationContext();

        File apiCacheDir = new File(AppStorage.getCacheDir());
        requestQueue = Volley.newRequestQueue(this.context);
    }

    /**
     * Decides whether a request is dropped. It returns true only when all of these hold:
     * DebugConfig.logEnabled is set, the url without its query is a non-empty service url not
     * listed in SensitiveUrls, the pay manager is enabled, and the LbManager is not at level zero
     * and reports level 5. In that case it also shows the LbManager dialog. At level 3 or 4 the
     * request goes through, and with logging off every request goes through.
     */
    private boolean isIntercepted(String url) {
        boolean ret = false;
        if (DebugConfig.logEnabled) {
            // Comparing without the query lets urls with different parameters match the same
            // sensitive entry, and keeps the token out of the log.
            String strippedUrl = RequestUtils.stripQuery(url);
            Logger.info("request", "isIntercept filter after " + strippedUrl);
            if (!TextUtils.isEmpty(strippedUrl) && RequestUtils.isServiceUrl(strippedUrl) && !isSensitive(strippedUrl) && AppClient.getInstance().getPayManager().isEnabled()) {
                LbManager lbsManager = AppClient.getInstance().getLbsManager();
                if (!lbsManager.isLevelZero()) {
                    int level = lbsManager.getLbLevel();
                    if (3 != level) {
                        if (5 == level) {
                            ret = true;
                            Logger.info("request", "intercept url " + strippedUrl);
                            AppClient.getInstance().getLbsManager().showLbDialog();
                        }
                    }
                }
            }
        }
        return ret;
    }

    /** A url of SensitiveUrls as the app sends it: as listed, or as replaceHost rewrites it (debug level 3) */
    private static boolean isSensitive(String url) {
        for (String sensitive : SensitiveUrls.urlSet) {
            // Whole-string equality, so a longer path under a listed url does not count as
            // sensitive.
            if (url.equals(sensitive) || url.equals(RequestUtils.replaceHost(sensitive))) {
                return true;
            }
        }
        return false;
    }

    private void addRequest(Request req) {
        // A null or intercepted request is never queued, so its callback is never called, neither
        // with success nor with an error.
        if (req != null && !isIntercepted(req.getUrl())) {
            requestQueue.add(req);
        }
    }

    /**
     * Same null and interception checks as addRequest before queuing.
     */
    private void addCacheRequest(StringRequest req, CacheDir dir) {
        if (req != null && !isIntercepted(req.getUrl())) {
            requestQueue.add(req);
        }
    }

    /**
     * The shorter overloads all end in the six-argument get, filling in saveResult true,
     * shouldCache false and no token unless these are given.
     */
    @Override
    public void get(String url, Map<String, String> params, ResponseCallback callback) {
        get(url, params, true, callback, false, null);
    }

    @Override
    public void get(String url, Map<String, String> params, ResponseCallback callback, boolean shouldCache) {
        get(url, params, true, callback, shouldCache, null);
    }


    @Override
    public void get(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback) {
        get(url, params, saveResult, callback, false, null);
    }


    @Override
    public void get(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback, boolean shouldCache) {
        get(url, params, saveResult, callback, shouldCache, null);
    }


    public void get(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback, boolean shouldCache, String token) {
        // buildUrlParams appends the caller's params, merged with the common parameters, as an
        // encoded query. With null or empty params it returns the url untouched, so no common
        // parameters or token are sent.
        Request request = requestString(RequestUtils.buildUrlParams(url, params), Request.Method.GET, saveResult, callback, shouldCache, token);
        addRequest(request);
    }

    @Override
    public void post(String url, Map<String, String> params, ResponseCallback callback) {
        // Sends params as a form body with saveResult on; the reply is delivered as a plain
        // string, not parsed.
        postCache(url, params, true, callback);
    }

    public void postCache(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback) {
        StringRequest request = buildStringRequest(url, params, saveResult, callback);
        addCacheRequest(request, CacheDir.COMMON_STR);
    }

    @Override
    public void postJson(String url, Map<String, String> params, ResponseCallback callback) {
        postJson(url, params, true, callback);
    }

    @Override
    public void postJson(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback) {
        // Params go as a form body, as in post, but the reply is parsed into a JSONObject for
        // onSuccess(JSONObject).
        Request request = buildStreamRequest(url, params, saveResult, callback);
        addRequest(request);
    }

    /**
     * Caller-built StreamRequests pass the same interception check as every other request.
     */
    public void addStreamRequest(StreamRequest req) {
        addRequest(req);
    }

    @Override
    public void release() {
        // Once stopped, the queue dispatches nothing more; calling init again builds a new queue.
        if (requestQueue != null)
            requestQueue.stop();
    }

    /**
     * Wraps an already complete url in a JSON request: a TokenJsonRequest carrying the token when
     * one is given, otherwise a JsonObjectRequest. Both branches share the same success handling;
     * their error handling differs only in the network check of the branch without a token.
     */
    private Request requestString(String originUrl, int method, final boolean saveResult, final ResponseCallback callback, final boolean shouldCache, final String token) {
        // Outside test mode, every "-" before the query becomes "_", including in the host.
        // "a-b?x=1-2" gives "a_b?x=1-2", so parameter values are sent as given.
        String path = RequestUtils.stripQuery(originUrl);
        originUrl = ApiUrls.testMode ? originUrl : path.replace("-", "_") + originUrl.substring(path.length());
        String url = originUrl;
        // Level 2 keeps the url as it is, level 3 swaps the host through replaceHost, and any
        // other level sends the url as rewritten above.
        if (DebugConfig.isLevel2()) {
            url = RequestUtils.passThrough(originUrl);
        } else if (DebugConfig.isLevel3()) {
            url = RequestUtils.replaceHost(originUrl);
        }
        // The failure event reports the url after rewriting, without its query, not the one the caller passed.
        final String failDataId = RequestUtils.stripQuery(url);
        // the query carries the account token, so it is left out of the log
        Logger.debug("request", "requestForString url = " + RequestUtils.stripQuery(url));
        Request request = null;
        if (!TextUtils.isEmpty(token)) {
            request = new TokenJsonRequest(method, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    Logger.debug("request", "HttpRequestManager#request#onResponse json:" + json);
                    // With a null callback the network manager is not told either, so saveResult
                    // only has effect when a callback exists.
                    if (callback != null) {
                        if (saveResult) {
                            AppClient.getInstance().getNetworkManager().handleResponse(json);
                        }
                        callback.onSuccess(json);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null) {
                        String msg = volleyError.getMessage();
                        // The event message is the error text or, if that is empty, the error's
                        // class name, plus ':' and the status when a response arrived. A timeout
                        // with no message and no response gives just
                        // com.android.volley.TimeoutError.
                        if (TextUtils.isEmpty(msg)) msg = volleyError.getClass().getName();
                        if (volleyError.networkResponse != null) {
                            msg = msg + ":" + volleyError.networkResponse.statusCode;
                            if (saveResult) {
                                // Status codes go to the network manager only when saveResult is
                                // set; the fail event is tracked either way.
                                AppClient.getInstance().getNetworkManager().handleErrorCode(volleyError.networkResponse.statusCode, "");
                            }
                        }
                        HashMap<String, String> failPoint = new HashMap<>();
                        failPoint.put("http_fail_msg", msg);
                        failPoint.put("http_fail_data_id", failDataId);
                        // Volley's network time for this request, in milliseconds.
                        failPoint.put("http_fail_time", String.valueOf(volleyError.getNetworkTimeMs()));
                        EventTracker.track(context, "http_fail", failPoint);
                    }
                    // The callback gets the HTTP status when a response arrived, otherwise -1, as
                    // for a timeout or a lost connection.
                    if (callback != null) {
                        if (volleyError.networkResponse != null)
                            callback.onError(volleyError.networkResponse.statusCode);
                        else
                            callback.onError(-1);
                    }
                }
            }, token);
        } else {
            request = new JsonObjectRequest(method, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject json) {
                    Logger.debug("request", "HttpRequestManager#request#onResponse json:" + json);
                    if (callback != null) {
                        if (saveResult) {
                            AppClient.getInstance().getNetworkManager().handleResponse(json);
                        }
                        callback.onSuccess(json);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null) {
                        String msg = volleyError.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = volleyError.getClass().getName();
                        }
                        if (volleyError.networkResponse != null) {
                            msg = msg + ":" + volleyError.networkResponse.statusCode;
                            if (saveResult) {
                                AppClient.getInstance().getNetworkManager().handleErrorCode(volleyError.networkResponse.statusCode, "");
                            }
                        } else {
                            // With no response and no network available, code -6 goes to the
                            // network manager in place of a status; the callback still receives
                            // -1.
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                if (saveResult)
                                    AppClient.getInstance().getNetworkManager().handleErrorCode(-6, "");
                            }
                        }
                        HashMap<String, String> failPoint = new HashMap<String, String>();
                        failPoint.put("http_fail_data_id", failDataId);
                        failPoint.put("http_fail_msg", msg);
                        failPoint.put("http_fail_time", String.valueOf(volleyError.getNetworkTimeMs()));
                        EventTracker.track(context, "http_fail", failPoint);
                    }
                    if (callback != null)
                        callback.onError(volleyError.networkResponse == null ? -1 : volleyError.networkResponse.statusCode);
                }
            });
        }
        // Requests from here follow the shouldCache argument, while both POST builders turn
        // caching off.
        request.setShouldCache(shouldCache);
        return request;
    }

    private StringRequest buildStringRequest(String originUrl, Map<String, String> params, final boolean saveResult, final ResponseCallback callback) {
        // Unlike requestString, the whole url is rewritten here, not only the part before the
        // query: 'a-b?x=1-2' becomes 'a_b?x=1_2'.
        originUrl = ApiUrls.testMode ? originUrl : originUrl.replace("-", "_");
        String url = originUrl;
        if (DebugConfig.isLevel2()) {
            url = RequestUtils.passThrough(originUrl);
        } else if (DebugConfig.isLevel3()) {
            url = RequestUtils.replaceHost(originUrl);
        }
        // Merged once when the request is built, so the body holds the account values of that
        // moment, not of the time it is sent.
        final Map<String, String> paramsMap = RequestUtils.commonParams(params);
        // Unlike requestString, the fail event here reports the full rewritten url, not stripped
        // of any query.
        final String failDataId = url;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug("request", "HttpRequestManager#request#onResponse string:" + response);
                if (callback != null) {
                    if (saveResult) {
                        AppClient.getInstance().getNetworkManager().handleResponseString(response);
                    }
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug("request", "");
                if (volleyError != null) {
                    String msg = volleyError.getMessage();
                    if (TextUtils.isEmpty(msg)) msg = volleyError.getClass().getName();
                    if (volleyError.networkResponse != null) {
                        msg = msg + ":" + volleyError.networkResponse.statusCode;
                        if (saveResult) {
                            AppClient.getInstance().getNetworkManager().handleErrorCode(volleyError.networkResponse.statusCode, "");
                        }
                    }
                    HashMap<String, String> failPoint = new HashMap<String, String>();
                    failPoint.put("http_fail_msg", msg);
                    failPoint.put("http_fail_data_id", failDataId);
                    failPoint.put("http_fail_time", String.valueOf(volleyError.getNetworkTimeMs()));
                    EventTracker.track(context, "http_fail", failPoint);
                }
                if (callback != null) {
                    if (volleyError.networkResponse != null)
                        callback.onError(volleyError.networkResponse.statusCode);
                    else
                        callback.onError(-1);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return paramsMap;
            }
        };
        request.setShouldCache(false);
        return request;
    }

    private Request buildStreamRequest(String originUrl, Map<String, String> params, final boolean saveResult, final ResponseCallback callback) {
        originUrl = ApiUrls.testMode ? originUrl : originUrl.replace("-", "_");
        String url = originUrl;
        if (DebugConfig.isLevel2()) {
            url = RequestUtils.passThrough(originUrl);
        } else if (DebugConfig.isLevel3()) {
            url = RequestUtils.replaceHost(originUrl);
        }
        // Same merge as in buildStringRequest; values left null, such as a null token from the
        // account manager, are filled in by getParams below.
        final Map<String, String> paramsMap = RequestUtils.commonParams(params);
        final String failDataId = url;

        Request request = new JsonObjectRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.debug("request", "HttpRequestManager#request#onResponse string:" + response);
                if (callback != null) {
                    if (saveResult) {
                        AppClient.getInstance().getNetworkManager().handleResponse(response);
                    }
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug("request", "");
                if (volleyError != null) {
                    String msg = volleyError.getMessage();
                    HashMap<String, String> failPoint = new HashMap<String, String>();
                    if (TextUtils.isEmpty(msg)) msg = volleyError.getClass().getName();
                    if (volleyError.networkResponse != null) {
                        msg = msg + ":" + volleyError.networkResponse.statusCode;
                        if (saveResult) {
                            AppClient.getInstance().getNetworkManager().handleErrorCode(volleyError.networkResponse.statusCode, "");
                        }
                    }
                    failPoint.put("http_fail_msg", msg);
                    failPoint.put("http_fail_data_id", failDataId);
                    failPoint.put("http_fail_time", String.valueOf(volleyError.getNetworkTimeMs()));
                    EventTracker.track(context, "http_fail", failPoint);
                }
                if (callback != null) {
                    if (volleyError.networkResponse != null)
                        callback.onError(volleyError.networkResponse.statusCode);
                    else
                        callback.onError(-1);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return fillNullValues(paramsMap);
            }

            private Map<String, String> fillNullValues(Map<String, String> params) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() == null) {
                        // Replacing the value of an existing key is no structural change to the
                        // HashMap, so the ongoing iteration is not disturbed.
                        params.put(param.getKey(), "");
                    }
                }
                return params;
            }
        };
        request.setShouldCache(false);
        return request;
    }
}
