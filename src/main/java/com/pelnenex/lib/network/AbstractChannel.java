/*
 * Base for network channels that holds the target address, listener, key-exchange handler,
 * optional proxy and timing fields that subclasses fill in. The static create method always builds
 * a TcpChannel and passes its arguments in that class's constructor order.
 */
package com.pelnenex.lib.network;

import com.pelnenex.lib.network.proxy.ProxyInfo;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractChannel {
  /**
   * Shared by all channel instances; TcpChannel decrements it once per instance to give each one
   * its own id.
   */
  protected static final AtomicInteger counter = new AtomicInteger(0);

  protected InetSocketAddress address;
  protected int status;

  protected long connectStartTime;
  protected long readyTime;
  protected long connectedTime;
  protected long closeTime;

  protected LinkdHandler listener;
  protected ExchangeKeyHandler keyHandler;
  protected ProxyInfo proxy;

  public AbstractChannel(InetSocketAddress address, LinkdHandler listener,
      ExchangeKeyHandler mExchangeKeyHandler, ProxyInfo proxy) {
    this.address = address;
    this.listener = listener;
    this.keyHandler = mExchangeKeyHandler;
    this.proxy = proxy;
  }

  public abstract boolean send(ByteBuffer byteBuffer);

  public abstract boolean connect();

  public abstract void close();

  public void setStatus(int status) {
    this.status = status;
  }

  public static AbstractChannel create(InetSocketAddress address, ProxyInfo proxyInfo,
      LinkdHandler linkdHandler, ExchangeKeyHandler keyHandler) {
    return new TcpChannel(address, linkdHandler, keyHandler, proxyInfo);
  }
}
