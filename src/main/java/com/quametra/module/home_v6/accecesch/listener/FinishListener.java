package com.quametra.module.home_v6.accecesch.listener;

/**
 * Listener notified once the selection has been confirmed.
 */
public interface FinishListener {
    /**
     * AccessSchFragment calls this after both location lists have been written to the params.
     */
    void onFinished();
}
