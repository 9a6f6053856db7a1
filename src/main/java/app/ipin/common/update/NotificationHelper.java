/*
 * Keeps one process-wide helper that draws download progress as a single ongoing notification
 * under a fixed id, so every notify replaces it in place. showProgress builds the custom progress
 * layout and a tap intent that opens CancelUpdateDialogActivity. updateProgress only moves the bar
 * on that same notification object, and cancelNotification removes it.
 */
package app.ipin.common.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import m.ipin.common.R;

public class NotificationHelper {

	private static NotificationHelper instance = null;
	final int notificationId = 2278464;
	private RemoteViews contentView;

	Notification notification;
	String statusText = null;
	private int progress = 0;
	private Context context = null;

	NotificationManager manager;

	private NotificationHelper(Context ctx) {

		this.context = ctx;
		manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * The context of the first caller is kept for good; contexts passed later are ignored.
	 */
	public static NotificationHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new NotificationHelper(ctx);
		}
		return instance;
	}

	public void showProgress(String name, String appId) {
		statusText = context
				.getString(R.string.update_downloading);
		Intent intent = new Intent(context,
				CancelUpdateDialogActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The Notification object is reused, but a fresh RemoteViews is built each time, which
		// resets the bar to 0.
		if (notification == null) {
			notification = new Notification();
		}
		contentView = new RemoteViews(context.getPackageName(),
				R.layout.layout_notify_progress);

		notification.contentView = contentView;

		notification.icon = R.mipmap.ic_launcher;
		notification.tickerText = statusText;
		// An ongoing notification cannot be swiped away, so it stays until cancelNotification
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView.setProgressBar(R.id.progress, 100,
				0, false);
		notification.contentView.setImageViewResource(R.id.image,
				R.mipmap.ic_launcher);
		notification.contentView.setTextViewText(R.id.label, name);

		if (Build.VERSION.SDK_INT >= 21) {
			notification.contentView.setTextColor(R.id.label,
					context.getResources().getColor(R.color.black));
		}
		notification.contentIntent = contentIntent;

		Log.e("noti", "startProgress :"+notificationId + "   appid" + appId
				+ "  label" + name);
		manager.notify(notificationId, notification);
	}

	public void cancelNotification(String appId) {
		manager.cancel(notificationId);
	}

	public void updateProgress(int total, int curr, String appId, String name) {
		// Before showProgress has run there is no notification, and updates do nothing. The
		// service passes total 100 and a percentage such as 25.
		if (notification == null) {
			return;
		}
		notification.contentView.setProgressBar(R.id.progress, total,
				curr, false);
		manager.notify(notificationId, notification);
	}

}
