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

	public void sendStart(String id) {
		Message message = obtainMessage();
		message.obj = new Object[] { id, null };
		message.what = 5;
		sendMessage(message);
	}
}
