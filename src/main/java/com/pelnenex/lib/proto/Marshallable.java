/*
 * Contract: getSize must equal the number of bytes marshal appends to buf.
 */
package com.pelnenex.lib.proto;

import java.nio.ByteBuffer;

public interface Marshallable {
	int getSize();

	ByteBuffer marshal(ByteBuffer buf);
}
