/*
 * Reports a yes-or-no outcome together with a message string.
 */
package m.ipin.common.pay.callback;

/**
 * 监听器
 */
public interface BooleanResultListener {
    public void onResult(boolean isSuccess, String msg);
}
