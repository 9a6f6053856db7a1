/*
 * Reports a failure with an index and a message, or a cancellation.
 */
package com.quametra.module.zyb.callback;

public interface StatusListener {
    void onFail(int index, String errMsg);

    void onCancel();
}
