/*
 * Receives an updated card result, or a message followed by a status code on failure.
 */
package m.ipin.common.pay.callback;

import m.ipin.common.pay.model.UpdateCardResult;

/**
 * 获取自定义会员卡回调
 */
public interface UpdateCardListener {
    void onUpdateSuccess(UpdateCardResult result);

    void onUpdateFail(String msg, int statusCode);
}
