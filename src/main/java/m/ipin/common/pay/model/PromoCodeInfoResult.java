/*
 * Wraps the result of a promo code lookup. It decodes the coupon_info object under data into a
 * PromoInfoModel and releases that model along with the base result.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

public class PromoCodeInfoResult extends BaseResult {
    private PromoInfoModel promoInfoModel;

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        if (json != null) {
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                // A new PromoInfoModel is built whenever data exists, even if coupon_info is
                // absent, in which case null is passed to its decode.
                JSONObject coupon = data.getJSONObject("coupon_info");
                promoInfoModel = new PromoInfoModel();
                promoInfoModel.decode(coupon);
            }
        }
    }

    public PromoInfoModel getPromoInfoModel() {
        return promoInfoModel;
    }

    public void setPromoInfoModel(PromoInfoModel promoInfoModel) {
        this.promoInfoModel = promoInfoModel;
    }

    @Override
    public void release() {
        super.release();
        // Releases the nested model and drops the reference, so getPromoInfoModel returns null
        // afterwards.
        if (promoInfoModel != null) {
            promoInfoModel.release();
            promoInfoModel = null;
        }
    }
}
