/*
 * Contract for the career module's data: cached page and career data read through getters, plus
 * asynchronous loads keyed by province, wenli and token that report back through one of three
 * callback types. After PageCallback.onLoaded, which carries no data, callers read the fresh
 * result through getPageModel.
 */
package com.quametra.module.zhineng;

import com.alibaba.fastjson.JSONObject;
import com.quametra.module.zhineng.models.CareerListModel;
import com.quametra.module.zhineng.models.ZhiNengDetailResult;
import com.quametra.module.zhineng.models.ZhiNengModel;
import com.quametra.module.zhineng.models.ZhiNengPageModel;

import java.util.HashMap;
import java.util.List;

public interface ZhiNengDataSource {

    ZhiNengPageModel getPageModel();
    ZhiNengModel getZhiNengModel();
    HashMap<String, CareerListModel> getCareerLists();
    List<String> getCareerNames(String letter);
    void registerListener(ZhiNengListener listener);
    void unregisterListener(ZhiNengListener listener);
    /**
     * The result arrives as a parsed ZhiNengDetailResult; failures come through onError with a
     * code and a message.
     */
    void loadCareerDetail(String provinceId, int wenli, String token, String zhiNengId, DetailCallback callback);
    void loadMajorRecommendations(String provinceId, int wenli, String token, String zhiNengId, JsonCallback callback);
    void loadCareerList(String provinceId, int wenli, String token, PageCallback callback);
    interface PageCallback {
        void onLoaded();
        void onError(int code, String message);
    }

    interface DetailCallback {
        void onSuccess(ZhiNengDetailResult info);
        void onError(int code, String message);
    }

    interface JsonCallback {
        void onSuccess(JSONObject model);
        void onError(int code, String message);
    }
}
