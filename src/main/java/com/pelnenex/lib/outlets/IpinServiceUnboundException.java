package com.pelnenex.lib.outlets;

/**
 * 抛出此异常表明当前{@code Service}没有通过
 * {@link android.content.Context#bindService(android.content.Intent,
 * android.content.ServiceConnection, int) bindService()}连接上。
 * 
 */
public class IpinServiceUnboundException extends Exception {

	/**
	 * Checked exception; the message is passed unchanged to Exception.
	 */
	@SuppressWarnings("all")
	public IpinServiceUnboundException(final String message) {
		super(message);
	}

}
