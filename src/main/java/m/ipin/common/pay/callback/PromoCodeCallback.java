/*
 * Receives decoded promo code info, or a status and message on error.
 */
package m.ipin.common.pay.callback;

import m.ipin.common.pay.model.PromoCodeInfoResult;

public interface PromoCodeCallback {
    void onPromoCodeSuccess(PromoCodeInfoResult promoCodeInfoResult);

    void onPromoCodeError(int status, String msg);
}
