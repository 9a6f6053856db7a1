/*
 * Signals a retry, or a failed retry that carries an index and a message.
 */
package com.quametra.module.zyb.callback;

public interface RetryListener {
    void onRetry();

    void onRetryFail(int index, String errMsg);
}
