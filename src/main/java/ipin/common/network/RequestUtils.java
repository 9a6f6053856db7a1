/*
 * Builds the urls, query strings, form maps and cookies that the network layer sends. Every
 * builder that goes through commonParams adds the app, device and account fields from
 * commonParamMap, token included, while buildUrl and buildCookie join only what they are given.
 * Query builders add a separator through appendQuerySeparator, append pairs that each end in '&',
 * then trim the last character. stripQuery and replaceHost serve both url building and the request
 * filter in HttpRequestManager.
 */
package ipin.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.pelnenex.lib.utils.app.AppInfo;
import com.pelnenex.lib.utils.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.prefs.GlobalPrefs;

public class RequestUtils {

    /**
     * Prepares a url for appended pairs: 'h/p' becomes 'h/p?', 'h/p?a=1' becomes 'h/p?a=1&', and a
     * url already ending in '?' or '&' is left alone. Null or empty input comes back unchanged.
     */
    private static String appendQuerySeparator(String url) {
        if (!TextUtils.isEmpty(url)) {
            int position = url.lastIndexOf("?");
            if (position == -1) {
                if (!url.endsWith("?"))
                    url += "?";
            } else {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    url += "&";
                }
            }
        }
        return url;
    }

    public static String stripQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Cuts at the first '?', or failing that at the first '&', so 'h/p?a=1' and 'h/p&a=1'
            // both give 'h/p'. Null, empty or query-less urls come back unchanged.
            int position = url.indexOf("?");
            if (position == -1) {
                position = url.indexOf("&");
                if (position != -1) {
                    url = url.substring(0, position);
                }
            } else {
                url = url.substring(0, position);
            }
        }
        return url;
    }

    public static boolean isServiceUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        // The app's own API requests: its base url as sent, or as replaceHost rewrites it (debug
        // level 3). A null or empty url never counts.
        return url.startsWith(ApiUrls.getBaseUrl()) || url.startsWith(replaceHost(ApiUrls.getBaseUrl()));
    }

    /**
     * The part up to '?' is kept and its pairs are re-encoded together with the common parameters,
     * so 'h/p?a=1' becomes 'h/p?' followed by a, token and the other common fields. Without a '?'
     * the base is empty and buildUrlParams returns null.
     */
    public static String addSignedParams(String url) {
        if (!TextUtils.isEmpty(url))
            return buildUrlParams(RequestUtils.baseUrl(url), parseQuery(url));
        return url;
    }

    private static String baseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // indexOf('?') + 1 keeps the '?' itself, so 'h/p?a=1' gives 'h/p?'.
            return url.substring(0, url.indexOf("?") + 1);
        }
        return url;
    }

    private static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            // With no '?' the index is -1, and the whole url is read as the query.
            String query = url.substring(url.indexOf("?") + 1);
            if (!TextUtils.isEmpty(query)) {
                String[] paramArr = query.split("&");
                for (String paramStr : paramArr) {
                    int position = paramStr.indexOf("=");
                    // a pair without "=" has no value and is skipped
                    if (position == -1)
                        continue;
                    String key = paramStr.substring(0, position);
                    String value = paramStr.substring(position+1);
                    // Pairs with an empty key or value are dropped, and a repeated key keeps its
                    // last value: 'a=1&b=&a=2' gives {a=2}. Values stay as written, without
                    // decoding.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                }
            }
        }
        return params;
    }

    public static String passThrough(String url) {
        // The level-2 rewrite in HttpRequestManager, which uses the url exactly as given.
        return url;
    }

    /**
     * Replaces every occurrence of the default base url with the test host. When the system
     * property "career.api.host" is set (a server on this machine, e.g. http://127.0.0.1:8080), the
     * scheme and host of any url are replaced by it instead. Returns null for null or empty input.
     */
    public static String replaceHost(String url) {
        String testHost = System.getProperty("career.api.host");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return testHost == null ? url.replace(ApiUrls.getDefaultBaseUrl(), "http://api-test.example")
                : url.replaceFirst("^https?://[^/?#]+", testHost);
    }

    /**
     * Joins the given pairs as they are, with no encoding and no common parameters, so 'h/p' with
     * {a=1} gives 'h/p?a=1'. Pair order follows the map's iteration order. A null or empty url
     * gives null, and empty params return the url unchanged.
     */
    public static String buildUrl(String url, Map<String, String> originParams) {
        if (TextUtils.isEmpty(url))
            return null;
        String retStr = url;
        if (originParams != null && !originParams.isEmpty()) {
            retStr = appendQuerySeparator(retStr);
            StringBuilder sb = new StringBuilder(retStr);
            Iterator<String> iter = originParams.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = originParams.get(key);
                sb.append(key).append("=").append(value).append("&");
            }
            retStr = sb.toString();
            // Drops the '&' that follows the last pair.
            retStr = retStr.substring(0, retStr.length() - 1);
            Logger.debug("request", "ApiParamUtil#wrappeUrlParam retStr : " + retStr);
        }
        return retStr;
    }

    /**
     * Joins pairs as 'k=v' separated by ';' with no trailing ';', so {a=1} gives 'a=1'; null or
     * empty params give an empty string.
     */
    public static String buildCookie(Map<String, String> params) {
        String retStr = "";
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = params.get(key);
                sb.append(key).append("=").append(value).append(";");
            }
            retStr = sb.toString();
            retStr = retStr.substring(0, retStr.length() - 1);
        }
        return retStr;
    }

    /**
     * Like buildUrlParams, but with encode false the merged pairs are appended raw through
     * joinParams instead of URL-encoded.
     */
    public static String buildUrlEncoded(String url, Map<String, String> originParams, boolean encode) {
        if (TextUtils.isEmpty(url))
            return null;
        String retStr = url;
        if (originParams != null && !originParams.isEmpty()) {
            originParams = commonParams(originParams);
            retStr = appendQuerySeparator(retStr);
            StringBuilder sb = new StringBuilder(retStr);
            if (encode)
                sb.append(encodeParams(originParams, "UTF-8"));
            else
                sb.append(joinParams(originParams));
            retStr = sb.toString();
            // Both joiners end every pair with '&', and the merged map is never empty, so this
            // always removes that last '&'.
            retStr = retStr.substring(0, retStr.length() - 1);
            // the query carries the account token, so it is left out of the log
            Logger.debug("request", "ApiParamUtil#wrappeUrlParam retStr : " + stripQuery(retStr));
        }
        return retStr;
    }

    public static String buildUrlParams(String url, Map<String, String> originParams) {
        if (TextUtils.isEmpty(url))
            return null;
        String retStr = url;
        // Common parameters are merged only when the caller passes at least one param; otherwise
        // the url is returned as given.
        if (originParams != null && !originParams.isEmpty()) {
            originParams = commonParams(originParams);
            retStr = appendQuerySeparator(retStr);
            StringBuilder sb = new StringBuilder(retStr);
            sb.append(encodeParams(originParams, "UTF-8"));
            retStr = sb.toString();
            retStr = retStr.substring(0, retStr.length() - 1);
            // the query carries the account token, so it is left out of the log
            Logger.debug("request", "ApiParamUtil#wrappeUrlParam retStr : " + stripQuery(retStr));
        }
        return retStr;
    }

    /**
     * Returns a fresh map of the common parameters overlaid with the caller's. A caller key
     * replaces the common entry of the same name (passing score, for example), an empty key is
     * skipped, and a null or empty value becomes ''.
     */
    public static Map<String, String> commonParams(Map<String, String> params) {
        Map<String, String> commonParams = commonParamMap();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(value))
                        value = "";
                    commonParams.put(key, value);
                }
            }
        }
        return commonParams;
    }

    public static String encodeParams(Map<String,String> params, String paramsEncoding) {
        final StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // URLEncoder uses form encoding, so a space becomes '+'. A null value yields
                // 'key=' with nothing after the '=', and an encoding the platform lacks throws a
                // RuntimeException.
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                if (entry.getValue() != null) {
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                } else {
                    encodedParams.append("");
                }
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
    /**
     * Same layout as encodeParams, but keys and values go in raw, so an '&' or '=' inside a value
     * is sent as is.
     */
    public static String joinParams(Map<String,String> params) {
        final StringBuilder encodedParams = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            encodedParams.append(entry.getKey());
            encodedParams.append('=');
            if (entry.getValue() != null) {
                encodedParams.append(entry.getValue());
            } else {
                encodedParams.append("");
            }
            encodedParams.append('&');
        }
        return encodedParams.toString();
    }

    /**
     * Built anew on every call from AppInfo and the current account, so account changes show up in
     * the next request. Channel and network type are added only when non-empty.
     */
    public static HashMap<String, String> commonParamMap() {
        HashMap<String, String> commonParamsMap = new HashMap<String, String>();
        commonParamsMap.put("_appid", AppInfo.appId);
        commonParamsMap.put("_platform", AppInfo.platform);
        commonParamsMap.put("interface_v", AppInfo.interfaceVersion);
        commonParamsMap.put("_deviceuid", AppInfo.deviceUid);
        commonParamsMap.put("_vcode", String.valueOf(AppInfo.versionCode));
        commonParamsMap.put("_vname", String.valueOf(AppInfo.versionName));
        commonParamsMap.put("_brand", String.valueOf(AppInfo.brand+" "+AppInfo.model));
        commonParamsMap.put("_sys_version", AppInfo.systemVersion);
        if (!TextUtils.isEmpty(AppInfo.channel))
            commonParamsMap.put("_channel", AppInfo.channel);
        if(!TextUtils.isEmpty(AppInfo.netType)){
            commonParamsMap.put("_net_type",AppInfo.netType);
        }
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        // Values are stored as the account manager returns them; encodeParams writes a null one as
        // an empty value.
        commonParamsMap.put("token", accountManager.getToken());
        commonParamsMap.put("province_id", accountManager.getProvinceId());
        commonParamsMap.put("wenli", String.valueOf(accountManager.getWenLi()));
        commonParamsMap.put("score", String.valueOf(accountManager.getScore()));
        commonParamsMap.put("score_rank", String.valueOf(accountManager.getRank()));
        commonParamsMap.put("score_type", accountManager.getScoreType());
        // A batch of 0 is sent as an empty value rather than '0'.
        commonParamsMap.put("score_batch", (accountManager.getBatch() == 0) ? "" : String.valueOf(accountManager.getBatch()));
        commonParamsMap.put("score_diploma_id", String.valueOf(accountManager.getDiploma()));

        return commonParamsMap;
    }

    /**
     * Common parameters plus clear_visit_history=true.
     */
    public static HashMap<String, String> visitHistoryParams() {
        HashMap<String, String> params = commonParamMap();
        params.put("clear_visit_history", "true");
        return params;
    }
    public static HashMap<String, String> defaultParams() {
        return commonParamMap();
    }

    /**
     * Gives 'sessionid=' followed by the stored account session, or '' when none is stored.
     */
    public static String sessionCookie(Context context) {
        String cookie = "";
        String sessionId = GlobalPrefs.getAccountSession(context);
        if (!TextUtils.isEmpty(sessionId)) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(sessionId)) {
                sb.append("sessionid=");
                sb.append(sessionId);
            }
            cookie = sb.toString();
        }
        return cookie;
    }
}
