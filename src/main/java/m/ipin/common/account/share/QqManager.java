/*
 * Wraps one Tencent SDK instance for QQ login and sharing. login starts authorization only when
 * the SDK session is not valid, and it keeps a QqAuthListener in authListener. onActivityResult
 * must receive the activity result so the SDK can deliver the grant to that listener. The listener
 * sets the token and openid on the SDK instance, saves them through AccountPrefs and reports a
 * QqAuthInfo. The share methods fill Bundles with SDK keys: shareToQq sends to QQ, while
 * shareOnUiThread posts a Qzone share to the main thread and shows the outcome in toasts.
 */
package m.ipin.common.account.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.log.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import m.ipin.common.R;
import m.ipin.common.account.manager.AccountInfoManager;
import m.ipin.common.prefs.AccountPrefs;

import org.json.JSONObject;

public class QqManager {

    private Context context;

    private Tencent tencent;

    /**
     * Set by login, read by onActivityResult and cleared by clearListener; when it is unset,
     * handleResultData receives null.
     */
    private QqAuthListener authListener;

    private class QqAuthListener implements IUiListener {

        private AccountInfoManager.LoginCallback listener;

        private QqAuthListener(AccountInfoManager.LoginCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onCancel() {

        }

        /**
         * A null result or an empty JSON object reports null to the callback; anything else goes
         * on to be saved.
         */
        @Override
        public void onComplete(Object obj) {
            if (obj == null) {
                if (listener != null) {
                    listener.onLoginResult(null);
                }
                return;
            }
            // A non-JSONObject result would throw ClassCastException here.
            JSONObject response = (JSONObject) obj;
            if ((response != null) && (response.length() == 0)) {
                if (listener != null) {
                    listener.onLoginResult(null);
                }

            } else {
                handleResponse((JSONObject) obj);
            }
        }

        protected void handleResponse(JSONObject jsonObject) {
            saveAuthInfo(jsonObject);
        }

        // Applies the returned token to the session, stores it and reports it to the listener
        private void saveAuthInfo(JSONObject jsonObject) {
            try {
                Logger.debug("ipin", "jsonObject = " + jsonObject);
                String access_token = jsonObject.getString("access_token");
                String expires_in = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");

                // A missing key throws in getString and is swallowed by the catch below; an empty
                // value returns here; in both cases the listener is never called.
                if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(expires_in) || TextUtils.isEmpty(openId)) {
                    return;
                }
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(openId);

                QqAuthInfo authInfo = new QqAuthInfo();
                authInfo.setKey(openId);
                authInfo.setValue(access_token);
                authInfo.setExpiresIn(expires_in);
                AccountPrefs.saveQqAuth(context, authInfo);

                if (listener != null) {
                    listener.onLoginResult(authInfo);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(UiError uiError) {

        }
    }

    public QqManager(Context context) {
        this.context = context;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);

    }

    /**
     * If the session is already valid, nothing happens and the callback is never invoked.
     */
    public void login(Activity activity, final AccountInfoManager.LoginCallback callback) {
        if (!tencent.isSessionValid()) {
            authListener = new QqAuthListener(callback);
            tencent.login(activity, "all", authListener);
        }
    }

    public void logout() {
        if (tencent != null) {
            tencent.logout(context);
        }
    }

    /**
     * Always hands the result to the listener from the latest login call, or to null after
     * clearListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.handleResultData(data, authListener);
        Logger.debug("share", "-->QQManager#authorizeCallBack ");
    }

    /**
     * For type 5, only imageLocalUrl is sent; other types send the title, target URL and summary.
     * Every type sends appName, req_type and cflag 2.
     */
    private void doShare(Activity activity, ShareParams params, boolean shareToQQ) {
        final int type = params.getShareType();
        Bundle bundle = new Bundle();

        if (type != 5) {
            bundle.putString("title", params.getTitle());
            bundle.putString("targetUrl", params.getTargetUrl());
            bundle.putString("summary", params.getSummary());
        }

        if (type == 5) {
            bundle.putString("imageLocalUrl", params.getImageLocalUrl());
        }

        bundle.putString("appName", params.getAppName());
        bundle.putInt("req_type", type);
        bundle.putInt("cflag", 2);

        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Logger.debug("share", "QQManager#share#shareToQQ#onComplete" + response.toString());
            }

            @Override
            public void onError(UiError e) {
                Logger.debug("share", "QQManager#share#shareToQQ#onError" + e.errorMessage);
            }

            @Override
            public void onCancel() {
                Logger.debug("share", "QQManager#share#shareToQQ#cancel");
            }
        };

        if (shareToQQ) {
            tencent.shareToQQ(activity, bundle, listener);
        } else {
            tencent.shareToQzone(activity, bundle, listener);
        }
    }


    /**
     * Always shares to Qzone, whatever the name suggests; targetUrl is left out for type 6, and
     * the SDK call is posted to the main handler.
     */
    public void shareOnUiThread(final Activity activity, final ShareParams params) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", params.getShareType());
        bundle.putString("appName", params.getAppName());
        bundle.putString("title", params.getTitle());
        bundle.putString("summary", params.getSummary());
        bundle.putStringArrayList("imageUrl", params.getImageUrls());
        if (params.getShareType() != 6) {
            bundle.putString("targetUrl", params.getTargetUrl());
        }

        final IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Toast.makeText(context, R.string.wechat_send_success, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(UiError e) {
                Logger.debug("share", "QQManager#share#shareToQQ#onError" + e.errorMessage);
                Toast.makeText(context, e.errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Logger.debug("share", "QQManager#share#shareToQQ#cancel");
                Toast.makeText(context, R.string.wechat_send_cancel, Toast.LENGTH_LONG).show();
            }
        };

        DaemonHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(activity, bundle, listener);
            }
        });

    }

    public void shareToQq(Activity activity, ShareParams params) {
        doShare(activity, params, true);
    }

    /**
     * Drops the login listener, so a later onActivityResult reports to no one.
     */
    public void clearListener() {
        authListener = null;
    }

}
