/*
 * A Marshallable that writes nothing: its size is 0 and marshal returns the buffer untouched.
 */
package com.pelnenex.lib.power;

import com.pelnenex.lib.proto.Marshallable;

import java.nio.ByteBuffer;

public class PassThroughCodec implements Marshallable
{
	@Override
	public int getSize()
	{
		return 0;
	}

	@Override
	public ByteBuffer marshal(ByteBuffer out)
	{
		return out;
	}
}
