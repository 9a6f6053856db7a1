// Stand-in for the QQ SDK (not served): helpers of the log: level masks and external storage.
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

public class d {

	public static class a {
		/** True when level is among the levels of mask. */
		public static boolean a(int mask, int level) {
			return (mask & level) == level;
		}
	}

	public static class b {
		/** The external storage, or null when it is not mounted. */
		public static c b() {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return null;
			}
			return new c(Environment.getExternalStorageDirectory().getPath());
		}
	}

	public static class c {
		private final String path;

		c(String path) {
			this.path = path;
		}

		/** Free bytes. */
		public long c() {
			try {
				StatFs stat = new StatFs(path);
				return stat.getAvailableBytes();
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}
}
