/*
 * Owns one TCP channel to a link server and keeps it alive. `connect` creates the channel with a
 * `TcpHandler`, which records success, posts error handling, and copies each incoming packet. The
 * copy is dispatched on the request handler to the subscriber registered for its sequence, or to
 * `LinkdManager` if there is none. While TCP is up, an active ping (type 1) repeats every 60 s; a
 * push ping (type 2) is posted once and an alarm is scheduled. `pingCount` is cleared on any
 * inbound data and raised by 1 per active ping and 2 per push ping; once it exceeds 3, the
 * connection is closed with reason 4.
 */
package com.pelnenex.lib.linkd;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;

import com.pelnenex.lib.network.AbstractChannel;
import com.pelnenex.lib.network.LinkdHandler;
import com.pelnenex.lib.network.PacketCallback;
import com.pelnenex.lib.network.proxy.ProxyInfo;
import com.pelnenex.lib.power.KeepAliveAlarm;
import com.pelnenex.lib.power.PassThroughCodec;
import com.pelnenex.lib.power.ScreenMonitor;
import com.pelnenex.lib.proto.PacketCodec;
import com.pelnenex.lib.proto.message.ProtoMessage;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.NetLog;
import com.pelnenex.lib.utils.NetTraffics;
import com.pelnenex.lib.utils.NetworkUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkdConnect implements PacketCallback{

	public static interface DisconnectListener{
		public void onDisconnected(LinkdConnect sc, int reason);
	}
	
	private Context context;
	private IResultListener resultListener;
	/**
	 * Callbacks keyed by the sequence read from each incoming packet. `startActivePing` puts this
	 * object under 1, and `disconnect` empties the map.
	 */
	private SparseArray<PacketCallback> subscribers = new SparseArray<PacketCallback>();
	private AbstractChannel connection;
	
	/**
	 * Error handling, packet delivery and both ping tasks all run as posts on this handler.
	 */
	private Handler handler = DaemonHandlers.getRequestHandler();
	private DisconnectListener disconnectListener = null;
	/**
	 * Atomic because it is cleared in `onData` and raised by the ping tasks, and these need not
	 * run on the same thread.
	 */
	private AtomicInteger pingCount = new AtomicInteger(0);
	
	private InetSocketAddress address;
	private ProxyInfo proxy;
	/**
	 * Decides who `close` reports to: the disconnect listener once TCP has connected, or the
	 * result listener as a failure before that.
	 */
	private boolean tcpConnected = false;
	private LinkdManager linkd;
	private ScreenMonitor screenState;
	private long lastActiveTime;
		
	public LinkdConnect(Context context, DisconnectListener listener, LinkdManager linkd, ScreenMonitor state) {
		this.context = context;
		this.disconnectListener = listener;
		this.linkd = linkd;
		this.screenState = state;
	}
	
	public void addSubscriber(int uri, PacketCallback callback){
		subscribers.put(uri, callback);
	}
	
	public void removeSubscriber(int uri){
		subscribers.remove(uri);
	}
	
	@Override
	public void onPacket(int uri, ByteBuffer data, boolean is) {
		switch (uri) {
		case 1:{
			Logger.log("linkd", "LinkdConnect#onData#ActivePing uri = "+uri+" data limit = "+data.limit());
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the target and the listener, then starts the channel. The return value is whatever
	 * the channel's `connect` returns; the final outcome arrives later through `TcpHandler`.
	 */
	public synchronized boolean connect(InetSocketAddress address, ProxyInfo proxy, IResultListener listener){
		NetLog.debug("linkd", "LinkdConnect#connect "+address.getHostName());
		this.address = address;
		this.proxy = proxy;
		this.resultListener = listener;
		this.connection = AbstractChannel.create(address, proxy, new TcpHandler(), null);
		this.connection.setStatus(NetworkUtils.getMobileSubtype(context));
		return connection.connect();
	}
	
	private void notifyDisconnect(int reason){
		Logger.log("linkd", "LinkdConnect#notifyDisconnect reason = "+reason);
		if (null != this.disconnectListener) {
			this.disconnectListener.onDisconnected(this, reason);
		}
	}
	
	private void notifyConnected(){
		if (null != resultListener) {
			resultListener.onConnected();
		}
	}
	
	private void notifyFailure(int reason){
		if (null != resultListener) {
			resultListener.onDisconnected(reason);
		}
	}
	
	/**
	 * Only notifies listeners; the channel itself is torn down by `disconnect`.
	 */
	private void close(int reason){
		NetLog.debug("linkd", "LinkdConnect#close isTcpConnected = "+this.tcpConnected);
		if (this.tcpConnected) {
			notifyDisconnect(reason);
		}else {
			notifyFailure(reason);			
		}
		Logger.log("linkd", "LinkdConnect#close reason = "+reason);
	}
	
	/**
	 * Stops both pings and drops subscribers before closing the channel. With `connection` set to
	 * null, later `send` calls return false.
	 */
	public synchronized void disconnect(){
		NetLog.debug("linkd", "LinkdConnect#disconnect....");
		stopActivePing();
		stopPushPing();
		subscribers.clear();
		this.tcpConnected = false;
		if (null != this.connection) {
			this.connection.close();
			this.connection = null;
		}
	}

	private class TcpHandler implements LinkdHandler {

		@Override
		public void onConnected2() {
			tcpConnected = true;
			NetLog.debug("linkd", "LinkdConnet TCPLinkdHandler#onConnected()");
			notifyConnected();
		}

		/**
		 * The close is posted to the handler. Reason 4 means the link failed after TCP connected;
		 * reason 2 means the connect attempt itself failed.
		 */
		@Override
		public void onError4() {
			NetLog.error("linkd", "LinkdConnet TCPLinkdHandler#onError()");
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (tcpConnected) {
						close(4);
					}else {
						close(2);
					}
				}
			});
		}

		@Override
		public void onData(ByteBuffer data) {
			// Cleared before the empty check, so even an empty delivery counts as activity for
			// keepalive.
			pingCount.set(0);
			if (data == null || data.limit() <= 0) {
				return;
			}
			// The sequence is read first and `data` is rewound afterwards, so the copy starts at
			// position 0.
			final int sequence = PacketCodec.readSequence(data);
			// The packet is copied into its own little-endian buffer so the posted task does not
			// depend on the channel's buffer. For example, with a limit of 20, `put` leaves
			// position 20 and `flip` sets limit 20 and position 0.
			final ByteBuffer temp = ByteBuffer.allocate(data.limit());
			temp.order(ByteOrder.LITTLE_ENDIAN);
			((Buffer) data).rewind();
			temp.put(data);
			((Buffer) data).rewind();
			((Buffer) temp).flip();
			if (DebugConfig.isLevel1()) {
				NetTraffics.getInstance().markRecv(sequence, temp);
			}
			// The subscriber is looked up when the packet arrives, not when the posted task runs.
			final PacketCallback sp = subscribers.get(sequence);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (sp != null) {
						sp.onPacket(sequence, temp, true);
					} else {
						linkd.onPacket(sequence, temp, true);;
					}
				}
			});
		}
	}
	
	private Runnable pushPingTask = new Runnable() {
		@Override
		public void run() {
			PassThroughCodec ping = new PassThroughCodec();
			// If the send fails, the connection is closed at once with reason 4.
			if (send(PacketCodec.encode(2, ping))) {
				// Each push ping adds 2. Starting from 0 the count goes to 2; a second push ping
				// with no inbound data in between makes it 4, which is over 3 and closes the
				// connection.
				incrementPushPingCount();
				NetLog.debug("linkd", "LinkdConnect#pushTask send keep active ping,"+"pingCount = "+pingCount.get());
			}else {
				close(4);
				NetLog.debug("linkd", "LinkdConnect#pushTask send push ping fail ,"+"pingCount = "+pingCount.get());
			}
		}
	};
	
	private Runnable activeTask = new Runnable() {
		@Override
		public void run() {
			if (tcpConnected) {
				ProtoMessage msg = new ProtoMessage();
				boolean isScreenOn = screenState.isScreenOn();
				// The sequence value is the elapsed time in milliseconds truncated to int.
				msg.value = (int) SystemClock.elapsedRealtime();
				msg.setFlag(isScreenOn);
				/**
				 * 发送activePing包
				 */
				ByteBuffer active = PacketCodec.encode(1, msg);
				send(active);
				NetLog.debug("linkd", "LinkdConnect#activeTask isScreenOn "+isScreenOn+"  seqId = "+msg.value+"  pingCount = "+pingCount.get()+"  isForeground = "+linkd.getEnabled());
	            // Counting happens after the send. Starting from 0, the fourth active ping with no
	            // inbound data in between brings the count to 4, which is over 3, so `close(4)`
	            // runs.
	            incrementPingCount();
	            // Both branches repost after 60000 ms. The loop ends when the task runs while
	            // `tcpConnected` is false, or when `stopActivePing` removes it.
	            if (linkd.getEnabled()) {
		            handler.postDelayed(this, 60000L);
				}else {
					handler.postDelayed(this, 60000L);				
				}
			}
		}
	};
	
	/**
	 * Posts one push ping at once and schedules the keepalive alarm; another push ping goes out
	 * only when `schedulePushPing` is called again.
	 */
	public void startPushPing(){
		lastActiveTime = SystemClock.elapsedRealtime();
		schedulePushPing();
		KeepAliveAlarm.schedule(context);
	}
	
	public void stopPushPing(){
		NetLog.debug("linkd", "LinkdConnect#stopPushPing....");
		// Cancels the alarm and any push ping already posted.
		KeepAliveAlarm.cancel2(context);
		handler.removeCallbacks(pushPingTask);
	}
	
	public void schedulePushPing(){
		handler.post(pushPingTask);
	}
	
	public void startActivePing(){
		NetLog.debug("linkd", "LinkdConnect#startActivePing....");
		// Registering this object under 1 sends active ping replies to `onPacket` instead of to
		// `LinkdManager`.
		this.addSubscriber(1, this);
		handler.post(activeTask);
	}
	
	public void stopActivePing(){
		NetLog.debug("linkd", "LinkdConnect#stopActivePing....");
		this.removeSubscriber(1);
		handler.removeCallbacks(activeTask);
	}
		
	private void incrementPingCount() {
		if (pingCount.incrementAndGet() > 3) {
			NetLog.error("linkd", "LinkdConnect incPingCount > 3");
			close(4);
		}
	}
	
	private void incrementPushPingCount(){
		if (pingCount.addAndGet(2) > 3) {
			NetLog.error("linkd", "LinkdConnect#incPushPingCount more than 1 hit pkg");
			close(4);
		}
	}
	
	/**
	 * The outgoing buffer is recorded at debug level 1 even when there is no channel. With no
	 * channel the method returns false; otherwise it returns the channel's own result.
	 */
	public synchronized boolean send(ByteBuffer data){
		if (DebugConfig.isLevel1()) {
			NetTraffics.getInstance().markSend(data);
		}
		if (null == this.connection) {
			return false;
		}
		return this.connection.send(data);
	}
}
