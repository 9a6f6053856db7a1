/*
 * Manages one long-lived link connection and exposes it through the ILinkd binder interface.
 * Connect requests from setConnectListener and onNetworkChange are posted to the request handler,
 * which runs doConnect; a LinkdConnect that completes its handshake is moved from connecting to
 * connected by attachConnection, and onDisconnected clears it. connStatus (0, 1, 2) is the state
 * that the status, connect and network-change paths share, and only updateConnectStatus writes it,
 * so listeners, the notification and the broadcast always follow each change. onPacket fans
 * received packets out by uri to local PacketCallbacks and remote IUriDataHandler subscribers,
 * while outgoing data goes through SendQueue or straight to the connected link.
 */
package com.pelnenex.lib.linkd;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import com.pelnenex.lib.network.IUriDataHandler;
import com.pelnenex.lib.network.PacketCallback;
import com.pelnenex.lib.network.SendQueue;
import com.pelnenex.lib.network.Sender;
import com.pelnenex.lib.network.proxy.ProxyManager;
import com.pelnenex.lib.power.ScreenMonitor;
import com.pelnenex.lib.power.WakeLockHelper;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.DateUtils;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.FileUtils;
import com.pelnenex.lib.utils.NetLog;
import com.pelnenex.lib.utils.NetTraffics;
import com.pelnenex.lib.utils.log.Logger;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkdManager extends ILinkd.Stub implements LinkdConnect.DisconnectListener,
    ScreenMonitor.ScreenListener, Sender, PacketCallback
{
  private Context context;
  private ScreenMonitor screenMonitor;
  /**
   * Link still in its connect handshake; set by doConnect and cleared by both of its result
   * callbacks.
   */
  private LinkdConnect connecting;
  /**
   * Link that finished connecting; write() sends only on this one, and ping modes are switched
   * only on it.
   */
  private LinkdConnect connected;
  /**
   * Lock handed over by acquireWakeLock while a push ping is outstanding; released when a uri 2
   * packet arrives.
   */
  private WakeLockHelper wakeLock;
  /**
   * Set by onClockTick and cleared by onScreenOn; switchMode reads it to pick push ping (true) or
   * active ping (false).
   */
  private boolean clockTickPending;
  private Handler handler = DaemonHandlers.getRequestHandler();
  // 0 disconnected, 1 connecting, 2 connected
  private AtomicInteger connStatus = new AtomicInteger(0);
  /**
   * Remote subscribers per uri; removeSubscriber drops a uri's entry once its last callback is
   * gone.
   */
  private SparseArray<RemoteCallbackList<IUriDataHandler>> callbacksByType = new SparseArray<>();
  private HashSet<StateListener> statusListeners = new HashSet<StateListener>();
  private HashSet<IConnectResultListener> connectCallbacks = new HashSet<IConnectResultListener>();
  private SparseArray<ArrayList<PacketCallback>> dataListeners = new SparseArray<ArrayList<PacketCallback>>();
  private SendQueue sender;
  private boolean enabled;
  private boolean lastAvailable = false;
  private int lastNetType = -1;

  /**
   * A uri 2 packet is the push ping reply, so it ends the wake-lock window opened by
   * acquireWakeLock.
   */
  private PacketCallback pushPingListener = new PacketCallback()
  {
    @Override
    public void onPacket(int uri, ByteBuffer buffer, boolean encrypt)
    {
      if (uri == 2)
      {
        NetLog.debug("linkd", "LinkdConnect#onData#pushPing uri = " + uri + " data limit = " + buffer.limit());
        LinkdManager.this.releaseWakeLock();
      }
    }
  };

  public LinkdManager(Context context, ScreenMonitor screenMonitor)
  {
    this.context = context;
    this.screenMonitor = screenMonitor;
    // The queue is given this manager as its Sender.
    this.sender = new SendQueue(this);
    addDataListener(2, pushPingListener);
  }

  /**
   * Local callbacks are served before remote subscribers for the same uri. The list is copied so a
   * callback may call addDataListener without breaking the loop.
   */
  @Override
  public void onPacket(int uri, ByteBuffer recvBuffer, boolean encrypt)
  {
    ArrayList<PacketCallback> obsList = dataListeners.get(uri);
    if (obsList != null)
    {
      ArrayList<PacketCallback> snapshot = new ArrayList<>();
      snapshot.addAll(obsList);
      int position = recvBuffer.position();
      for (PacketCallback call : snapshot)
      {
        // Every local callback reads the same buffer, so its position is reset before each call;
        // if one callback reads 8 bytes, the next still starts at the original position.
        recvBuffer.position(position);
        call.onPacket(uri, recvBuffer, encrypt);
      }
    }

    RemoteCallbackList<IUriDataHandler> callbacks = callbacksByType.get(uri);
    if (callbacks != null)
    {
      // beginBroadcast must be paired with finishBroadcast. Subscribers are walked from index n-1
      // down to 0, and each gets the buffer's whole backing array.
      int n = callbacks.beginBroadcast();
      byte[] data = recvBuffer.array();
      while (n > 0)
      {
        n--;
        try
        {
          // A RemoteException from one subscriber is ignored so the rest still receive the data.
          callbacks.getBroadcastItem(n).fetchData(uri, data, encrypt);
        } catch (RemoteException e)
        {
        }
      }
      callbacks.finishBroadcast();
    }
  }

  public void addStatusListener(StateListener listener)
  {
    statusListeners.add(listener);
  }

  /**
   * Runs even when the value is unchanged, so listeners, the notification and the broadcast fire
   * on every call.
   */
  public void updateConnectStatus(int status)
  {
    NetLog.debug("linkd", "LinkdManager#updateConnectStatus status = " + status);
    connStatus.set(status);
    notifyStatusListeners();
  }

  private void notifyStatusListeners()
  {
    ArrayList<StateListener> list = new ArrayList<>();
    HashSet<StateListener> statusListeners = this.statusListeners;
    list.addAll(statusListeners);
    for (StateListener item : statusListeners)
    {
      item.onStateChanged(connStatus.get());
    }
    DebugConfig.updateConnNotification(context, isConnected());
    Logger.debug("linkd", "LinkdManager#forceRefreshConnectStatus#callback size = " + list.size());
    // Lets other components learn of the change without registering a StateListener.
    context.sendBroadcast(new Intent("com.pelnenex.lib.broadcast.CONN_STATUS_CHANGE"));
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * When connected, the lock is kept until the push ping reply reaches pushPingListener; otherwise
   * the given lock and any earlier held one are released at once.
   */
  public void acquireWakeLock(WakeLockHelper wake)
  {
    if (isConnected() && connected != null)
    {
      this.wakeLock = wake;
      connected.startPushPing();
    } else
    {
      wake.release();
      if (this.wakeLock != null)
        this.wakeLock.release();
    }
  }

  /**
   * Clearing the field means a later uri 2 packet cannot release the same lock again.
   */
  private void releaseWakeLock()
  {
    if (wakeLock != null)
    {
      wakeLock.release();
      wakeLock = null;
    }
  }

  /**
   * Does nothing unless connected. With clockTickPending true the link switches to push ping; with
   * it false, active ping is restored.
   */
  public void switchMode()
  {
    NetLog.debug("linkd", "LinkdManager#switchMode....");
    if (isConnected() && connected != null)
    {
      if (clockTickPending)
      {
        connected.stopActivePing();
        connected.startPushPing();
      } else
      {
        connected.stopPushPing();
        connected.startActivePing();
      }
    }
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  /**
   * When the network comes up while disconnected, a connect is requested; when it goes down, the
   * pending or live link is torn down with reason 4. Network up while connecting or connected, or
   * down while disconnected, does nothing.
   */
  public void onNetworkChange(boolean available, int netType)
  {
    if (lastAvailable != available || netType != lastNetType)
    {
      Logger.debug("linkd", "LinkdManager#handleNetworkChange available = " + available + "  netType " + netType);
      if (available)
      {
        switch (connStatus.get())
        {
          case 0:
            // A null listener registers nothing but still posts doConnect.
            setConnectListener(null);
            break;
        }
      } else
      {
        switch (connStatus.get())
        {
          case 1:
            onDisconnected(connecting, 4);
            break;
          case 2:
            onDisconnected(connected, 4);
            break;
        }
      }
    }
  }

  public boolean isConnecting()
  {
    return connStatus.get() == 1;
  }

  /**
   * Runs on the request handler. If already connected it only reports success; if connecting it
   * returns, so only one handshake runs at a time.
   */
  private void doConnect()
  {
    NetLog.debug("linkd", "LinkdManager#doConnect....");
    SystemClock.elapsedRealtime();
    if (connStatus.get() == 2)
    {
      NetLog.debug("linkd", "LinkdManager#doConnect the conn status is connected");
      notifyConnectCallbacks(true, 0, null);
      return;
    }

    if (connStatus.get() == 1)
    {
      NetLog.debug("linkd", "LinkdManager#doConnect the conn status is connecting");
      return;
    }

    // Drops any leftover pending link before starting a new one.
    if (connecting != null)
      connecting.disconnect();

    // Status becomes 1 before the new link exists, so a second doConnect in the meantime returns
    // early.
    updateConnectStatus(1);

    ProxyManager.getInstance().getProxyInfo();
    InetSocketAddress address = new InetSocketAddress("203.0.113.1", 3333);
    // A server on this machine is set with the property career.linkd.host, e.g. "127.0.0.1:3333".
    String linkdHost = System.getProperty("career.linkd.host");
    // The property is split at its last colon: "devbox:4000" gives host "devbox" and port 4000. A
    // value with no colon makes lastIndexOf return -1, and substring then throws.
    if (linkdHost != null)
      address = new InetSocketAddress(linkdHost.substring(0, linkdHost.lastIndexOf(':')),
          Integer.parseInt(linkdHost.substring(linkdHost.lastIndexOf(':') + 1)));
    connecting = new LinkdConnect(context, this, this, screenMonitor);
    connecting.connect(address, null, new IResultListener.Stub()
    {
      @Override
      public void onConnected()
      {
        NetLog.debug("linkd", "LinkdManager#doConnect#onOpSuccess");
        // attachConnection sets status 2 before the callbacks are told, so a listener that checks
        // isConnected sees true.
        attachConnection(connecting);
        connecting = null;
        notifyConnectCallbacks(true, 0, null);
      }
      @Override
      public void onDisconnected(int reason)
      {
        NetLog.debug("linkd", "LinkdManager#doConnect#onOpFail");
        // Called while connecting still names the failed link, so onDisconnected can disconnect
        // it; the reason then goes to every connect callback.
        LinkdManager.this.onDisconnected(connecting, reason);
        connecting = null;
        notifyConnectCallbacks(false, reason, null);
      }
      @Override
      public IBinder asBinder()
      {
        return null;
      }
    });
  }

  /**
   * Null is ignored. Otherwise any earlier connected link is dropped, status becomes 2, and the
   * ping mode follows the screen: push ping in the clock-tick state, active ping otherwise.
   */
  private void attachConnection(LinkdConnect conn)
  {
    if (conn != null)
    {
      if (connected != null)
        connected.disconnect();
      updateConnectStatus(2);
      connected = conn;
      if (isActive())
      {
        connected.stopActivePing();
        connected.startPushPing();
      } else
      {
        connected.stopPushPing();
        connected.startActivePing();
      }
    }
  }

  /**
   * Copy under the lock so listeners can be added while results are delivered. A RemoteException
   * from one listener does not stop delivery to the remaining listeners.
   */
  private void notifyConnectCallbacks(boolean success, int errCode, String errMsg)
  {
    ArrayList<IConnectResultListener> list = new ArrayList<>();
    synchronized (connectCallbacks)
    {
      list.addAll(connectCallbacks);
    }
    for (IConnectResultListener item : list)
    {
      try
      {
        if (success)
        {
          item.onConnected();
        } else
        {
          item.onConnectResult(errCode, errMsg);
        }
      } catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  @Override
  public int getStatus()
  {
    return connStatus.get();
  }

  @Override
  public void disconnect()
  {

  }

  /**
   * Null is accepted and only skips registration. The connect itself is posted, so it runs on the
   * request handler and not on the caller's thread.
   */
  @Override
  public void setConnectListener(IConnectResultListener listener)
  {
    if (listener != null)
    {
      synchronized (connectCallbacks)
      {
        connectCallbacks.add(listener);
      }
    }
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        doConnect();
      }
    });
  }

  /**
   * True only while ScreenMonitor is in the clock-tick state (3).
   */
  @Override
  public boolean isActive()
  {
    return screenMonitor.isClockTick();
  }

  /**
   * Returns traffic figures: the traffic start time as a date, then on the next line the total
   * byte count formatted as a file size.
   */
  @Override
  public String getRemoteName()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(DateUtils.formatDate(new Date(NetTraffics.getInstance().getStartTime()), DateUtils.chineseDateTimePattern))
        .append("\n").append(FileUtils.formatFileSize(NetTraffics.getInstance().getTotalBytes()));
    return sb.toString();
  }

  @Override
  public boolean isConnected()
  {
    Logger.debug("linkd", "LinkdManager#isConnected status = " + connStatus.get());
    return connStatus.get() == 2;
  }

  /**
   * Returns true when a connected link exists at call time. The link is read again when the posted
   * task runs, so if it is gone by then the buffer is not sent, though true was already returned.
   */
  @Override
  public boolean write(final ByteBuffer buffer)
  {
    boolean result = false;
    if (connected != null)
    {
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          LinkdConnect conn = connected;
          if (conn != null)
            conn.send(buffer);
        }
      });
      result = true;
    }
    return result;
  }

  /**
   * Always posts to the handler and reports no result; proctype goes to SendQueue with 0 as the
   * third argument.
   */
  public void sendBuffer(final ByteBuffer buffer, final int proctype)
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        sender.send(buffer, proctype, 0);
      }
    });

  }

  /**
   * A callback already listed for a uri is not added again, but the same callback may be listed
   * under several uris.
   */
  public void addDataListener(int type, PacketCallback call)
  {
    ArrayList<PacketCallback> list = dataListeners.get(type);
    if(list == null)
    {
      list = new ArrayList<>();
      list.add(call);
      dataListeners.put(type, list);
    }else
    {
      if(!list.contains(call))
      {
        list.add(call);
      }
    }
  }

  @Override
  public boolean sendPacket(byte[] data)
  {
    return this.write(ByteBuffer.wrap(data));
  }

  @Override
  public void sendData(byte[] data, int proctype)
  {
    sendBuffer(ByteBuffer.wrap(data), proctype);
  }

  /**
   * RemoteCallbackList drops a handler on its own when the handler's process dies.
   */
  @Override
  public void addSubscriber(int type, IUriDataHandler handler)
  {
    RemoteCallbackList<IUriDataHandler> callbacks = callbacksByType.get(type);
    if (callbacks == null)
    {
      callbacks = new RemoteCallbackList<>();
      callbacksByType.put(type, callbacks);
    }
    callbacks.register(handler);
  }

  @Override
  public void removeSubscriber(int type, IUriDataHandler handler)
  {
    RemoteCallbackList<IUriDataHandler> callbacks = callbacksByType.get(type);
    if (callbacks != null)
    {
      callbacks.unregister(handler);
      // Removing the empty entry lets onPacket skip the broadcast for that uri.
      if (callbacks.getRegisteredCallbackCount() == 0)
        callbacksByType.remove(type);
    }
  }

  /**
   * Acts only when conn is the connected link or no link is connected, so a late report from an
   * older link while a newer one is connected is ignored. Example: a failed handshake passes the
   * pending link while connected is null, so status goes to 0 and that link is disconnected.
   */
  @Override
  public void onDisconnected(LinkdConnect conn, int reason)
  {
    NetLog.debug("linkd", "LinkdManager#onDisconnect reason = " + reason + "  mLinkdConnected null? " + (connected == null) + "  conn == mLinkdConnected?" + (conn == connected));

    if (connected == null || conn == connected)
    {
      updateConnectStatus(0);

      if (conn != null)
      {
        conn.disconnect();
      }
      if (connected != null)
      {
        connected = null;
      }
    }
  }

  @Override
  public void onScreenOn()
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Clearing the flag before switchMode makes it restore active ping on the connected link.
        synchronized (LinkdManager.class)
        {
          if (isConnected() && clockTickPending)
          {
            clockTickPending = false;
            switchMode();
          }
        }
      }
    });
  }

  @Override
  public void onScreenOff()
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
      }
    });
  }

  /**
   * Called by ScreenMonitor on entering the clock-tick state. The flag is set first so switchMode
   * starts push ping, and this runs on the caller's thread rather than the handler.
   */
  @Override
  public void onClockTick()
  {
    clockTickPending = true;
    switchMode();
  }
}
