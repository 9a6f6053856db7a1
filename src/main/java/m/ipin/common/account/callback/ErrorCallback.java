/*
 * Receives an error code with its text, or a plain message.
 */
package m.ipin.common.account.callback;

/**
 * 错误信息回调
 * 
 * 
 */
public interface ErrorCallback {

	public void onError(int code, String error);

	public void onMessage(String message);
}
