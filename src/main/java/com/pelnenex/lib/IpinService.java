/*
 * Keeps the long-lived link connection: onCreate builds a LinkdClient, and onBind returns it to
 * clients. Start intents with KEEPALIVE, CHECK or clock_tick actions each do their extra work and
 * then call checkConnect. When the service is neither connected nor connecting but the network is
 * up, checkConnect holds a partial wake lock for up to 10 s and registers a listener that releases
 * it early on the connect result. Below API 18 the service tries to go foreground through
 * reflected methods. Removing the task schedules a CHECK alarm 5 s later.
 */
package com.pelnenex.lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelnenex.lib.client.LinkdClient;
import com.pelnenex.lib.linkd.IConnectResultListener;
import com.pelnenex.lib.network.NioRunner;
import com.pelnenex.lib.power.WakeLockHelper;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.NetLog;
import com.pelnenex.lib.utils.NetworkUtils;
import com.pelnenex.lib.utils.TimeoutConfig;
import com.pelnenex.lib.utils.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IpinService extends Service {
	/**
	 * Created in onCreate and used by onStartCommand, checkConnect and onBind, which hands the
	 * same object to every binder.
	 */
	private LinkdClient connection;

	/* 用于startForeground的反射方法及其参数 */
	private static final Class<?>[] setForegroundParamTypes = {
		Boolean.TYPE
	};

	/**
	 * These match the parameters of startForeground(int, Notification) so getMethod can find it by
	 * reflection.
	 */
	private static final Class<?>[] startForegroundParamTypes = {
		Integer.TYPE, Notification.class
	};

	private static final Class<?>[] stopForegroundParamTypes = {
		Boolean.TYPE
	};

	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Method setForegroundMethod;
	/**
	 * The argument arrays are reused on each reflective call instead of being allocated per call.
	 */
	private Object[] setForegroundArgs =  new Object[1];
	private Object[] startForegroundArgs =  new Object[2];
	private Object[] stopForegroundArgs =  new Object[1];

	/* 上次检查连接时间戳 */
	private long lastCheckTime;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("service", "IpinService onCreate ");
		if (Build.VERSION.SDK_INT < 18) {
			reflectForegroundMethods();
			invokeForeground();
		}
		TimeoutConfig.useDefaultTimeouts();
		connection = new LinkdClient(this.getApplicationContext());
		// The debug notification reflects the connection state right after the client is built.
		DebugConfig.updateConnNotification(this.getApplication(), connection.getManager().isConnected());
		NetLog.start(this.getApplicationContext());
		initEmpty();
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm at wall-clock now plus delay, for example 5000 ms later.
	 * The intent and request code 0 are the same on every call, so a new schedule replaces any
	 * pending one rather than adding another.
	 */
	public static void scheduleCheck(Context context, long delay) {
		Intent intent = new Intent(context, IpinService.class);
		intent.setAction("com.pelnenex.lib.service.CHECK");
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, operation);
	}

	private void initEmpty() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared NioRunner singleton, removes the debug notification and leaves the
		// foreground, dropping the notification.
		NioRunner.getInstance().stop();
		DebugConfig.cancelConnNotification(this);
		stopForeground(true);
		NetLog.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			if(TextUtils.equals("com.pelnenex.lib.service.KEEPALIVE", intent.getAction())) {
				Logger.debug("linkd", "IpinService#onStartCommand action is Keep alive push ");
				PowerManager pm = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
				// The elapsed-time suffix makes each wake-lock tag distinct, so separate
				// acquisitions can be told apart in logs.
				String tag = "deepSleepActive@" + SystemClock.elapsedRealtime();
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
				WakeLockHelper helper = new WakeLockHelper(wl, tag);
				helper.acquire();
				// The lock releases itself after 10 s at most, and the manager also receives the
				// helper to release it sooner.
				helper.releaseDelayed(10000);
				connection.getManager().acquireWakeLock(helper);
			} else if(TextUtils.equals("com.pelnenex.lib.service.CHECK", intent.getAction())) {
				Logger.debug("linkd", "IpinService#onStartCommand action is action check");
			} else if (TextUtils.equals("com.pelnenex.lib.service.clock_tick", intent.getAction())) {
				Logger.debug("linkd", "IpinService#onStartCommand action is action clock tick ");
				connection.getConnect().startCheck();
			}
			// Any non-null intent reaches checkConnect, including unknown actions and CHECK, which
			// adds only a log line.
			try {
				checkConnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// With START_STICKY the system can restart the service with a null intent, which skips all
		// checks above.
		return Service.START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug("service", "IpinServer#onBind...");
		return connection;
	}

	/**
	 * 检测是否需要重连
	 * @throws RemoteException 
	 */
	private void checkConnect() throws RemoteException {
		// This is a debounce: with lastCheckTime 5000, a call at 5800 is ignored (800 ≤ 1000), but
		// one at 6100 proceeds. lastCheckTime changes only when the reconnect branch below runs,
		// so only those attempts start the 1 s window.
		long now = SystemClock.elapsedRealtime();
		if(now - lastCheckTime > 0 && now - lastCheckTime <= 1000) {
			Logger.debug("service", "IpinService#checkConnect,ignore checkConnect");
			return;
		}
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getApplication());
		boolean isConnected = connection.getManager().isConnected();
		boolean isConnecting = connection.getManager().isConnecting();
		Logger.debug("service", "IpinService#checkConnect,isConnected? " + isConnected
				+ " isConnecting? " + isConnecting + " isNetworkAvailable? " + isNetworkAvailable);
		
		// The check acts only when the service is disconnected, not already connecting, and has a
		// network.
		if(!isConnected && !isConnecting && isNetworkAvailable) {
			lastCheckTime = SystemClock.elapsedRealtime();
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			String tag = "checkConnect@" + SystemClock.elapsedRealtime();
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
			final WakeLockHelper helper = new WakeLockHelper(wl, tag);
			helper.acquire();
			// The 10 s delayed release caps the hold if the listener is never called. Either
			// listener callback releases the lock sooner.
			helper.releaseDelayed(10000);
			
			connection.getManager().setConnectListener(new IConnectResultListener() {
				
				@Override
				public void onConnectResult(int resultCode, String message) {
					Logger.debug("service", "IpinService#checkConnect onOpFailed");
					helper.release();
				}
				
				@Override
				public void onConnected() {
					helper.release();
					Logger.debug("service", "IpinService#checkConnect onOpSuccess");
				}

				@Override
				public IBinder asBinder() {
					return null;
				}
			});
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// The alarm restarts a connection check 5 s after the user removes the app's task.
		IpinService.scheduleCheck(this, 5000);
	}


	/**
	 * Posts an empty Notification with id 1024 through startForeground when it was found.
	 * Otherwise it falls back to setForeground(true).
	 */
	protected void invokeForeground() {
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = 1024;
			startForegroundArgs[1] = new Notification();
			invokeReflective(startForegroundMethod, startForegroundArgs);
		} else {
			setForegroundArgs[0] = true;
			invokeReflective(setForegroundMethod, setForegroundArgs);
		}
	}

	private void reflectForegroundMethods() {
		try {
			// getMethod searches public methods, including those inherited from Service, so a
			// NoSuchMethodException here means this platform lacks them.
			startForegroundMethod = getClass().getMethod("startForeground", startForegroundParamTypes); 
			stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundParamTypes); 
		} catch (NoSuchMethodException e) {
			/* Running on platform without this method */
			stopForegroundMethod = null;
			startForegroundMethod = null;
			Logger.error("service", "", e);
			try {
				setForegroundMethod = getClass().getMethod("setForeground", setForegroundParamTypes);
			} catch (NoSuchMethodException e2) {
				Logger.error("service", "", e2);
			}
		}
	}
	
	/**
	 * Failures inside the invoked method or access errors are only logged, so the service keeps
	 * starting even if going foreground fails.
	 */
	private void invokeReflective(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			Logger.error("service", "invokeMethod", e);
		} catch (IllegalAccessException e) {
			Logger.error("service", "invokeMethod", e);
		}
	}
}
