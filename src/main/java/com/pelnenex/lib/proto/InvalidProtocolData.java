/*
 * Checked exception for bad protocol data, in two kinds: malformed data wrapping a
 * BufferUnderflowException under ERROR_DATA, or a caller-given type such as ERROR_LEN when a
 * length or size is over a limit.
 */
package com.pelnenex.lib.proto;

import java.nio.BufferUnderflowException;

public class InvalidProtocolData extends Exception {
	public static final int ERROR_DATA = 0;
	public static final int ERROR_LEN = 1;
	private static final long serialVersionUID = 1L;
	private BufferUnderflowException mException;
	private int mErrorType = ERROR_DATA;

	public InvalidProtocolData(BufferUnderflowException e) {
		super("Protocol data format is not correct");
		mErrorType = ERROR_DATA;
		mException = e;
	}

	public InvalidProtocolData(int errorType) {
		super("Length or size in protocol data exceeds limit");
		mErrorType = errorType;
	}
}
