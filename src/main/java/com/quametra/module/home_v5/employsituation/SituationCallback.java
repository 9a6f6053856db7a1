/*
 * Callback contract for a done signal and a result carrying a status code and a message.
 */
package com.quametra.module.home_v5.employsituation;

public interface SituationCallback {
    void onDone();
    void onResult(int status_code, String msg);
}
