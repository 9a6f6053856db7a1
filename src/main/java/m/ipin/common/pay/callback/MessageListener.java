/*
 * Passes a single string message to the listener.
 */
package m.ipin.common.pay.callback;

/**
 * 字符串消息回调
 */
public interface MessageListener {
    void onMessage(String message);
}
