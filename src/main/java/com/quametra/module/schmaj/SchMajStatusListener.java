/*
 * Completion and error callbacks for the major introduction request.
 */
package com.quametra.module.schmaj;

public interface SchMajStatusListener {
    void onError(int errorCode, String desc);
    void onComplete();
}
