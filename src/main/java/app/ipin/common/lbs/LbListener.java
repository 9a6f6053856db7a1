package app.ipin.common.lbs;

/**
 * Lb事件监听器
 */
public interface LbListener {

    /**
     * Server请求Lb相关的配置完毕
     */
    public void onLbConfigLoaded();
}
