/*
 * Turns screen broadcasts into ScreenMonitor events and drives a one-shot clock-tick alarm while
 * the screen is off. Ten seconds after screen off, tickRunnable arms an alarm 150000 ms (2.5
 * minutes) ahead that starts IpinService with the clock_tick action; ten seconds after screen on,
 * stopTickRunnable cancels it. startCheck either raises the clock-tick event once 150000 ms have
 * passed since the last arming or re-arms the alarm for the time left. User-switch broadcasts are
 * passed on to the SleepListener.
 */
package com.pelnenex.lib.power;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelnenex.lib.IpinService;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.log.Logger;

public class SleepDetector
{
    private ScreenReceiver screenReceiver = null;
    private Context context;
    private ScreenMonitor screenMonitor;
    private Handler handler;
    private SleepListener listener = null;
    private long lastTickTime;

    public SleepDetector(Context context, ScreenMonitor screenMonitor, SleepListener listener)
    {
        this.context = context;
        this.screenMonitor = screenMonitor;
        this.listener = listener;
        this.handler = DaemonHandlers.getRequestHandler();
    }
    //广播注册休眠唤醒
    public void register()
    {
        Logger.debug("linkd", "SleepDetect#register....");
        IntentFilter filter = new IntentFilter();
        // The user background and foreground actions exist only from API 17.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            filter.addAction(Intent.ACTION_USER_BACKGROUND);
            filter.addAction(Intent.ACTION_USER_FOREGROUND);
        }
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (screenReceiver == null)
            screenReceiver = new ScreenReceiver();
        context.registerReceiver(screenReceiver, filter);
    }

    public void unregister()
    {
        Logger.debug("linkd", "SleepDetect#unregister....");
        // The null check and reset make a second unregister do nothing.
        if (screenReceiver != null)
        {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Does nothing if already in the clock-tick state. Example: lastTickTime 1000000 and now
     * 1100000 differ by 100000, so the alarm is set for 1150000; at now 1200000 the gap of 200000
     * raises event 103 at once.
     */
    public synchronized void startCheck()
    {
        Logger.debug("linkd", "SleepDetector#startCheck....");
        long now = SystemClock.elapsedRealtime();
        if (!screenMonitor.isClockTick())
        {
            if ((now - lastTickTime) < 150000L)
                setClockTickAlarm(lastTickTime + 150000L);
            else
                screenMonitor.onEvent(103);
        }
    }

    private void setClockTickAlarm(long triggerAt)
    {
        Intent intent = new Intent(context, IpinService.class);
        intent.setAction("com.pelnenex.lib.service.clock_tick");
        // Request code 0 and this action make stopClockTick's PendingIntent equal to this one, so
        // its cancel removes this alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set fires once; from API 19 the platform may deliver it late to batch alarms.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);
    }

    public void scheduleClockTick()
    {
        Logger.debug("linkd", "SleepDetector#scheduleClockTick");
        // Recorded so startCheck can measure elapsed time from this arming.
        lastTickTime = SystemClock.elapsedRealtime();
        setClockTickAlarm(lastTickTime + 150000L);
    }

    public void stopClockTick()
    {
        Logger.debug("linkd", "SleepDetector#stopClockTick");
        Intent intent = new Intent(context, IpinService.class);
        intent.setAction("com.pelnenex.lib.service.clock_tick");
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    class ScreenReceiver  extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.debug("linkd", "SleepDetector#ScreenBroadcastReceiver#onReceive  action = " + action);
            if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                // Each screen change removes both pending runnables first, so only the latest one
                // acts after 10000 ms; turning the screen off and back on within 10 s never arms
                // the alarm.
                handler.removeCallbacks(tickRunnable);
                handler.removeCallbacks(stopTickRunnable);
                handler.postDelayed(stopTickRunnable, 10000);
                screenMonitor.onEvent(100);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                handler.removeCallbacks(tickRunnable);
                handler.removeCallbacks(stopTickRunnable);
                handler.postDelayed(tickRunnable, 10000);
                screenMonitor.onEvent(101);
            } else if (Intent.ACTION_USER_PRESENT.equals(action))
            {
                // User present only updates the screen state and leaves the alarm alone.
                screenMonitor.onEvent(102);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                if (TextUtils.equals(action, Intent.ACTION_USER_BACKGROUND))
                {
                    if (listener != null)
                        listener.onUserBackground();
                }
                else if (TextUtils.equals(action, Intent.ACTION_USER_FOREGROUND))
                {
                    if (listener != null)
                        listener.onUserForeground();
                }
            }
        }
    }
    /**
     * Posted 10 s after screen off; scheduleClockTick both records the time and arms the alarm.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run()
        {
            lastTickTime = SystemClock.elapsedRealtime();
            scheduleClockTick();
        }
    };
    /**
     * Posted 10 s after screen on to cancel any clock-tick alarm still pending.
     */
    private Runnable stopTickRunnable = new Runnable ()
    {
        @Override
        public void run() {
            stopClockTick();
        }
    };

    public interface SleepListener
    {
        void onUserBackground();
        void onUserForeground();
    }
}
