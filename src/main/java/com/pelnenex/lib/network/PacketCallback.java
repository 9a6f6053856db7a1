/*
 * Receiver for a decoded packet: its uri, payload buffer and whether it was encrypted.
 */
package com.pelnenex.lib.network;

import java.nio.ByteBuffer;

public interface PacketCallback {
	void onPacket(int uri, ByteBuffer data, boolean isEncrypted);
}
