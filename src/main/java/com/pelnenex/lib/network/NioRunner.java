/*
 * Runs one background selector loop shared by all channels. The first register2 call lazily opens
 * the Selector and starts the loop thread. register2 then attaches the handler to its channel's
 * key, and the loop calls onReadable or onConnectable on that handler as events arrive. The
 * ReentrantLock keeps a registering thread from waiting behind the blocking select. stop shuts the
 * loop down only once no keys are registered.
 */
package com.pelnenex.lib.network;

import com.pelnenex.lib.utils.log.Logger;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * NIO Loop 采用单例模式
 */
public class NioRunner implements Runnable {
    private static NioRunner instance;
    private ReentrantLock lock = new ReentrantLock();
    private volatile Selector selector;
    private volatile Thread thread;
    /**
     * Read by the loop thread on each pass; clearing it lets run return after the next wakeup.
     */
    private volatile boolean running = false;

    private NioRunner() {
        // ban new NioRunner()
    }

    /**
     * Synchronized on the class so concurrent first calls still create a single instance.
     */
    synchronized public static NioRunner getInstance() {
        if (instance == null) {
            instance = new NioRunner();
        }
        return instance;
    }

    /**
     * Socket Channel 向 Selector 的注册，等待接收消息
     * 
     * @param handler
     * @param ops 该操作位 可能是 SelectionKey.OP_CONNECT
     *            SelectionKey.OP_ACCEPT
     *            SelectionKey.OP_READ
     *            SelectionKey.OP_WRITE
     */
    public void register2(NioHandler handler, int ops) {
        Logger.debug("network", "NIORunner#add()");
        // Called on every registration, so the loop starts again after a stop.
        ensureStart();
        if (handler == null) {
            Logger.error("network", "NIORunner add   NIORunnable is null");
            return;
        }
        if (selector == null) {
            Logger.error("network", "NIORunner add   mSelector is null");
            return;
        }

        Logger.debug("network", "NIORunner#add() before lock");
        lock.lock();
        try {
            // Register can block while another thread is inside select on this selector. Waking it
            // while holding the lock makes the loop return from select and then wait at its own
            // lock call until the registration finishes.
            selector.wakeup();
            Logger.debug("network", "NIORunner#add() after mSelector.wakeup()");
            // The handler passed as attachment is how run finds which handler to call for a key.
            handler.getChannel().register(selector, ops, handler);
            Logger.debug("network", "NIORunner#add() after channel.register()");
        } catch (ClosedChannelException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            Logger.debug("network", "NIORunner#add() after unlock");
        }
    }

    private synchronized void ensureStart() {
        Logger.debug("network", "NIORunner#ensureStart");
        if (thread == null) {
            lock.lock();
            try {
                selector = Selector.open();
            } catch (IOException e) {
                e.printStackTrace();
                running = false;
            } finally {
                lock.unlock();
            }
            thread = new Thread(this, "ipin-netloop");
            running = true;
            thread.start();
        }
    }

    /**
     * Refuses to stop while any key is still registered and leaves the loop running. Otherwise it
     * ends the loop, waits for the thread, then closes and drops the selector so a later register2
     * starts fresh.
     */
    public synchronized void stop() {
        Logger.debug("network", "NIORunner#tryStop");
        if (thread != null) {
            lock.lock();
            try {
                selector.wakeup();
                if (!selector.keys().isEmpty()) {
                    Logger.warn("network", "nio selector still running");
                    return;
                }
            } finally {
                lock.unlock();
            }
            running = false;
            // Interrupting a thread blocked in select makes select return, so the loop sees
            // running as false.
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
            try {
                selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            selector = null;
        }
    }

    @Override
    public void run() {
        SelectionKey key;
        NioHandler handler;
        Set<SelectionKey> keys;
        Iterator<SelectionKey> iterator;
        while (running) {
            /**
             * 首先mLock一下，那为什么又要立刻把锁放掉呢？
             * 因为接下来便是一个阻塞调用了。
             * 这样的话， 可以保证后续add方法调用的时候，能够尽快的获取mLock
             */
            lock.lock();
            lock.unlock();

            try {
                // Blocks until a key is ready or register2 or stop calls wakeup.
                selector.select();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            keys = selector.selectedKeys();
            iterator = keys.iterator();
            try {
                while (iterator.hasNext()) {
                    try {
                        key = iterator.next();
                        handler = (NioHandler) key.attachment();

                        if (handler == null) {
                            continue;
                        }
                        // A key whose channel has been closed is cancelled and no longer valid.
                        if (!key.isValid()) {
                            continue;
                        }
                        // 服务器返回了请求的响应
                        Logger.debug("network", "NIORunner#runing key.isReadble() ? "
                                + key.isReadable() + "  key.isConnectable? " + key.isConnectable());
                        if (key.isReadable()) {
                            handler.onReadable();
                        }
                        // onReadable may close the channel on error, which cancels the key, so
                        // validity is checked again before connect readiness.
                        if (!key.isValid()) {
                            continue;
                        }
                        if (key.isConnectable()) {
                            if (handler.onConnectable()) {
                                // Registering an already registered channel replaces its interest
                                // set, so the key now waits for reads instead of connect.
                                handler.getChannel().register(selector, SelectionKey.OP_READ,
                                        handler);
                            }
                        }
                    } finally {
                        // Removing the key in finally takes it out of the selected set even after
                        // a skip or exception; otherwise it would be reported again on the next
                        // pass.
                        iterator.remove();
                    }
                }
            } catch (ClosedChannelException | CancelledKeyException e) {
                // CancelledKeyException: another thread closed the channel while its key was handled.
                Logger.info("network", "NIO selector thread exception", e.getMessage());
            }
        }
        Logger.info("network", "NIO selector thread stopped");

    }
}
