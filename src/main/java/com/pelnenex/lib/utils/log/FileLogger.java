/*
 * Appends to the file while a writer is open. start opens it in append mode and registers with
 * LogManager, stop closes it and unregisters, and log drops lines outside that span.
 */
package com.pelnenex.lib.utils.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines (time, tag, message and any stack trace) to one file between start() and stop().
 */
public class FileLogger {

	private final File file;
	private PrintWriter writer;

	public FileLogger(Context context, File file) {
		this.file = file;
	}

	public synchronized void start() {
		// A second start while open is ignored, so the file is opened only once.
		if (writer != null) {
			return;
		}
		try {
			writer = new PrintWriter(new FileWriter(file, true));
			LogManager.register(this);
		} catch (IOException e) {
			// On failure the writer stays null, so later log calls are dropped.
			Logger.error("FileLogger", "cannot open " + file, e);
		}
	}

	public synchronized void stop() {
		if (writer != null) {
			writer.close();
			writer = null;
			LogManager.unregister(this);
		}
	}

	public synchronized void log(String tag, String msg, Throwable ex) {
		if (writer == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		writer.println(time + " " + tag + ": " + msg);
		if (ex != null) {
			ex.printStackTrace(writer);
		}
		// Flushed on every call, so each line reaches the file before log returns.
		writer.flush();
	}

	/**
	 * Package-private so that LogManager can check whether the file still exists.
	 */
	File getFile() {
		return file;
	}
}
