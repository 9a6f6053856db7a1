/*
 * Reports that a configuration step finished, or failed with a code and message.
 */
package m.ipin.common.account.callback;

/**
 * 配置回调
 * 
 */
public interface ConfigCallback {
	public void onError(int code, String message);

	public void onComplete();
}
