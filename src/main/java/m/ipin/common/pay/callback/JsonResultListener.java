/*
 * Delivers decoded JSON data, or an error message followed by its status code.
 */
package m.ipin.common.pay.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 返回JsonObject类型结构数据的回调
 */
public interface JsonResultListener {
    void onDataDecoded(JSONObject result);

    void onStatusError(String msg, int statusCode);
}
