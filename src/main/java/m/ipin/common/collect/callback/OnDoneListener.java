/*
 * Signals, with no arguments, that some operation has finished.
 */
package m.ipin.common.collect.callback;

/**
 * 完成回调接口
 */
public interface OnDoneListener {
    void onDone();
}
