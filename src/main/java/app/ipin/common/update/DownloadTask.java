/*
 * Downloads one URL into a DownloadTarget's file on whichever thread runs it, and reports each
 * stage to an UpdateHandler: start, total length, throttled progress, then completion or error.
 * The volatile cancelled flag is the way to stop it. Setting it, through stop() or directly as the
 * service does, ends the read loop and suppresses the completion and error messages.
 * DownloadTarget decides where the bytes go, taking the file name from the URL's last path segment
 * when the given path is a directory.
 */
package app.ipin.common.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import com.pelnenex.lib.utils.log.Logger;

public class DownloadTask implements Runnable {

	private DownloadTarget target;
	private UpdateHandler listener;
	private long startOffset = 0;

	/**
	 * Volatile because one thread sets it while run reads it in its loop.
	 */
	protected volatile boolean cancelled = false;

	public DownloadTask(DownloadTarget target, UpdateHandler listener,
			long startOffset) {
		this.target = target;
		this.listener = listener;
		this.startOffset = startOffset;

	}

	public DownloadTarget getTarget() {
		return target;
	}

	@Override
	public void run() {
		Logger.debug("DownloadProcessor", "Connecting...startOffset:"
				+ startOffset);
		if (listener != null) {
			listener.sendStart(target.appId);
		}
		HttpURLConnection connection = null;
		InputStream input = null;
		RandomAccessFile output = null;
		try {
			connection = (HttpURLConnection) target.url.openConnection();
			// Asks for a byte range from startOffset on, and the file is written from that same
			// offset.
			if (startOffset > 0) {
				connection.setRequestProperty("Range", "bytes=" + startOffset + "-");
			}
			// With a range request the reported length covers only the remaining bytes, so
			// startOffset is added back: an offset of 1000 with 4000 remaining gives 5000.
			int contentLength = connection.getContentLength();
			// -1 when the server does not tell the length: no progress is shown then.
			long length = contentLength < 0 ? -1L : startOffset + contentLength;
			listener.sendLength(target.appId, length);
			input = connection.getInputStream();
			output = new RandomAccessFile(target.ensureFile(), "rw");
			output.seek(startOffset);
			byte[] buffer = new byte[8192];
			long size = startOffset;
			// With length 1000000, a progress message goes out only once at least 10000 new bytes
			// have arrived, because (size - reported) * 100 must reach length.
			long reported = size;
			int count;
			while (!cancelled && (count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				size += count;
				// one progress message per percent at most
				if (length > 0 && (size - reported) * 100 >= length) {
					listener.sendProgress(target.appId, size);
					reported = size;
				}
			}
		} catch (IOException e) {
			Logger.debug("DownloadProcessor", "Download failed: " + e);
			if (!cancelled) {
				listener.sendError(target.appId, e.getMessage());
			}
			// Returning here skips the completion message; the finally block still closes the
			// streams.
			return;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (!cancelled) {
			listener.sendComplete(target.appId);
		}

	}

	/**
	 * Only the first call acts: it sets cancelled, posts the cancel message and deletes the target
	 * file. ensureFile may create the file empty just before it is deleted.
	 */
	public void stop(boolean wait) {
		if (!cancelled) {
			Logger.debug("DownloadProcessor", "Stopping download...");
			cancelled = true;
			listener.sendCancel(target.appId);
			Logger.debug("DownloadProcessor", "Download stopped." + target.appId);
			if (target != null) {
				File file = target.ensureFile();
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}

	}

	public static class DownloadTarget {
		public URL url;
		public File file;
		public String fileName;
		public boolean directory;
		public long length;
		public String name = null;
		public String appId = null;

		public DownloadTarget(URL url, String file, String appId, String name) {
			this.url = url;
			this.file = new File(file);
			this.appId = appId;
			this.name = name;
			this.directory = this.file.isDirectory();
			if (directory) {
				// Example: the path "/files/app.apk" splits into "", "files" and "app.apk", so the
				// last index is 2 and the name is app.apk; an empty path leaves one empty segment
				// and gives index.html.
				String[] segments = url.getPath().split("/");
				int index = segments.length;
				if (index > 0) {
					index--;
				}
				if (segments[index].length() > 0) {
					fileName = segments[index];
				} else {
					fileName = "index.html";
				}
			}
		}

		/**
		 * In directory mode it returns directory/fileName and creates the directory tree when that
		 * file does not exist. Otherwise it creates the file empty if missing, logging any
		 * failure, and returns the File either way.
		 */
		public File ensureFile() {
			File file;
			if (directory) {
				file = new File(this.file.getAbsolutePath() + File.separator
						+ fileName);
				if (!file.exists())
					this.file.mkdirs();
			} else {
				file = this.file;
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return file;
		}

	}

}
