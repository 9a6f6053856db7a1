/*
 * What NioRunner needs from a registered channel: the selectable channel and its readiness
 * callbacks.
 */
package com.pelnenex.lib.network;

import java.nio.channels.SelectableChannel;

public interface NioHandler {
    SelectableChannel getChannel();

    void onReadable();

    boolean onConnectable();
}
