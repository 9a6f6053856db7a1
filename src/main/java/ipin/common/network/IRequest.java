/*
 * Request contract that HttpRequestManager implements, with release inherited from Releasable.
 * saveResult lets the network manager see the reply before the callback, and shouldCache lets a
 * GET use Volley's response cache.
 */
package ipin.common.network;

import java.util.Map;

import m.ipin.common.parse.Releasable;

public interface IRequest extends Releasable{
    public void get(String url, Map<String, String> params, ResponseCallback callback);
    public void get(String url, Map<String, String> params, ResponseCallback callback, boolean shouldCache);
    public void get(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback);

    /**
     * @param shouldCache 是否缓存结果
     */
    public void get(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback, boolean shouldCache);

    public void post(String url, Map<String, String> params, ResponseCallback callback);

    public void postJson(String url, Map<String, String> params, ResponseCallback callback);

    public void postJson(String url, Map<String, String> params, boolean saveResult, ResponseCallback callback);


    /**
     * Cache labels; post passes COMMON_STR.
     */
    public enum CacheDir
    {
        FAV,
        COMMON_STR
    }
}
