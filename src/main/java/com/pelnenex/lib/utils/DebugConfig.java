/*
 * Static debug switches, plus a debug notification that shows the connection state. debugLevel
 * starts at 4, so the notification methods do nothing unless a caller sets it to 1. Each isLevelN
 * tests for equality rather than a threshold, so level 2 does not also turn on level-1 behaviour.
 */
package com.pelnenex.lib.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelnenex.lib.utils.log.Logger;

public class DebugConfig {

	public static int debugLevel = 4;

	public static boolean logEnabled = true;

	private static boolean lastConnected = false;
	private static boolean notificationShown = false;
	private static final int notificationId = "IpinDebug".hashCode();

	public static boolean isLevel1() {
		return debugLevel == 1;
	}

	public static boolean isLevel2() {
		return debugLevel == 2;
	}

	public static boolean isLevel3() {
		return debugLevel == 3;
	}

	public static boolean isLevel4() {
		return debugLevel == 4;
	}

	public static void updateConnNotification(Context context, boolean connected) {
		if (isLevel1()) {
			Logger.debug("linkd", "DebugConfig#updateConnNotification connected ? " + connected
                       + " isShowed " + notificationShown + "  lastConnected ? " 
                       + lastConnected);
			// Posts only the first time, or when connected differs from the last posted state;
			// repeated calls with the same state are skipped.
			if (!notificationShown || lastConnected != connected) {
				notificationShown = true;
				lastConnected = connected;

				String msg = new StringBuilder(
						"connected ?" + connected).toString();
				final int icon = android.R.drawable.stat_notify_sync;

				android.support.v4.app.NotificationCompat.Builder noti = new android.support.v4.app.NotificationCompat.Builder(
						context);
				noti.setAutoCancel(true);
				noti.setWhen(System.currentTimeMillis());
				noti.setSmallIcon(icon);
				noti.setContentTitle("iPIN debug");
				noti.setContentText(msg);
				noti.setTicker(msg);
				final Intent intent = new Intent();
				noti.setContentIntent(PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

				final NotificationManager mgr = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id makes each notify replace the earlier notification instead of
				// adding another.
				mgr.notify(notificationId, noti.build());
			}
		}
	}

	public static void cancelConnNotification(Context context) {
		if (isLevel1()) {
			// Clearing the flag lets the next update post again, even if the state has not
			// changed.
			notificationShown = false;
			final NotificationManager mgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancel(notificationId);
		}
	}
}
