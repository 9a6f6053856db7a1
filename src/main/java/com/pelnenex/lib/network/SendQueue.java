/*
 * Writes a buffer at once and keeps it for resending until its timeout elapses. A retry task on
 * the request handler runs once a second while anything is pending. It rewinds and rewrites items
 * whose next resend time has passed and drops items past their deadline. Only that task removes
 * items.
 */
package com.pelnenex.lib.network;

import android.os.Handler;
import android.os.SystemClock;

import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.TimeoutConfig;
import com.pelnenex.lib.utils.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public class SendQueue {
	private static final String TAG = SendQueue.class.getSimpleName();
	
	private Sender sender;
	private Handler handler;
	private LinkedList<ResendItem> pending;
	
	private Runnable retryTask = new Runnable() {
		@Override
		public void run() {
			long currentTime = SystemClock.elapsedRealtime();
			synchronized (pending) {
				Iterator<ResendItem> it = pending.iterator();
				while (it.hasNext()) {
					ResendItem item = it.next();
					if (currentTime > item.startTime + item.timeout) {
						it.remove();
						Logger.debug("linkd", "ensureItem timeOut  resUri " + item.uri);
						
					} else if (item.nextTime < currentTime) {
						((Buffer) item.buffer).rewind();
						// Spaces resends evenly: with a 10000 ms timeout and retryCount 2 the step
						// is 10000 / 3 = 3333 ms, so due times move through 3333, 6666 and 9999 ms
						// after start. The item is dropped once more than 10000 ms have passed,
						// and the one-second tick can delay each resend by up to a second.
						item.nextTime += (item.timeout / (item.retryCount + 1));
						sender.write(item.buffer);
						
					}
				}
				if (pending.isEmpty()) {
					cancelRetry();
					
				} else {
					handler.postDelayed(this, 1000L);
					
				}
			}
		}
	};
	
	public SendQueue(Sender sender) {
		handler = DaemonHandlers.getRequestHandler();
		pending = new LinkedList<SendQueue.ResendItem>();
		this.sender = sender;
	}
	
	public void send(ByteBuffer buffer, int uri, int code) {
		// retryCount 2 splits the read timeout into thirds.
		enqueue(buffer, uri, code, TimeoutConfig.readTimeout, 2);
	}
	
	public void enqueue(ByteBuffer buffer, int uri, int code, int timeout, int retryCount) {
		sender.write(buffer);
		
		ResendItem item = new ResendItem();	
		item.buffer = buffer;
		item.uri = uri;
		item.code = code;
		item.timeout = timeout;
		item.retryCount = retryCount;
		item.startTime = SystemClock.elapsedRealtime();
		item.nextTime = item.startTime + timeout / (retryCount + 1);

		synchronized (pending) {
			pending.add(item);
		}
		scheduleRetry();
	}
	
	private void scheduleRetry() {
		// Removing the task first keeps a single pending retry task however many items are
		// enqueued.
		handler.removeCallbacks(retryTask);
		handler.postDelayed(retryTask, 1000L);
	}
	
	private void cancelRetry() {
		handler.removeCallbacks(retryTask);
	}
	
	private static class ResendItem {
		public ByteBuffer buffer;
		public int uri;
		public int timeout;		
		public int code;
		public int retryCount;
		public long startTime;
		public long nextTime;
	}
}
