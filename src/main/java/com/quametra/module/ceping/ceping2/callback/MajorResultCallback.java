/*
 * Single-method callback that receives one true or false major result.
 */
package com.quametra.module.ceping.ceping2.callback;

public interface MajorResultCallback
{
    void onCpMajorResult(boolean result);
}
