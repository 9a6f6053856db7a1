/*
 * Called by TcpChannel with each parsed frame, once the channel is ready, and on any failure.
 */
package com.pelnenex.lib.network;

import java.nio.ByteBuffer;

/**
* 连接链路回调，在这里完成与具体业务相关的操作
*/
public interface LinkdHandler {
    void onData(ByteBuffer buffer);

    void onConnected2();

    void onError4();
}
