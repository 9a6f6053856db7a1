/*
 * Callback that reports either completion or an error code with message.
 */
package com.quametra.module.ceping.ceping2.callback;

public interface ReportCallback {
    void onFinish();
    void onError(int code, String msg);
}
