/*
 * Turns server result codes into user feedback. A JSON string or object is read for "code" and
 * "msg", defaulting to -3 and an empty message. Codes 0 and 200 are ignored, and others are acted
 * on only while the app's process is in the foreground. Code 11004 shows an alert after a short
 * delay, and confirming it marks the token expired and clears cached data. Every other code goes
 * to getErrorMessage, which picks a string resource, shows it as a toast usually suffixed with ":"
 * and the code, and returns the chosen text.
 */
package ipin.common.network;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.R;
import m.ipin.common.global.BaseActivity;

public class NetworkErrorHandler {
    private List<Object> items = new ArrayList<>();

    /**
     * A null or empty string does nothing, and malformed JSON is only printed, so no feedback is
     * shown for it.
     */
    public void handleResponseString(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = JSONObject.parseObject(response);
                handleResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleResponse(JSONObject json) {
        if (json == null) return;

        // -3 when the response has no "code" key, which getErrorMessage maps to the
        // unknown-exception message.
        int errCode = -3;
        String errMsg = "";

        if (json.containsKey("code")) {
            errCode = json.getIntValue("code");
        }

        // A present but null "msg" keeps the empty default, so the default branch later falls back
        // to the generic network error text.
        if (json.containsKey("msg") && json.getString("msg") != null) {
            errMsg = json.getString("msg");
        }

        handleErrorCode(errCode, errMsg);
    }

    /**
     * 0 and 200 count as success, so nothing is shown for them.
     */
    public void handleErrorCode(int code, String msg) {
        if (code == 0 || code == 200) {
            return;
        }
        // While the app is in the background, errors are dropped without any toast or alert.
        if (isAppInForeground()) {
            final Context context = AppContextHolder.peekContext();
            dispatchError(context, code, msg);
        }
    }

    /**
     * For 11004 the context is later cast to BaseActivity, so callers must pass an activity of
     * that type for that code.
     */
    public void dispatchError(final Context context, final int code, final String msg) {
        if (code == 11004) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            Handler errorHandler = new Handler();
            // The alert is posted 200 ms later rather than shown at once.
            errorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleTokenExpired(context, code);
                }
            }, 200);
        } else {
            getErrorMessage(context, code, msg);
        }

    }

    private void handleTokenExpired(Context context, int code) {
        if (code == 11004) {
            BaseActivity activity = (BaseActivity)context;
            activity.showCommonAlert(R.string.app_name,
                    R.string.error_token_incorrect,
                    R.string.ok, false, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // These two steps run only when the user taps the alert's button, not
                            // when it is shown.
                            AppClient.getInstance().getAccountInfoManager().setTokenExpired(true);
                            AppClient.getInstance().getDataManager().clear();
                        }
                    });
        }
    }

    /**
     * Returns the text that was chosen. result starts as msg, so branches that don't reassign it,
     * such as -4 and the non-debug 1001 branch, return the raw server message even when the toast
     * shows something else.
     */
    public static String getErrorMessage(final Context context, int code, String msg) {
        String result = msg;
        if (NetworkUtils.isNetworkAvailable(context)) {
            // HTTP error statuses are reported as server errors
            if (code > 400 && code < 600) {
                // Bounds are exclusive: 404 becomes -5 and shows the server error as ":-5", while
                // 400 and 600 stay as they are and reach the default branch.
                code = -5;
            }
            switch (code) {
                case -5:
                case -1:
                case 11204: {
                    result = context.getString(R.string.server_error);
                    showToast(context, result + ":" + code);
                    break;
                }
                // Shows the caller's message as is, so an empty msg yields a toast of just ":-4".
                case -4: {
                    showToast(context, msg + ":" + code);
                    break;
                }
                case -3: {
                    result = context.getString(R.string.unknow_exception);
                    showToast(context, result + ":" + code);
                    break;
                }
                case -2: {
                    result = context.getString(R.string.login_fail,
                            context.getString(R.string.unknow_exception));
                    showToast(context, result + ":" + code);
                    break;
                }
                case 1001: {
                    // the server's own message is only shown in debug builds
                    if (DebugConfig.isLevel1()) {
                        result = msg;
                        showToast(context, result);
                    } else {
                        showToast(context, context.getString(R.string.server_error));
                    }
                    break;
                }
                case 11003: {
                    result = context.getString(R.string.no_prov_data_warn);
                    showToast(context, result + ":" + code);
                    break;
                }
                // dispatchError sends 11004 to the alert path, so this branch is reached only when
                // getErrorMessage is called directly.
                case 11004:    // token 异常
                {
                    result = context.getString(R.string.error_token_incorrect);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11006:
                case 11010: {
                    result = context.getString(R.string.profile_retrieve_account_no_exist);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11007: {
                    result = context.getString(R.string.profile_retrieve_repeat_request);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11008: {
                    result = context.getString(R.string.signup_account_exist);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11009:
                case 11203:
                case 300010008: {
                    result = context.getString(R.string.error_phone_no_exist);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11101:
                case 11102:
                case 11103: {
                    result = context.getString(R.string.activation_activate_numpw_error);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11104: {
                    result = context.getString(R.string.activation_activate_already_title);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11105:
                case 11123: {
                    result = context.getString(R.string.activation_activate_already_overdue);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11106: {
                    result = context.getString(R.string.activation_activate_numpw_already);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11122: {
                    result = context.getString(R.string.activation_activate_numpw_high);
                    showToast(context, result + ":" + code);
                    break;
                }
                // 11180 shows nothing and returns an empty string.
                case 11180:
                    result = "";
                    break;
                case 11181: {
                    result = context.getString(R.string.error_permission_denied_tip);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11201:
                case 300019999: {
                    result = context.getString(R.string.error_phone_no_exist);
                    showToast(context, result + ":" + code);
                    break;
                }
                case 11202: {
                    result = context.getString(R.string.error_phone_captcha);
                    showToast(context, result + ":" + code);
                    break;
                }
                // Codes without a case show the server message if there is one, otherwise the
                // generic network error. For example, code 500 with msg "busy" becomes -5 first,
                // while 11999 with msg "busy" shows "busy:11999".
                default:
                    if (!TextUtils.isEmpty(msg)) {
                        result = msg;
                        showToast(context, result + ":" + code);
                    } else {
                        result = context.getString(R.string.network_error);
                        showToast(context, result + ":" + code);
                    }
                    break;
            }
        } else {
            // Without a network connection every code is replaced by the not-available message,
            // with no code suffix.
            result = context.getString(R.string.error_network_not_available);
            showToast(context, result);
        }

        return result;
    }

    private static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    private boolean isAppInForeground() {
        // Only a process whose name equals the package name counts, so work running in other
        // processes of the app is treated as background.
        ActivityManager am = (ActivityManager)AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String myActivityName = AppContextHolder.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo info : procs) {
                if (info.processName.equals(myActivityName) &&
                        info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            // Only IMPORTANCE_FOREGROUND qualifies, so a visible but not focused app returns
            // false, as does a null process list.
            return false;
        } else {
            return false;
        }
    }
}
