/*
 * Wraps a notification response. The base result is decoded from the whole object, then the nested
 * "data" object fills a NotifyModel created on first use and reused across decodes. release frees
 * that model and drops it.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

/**
 通知结果
 */
public class NotifyResult extends BaseResult {
    private NotifyModel notifyModel;

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        if(data != null) {
            if(notifyModel == null) {
                notifyModel = new NotifyModel();
            }

            notifyModel.decode(data.getJSONObject("data"));
        }
    }

    public NotifyModel getNotifyModel() {
        return notifyModel;
    }

    public void setNotifyModel(NotifyModel notifyModel) {
        this.notifyModel = notifyModel;
    }

    @Override
    public void release() {
        super.release();

        if(this.notifyModel != null) {
            notifyModel.release();
            notifyModel = null;
        }
    }
}
