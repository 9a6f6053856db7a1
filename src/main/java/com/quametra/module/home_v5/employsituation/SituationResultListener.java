/*
 * Listener contract for a completion signal or a failure with a status code and a message.
 */
package com.quametra.module.home_v5.employsituation;

public interface SituationResultListener {
    void onComplete();
    void onFailure(int status_code, String msg);
}
