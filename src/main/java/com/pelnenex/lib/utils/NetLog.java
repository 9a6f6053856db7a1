/*
 * Mirrors log lines into a net_log file in the cache directory while the debug level is 1, in
 * addition to sending them to Logger. start chooses its path by level: at other levels it moves
 * files whose names contain "diagnostic" from the files directory to the cache directory and
 * starts no writer; at level 1 it moves an old net_log into the cache as "netlog" and starts a
 * FileLogger once. log writes only between start and stop.
 */
package com.pelnenex.lib.utils;

import android.content.Context;

import com.pelnenex.lib.utils.log.FileLogger;
import com.pelnenex.lib.utils.log.LogManager;
import com.pelnenex.lib.utils.log.Logger;

import java.io.File;

public class NetLog {

	public static String netLogFileName = "net_log";

	private static FileLogger logWriter = null;

	public static void start(Context context) {
		if (!DebugConfig.isLevel1()) {
			migrateDiagnosticFiles(context);
			return;
		} else {
			moveNetLogToCache(context);
			if (logWriter == null) {
				File netLog = new File(context.getCacheDir(), netLogFileName);
				logWriter = new FileLogger(context, netLog);
				logWriter.start();
			}
		}
	}

	public static void stop() {
		if (logWriter != null) {
			logWriter.stop();
			logWriter = null;
		}
	}

	public static void log(String tag, String msg, Throwable ex) {
		if (logWriter != null) {
			logWriter.log(tag, msg, ex);
		}
	}

	public static int info(String tag, String msg) {
		log(tag, msg, null);
		// Returns Logger's result; the file copy is written first, and only while a writer exists.
		return Logger.info(tag, msg);
	}

	public static int debug(String tag, String msg) {
		log(tag, msg, null);
		return Logger.debug(tag, msg);
	}

	public static int error(String tag, String msg) {
		log(tag, msg, null);
		return Logger.error(tag, msg);
	}

	@SuppressWarnings("all")
	private static void migrateDiagnosticFiles(Context context) {
		boolean deleted = false;
		String[] fileNames = context.getFilesDir().list();
		if (fileNames != null) {
			for (String name : fileNames) {
				if (name.contains("diagnostic")) {
					moveFile(new File(context.getFilesDir().getPath(), name),
							new File(context.getCacheDir().getPath(), name));
					deleted = true;
				}
			}

			if (deleted) {
				LogManager.cleanUp();
			}
		}
	}

	@SuppressWarnings("all")
	private static void moveNetLogToCache(Context context) {
		moveFile(
				new File(context.getFilesDir().getPath(), netLogFileName),
				new File(context.getCacheDir().getPath(), "netlog"));
	}

	private static boolean moveFile(File fromFile, File toFile) {
		FileUtils.renameFile(fromFile, toFile);
		// The rename result is ignored; the returned value only tells whether deleting fromFile
		// succeeded.
		return fromFile.delete();
	}

}
