/*
 * Hooks for building the key to send and for encrypting outgoing and decrypting incoming buffers.
 */
package com.pelnenex.lib.network;

import java.nio.ByteBuffer;

public interface ExchangeKeyHandler {

  ByteBuffer createKey();

  ByteBuffer encrypt(ByteBuffer buffer);

  boolean decrypt(ByteBuffer buffer);
}
