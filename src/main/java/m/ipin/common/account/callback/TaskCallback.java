/*
 * Reports that a task completed, or failed with an error code and message.
 */
package m.ipin.common.account.callback;

public interface TaskCallback {
	public void onTaskError(int error, String message);

	public void onTaskComplete();
}
