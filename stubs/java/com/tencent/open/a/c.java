// Stand-in for the QQ SDK (not served): log settings read by com.tencent.open.a.f.
package com.tencent.open.a;

public class c {
	/** Levels (bit mask, see f) that also go to the log file. */
	public static int b = 62;
	/** Log file name. */
	public static String c = "openSDK_log";
	/** Log directory name. */
	public static String d = "tencent/msflogs/com/tencent/mobileqq/";
	/** Log file suffix. */
	public static String e = ".log";
	/** Free external storage (bytes) needed to log there. */
	public static long f = 8 * 1024 * 1024;
	/** Largest log file (bytes); a full file is started anew. */
	public static int g = 256 * 1024;
	/** Lines held before they are written. */
	public static int h = 20;
	/** Flush interval (ms). */
	public static long i = 10 * 1000L;
	/** Levels the tracer accepts. */
	public static int m = 63;
	/** How long log files are kept (ms). */
	public static long n = 7 * 24 * 60 * 60 * 1000L;
}
