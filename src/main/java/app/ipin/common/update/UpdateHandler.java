/*
 * Packs download events into Messages posted to this handler. The codes are 0 length, 1 progress,
 * 2 complete, 3 error, 4 cancel and 5 start. Each obj is an Object[] holding the app id and an
 * optional payload. DownloadService's handleMessage reads these, so the sender and the receiver
 * must agree on the codes and the array layout.
 */
package app.ipin.common.update;

import android.os.Handler;
import android.os.Message;

public class UpdateHandler extends Handler {

	public void sendComplete(String id) {
		Message message = obtainMessage();
		message.obj = new Object[] { id, null };
		message.what = 2;
		sendMessage(message);
	}

	public void sendCancel(String id) {
		Message message = obtainMessage();
		message.obj = new Object[] { id, null };
		message.what = 4;
		sendMessage(message);
	}

	public void sendLength(String id, long length) {
		Message message = obtainMessage();
		// The long is boxed to a Long, which the receiver casts back.
		message.obj = new Object[] { id, length };
		message.what = 0;
		sendMessage(message);
	}

	public void sendProgress(String id, long size) {
		Message message = obtainMessage();
		message.obj = new Object[] { id, size };
		message.what = 1;
		sendMessage(message);
	}

	public void sendError(String id, Object error) {
		Message message = obtainMessage();
		message.obj = new Object[] { id, error };
		message.what = 3;
		sendMessage(message);
	}

	public void sendStart(String id) {
		Message message = obtainMessage();
		message.obj = new Object[] { id, null };
		message.what = 5;
		sendMessage(message);
	}
}
