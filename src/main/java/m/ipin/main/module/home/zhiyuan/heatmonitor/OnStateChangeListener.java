package m.ipin.main.module.home.zhiyuan.heatmonitor;

/**
 * 定义一个状态改变的监听器
 */
public interface OnStateChangeListener {
    /**
     * 状态改变的回调函数
     */
    public void onStateChanged(boolean isEmpty);
}
