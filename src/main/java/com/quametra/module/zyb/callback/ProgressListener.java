/*
 * Receives integer progress updates, plus a failure that carries an index and a message.
 */
package com.quametra.module.zyb.callback;

public interface ProgressListener {
    void onProgress(int process);

    void onProgressFail(int index, String errMsg);
}
