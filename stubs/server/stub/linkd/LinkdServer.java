// Stand-in for the linkd TCP server of com.pelnenex.lib (LinkdManager/LinkdConnect): answers the app's frames on a loopback port.
package stub.linkd;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Frames, both ways, as PacketCodec writes them: little-endian int32 length (the whole frame, this
 * 10-byte header included), int32 uri, int16 flag (1), then the payload. There is no handshake.
 * Every frame is answered with the same frame: the active ping (uri 1, 6-byte payload: int16 flags,
 * int32 elapsed time) comes back with its payload, the push ping (uri 2, empty) as the 10-byte uri 2
 * frame, which releases the client's wake lock. Any other uri is echoed as its acknowledgement.
 * A frame shorter than its header closes that connection, as the client does.
 *
 * <pre>
 * LinkdServer linkd = new LinkdServer();
 * linkd.start();            // loopback, any free port: getPort()
 * ...
 * linkd.stop();
 * </pre>
 */
public class LinkdServer {

    public static final int HEADER = 10;

    private ServerSocket serverSocket;
    private Thread acceptThread;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private final Map<Integer, AtomicInteger> received = new ConcurrentHashMap<Integer, AtomicInteger>();
    private final AtomicInteger connections = new AtomicInteger();
    private volatile boolean answering = true;

    public void start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        connections.incrementAndGet();
                        clients.add(socket);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "linkd-stub-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "linkd-stub-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException ignored) {
        }
        dropClients();
    }

    /** Closes every open connection (the client then reconnects on its own triggers). */
    public void dropClients() {
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    /** false: frames are still read and counted but no longer answered (unanswered pings close the client's link). */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** How many connections were accepted so far. */
    public int getConnectionCount() {
        return connections.get();
    }

    /** How many connections are open now. */
    public int getOpenCount() {
        int n = 0;
        for (Socket s : clients)
            if (!s.isClosed())
                n++;
        return n;
    }

    /** How many frames of this uri were received. */
    public int getFrameCount(int uri) {
        AtomicInteger n = received.get(uri);
        return n == null ? 0 : n.get();
    }

    /** Sends a frame of this uri to every open connection (a push from the server). */
    public void push(int uri, byte[] payload) throws IOException {
        byte[] frame = encode(uri, payload);
        for (Socket s : clients)
            if (!s.isClosed())
                write(s, frame);
    }

    public static byte[] encode(int uri, byte[] payload) {
        ByteBuffer buf = ByteBuffer.allocate(HEADER + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(HEADER + payload.length);
        buf.putInt(uri);
        buf.putShort((short) 1);
        buf.put(payload);
        return buf.array();
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[HEADER];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int len = h.getInt(0);
                int uri = h.getInt(4);
                if (len < HEADER)
                    break;
                byte[] payload = new byte[len - HEADER];
                in.readFully(payload);
                AtomicInteger n = received.get(uri);
                if (n == null) {
                    received.putIfAbsent(uri, new AtomicInteger());
                    n = received.get(uri);
                }
                n.incrementAndGet();
                if (answering)
                    write(socket, encode(uri, payload));
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            clients.remove(socket);
        }
    }

    private static void write(Socket socket, byte[] frame) throws IOException {
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }
}
