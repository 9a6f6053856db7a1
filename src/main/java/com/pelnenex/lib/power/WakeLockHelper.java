package com.pelnenex.lib.power;

import android.os.PowerManager;

import com.pelnenex.lib.utils.DaemonHandlers;

public class WakeLockHelper 
{
	private String tag;
	private boolean held = false;
	private PowerManager.WakeLock wakeLock;

	public WakeLockHelper(PowerManager.WakeLock wakeLock, String tag)
	{
		this.wakeLock = wakeLock;
		this.tag = tag;
	}
	/**
	 * The held flag makes repeated acquire calls take the lock only once.
	 */
	public void acquire()
	{
		if(!held)
		{
			held = true;
			wakeLock.acquire();
		}
	}
	/**
	 * The reference is dropped after release, so a second release does nothing. Synchronized: the
	 * delayed release and a connect callback may release from two threads at once.
	 */
	public synchronized void release()
	{
		if(wakeLock != null && held && wakeLock.isHeld())
		{
			wakeLock.release();
			held = false;
			wakeLock = null;
		}
	}
	/**
	 * Runs on the shared request handler thread.
	 */
	public void releaseDelayed(long delay)
	{
		DaemonHandlers.getRequestHandler().postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				release();
			}
		}, delay);
	}
}
