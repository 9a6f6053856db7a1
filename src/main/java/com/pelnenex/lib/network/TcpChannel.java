/*
 * Non-blocking TCP connection driven by NioRunner. connect opens the socket, starts a connect
 * timeout and registers for OP_CONNECT. onConnectable finishes the connect, then either sends the
 * exchange handler's key or marks the channel ready and notifies the listener, and asks NioRunner
 * to watch reads. onReadable decrypts incoming bytes and splits them into frames passed to
 * listener.onData. Failures go through onError, which closes the channel and calls
 * listener.onError4. connect must run first, since it sets the handler that the timeout helpers
 * and close use.
 */
package com.pelnenex.lib.network;

import android.os.Handler;
import android.os.SystemClock;

import com.pelnenex.lib.network.proxy.ProxyInfo;
import com.pelnenex.lib.proto.PacketCodec;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.NetLog;
import com.pelnenex.lib.utils.TimeoutConfig;
import com.pelnenex.lib.utils.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class TcpChannel extends AbstractChannel implements NioHandler {
    private final int connId;
    private final int connectTimeout;
    private final int socketTimeout;

    // 0: 初始, 1: 连接中, 2: 就绪, 3: 已关闭
    private int status2;

    private Handler handler;

    private SocketChannel channel;
    /**
     * Receives raw socket bytes, so one read takes at most 1034 bytes.
     */
    private ByteBuffer readBuffer;
    /**
     * Scratch copy of one frame, replaced by a larger array when a frame is longer.
     */
    private byte[] frameBytes;
    /**
     * Accumulates received bytes across reads until whole frames are present; it stays in write
     * mode, with position equal to the bytes buffered.
     */
    private ByteBuffer pending;
    /**
     * Reused for every delivered frame, so a listener must finish with it or copy it before onData
     * returns.
     */
    private ByteBuffer frame;

    private Runnable connTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.error("network", "TCPChannel#mConnTimeOutTask#run");
            // Fires only if neither a connect failure nor onConnectable has removed it first, and
            // ends the attempt through the normal error path.
            onError();
        }
    };

    public TcpChannel(InetSocketAddress address, LinkdHandler listener,
            ExchangeKeyHandler mExchangeKeyHandler, ProxyInfo proxyInfo) {
        super(address, listener, mExchangeKeyHandler, proxyInfo);

        readBuffer = ByteBuffer.allocate(1034);
        frameBytes = new byte[2068];

        channel = null;

        pending = ByteBuffer.allocate(2068);
        pending.order(ByteOrder.LITTLE_ENDIAN);

        frame = ByteBuffer.allocate(1034);
        status2 = 0;
        connectTimeout = TimeoutConfig.connectTimeout;
        socketTimeout = TimeoutConfig.readTimeout;
        // Starting from 0, the first channel built gets -1 and the next gets -2.
        connId = counter.decrementAndGet();
    }

    private void startConnTimeTask() {
        if (handler == null) {
            // Fetched lazily; connect is the first caller, so stopConnTimeTask and close rely on
            // it being set.
            handler = DaemonHandlers.getRequestHandler();
        }
        Logger.debug("network", "TCPChannel#startConnTimeTask");
        handler.postDelayed(connTimeoutTask, connectTimeout);
    }

    private void stopConnTimeTask() {
        Logger.debug("network", "TCPChannel#stopConnTimeTask");
        handler.removeCallbacks(connTimeoutTask);
    }

    @Override
    public SelectableChannel getChannel() {
        return channel;
    }

    /**
     * 发起非阻塞连接，并向 NioRunner 注册 OP_CONNECT，连接结果在 onConnectable 中处理
     */
    public boolean connect() {
        Logger.debug("network", "TCPChannel connect" + address.getHostName());
        startConnTimeTask(); // 开启连接超时计时任务
        connectStartTime = SystemClock.elapsedRealtime();
        try {
            channel = SocketChannel.open();
            // 将连接编程异步调用
            channel.configureBlocking(false);
            channel.socket().setSoTimeout(socketTimeout);
            // With a proxy the socket connects to the proxy address instead of the target. On a
            // non-blocking channel this returns at once and the connect is completed in
            // onConnectable.
            channel.connect((null == proxy ? address : proxy.getSocketAddress()));
            status2 = 1;
            // 向Selector注册该Channel,NIO监听生效
            NioRunner.getInstance().register2(this, SelectionKey.OP_CONNECT);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            int useTime = (int) (SystemClock.elapsedRealtime() - connectStartTime);
            Logger.error("network", "TCP Connect to " + address + " proxy = " + proxy
                    + " Fail  time = " + useTime);
            stopConnTimeTask();
            // The timeout task is stopped first so it does not report the same failure again.
            onError();
        }
        return false;
    }

    public void close() {
        Logger.debug("network", "TCPChannel#close....." + address.getHostName());
        // 尚未关闭时才执行关闭
        if (status2 != 3) {
            try {
                if (channel != null) {
                    // Closing the channel cancels its selector key, which NioRunner then skips.
                    channel.close();
                    channel = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            stopConnTimeTask();
            status2 = 3;
            closeTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 数据包发送封装
     */
    public boolean send(ByteBuffer buffer) {
        int n = doSend(buffer);
        // doSend returns -2 for a null buffer, -1 when not connected or when encryption gives
        // null, and otherwise the bytes written, so only a write of at least one byte counts as
        // sent.
        return n > 0;
    }

    /**
     * TCP建立连接，等待回包期间Nio监听本方法
     */
    @Override
    public void onReadable() {
        Logger.debug("network", "TCPChannel#onRead " + address.getHostName());
        if (channel == null) {
            Logger.error("network", "TCPChannel#onRead mchannel null");
            return;
        }

        try {
            readBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // Appends at readBuffer's position; -1 means the peer closed and 0 means nothing was
            // read, and both are treated as errors.
            int read = channel.read(readBuffer);
            if (read <= 0) {
                Logger.error("network", "TCPChannel#onRead read len <=0 ");
                onError();
            } else {
                ((Buffer) readBuffer).flip();
                doRead(readBuffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            onError();
        }
    }

    private void doRead(ByteBuffer byteBuffer) {
        Logger.debug("network",
                "TCPChannel#doRead  mStatus = " + status2 + " " + address.getHostName()
                        + " byteBuffer limit = " + byteBuffer.limit());
        // 经过 Connected 状态机的改变，此时 mStatus= 2
        if (status2 == 2) {
            if (keyHandler != null) {
                // Works on the buffer in place before frames are parsed.
                keyHandler.decrypt(byteBuffer);
            }
            parseFrames(byteBuffer);
        }
    }

    private void parseFrames(ByteBuffer byteBuffer) {
        // 位置APPEND
        if (pending.capacity() - pending.position() < byteBuffer.limit()) {
            ByteBuffer resized = ByteBuffer.allocate(pending.capacity() + byteBuffer.limit());
            resized.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) pending).flip();
            resized.put(pending);
            pending = resized;
        }

        // Copies all received bytes; readBuffer is then cleared so the next read starts at 0.
        pending.put(byteBuffer);
        ((Buffer) byteBuffer).clear();

        pending.order(ByteOrder.LITTLE_ENDIAN);
        // At least 4 bytes are needed before a length is read.
        while (pending.position() >= 4) {

            // The length counts the whole frame, since it is compared with the total of buffered
            // bytes.
            int len = PacketCodec.readLength(pending);
            // A zero or negative length cannot be framed, so all buffered bytes are dropped and
            // the connection fails.
            if (len <= 0) {
                Logger.error("network", "TCPChannel#parseFrames invalid frame length " + len);
                ((Buffer) pending).clear();
                onError();
                return;
            }
            // An incomplete frame waits for more reads with pending unchanged.
            if (pending.position() < len) {
                break;
            }

            if (frameBytes.length < len) {
                frameBytes = new byte[len];
            }

            ((Buffer) pending).flip();

            pending.get(frameBytes, 0, len);
            // Example: with 10 bytes buffered and len 6, flip, take 6 bytes, then compact moves
            // the other 4 to the start with position 4, and the loop tries again.
            pending.compact();

            if (frame.capacity() < len) {
                frame = ByteBuffer.allocate(len);
            }

            ((Buffer) frame).clear();
            frame.put(frameBytes, 0, len);
            ((Buffer) frame).flip();

            if (null != listener) {
                listener.onData(frame);
            }
        }
    }

    /**
     * 连接就绪时的回调，完成连接并初始化状态
     *
     * @return true 时 NioRunner 改为监听 OP_READ
     */
    @Override
    public boolean onConnectable() {
        boolean pending = false;
        Logger.debug("network", "TCPChannel#onConnected....." + address.getHostName());
        try {
            // Not pending means no connect is in progress, which ends the attempt as an error.
            if (!channel.isConnectionPending()) {
                Logger.error("network", "TCP is not connect pendding state");
                stopConnTimeTask();
                onError();
            } else if (!channel.finishConnect()) {
                Logger.debug("network", "tcp still connecting...+" + address + " proxy " + proxy
                        + " connId = " + connId);
            } else {
                connectedTime = SystemClock.elapsedRealtime();
                stopConnTimeTask();
                Logger.debug("network", "TCPChannel#onConnected channel connected +" + address
                        + " proxyinfo = " + proxy + " connId = " + connId
                        + " mExchangeKeyHandler = "
                        + keyHandler);
                // With a proxy nothing is sent here and the status is left as it is; only read
                // interest is requested.
                if (proxy != null) {
                    pending = true;
                } else {
                    if (keyHandler != null) {
                        // The key goes out through doSend, so it passes through the same handler's
                        // encrypt.
                        ByteBuffer buf = keyHandler.createKey();
                        if (buf == null) {
                            Logger.debug("network",
                                    "TCP connected,but exchangeKeyHandler getRC4Key is null");
                            onError();
                            return pending;
                        }
                        // 创建密码协商，包装成 buffer 输出
                        doSend(buf);
                    } else {
                        Logger.debug("network",
                                "TCPChannel#onConnected#mStatus = " + status2
                                        + "  mLinkdHandler null? " + (listener == null)); // 期望
                                                                                       // mStatus = 2
                        if (channel == null || !channel.isOpen()) {
                            return pending;
                        }
                        // This is the only place the channel becomes ready, which lets doRead
                        // parse frames.
                        status2 = 2;
                        // 回调：报文准备好了
                        if (listener != null) {
                            readyTime = SystemClock.elapsedRealtime();
                            listener.onConnected2();
                        }
                    }
                    Logger.debug("network", "TCPChannel connected success");
                    pending = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            onError();
        }
        return pending;
    }

    private void onError() {
        NetLog.error("network", "TCPChannel#onError" + address.getHostName());
        // Closing before notifying means a repeated error closes only once.
        close();
        if (null != listener) {
            listener.onError4(); // 通知上层连接出错
        }
    }

    private int doSend(ByteBuffer byteBuffer) {
        int n = -1;
        if (null == byteBuffer) {
            Logger.error("network", "TCP doSend buffer is null");
            n = -2;
        } else {
            try {
                // isConnected stays false until finishConnect succeeds, so nothing is written
                // before onConnectable completes the connect.
                if (channel == null || !channel.isConnected()) {
                    Logger.error("network",
                            "TCP doSend channel is null or not connected");
                } else {
                    if (null != keyHandler) {
                        // The encrypted buffer replaces the input; a null result skips writing and
                        // leaves n at -1.
                        byteBuffer = keyHandler.encrypt(byteBuffer);
                    }
                    if (null != byteBuffer) {
                        n = channel.write(byteBuffer);
                        // A non-blocking write may take only part of the buffer, so writing
                        // repeats until no bytes remain.
                        while (byteBuffer.hasRemaining()) {
                            n += channel.write(byteBuffer);
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("network", "doSend mchannel.write,throw exception");
                // A failed write closes the channel and reports through the listener, and n is
                // returned as it stood when the write failed.
                onError();
            }
        }
        return n;
    }

}
