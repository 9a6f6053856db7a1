package app.ipin.common.update;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import com.pelnenex.lib.utils.log.Logger;

public class DownloadTask implements Runnable {

	private DownloadTarget target;
	private UpdateHandler listener;
	private long startOffset = 0;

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
		if (!cancelled) {
			listener.sendComplete(target.appId);
		}

	}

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

		public File ensureFile() {
			File file;
			if (directory) {
				file = new File(this.file.getAbsolutePath() + File.separator
						+ fileName);
				if (!file.exists())
					file.mkdirs();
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
