package m.ipin.common.account.callback;

/**
 * 登录回调
 * 
 */
public interface LoginCallback {
	/**
	 * 登录iPin之后的回调方法</br> 回调参数为是否已经登录。
	 * 
	 * @param isLoggedIn
	 */
	public void onLoginIpinFinished(boolean isLoggedIn);

	/**
	 * The flag reports whether logout succeeded, not the login state.
	 */
	public void onLogoutFinished(boolean success);

}
