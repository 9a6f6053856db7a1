/*
 * Starts IpinService with the CHECK action when connectivity changes, external applications become
 * available or the user unlocks the device. A null intent or any other action does nothing.
 */
package com.pelnenex.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.pelnenex.lib.utils.log.Logger;

/**
 * 网络变化、外部应用可用及用户解锁时启动连接检查的广播接收器
 */
public class IpinReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null) {
			Logger.debug("service", "IpinReceiver#onReceiver action = " + intent.getAction());

			if(TextUtils.equals(intent.getAction(),
					ConnectivityManager.CONNECTIVITY_ACTION) ||
			   TextUtils.equals(intent.getAction(),
					Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) ||
			   TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
				startCheckService(context);
			}
		}
	}

	/**
	 * onStartCommand only logs the CHECK action, then runs its shared reconnect check, as it does
	 * for every non-null intent.
	 */
	private void startCheckService(Context context) {
		Intent intent = new Intent(context, IpinService.class);
		intent.setAction("com.pelnenex.lib.service.CHECK");
		context.startService(intent);
	}
}
