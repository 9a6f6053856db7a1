// Stand-in for the QQ SDK (not served): the file log; lines of the configured levels are buffered
// and appended to <directory>/<name><suffix>.
package com.tencent.open.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class a {
	private final b config;
	private final List<String> pending = new ArrayList<String>();
	private long lastFlush = System.currentTimeMillis();
	private boolean closed;

	public a(b config) {
		this.config = config;
	}

	public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
		if (closed || !d.a.a(config.levels, level)) {
			return;
		}
		String when = new SimpleDateFormat("yy.MM.dd.HH:mm:ss.SSS", Locale.US).format(new Date(time));
		pending.add(when + " " + level + " [" + thread.getName() + "][" + tag + "] " + msg
				+ (throwable == null ? "" : " " + throwable));
		if (pending.size() >= config.bufferLines || time - lastFlush >= config.flushInterval) {
			a();
		}
	}

	/** Writes the buffered lines. */
	public synchronized void a() {
		lastFlush = System.currentTimeMillis();
		if (pending.isEmpty() || config.directory == null) {
			pending.clear();
			return;
		}
		File file = new File(config.directory, config.name + config.suffix);
		try {
			config.directory.mkdirs();
			boolean append = file.length() < config.maxFileSize;
			Writer out = new FileWriter(file, append);
			try {
				for (String line : pending) {
					out.write(line);
					out.write('\n');
				}
			} finally {
				out.close();
			}
		} catch (IOException ignored) {
			// A log that cannot be written is dropped.
		}
		pending.clear();
	}

	/** Stops the log; later lines are dropped. */
	public synchronized void b() {
		closed = true;
		pending.clear();
	}
}
