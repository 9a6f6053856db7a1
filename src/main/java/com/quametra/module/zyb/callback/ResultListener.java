/*
 * Reports success, or an error with an integer op value and a message.
 */
package com.quametra.module.zyb.callback;

public interface ResultListener {
    void onSuccess();

    void onError(int op, String err_msg);
}
