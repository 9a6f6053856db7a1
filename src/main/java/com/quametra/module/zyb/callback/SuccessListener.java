/*
 * Signals completion, or a fault that carries an integer index and a message.
 */
package com.quametra.module.zyb.callback;

public interface SuccessListener {
    void onComplete();

    void onFault(int index, String errMsg);
}
