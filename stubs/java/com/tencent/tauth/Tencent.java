// Stand-in for the QQ SDK (com.tencent.tauth, not served): no QQ client or server here. Login
// authorizes at once with a made-up access token and a per-install openid, handed to the
// caller's listener as the SDK's JSON response; shares report completion.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final String EXPIRES_IN = "7776000";
	private static Tencent instance;

	private final String appId;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String accessToken;
	private long expiresAt;
	private String openId;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		com.tencent.open.utils.d.a(context);
		if (instance == null || !instance.appId.equals(appId)) {
			instance = new Tencent(appId, context);
		}
		return instance;
	}

	/** No QQ screen is ever opened, so no result is pending. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public void setAccessToken(String token, String expiresInSeconds) {
		accessToken = token;
		long seconds;
		try {
			seconds = Long.parseLong(expiresInSeconds);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresAt = System.currentTimeMillis() + seconds * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}

	/** Authorizes with a made-up token for this install's openid. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", installOpenId());
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("expires_in", EXPIRES_IN);
			response.put("pay_token", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(listener, response);
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		post(listener, shareResponse());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		post(listener, shareResponse());
	}

	private String installOpenId() {
		SharedPreferences prefs = context.getSharedPreferences("tencent_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("openid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.edit().putString("openid", id).apply();
		}
		return id;
	}

	private static JSONObject shareResponse() {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return response;
	}

	private void post(final IUiListener listener, final JSONObject response) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
