/*
 * Single-method callback invoked through onRefresh, which takes no arguments.
 */
package m.ipin.common.account.callback;

public interface RefreshCallback {
	public void onRefresh();

}
