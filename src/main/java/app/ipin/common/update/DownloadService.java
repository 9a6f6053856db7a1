/*
 * Runs one app-update download in the background and mirrors its state in a status-bar
 * notification. onStartCommand either cancels the current task or builds a DownloadTarget and a
 * DownloadTask and hands the task to TaskRunner. The task reports back through the shared
 * UpdateHandler, whose messages drive NotificationHelper and show toasts; on completion they open
 * the package installer on the file. downloadTask is the single live task and is set to null on
 * error or cancel. A PackageReceiver deletes the downloaded file once the system reports this
 * app's own package as added.
 */
package app.ipin.common.update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.R;
import m.ipin.common.global.TaskRunner;
import app.ipin.common.update.DownloadTask.DownloadTarget;

public class DownloadService extends Service {

	private DownloadTask downloadTask = null;

	private NotificationHelper notificationHelper = null;

	private PackageReceiver packageReceiver;

	/**
	 * obj[0] is always the app id; obj[1] carries the length for code 0, the bytes so far for code
	 * 1 and the error for code 3, matching UpdateHandler's senders.
	 */
	private final UpdateHandler handler = new UpdateHandler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] obj = (Object[]) msg.obj;
			String appId = (String) obj[0];
			Long size = null;

			DownloadTarget target = null;
			if (downloadTask != null) {
				target = downloadTask.getTarget();
			}

			// With no current task, the notification is removed before the switch runs, so the
			// progress cases then change nothing.
			if (target == null) {
				notificationHelper.cancelNotification(appId);
			}

			switch (msg.what) {
			case 0:
				if (target != null) {
					target.length = (Long) obj[1];
					Logger.e("server", "MSG_SET_LENGTH :" + target.length);
					notificationHelper.updateProgress(100, 0, appId,
							target.name);
				}
				break;

			case 1:
				// A length of -1 means the size is unknown and no progress is drawn. Example:
				// 500000 of 2000000 bytes gives r = 25.0, shown as 25 of 100.
				if (target != null && target.length >= 0L) {
					size = (Long) obj[1];
					float r = (float) size / (float) target.length
							* 100f;
					notificationHelper.updateProgress(100, (int) r,
							appId, target.name);
				}
				break;
			case 2:
				// Opens the installer on the file the target resolves to, then drops the progress
				// notification.
				installApk(target.ensureFile());
				notificationHelper.cancelNotification(appId);
				break;
			case 3:
				Object error = obj[1];
				notificationHelper.cancelNotification(appId);
				// After this, a cancel request finds no task and PackageReceiver has no file to
				// delete.
				downloadTask = null;
				String text = "Error: " + error;
				Toast.makeText(DownloadService.this, text, Toast.LENGTH_LONG)
						.show();
				break;

			case 4:
				notificationHelper.cancelNotification(appId);
				downloadTask = null;
				Toast.makeText(DownloadService.this,
						R.string.update_cancel,
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				if (target != null) {
					notificationHelper.showProgress(target.name, appId);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		registerPackageReceiver();
		if (notificationHelper == null) {
			notificationHelper = NotificationHelper.getInstance(this);
		}
		if (intent != null) {
			// An intent without a "flag" extra also gets -1 and so is handled as a cancel.
			int flag = intent.getIntExtra("flag", -1);
			String appId = intent.getStringExtra("id");
			// flag -1 means the user asked to cancel the running download
			if (flag == -1) {
				cancelDownload();
			} else {
				String url = intent.getStringExtra("url");
				String path = intent.getStringExtra("path");
				String name = intent.getStringExtra("name");
				Logger.debug("ipin", "flag = " + flag + "  appid = " + appId
						+ "  path = " + path + "  url = " + url  + "  name="+ name
						);
				// Every download starts at offset 0, so no partial file is resumed.
				startDownload(url, path, appId,name, 0L);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// PackageReceiver may already have unregistered itself and set the field to null, so this
		// check prevents a second unregister.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		super.onDestroy();
	}

	private void registerPackageReceiver() {
		if (packageReceiver != null) {
			return;
		}
		packageReceiver = new PackageReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	private void cancelDownload() {
		if (downloadTask != null) {
			downloadTask.stop(false);
		}
	}

	private void startDownload(String urlStr, String path, String appId,String name ,
			long startOffset) {

		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			Toast.makeText(DownloadService.this,
					 R.string.invalid_url, Toast.LENGTH_SHORT).show();
			return;
		}
		// Stops a running task without its cancel message, which would clear the new task.
		if (downloadTask != null) {
			downloadTask.cancelled = true;
		}
		// The task opens the file in "rw" mode and seeks without truncating, so bytes left from an
		// older, longer file would remain past the new end if it were not deleted first.
		deleteOldFile(path);

		DownloadTarget target = new DownloadTarget(url, path, appId, name);
		downloadTask = new DownloadTask(target, handler, startOffset);
		TaskRunner.getInstance().execute(downloadTask);

	}

	private void deleteOldFile(String pathname) {
		File file = new File(pathname);

		if (file.exists()) {
			file.delete();
		}
	}

	private void installApk(File file) {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		// Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private class PackageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an added package whose name equals this app's own counts. Replaced and removed
			// broadcasts are received but ignored.
			if (Intent.ACTION_PACKAGE_ADDED
					.equals(intent.getAction())
					&& intent.getData().getSchemeSpecificPart().equals(
							getPackageName())) {
				deleteDownloadedFile();
				// The receiver removes itself and clears the field, so the next start command
				// registers a fresh one.
				unregisterReceiver(this);
				packageReceiver = null;
			}
		}

		private void deleteDownloadedFile() {
			if (downloadTask != null) {
				DownloadTarget target = downloadTask.getTarget();
				if (target != null) {
					File file = target.ensureFile();
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
}
