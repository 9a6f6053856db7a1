/*
 * Receives JPush broadcasts and acts on two of them. A custom message is parsed from JSON into a
 * PushModel and becomes an update or web notification. A tapped notification reopens
 * CareerMainActivity with the push extras attached. Registration, notification-received, rich-push
 * and connection-change events are only logged, as is any unknown action.
 */
package m.ipin.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.log.Logger;

import app.ipin.common.update.UpdateModel;
import m.ipin.main.module.push.NotificationHelper;
import m.ipin.main.module.push.PushModel;
import m.ipin.main.module.push.WebModel;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.d("push", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.d("push", "[MyReceiver] receiver Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d("push", "[MyReceiver] receiver custom msg: " +  bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Only custom messages are parsed; the other branches at most log or relaunch.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.d("push", "[MyReceiver] receiver push");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.d("push", "[MyReceiver] push ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            Logger.d("push", "[MyReceiver] user click notification bar to open activity");

            // NEW_TASK is required to start an activity from a receiver context. No action is set,
            // so in handleIntent only extras such as vip_shop_success can have an effect.
            Intent mainActivityIntent = new Intent(context, CareerMainActivity.class);
            mainActivityIntent.putExtras(bundle);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainActivityIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.d("push", "[MyReceiver] user receiver RICH PUSH CALLBACK: " +  bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.w("push", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.d("push", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String buildExtrasString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // The notification id is read as an int and the connection flag as a boolean. Every other
        // key is read as a String, so a value of another type logs as null.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Only the message body drives behaviour; title, msgId and extras are just logged. The body
     * must be a JSON object whose decoded action is non-empty and whose sub-object is present. For
     * example, action "update" decodes the sub-object into an UpdateModel and posts an update
     * notification, and "web" posts a web notification. Any other action does nothing.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        String appKey = bundle.getString(JPushInterface.EXTRA_APP_KEY);
        Logger.i("push", "[MyReceiver]processCustomMessage #title :" + title + " msgId :" + msgId + " extras :" + extras);
        try {
            JSONObject jsonObject = JSONObject.parseObject(message);

            PushModel pushModel = new PushModel();
            pushModel.decode(jsonObject);

            String action = pushModel.getAction();
            JSONObject subObject = pushModel.getSubObject();

            if (!TextUtils.isEmpty(action) && subObject != null) {
                if ("update".equals(action)) {
                    UpdateModel updateModel = new UpdateModel();
                    updateModel.decode(subObject);
                    NotificationHelper.notifyUpdate(context, updateModel);

                } else if ("web".equals(action)) {
                    WebModel webModel = new WebModel();
                    webModel.decode(subObject);
                    NotificationHelper.notifyWeb(context, webModel);

                }

            }

        } catch (JSONException e) {
            // A body that isn't valid JSON is logged and dropped instead of escaping onReceive.
            e.printStackTrace();
        }
    }
}
