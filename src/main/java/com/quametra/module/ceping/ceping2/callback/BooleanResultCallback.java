/*
 * Single-method callback that receives one true or false outcome.
 */
package com.quametra.module.ceping.ceping2.callback;

public interface BooleanResultCallback {
    void onResult(boolean result);
}
