// Stand-in for the QQ SDK (not served): the settings of a file log (see com.tencent.open.a.c).
package com.tencent.open.a;

import java.io.File;

public class b {
	final File directory;
	final int levels;
	final int maxFileSize;
	final int bufferLines;
	final String name;
	final long flushInterval;
	final int maxFiles;
	final String suffix;
	final long keepTime;

	public b(File directory, int levels, int maxFileSize, int bufferLines, String name, long flushInterval,
			int maxFiles, String suffix, long keepTime) {
		this.directory = directory;
		this.levels = levels;
		this.maxFileSize = maxFileSize;
		this.bufferLines = bufferLines;
		this.name = name;
		this.flushInterval = flushInterval;
		this.maxFiles = maxFiles;
		this.suffix = suffix;
		this.keepTime = keepTime;
	}
}
