/*
 * Contract for VIP membership and payment. It covers queries of VIP state, level, cards and
 * enabled provinces, starts orders and payments whose outcomes arrive through listener or callback
 * objects, activates and removes cards, and exposes the latest card info, activation result, pay
 * result and order id. Many vipType queries are alternative names for the same check, per the
 * comments below. release() comes from Releasable.
 */
package m.ipin.common.pay;

import java.util.List;

import m.ipin.common.account.callback.ActionCallback;
import m.ipin.common.account.model.CardInfoModel;
import m.ipin.common.parse.Releasable;
import m.ipin.common.pay.callback.OrderListener;
import m.ipin.common.pay.callback.PromoCodeCallback;
import m.ipin.common.pay.callback.PromoCodeListener;
import m.ipin.common.pay.callback.JsonResultListener;
import m.ipin.common.pay.callback.UpdateCardListener;
import m.ipin.common.pay.model.ActivationResultModel;
import m.ipin.common.pay.model.PayResultModel;
import m.ipin.common.pay.model.VipCardModel;

public interface PayManager extends Releasable {
    void refresh();

    boolean isVip();
    /**
     * Compares two levels passed in by the caller rather than reading the stored membership.
     */
    boolean isVipLevelAtLeast(int currentVipLevel, int expectVipLevel);

    void setVipState(boolean finished, int errorCode);

    List<String> getPayChannels();

    void submitOrder(String code, int payType);

    /**
     * The three requestPayment variants differ in what pays: an order listener flow, a card number
     * with password, or an account code.
     */
    void requestPayment(String aliCode, int source, String title, String quantity, String price, int payType, OrderListener orderListener);
    void requestPaymentByCard(String goodsCode, int payType, String card, String pwd, JsonResultListener arListener);
    void requestPaymentByAccount(String goodsCode, int payType, String accountCode, UpdateCardListener arListener);

    void requestPaymentWithCallback(String checkId, String goodsCode, PromoCodeListener promoCodeListener);

    void activateCard(String number, String password, boolean flag, ActionCallback actionCallback);

    void queryPayResult(String orderID, PromoCodeCallback promoCodeCallback);

    /**
     * Cards can be looked up either by an int type or by their string code.
     */
    VipCardModel getVipCardById(int gtype);
    VipCardModel getVipCardByCode(String code);
    void removeCard(String code);

    int getVipDays(int payType);

    boolean isActivated();

    boolean isCardValid(String code);

    boolean isAutoRenew();

    boolean isPaying();

    boolean isPayEnabled();

    /**
     * 会员功能已开通 (同 isPayEnabled)
     */
    boolean isEnabled();

    /**
     * 是否已购买该类功能 (同 hasCardType)
     */
    boolean isPaid(int vipType);

    /**
     * 以下为 hasCardType / isCardValid / getOrderId / isAutoRenew 在各页面的调用名
     */
    boolean hasPermission(int vipType);

    boolean hasFeature(int vipType);

    boolean hasPrivilege(int vipType);

    boolean hasPurchased(int vipType);

    boolean isItemPaid(int vipType);

    boolean hasVipFunction(int vipType);

    boolean hasPaidFunction(int vipType);

    boolean isFeatureEnabled(int vipType);

    boolean isModuleOpen(int vipType);

    boolean isEnabled(int vipType);

    /**
     * The province checks take a province string instead of a vipType, and getPaidProvinceId
     * returns the paid one as a string.
     */
    boolean isProvinceOpen(String province);

    boolean isProvinceEnabled(String province);

    String getPaidProvinceId();

    boolean canUpgrade();

    boolean isTrialAvailable();

    boolean hasCardType(int vipType);

    CardInfoModel getCardInfo();

    /**
     * These getters expose the most recent stored results rather than starting requests.
     */
    ActivationResultModel getActivationResult();

    PayResultModel getPayResult();

    String getOrderId();
}
