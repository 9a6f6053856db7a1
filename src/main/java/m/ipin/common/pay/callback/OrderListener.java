/*
 * Delivers a created order's pay type, order info and order type, or a failure code and message.
 */
package m.ipin.common.pay.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 订单回调
 */
public interface OrderListener {
    void onOrderCreated(String payType, JSONObject orderInfo, String orderType);

    void onOrderFail(int statusCode, String msg);
}
