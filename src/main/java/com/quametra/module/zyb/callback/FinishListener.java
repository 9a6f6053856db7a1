/*
 * Callback pair that reports success, or a failure with an integer index and a message.
 */
package com.quametra.module.zyb.callback;

public interface FinishListener {
   void onDone();
   void onFailed(int index,String errMsg);
}
