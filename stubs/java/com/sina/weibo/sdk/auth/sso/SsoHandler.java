// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): SsoHandler. No Weibo client or server here: authorize
// completes at once, on the main thread, with a made-up token for this install's uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Oauth2AccessToken.newAuthorization(activity));
			}
		});
	}

	/** Nothing is pending, as authorize never leaves the app. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
