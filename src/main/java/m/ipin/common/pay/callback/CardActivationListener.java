/*
 * Reports a payment's success with the last pay mode, or its failure.
 */
package m.ipin.common.pay.callback;

/**
 * 支付结果回调
 */
public interface CardActivationListener {
    void onPaySuccess(int lastPayMode);

    void onPayFail(int statusCode, String msg);
}
