/*
 * Forwards to Logger.log, which logs at info level.
 */
package com.pelnenex.lib.utils.log;

public class LogUtils {

	public static int log(String tag, String msg) {
		return Logger.log(tag, msg);
	}
}
