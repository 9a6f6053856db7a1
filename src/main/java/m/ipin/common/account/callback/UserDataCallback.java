/*
 * Delivers a UserInfoData on success, or only an integer code on error.
 */
package m.ipin.common.account.callback;

import m.ipin.common.account.model.UserInfoData;

public interface UserDataCallback {
	public void onSuccess(UserInfoData userInfo);

	public void onError(int code);
}
