/*
 * Reports that an operation completed, or failed with only an integer code.
 */
package m.ipin.common.account.callback;

public interface StatusCallback {
	public void onError(int code);

	public void onComplete();
}
