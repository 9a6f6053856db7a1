// Stand-in for the QQ SDK (not served): the logcat tracer (e.a) that every log line goes to.
package com.tencent.open.a;

import android.util.Log;

public class e {
	public static final e a = new e();

	public void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
		int priority;
		switch (level) {
			case 1:
				priority = Log.VERBOSE;
				break;
			case 2:
				priority = Log.DEBUG;
				break;
			case 4:
				priority = Log.INFO;
				break;
			case 8:
				priority = Log.WARN;
				break;
			case 16:
				priority = Log.ERROR;
				break;
			default:
				priority = Log.ASSERT;
				break;
		}
		Log.println(priority, tag, throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable));
	}
}
