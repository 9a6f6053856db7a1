package m.ipin.main.module.information.callback;

import m.ipin.main.module.information.model.NotifyResult;

/**
 通知回调接口
 */
public interface NotifyCallback {
    /**
     * 加载通知成功
     * @param notifyResult 请求结果
     */
    public void onNotifyLoaded(NotifyResult notifyResult);

    /**
     * 加载通知失败
     * @param errorCode 错误码
     */
    public void onNotifyFailed(int errorCode);
}
