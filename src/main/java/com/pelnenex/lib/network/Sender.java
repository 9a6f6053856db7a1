/*
 * Write target that SendQueue hands each buffer to, first and on every resend.
 */
package com.pelnenex.lib.network;

import java.nio.ByteBuffer;

public interface Sender {
	boolean write(ByteBuffer source);
}
