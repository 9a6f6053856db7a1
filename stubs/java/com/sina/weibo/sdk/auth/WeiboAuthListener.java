// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): WeiboAuthListener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** The bundle holds uid, access_token, refresh_token, expires_in. */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
