package com.pelnenex.lib.utils.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open FileLoggers; cleanUp() stops those whose file has been moved or deleted.
 */
public class LogManager {

	private static final List<FileLogger> loggers = new ArrayList<>();

	static synchronized void register(FileLogger logger) {
		loggers.add(logger);
	}

	static synchronized void unregister(FileLogger logger) {
		loggers.remove(logger);
	}

	public static void cleanUp() {
		List<FileLogger> stale = new ArrayList<>();
		synchronized (LogManager.class) {
			for (FileLogger logger : loggers) {
				if (!logger.getFile().exists()) {
					stale.add(logger);
				}
			}
		}
		for (FileLogger logger : stale) {
			logger.stop();
		}
	}
}
