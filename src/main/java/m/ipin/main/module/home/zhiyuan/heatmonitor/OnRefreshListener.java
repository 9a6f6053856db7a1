package m.ipin.main.module.home.zhiyuan.heatmonitor;

/**
 * 定义一个刷新请求监听器
 */
public interface OnRefreshListener {
    /**
     * 刷新请求时的回调函数
     */
    public void onRefresh();
}
