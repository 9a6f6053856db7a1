/*
 * Completion and failure callbacks for the employment data request.
 */
package com.quametra.module.schmaj;

public interface SchMajResultListener {
     void onLoadFailed(int errorCode, String desc);
     void onComplete();
}
