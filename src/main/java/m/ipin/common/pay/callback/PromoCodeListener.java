/*
 * Receives loaded promo code info, or a status code and message on failure.
 */
package m.ipin.common.pay.callback;

import m.ipin.common.pay.model.PromoCodeInfoResult;

/**
 * 优惠券监听回调
 */
public interface PromoCodeListener {
    void onPromoCodeLoaded(PromoCodeInfoResult result);

    void onPromoCodeFail(int statusCode, String msg);
}
