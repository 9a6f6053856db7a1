/*
 * Checks the linkd frame layout from both ends: PacketCodec encodes ping messages and reads back
 * their length and uri, and a TcpChannel connected to a loopback ServerSocket is fed hand-cut
 * bytes to show when its LinkdHandler gets onData and when onError4. In the channel test the
 * client connects, the server accepts, and only then is the connected latch awaited. Each write is
 * flushed and followed by a pause so the channel receives the pieces separately.
 */
package com.pelnenex.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelnenex.lib.network.LinkdHandler;
import com.pelnenex.lib.network.TcpChannel;
import com.pelnenex.lib.power.PassThroughCodec;
import com.pelnenex.lib.proto.PacketCodec;
import com.pelnenex.lib.proto.message.ProtoMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The linkd wire format: little-endian int32 length (the whole frame, 10-byte header included),
 * int32 uri, int16 flag 1, payload; and how the client's channel cuts the byte stream into frames.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {

    /**
     * Copies from the buffer's position to its limit and moves the position to the end, so pass a
     * duplicate when the buffer is read again afterwards.
     */
    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    @Test
    public void pingsAreEncodedLittleEndianWithTheHeaderCounted() {
        ProtoMessage active = new ProtoMessage();
        active.value = 0x01020304;
        active.setFlag(false); // screen off: bit 0 set
        ByteBuffer frame = PacketCodec.encode(1, active);
        // 16 = the 10-byte header plus a 6-byte payload: int16 flags (1 after setFlag(false)) and
        // then the int value 0x01020304 written low byte first as 4, 3, 2, 1.
        assertArrayEquals(new byte[] {16, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 4, 3, 2, 1}, bytes(frame.duplicate()));
        // The frame is still at position 0 because only its duplicate was drained, and
        // readSequence returns the uri, 1 here.
        assertEquals(16, PacketCodec.readLength(frame));
        assertEquals(1, PacketCodec.readSequence(frame));

        active.setFlag(true); // screen on clears it again
        assertEquals(0, active.flags);

        // Nothing follows the header for this message, so the push frame is the bare header with
        // length 10 and uri 2.
        ByteBuffer push = PacketCodec.encode(2, new PassThroughCodec());
        assertArrayEquals(new byte[] {10, 0, 0, 0, 2, 0, 0, 0, 1, 0}, bytes(push));
    }

    @Test
    public void channelWaitsForWholeFramesAndDropsTheLinkOnAZeroLength() throws Exception {
        // The handler's callbacks come from the channel rather than from the test's own code, so
        // their results reach the test through a blocking queue and two latches.
        final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch error = new CountDownLatch(1);
        LinkdHandler handler = new LinkdHandler() {
            public void onData(ByteBuffer buffer) {
                // Records the uri together with buffer.limit(), so each entry shows which frame
                // came and that it arrived whole.
                frames.add("uri " + PacketCodec.readSequence(buffer) + " len " + buffer.limit());
            }

            public void onConnected2() {
                connected.countDown();
            }

            public void onError4() {
                error.countDown();
            }
        };
        // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            TcpChannel channel = new TcpChannel(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()), handler, null, null);
            channel.connect();
            Socket socket = server.accept();
            // The read timeout makes the final read fail after 5 s instead of hanging if the
            // channel never closes its end.
            socket.setSoTimeout(5000);
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            OutputStream out = socket.getOutputStream();

            // Same layout as the encoded ping: length 16, uri 1, flag 1, then flags 0 and value 9.
            byte[] active = {16, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 9, 0, 0, 0};
            byte[] push = {10, 0, 0, 0, 2, 0, 0, 0, 1, 0};
            // Short pieces: not even the whole length, then the header but not the payload.
            out.write(active, 0, 3);
            out.flush();
            Thread.sleep(50);
            // After 3 + 9 = 12 bytes the channel has the whole 10-byte header but is still 4
            // payload bytes short of the length 16.
            out.write(active, 3, 9);
            out.flush();
            Thread.sleep(50);
            // Neither piece may yield a frame: onData waits until all the bytes named in the
            // length field are in.
            assertEquals(0, frames.size());
            // The rest of it and a second frame in one piece.
            byte[] rest = new byte[4 + push.length];
            System.arraycopy(active, 12, rest, 0, 4);
            System.arraycopy(push, 0, rest, 4, push.length);
            out.write(rest);
            out.flush();
            assertEquals("uri 1 len 16", frames.poll(5, TimeUnit.SECONDS));
            assertEquals("uri 2 len 10", frames.poll(5, TimeUnit.SECONDS));

            // A length field of 0 is smaller than the header itself; the channel must report
            // onError4 and deliver nothing from it.
            out.write(new byte[] {0, 0, 0, 0, 3, 0, 0, 0, 1, 0});
            out.flush();
            assertTrue(error.await(5, TimeUnit.SECONDS));
            assertEquals(0, frames.size());
            // -1 means the client closed its side of the socket after the error.
            assertEquals(-1, socket.getInputStream().read());
            socket.close();
        } finally {
            server.close();
        }
    }
}
