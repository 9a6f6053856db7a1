/*
 * Sends the account HTTP calls (password login, password reset, SMS code request and login by
 * type) through the IRequest that AppClient returns for the key "httpRequest", and turns each JSON
 * reply into calls on the caller's callback. The private builders fill the request parameters. The
 * two login builders read the stored "login_type" preference and, when it is "card", add the card
 * token from the app-wide account manager. A login counts as successful only with code 0, user
 * data present and a non-empty token.
 */
package m.ipin.common.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.callback.ErrorCallback;
import m.ipin.common.account.callback.UserDataCallback;
import m.ipin.common.account.callback.UserInfoCallback;
import m.ipin.common.account.callback.UserInfoLoadCallback;
import m.ipin.common.account.manager.AccountInfoManager;
import m.ipin.common.account.model.LoginResult;
import m.ipin.common.account.model.UserInfoData;
import m.ipin.common.helper.SignUtils;
import ipin.common.network.IRequest;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;
import m.ipin.common.prefs.GlobalPrefs;

public class AccountRequest {

    private Context context;
    private AccountInfoManager accountManager;

    public AccountRequest(Context context, AccountInfoManager accountManager) {
        this.context = context;
        this.accountManager = accountManager;
    }

    /**
     * Starts from the shared common parameters and adds the account, the auth code, the password
     * and register_channel 4; if no "login_type" preference is stored, the default "unknow" means
     * no card token is added.
     */
    private HashMap<String, String> buildLoginParams(String account, String pwd, String authCode) {
        HashMap<String, String> params = RequestUtils.commonParamMap();
        params.put("account", account);
        params.put("auth_code", authCode);
        params.put("password", pwd);
        params.put("register_channel", String.valueOf(4));
        String loginType = GlobalPrefs.getStringByKey(context, "login_type", "unknow");
        // Card logins also carry the stored card token
        if (loginType.equals("card")) {
            params.put("card_token", AppClient.getInstance().getAccountManager().getCardToken());
        }
        return params;
    }

    /**
     * Reset requests carry only the common parameters plus the account, auth code and password,
     * with no channel or card token.
     */
    private HashMap<String, String> buildResetParams(String account, String pwd, String authCode) {
        HashMap<String, String> params = RequestUtils.commonParamMap();
        params.put("account", account);
        params.put("auth_code", authCode);
        params.put("password", pwd);
        return params;
    }

    /**
     * The third argument, named pwd, is really the login type and is sent as "login_type";
     * authCode carries the secret, and its key depends on that type.
     */
    private HashMap<String, String> buildLoginTypeParams(String account, String authCode, String pwd) {
        HashMap<String, String> params = RequestUtils.commonParamMap();
        params.put("account", account);
        params.put("login_type", pwd);
        // For example, an empty type or "login_pwd" sends the secret as "password"; any other type
        // sends it as "auth_code".
        if (SignUtils.isEmpty(pwd) || pwd.equals("login_pwd")) {
            params.put("password", authCode);
        } else {
            params.put("auth_code", authCode);
        }
        params.put("login_channel", String.valueOf(4));
        String loginType = GlobalPrefs.getStringByKey(context, "login_type", "unknow");
        // Card logins also carry the stored card token
        if (loginType.equals("card")) {
            params.put("card_token", AppClient.getInstance().getAccountManager().getCardToken());
        }
        return params;
    }

    /**
     * Returns null when the account or the type is empty; otherwise it builds a new map rather
     * than the common one, adding a millisecond timestamp and a 32-letter random nonce.
     */
    private Map<String, String> buildSmsParams(String account, String type) {
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(type)) {
            params = new HashMap<>();
            params.put("phone", account);
            params.put("req_type", type);
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            params.put("nonce_str", SignUtils.randomLetters(32));

            params.put("app_id", "YOUR_APP_ID");
            params.put("register_channel", String.valueOf(2));
            // The signature is only logged and is never put into the parameters.
            Logger.info("ipin", "sign :" + SignUtils.sign(params, "YOUR_SIGN_KEY"));
        }
        return params;
    }

    public void init() {

    }

    /**
     * Posts to the register URL; when no IRequest is available it returns without ever calling the
     * callback.
     */
    public void loginWithPassword(String account, String pwd, String authCode, final UserInfoLoadCallback callback) {
        AppClient appClient = AppClient.getInstance();
        IRequest request = (IRequest) appClient.getParser("httpRequest");
        if (request == null) {
            return;
        }
        String registerUrl = ApiUrls.AccountUrls.registerPhoneUrl;
        HashMap<String, String> params = buildLoginParams(account, pwd, authCode);
        request.postJson(registerUrl, params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback == null) {
                    return;
                }
                // A null reply is reported as code -1 with no message.
                if (jsonObject == null) {
                    callback.onError(-1, null);
                } else {
                    LoginResult result = new LoginResult();
                    result.decode(jsonObject);
                    UserInfoData info = result.getData();
                    // For example, code 0 with an empty token still goes to onError(0, msg), so a
                    // partial reply never counts as a login.
                    if (result.getCode() == 0 && info != null && !TextUtils.isEmpty(info.getToken())) {
                        callback.onSuccess(info);
                    } else {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }

            // String replies are ignored; only the JSON and error paths reach the callback.
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode, null);
                }
            }
        });
    }

    /**
     * Unlike login, a reset needs no token: code 0 with user data succeeds, and code 0 without
     * data is reported as -1.
     */
    public void resetPassword(String account, String pwd, String authCode, final UserDataCallback callback) {
        AppClient accountMgr = AppClient.getInstance();
        IRequest request = (IRequest) accountMgr.getParser("httpRequest");
        if (request == null) {
            return;
        }
        String loginPhoneUrl = ApiUrls.AccountUrls.resetAccountPwdUrl;
        HashMap<String, String> params = buildResetParams(account, pwd, authCode);
        request.postJson(loginPhoneUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback == null) {
                    return;
                }

                if (jsonObject == null) {
                    callback.onError(-1);
                } else {
                    LoginResult result = new LoginResult();
                    result.decode(jsonObject);
                    UserInfoData info = result.getData();
                    if (result.getCode() == 0) {
                        if (info != null) {
                            callback.onSuccess(info);
                        } else {
                            callback.onError(-1);
                        }
                    } else {
                        callback.onError(result.getCode());
                    }
                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Code 0 calls onMessage with an empty string. Code 11004 with msg "fail" is mapped to the
     * localized phone-not-found text. Any other code passes the server's msg through.
     */
    public void requestSmsCode(String account, final ErrorCallback callback, String requestType) {
        AppClient accountMgr = AppClient.getInstance();
        IRequest request = (IRequest) accountMgr.getParser("httpRequest");
        String loginPhoneUrl = ApiUrls.AccountUrls.getAccountAuthcodeUrl;
        Map<String, String> params = buildSmsParams(account, requestType);

        request.postJson(loginPhoneUrl, params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback == null) {
                    return;
                }
                if (jsonObject == null) {
                    callback.onError(-1, null);
                } else {
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        callback.onMessage("");
                    } else if (code == 11004 && jsonObject.getString("msg").equals("fail")) {
                        callback.onError(code, context.getString(R.string.retrieve_request_phone_no_exist));
                    } else {
                        callback.onError(code, jsonObject.getString("msg"));
                    }
                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode, null);
                }
            }
        });
    }

    /**
     * A type of "phone" selects the phone login URL and any other value selects the card URL;
     * loginType goes into the builder's third argument.
     */
    public void loginWithLoginType(String account, String authCode, String type, String loginType, final UserInfoCallback callback) {
        AppClient accountMgr = AppClient.getInstance();

        String loginPhoneUrl;
        if (type.equals("phone")) {
            loginPhoneUrl = ApiUrls.AccountUrls.loginPhoneUrl;
        } else {
            loginPhoneUrl = ApiUrls.AccountUrls.loginCardUrl;
        }
        IRequest request = (IRequest) accountMgr.getParser("httpRequest");

        HashMap<String, String> params = buildLoginTypeParams(account, authCode, loginType);

        request.postJson(loginPhoneUrl, params, true, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply is reported here as 500, where the other methods use -1.
                if (jsonObject == null) {
                    callback.onError(500, null);
                } else {
                    LoginResult result = new LoginResult();
                    result.decode(jsonObject);
                    UserInfoData info = result.getData();
                    if (result.getCode() == 0 && info != null && !TextUtils.isEmpty(info.getToken())) {
                        callback.onSuccess(info);
                    } else {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }

            @Override
            public void onSuccess(String data) {

            }

            // Transport errors pass the code through with no message.
            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode, null);
                }
            }
        });
    }

    public void release() {
    }
}
