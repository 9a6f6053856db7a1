/*
 * Completion and error callbacks for the score statistics request.
 */
package com.quametra.module.schmaj;

public interface SchMajQueryListener  {
    void onError(int errorCode, String desc);
    void onComplete();
}
