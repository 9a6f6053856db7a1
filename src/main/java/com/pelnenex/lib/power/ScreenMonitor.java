/*
 * Tracks whether the screen is on, off or in the clock-tick state and tells one ScreenListener
 * when that state changes. SleepDetector feeds it event codes 100 to 103 through onEvent, which is
 * synchronized and fires the listener only on a real transition, so a repeated event is ignored.
 * init must run before isScreenOn, which needs the PowerManager.
 */
package com.pelnenex.lib.power;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.pelnenex.lib.utils.log.Logger;

public class ScreenMonitor
{
	private int screenState;// 1 screen on, 2 screen off, 3 clock tick
	private Context context;
	private PowerManager powerManager;
	private ScreenListener listener = null;

    public void init(Context context, ScreenListener listener)
    {
        // Keeps the application context, whose lifetime matches the process.
        this.context = context.getApplicationContext();
        this.listener = listener;
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    }

	@SuppressLint("NewApi")
	public boolean isScreenOn()
    {
		// isInteractive exists from API 20; older releases use the deprecated isScreenOn.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ?
				powerManager.isInteractive() : powerManager.isScreenOn();
	}

	public boolean isClockTick()
	{
		return this.screenState == 3;
	}

	@SuppressWarnings("deprecation")
	public synchronized void onEvent(int event)
	{
		// screenState starts at 0, so the first event of any kind always reaches the listener.
		switch (event)
		{
		case 100:
			Logger.debug("linkd", "ScreenMonitor#onEvent event = event_screen_on");
			if(this.screenState != 1)
			{
				this.screenState = 1;
				if(listener != null)
					listener.onScreenOn();
			}
			break;
		case 101:
			Logger.debug("linkd", "ScreenMonitor#onEvent event = event_screen_off");
			if(this.screenState != 2)
			{
				this.screenState = 2;
				if(listener != null)
					listener.onScreenOff();
			}
			break;
		case 102:
			// User present maps to the same state 1 as screen on, so unlocking right after the
			// screen turns on does not fire onScreenOn twice.
			Logger.debug("linkd", "ScreenMonitor#onEvent event = event_user_present");
			if(this.screenState != 1)
			{
				this.screenState = 1;
				if(listener != null)
					listener.onScreenOn();
			}
			break;
		case 103:
			Logger.debug("linkd", "ScreenMonitor#onEvent event = event_clock_tick");
			if(this.screenState != 3)
			{
				this.screenState = 3;
				if(listener != null)
					listener.onClockTick();
			}
			break;
		}
	}
	public interface ScreenListener
	{
		void onScreenOn();
		void onScreenOff();
		void onClockTick();
	}
}
