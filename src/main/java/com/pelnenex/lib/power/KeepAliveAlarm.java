/*
 * Schedules and cancels a repeating alarm that starts IpinService with the KEEPALIVE action every
 * 300000 ms (5 minutes), the first one 5 minutes after scheduling.
 */
package com.pelnenex.lib.power;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pelnenex.lib.IpinService;

public class KeepAliveAlarm
{
	public static void schedule(Context context)
    {
		long when = SystemClock.elapsedRealtime();
		
        Intent intent = new Intent(context, IpinService.class);
        intent.setAction("com.pelnenex.lib.service.KEEPALIVE");
        // cancel2 builds an equal PendingIntent (same service, action and request code 0), which
        // is what lets AlarmManager.cancel find this alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device, and wall-clock
        // changes do not affect it.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, when + 300000L, 300000L, pi);
    }

	public static void cancel2(Context context)
    {
        Intent intent = new Intent(context, IpinService.class);
        intent.setAction("com.pelnenex.lib.service.KEEPALIVE");
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
        am.cancel(pi);
    }
}
