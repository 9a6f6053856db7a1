/*
 * Handles broadcasts by action. On the WeChat refresh action it creates a WeChat API object and
 * registers the app ID, logging the result. Connectivity changes and package additions fall
 * through without doing anything.
 */
package m.ipin.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnenex.lib.utils.log.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXreceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("applog", "WXreceiver#onReceiver action " + action);
        // A broadcast without an action is logged with null in the message and otherwise ignored.
        if(action != null) {
            if(action.equals("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")) {
                // Register the app with WeChat again when WeChat asks for a refresh
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                // The boolean result is only logged; a failed registration is not retried here.
                boolean registered = api.registerApp("YOUR_WECHAT_APP_ID");
                Logger.debug("applog", "registerApp result " + registered);
            } else if(!action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if(action.equals("android.intent.action.PACKAGE_ADDED")) {
                }
            }
        }
    }
}
