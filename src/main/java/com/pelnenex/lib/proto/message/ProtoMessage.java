/*
 * A six-byte message body: flags as a short, then value as an int, matching getSize.
 */
package com.pelnenex.lib.proto.message;

import com.pelnenex.lib.proto.Marshallable;

import java.nio.ByteBuffer;

public class ProtoMessage implements Marshallable {

	public short flags;
	public int value;

	
	@Override
	public int getSize() {
		//short + Int
		return 2+4;
	}

	@Override
	public ByteBuffer marshal(ByteBuffer buf) {
		buf.putShort(flags);
		buf.putInt(value);
		return buf;
	}
	
	/**
	 * True clears bit 0 of flags and false sets it; the other bits are kept.
	 */
	public void setFlag(boolean flase){
		if(flase){
			flags = (short)(flags & 0xFFFE);
		} else {
			flags = (short)(flags | 0x0001);
		}
	}

}
