/*
 * Callback with no-argument success and failure notifications for an action.
 */
package m.ipin.common.account.callback;

/**
 * 操作接口
 */
public interface ActionCallback {
	// 成功
	public void onSuccess();

	public void onFailure();
}
