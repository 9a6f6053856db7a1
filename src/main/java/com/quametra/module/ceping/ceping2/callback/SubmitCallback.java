/*
 * Callback that reports either completion or an error code with message.
 */
package com.quametra.module.ceping.ceping2.callback;

public interface SubmitCallback
{
    void onFinish2();
    void onError2(int code, String msg);
}
