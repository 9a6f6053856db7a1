/*
 * Static wrappers over android.util.Log at debug, info, warn and error levels. The short names and
 * log() forward to these, and the one-argument forms use the tag "Logger".
 */
package com.pelnenex.lib.utils.log;

import android.util.Log;

import com.pelnenex.lib.utils.DebugConfig;

/**
 * The app's log: android.util.Log under the app's tags, silent while DebugConfig.logEnabled is off.
 * Each call returns what Log returned, or 0 when silent.
 */
public class Logger {

	public static int debug(String tag, String msg) {
		// String.valueOf turns a null msg into "null", since Log refuses a null message.
		return DebugConfig.logEnabled ? Log.d(tag, String.valueOf(msg)) : 0;
	}

	public static int debug(String msg) {
		return debug("Logger", msg);
	}

	public static int debug(String tag, String format, Object... args) {
		// The message is formatted even while logging is off, so a bad format still throws.
		return debug(tag, String.format(format, args));
	}

	public static int d(String tag, String msg) {
		return debug(tag, msg);
	}

	public static int info(String tag, String msg) {
		return DebugConfig.logEnabled ? Log.i(tag, String.valueOf(msg)) : 0;
	}

	public static int info(String tag, int value) {
		return info(tag, String.valueOf(value));
	}

	public static int info(String tag, String format, Object... args) {
		return info(tag, String.format(format, args));
	}

	public static int i(String tag, String msg) {
		return info(tag, msg);
	}

	/**
	 * log is an info-level call under another name.
	 */
	public static int log(String tag, String msg) {
		return info(tag, msg);
	}

	public static int log(String msg) {
		return log("Logger", msg);
	}

	public static int warn(String tag, String msg) {
		return DebugConfig.logEnabled ? Log.w(tag, String.valueOf(msg)) : 0;
	}

	public static int w(String tag, String msg) {
		return warn(tag, msg);
	}

	public static int error(String tag, String msg) {
		return DebugConfig.logEnabled ? Log.e(tag, String.valueOf(msg)) : 0;
	}

	public static int error(String msg) {
		return error("Logger", msg);
	}

	public static int error(String tag, String msg, Throwable tr) {
		// Log.e appends the throwable's stack trace after the message.
		return DebugConfig.logEnabled ? Log.e(tag, String.valueOf(msg), tr) : 0;
	}

	public static int e(String tag, String msg) {
		return error(tag, msg);
	}
}
