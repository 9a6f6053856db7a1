/*
 * Gets a parsed JSON reply, a raw string reply, or an error code.
 */
package ipin.common.network;

import com.alibaba.fastjson.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject json);
    void onSuccess(String json);
    void onError(int errCode);
}
