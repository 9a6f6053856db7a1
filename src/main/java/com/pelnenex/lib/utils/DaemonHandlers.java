/*
 * Lazily creates and caches process-wide Handlers: one bound to the main looper, and two each
 * bound to its own background HandlerThread, so work posted to either runs in order on that single
 * thread. The getters are static synchronized, so concurrent first calls still create just one
 * thread and one handler each. Both background handlers are TimedHandlers, which time each message
 * at debug level 1.
 */
package com.pelnenex.lib.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class DaemonHandlers {

	/** 主线程用到的Handler。 */
	private static Handler mainHandler;

	private static HandlerThread requestThread;

	private static Handler requestHandler;

	private static HandlerThread dbThread;

	private static Handler dbHandler;

	/**
	 * 获取用于主线程的{@link android.os.Handler}。
	 * 
	 * <p/>
	 * 
	 * @return 主线程的{@code Handler}。
	 */
	public synchronized static Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
	
		return mainHandler;
	}

	public synchronized static Handler getDbHandler() {
		if (dbThread == null) {
			dbThread = new HandlerThread("Daemon-db");
			// The thread must be started before getLooper, which returns null for a thread that is
			// not alive.
			dbThread.start();
		}
		if (dbHandler == null) {
			dbHandler = new TimedHandler(dbThread.getLooper());
		}
		return dbHandler;
	}

	public synchronized static Handler getRequestHandler() {
		if (requestThread == null) {
			requestThread = new HandlerThread("Daemon-request");
			requestThread.start();
		}
		if (requestHandler == null) {
			requestHandler = new TimedHandler(requestThread.getLooper());
		}
		return requestHandler;
	}

	/**
	 * Debug模式下统计当前{@link #dispatchMessage(android.os.Message)}的耗时。
	 * 
	 * <p/>
	 * 
	 */
	private static final class TimedHandler extends Handler {
		private TimedHandler(final Looper looper) {
			super(looper);
		}

		@SuppressWarnings("all")
		@Override
		public void dispatchMessage(final Message msg) {

			long begin = 0;
			long total = 0;
			// The clock is read only at level 1, so other levels pay no extra cost.
			if (DebugConfig.isLevel1()) {
				begin = SystemClock.elapsedRealtime();
			}

			super.dispatchMessage(msg);

			if (DebugConfig.isLevel1()) {
				total = SystemClock.elapsedRealtime() - begin;

			}
		}
	}

}
