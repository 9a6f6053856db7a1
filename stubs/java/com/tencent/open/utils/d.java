// Stand-in for the QQ SDK (not served): the SDK's global context (set by Tencent.createInstance).
package com.tencent.open.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class d {
	private static Context context;

	public static void a(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** Header of the log: the app and the device, or null before a context is set. */
	public static String b() {
		if (context == null) {
			return null;
		}
		return "PACKAGE:" + context.getPackageName() + " MODEL:" + Build.MODEL + " SDK_INT:" + Build.VERSION.SDK_INT;
	}

	/** The app's private files directory (the temp directory before a context is set). */
	public static File c() {
		return context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
	}
}
