// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): WeiboAuthListener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
	/** onComplete: the bundle holds uid, access_token, refresh_token, expires_in. */
	void a(Bundle values);

	/** onWeiboException */
	void a(WeiboException e);

	/** onCancel */
	void a();
}
