/*
 * Receives user info once loading succeeds, or an error code and message when it fails.
 */
package m.ipin.common.account.callback;

import m.ipin.common.account.model.UserInfoData;

/**
 * 用户信息加载回调
 * 
 */
public interface UserInfoLoadCallback {
	public void onSuccess(UserInfoData userInfo);

	public void onError(int code, String message);
}
