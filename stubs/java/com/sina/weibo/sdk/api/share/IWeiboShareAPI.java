// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk, not served). No Weibo client is installed here; a
// request is answered "sent" by starting the calling activity again (SINGLE_TOP, so it gets
// onNewIntent) with the response in extras, which handleWeiboResponse reads back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class IWeiboShareAPI {
	static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	static final String EXTRA_ERRMSG = "_weibo_resp_errstr";
	static final String EXTRA_TRANSACTION = "_weibo_transaction";

	private final Context context;
	private final String appKey;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean registered;

	IWeiboShareAPI(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	public boolean isWeiboAppInstalled() {
		return false;
	}

	public int getWeiboAppSupportAPI() {
		return 0;
	}

	public boolean registerApp() {
		registered = true;
		return true;
	}

	/** Text and media. */
	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
		return respond(activity, request.transaction);
	}

	/** One media object. */
	public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
		return respond(activity, request.transaction);
	}

	/** Through the web page, authorizing first when there is no token. */
	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, com.sina.weibo.sdk.auth.AuthInfo authInfo, String token,
			final com.sina.weibo.sdk.auth.WeiboAuthListener listener) {
		if (TextUtils.isEmpty(token) && listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(Oauth2AccessToken.newAuthorization(context));
				}
			});
		}
		return respond(activity, request.transaction);
	}

	/** True when the intent carries a share response. */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		if (intent == null || response == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResponse resp = new BaseResponse();
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResponse.ERR_FAIL);
		resp.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
		response.onResponse(resp);
		return true;
	}

	private boolean respond(final Activity activity, final String transaction) {
		if (activity == null) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, activity.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(EXTRA_TRANSACTION, transaction);
				intent.putExtra(EXTRA_ERRCODE, BaseResponse.ERR_OK);
				intent.putExtra(EXTRA_ERRMSG, "");
				activity.startActivity(intent);
			}
		});
		return true;
	}
}
