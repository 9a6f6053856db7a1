// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): AuthInfo, the app's key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class a {
	final Context context;
	final String appKey;
	final String redirectUrl;
	final String scope;

	public a(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
