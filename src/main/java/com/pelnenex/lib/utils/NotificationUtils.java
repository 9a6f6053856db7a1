/*
 * Posts notifications in one fixed style: default sound, a yellow light setting, a short
 * vibration, and auto-cancel on tap. showNotification takes a ready PendingIntent.
 * showNotificationWithUri and showNotificationForTarget instead build an activity PendingIntent
 * from a URI or from a class name in this package. Every post uses notificationId, which this
 * class never changes, so each new notification replaces the one shown before.
 */
package com.pelnenex.lib.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.pelnenex.lib.utils.log.Logger;

public class NotificationUtils {
    private static final String tag = NotificationUtils.class.getSimpleName();
    /**
     * Stays 0, so NotificationManager.notify keeps updating one notification slot instead of
     * stacking new ones.
     */
    private static int notificationId = 0;

    /**
     * 显示 Notification
     * 
     * @param iconResId 显示的小图标
     * @param notificationTitle 在 notification bar 上显示的标识
     * @param title notification 打开时的标题
     * @param content notification 打开时的内容
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("NewApi")
    public static void showNotification(Context context, int iconResId, String notificationTitle, String title,
            String content, PendingIntent intent) {

        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(notificationTitle);
        mBuilder.setContentText(content);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // The arguments are color, on time and off time in ms: 0 ms on and 2000 ms off.
        mBuilder.setLights(Color.YELLOW, 0, 2000);
        // The pattern alternates waiting and vibrating: start at once, vibrate 100 ms, then pause
        // 300 ms.
        mBuilder.setVibrate(new long[] { 0, 100, 300 });
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(intent);

        Notification notification = null;
        // build() exists from API 16; older releases use the deprecated getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);

    }

    public static void showNotificationWithUri(Context context, int iconResId, String notiTicker, String title,
            String content, Uri uri) {
        // Passing null as the class name leaves the URI alone to pick the target.
        showNotificationForTarget(context, iconResId, notiTicker, title, content, uri, null);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("NewApi")
    public static void showNotificationForTarget(Context context, int iconResId, String notiTicker, String title,
            String content, Uri uri, String className) {
        Logger.info(tag, "notiry uri :" + uri);
        Intent intent = new Intent();

        // A URI takes priority over the class name; with both null the intent has neither data nor
        // a component.
        if (uri != null) {
            intent.setData(uri);
        } else if (className != null) {
            // The component is resolved inside the calling app's package, so className must name
            // an activity declared there.
            ComponentName comp = new ComponentName(context.getPackageName(), className);
            intent.setComponent(comp);
        }
        Notification.Builder mBuilder = new Notification.Builder(context);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(notiTicker);
        mBuilder.setContentText(content);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setLights(Color.YELLOW, 0, 2000);
        mBuilder.setVibrate(new long[] { 0, 100, 300 });
        mBuilder.setAutoCancel(true);
     
        // Request code 0 with FLAG_UPDATE_CURRENT: a matching pending intent that already exists
        // is reused with its extras replaced, instead of a new one being created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
    }
}
