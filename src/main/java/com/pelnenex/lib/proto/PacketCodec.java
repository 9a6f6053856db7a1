/*
 * Frames a Marshallable into a little-endian packet with a 10-byte header, and reads header fields
 * back by absolute offset.
 */
package com.pelnenex.lib.proto;

import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketCodec {

	public static int readLength(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// An absolute get leaves the position unchanged, but the caller's buffer keeps the
		// little-endian order afterwards.
		return buf.getInt(0);
	}

	public static int readSequence(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.getShort(2);
		return buf.getInt(4);
	}

	/**
	 * 将code和dst编码成协议消息
	 * 
	 * @param code
	 * @param dst
	 */
	public static ByteBuffer encode(int code, Marshallable dst) {
		int msgSize = dst.getSize();
		// 10-byte header: length (int), code (int), flag (short)
		int pktSize = 10 + msgSize;
		ByteBuffer buffer = ByteBuffer.allocate(pktSize);

		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(pktSize);
		buffer.putInt(code);

		// put flag
		buffer.putShort((short) 1);

		buffer = dst.marshal(buffer);

		if (DebugConfig.isLevel1()) {
			int position = buffer.position();
			int capacity = buffer.capacity();
			if (position != capacity) {
				Logger.error(
						"proto",
						"proto " + Integer.toHexString(code)
								+ " marshal wrong size=" + capacity
								+ ", actual=" + position);
			}
		}
		((Buffer) buffer).flip();

		return buffer;
	}
}
