/*
 * Delivers the loaded model, or an error code and description, for requestDetailData.
 */
package com.quametra.module.schmaj;

import com.quametra.module.schmaj.model.ZhiYuanKaModel;

public interface ZhiYuanKaListener {

    void onZhiYuanKaLoaded(ZhiYuanKaModel model);

    void onZhiYuanKaFailed(int errorCode, String desc);

}
