// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): parseAccessToken, reading a token out of an authorization
// result. (The SDK's own build calls Oauth2AccessToken by this name too; hold tokens as Oauth2AccessToken.)
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public final class b {
	private b() {
	}

	public static Oauth2AccessToken a(Bundle values) {
		return Oauth2AccessToken.parse(values);
	}
}
