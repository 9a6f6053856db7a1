/*
 * Reports a switch being turned on or off as one boolean.
 */
package m.ipin.common.collect.callback;

/**
 * 开关回调接口
 */
public interface OnSwitchListener {
    void onSwitchChanged(boolean isOn);
}
