/*
 * Receives a collect request's JSON result, or its error type and description.
 */
package m.ipin.common.collect.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 收藏回调接口
 */
public interface OnCollectListener {
    void onResult(JSONObject result);

    void onError(int errorType, String errorDesc);
}
