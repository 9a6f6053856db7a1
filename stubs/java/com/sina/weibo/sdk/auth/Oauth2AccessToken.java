// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk, not served): a Weibo access token (uid, token,
// refresh token, expiry), which parseAccessToken reads out of an authorization result.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class Oauth2AccessToken {
	private static final long LIFETIME_SECONDS = 30L * 24 * 60 * 60;

	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values == null) {
			return t;
		}
		t.setUid(values.getString("uid", ""));
		t.setToken(values.getString("access_token", ""));
		t.setRefreshToken(values.getString("refresh_token", ""));
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
			} catch (NumberFormatException ignored) {
				// An unreadable expiry leaves the token invalid.
			}
		}
		return t;
	}

	/**
	 * A made-up authorization (there is no Weibo server here): this install's uid with a fresh
	 * token, as the SDK's authorization result.
	 */
	public static Bundle newAuthorization(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (UUID.randomUUID().getMostSignificantBits() & 0x7fffffffL));
			prefs.edit().putString("uid", uid).apply();
		}
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("refresh_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(LIFETIME_SECONDS));
		return values;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
