// Stand-in for JPush (cn.jpush.android, not served): no push server. init registers with a local
// id; alias and tags are kept; deliverMessage(...) hands a custom message to the app as the
// SDK's broadcast. Broadcasts go to the app's package with its package name as category, so the
// app's receiver needs an intent-filter for these actions, as with the real SDK.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_APP_KEY = "cn.jpush.android.APPKEY";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String TAG = "JPush";
	private static final String PREFS = "jpush_stand_in";
	private static final AtomicInteger msgIds = new AtomicInteger();
	private static boolean debug;
	private static Context appContext;
	private static String registrationId;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		registrationId = prefs.getString("registration_id", null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", registrationId).apply();
		}
		Intent intent = newIntent(ACTION_REGISTRATION_ID);
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		appContext.sendBroadcast(intent);
	}

	/**
	 * This is empty here, as is onPause; the JPush SDK uses this pair to record usage statistics.
	 */
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static synchronized void setAlias(Context context, int sequence, String newAlias) {
		alias = newAlias;
		log("alias " + newAlias);
	}

	public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
		tags = new LinkedHashSet<String>(newTags);
		log("tags " + newTags);
	}

	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			alias = newAlias;
			tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(newTags);
		}
		log("alias " + newAlias + " tags " + newTags);
		// Here the callback always gets 0 with the alias and tags as given, whereas the SDK
		// reports the push server's answer, which can be an error code.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, newAlias, newTags);
				}
			});
		}
	}

	public static synchronized String getAlias() {
		return alias;
	}

	public static synchronized Set<String> getTags() {
		return Collections.unmodifiableSet(tags);
	}

	/**
	 * What the push server would do: hands a custom message (the "message" text, with optional title
	 * and extras JSON) to the app as ACTION_MESSAGE_RECEIVED. Needs init first.
	 */
	public static void deliverMessage(String title, String message, String extras) {
		Context context;
		synchronized (JPushInterface.class) {
			context = appContext;
		}
		if (context == null) {
			throw new IllegalStateException("JPushInterface.init has not run");
		}
		Intent intent = newIntent(ACTION_MESSAGE_RECEIVED);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(msgIds.incrementAndGet()));
		intent.putExtra(EXTRA_APP_KEY, "");
		context.sendBroadcast(intent);
	}

	private static Intent newIntent(String action) {
		Intent intent = new Intent(action);
		intent.addCategory(appContext.getPackageName());
		intent.setPackage(appContext.getPackageName());
		return intent;
	}

	private static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
