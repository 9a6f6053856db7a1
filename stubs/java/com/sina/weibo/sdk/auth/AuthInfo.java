// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk, not served): the app's key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	final Context context;
	final String appKey;
	final String redirectUrl;
	final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
