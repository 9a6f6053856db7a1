/*
 * Reports a new selected state as one boolean through one callback.
 */
package m.ipin.common.collect.callback;

/**
 * 选中状态回调接口
 */
public interface OnFlagListener {
    void onFlagChanged(boolean flag);
}
