/*
 * Reports a cancelled or failed payment action, with status code and message.
 */
package m.ipin.common.pay.callback;

/**
 * 支付操作回调
 */

public interface ActionListener {
    void onCancel();

    void onFail(int statusCode, String msg);
}
