/*
 * Delivers a UserInfoData on success, or an error code with a message on failure.
 */
package m.ipin.common.account.callback;

import m.ipin.common.account.model.UserInfoData;

/**
 * 用户信息回调接口
 *
 */
public interface UserInfoCallback {

	public void onSuccess(UserInfoData userInfo);

	public void onError(int code, String message);
}
