/*
 * Fetches the home banner list over HTTP and keeps the parsed result for later reads. loadBanners
 * sends the account's province, wenli, score, rank and score type as query parameters. The JSON
 * response is decoded into BannerModel objects in a list, and the caller's BannerCallback is then
 * told to read them through getBanners or is given an error code. The list is a single instance
 * that is cleared and refilled on each successful response.
 */
package m.ipin.main.module.home.guihua;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.banner.BannerCallback;
import m.ipin.common.banner.BannerModel;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

public class BannerLoader {

    /**
     * getBanners returns this reference directly, so anyone holding it sees the list emptied and
     * refilled by later loads.
     */
    private List<BannerModel> banners = new ArrayList<>();

    public void loadBanners(final BannerCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        params.put("province_id", accountManager.getProvinceId());
        params.put("wenli", String.valueOf(accountManager.getWenLi()));
        int score = accountManager.getScore();
        int rank = accountManager.getRank();
        String scoreType = accountManager.getScoreType();
        params.put("score", String.valueOf(score));
        params.put("score_rank", String.valueOf(rank));
        params.put("score_type", scoreType);
        HttpRequestManager httpRequestManager = (HttpRequestManager)
                AppClient.getInstance().getParser("httpRequest");
        // The parsed-JSON overload below does the work; the raw-string overload is left empty.
        httpRequestManager.get(ApiUrls.MiscUrls.homeBannerUrl, params, false, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    // A missing body is reported as code -3 with an empty message.
                    if (jsonObject == null) {
                        callback.onError(-3, "");
                    } else {
                        int errCode = jsonObject.getIntValue("code");
                        if (errCode == 0) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj != null) {
                                // The list is cleared only once data is present, so an error
                                // response leaves the previous banners in place.
                                banners.clear();
                                JSONArray bannerList = dataObj.getJSONArray("banner_list");
                                // Each element is decoded through BannerModel.decode. A missing
                                // banner_list still ends with an empty list and onSuccess.
                                if (bannerList != null) {
                                    for (int i = 0; i < bannerList.size(); i++) {
                                        JSONObject banner = bannerList.getJSONObject(i);
                                        BannerModel model = new BannerModel();
                                        model.decode(banner);
                                        banners.add(model);
                                    }
                                }
                                callback.onSuccess();
                            }
                        } else {
                            callback.onError(errCode, jsonObject.getString("msg"));
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode, "");
            }
        });
    }

    public List<BannerModel> getBanners() {
        return banners;
    }
}
