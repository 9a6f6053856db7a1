/*
 * Supplies the shared purchase flow: the goods id from the intent extras picks a VipCardModel
 * whose name and prices are shown. startPay asks the pay manager for an order, onOrderCreated
 * launches WeChat or Alipay with the returned pay info, and onPaySuccess or onPayFail handle the
 * outcome. payType, goodsId, vipCard, payManager and doneButton are protected so the subclass can
 * read and update them. Listeners added to the data manager in onCreate are removed in onDestroy.
 */
package com.quametra.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quametra.R;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.pay.PayLauncher;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.callback.BooleanResultListener;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.pay.callback.OrderListener;
import m.ipin.common.pay.model.VipCardModel;

public class VipCardBuyBaseActivity extends BaseActivity implements View.OnClickListener, OrderListener,
        BooleanResultListener, CardActivationListener {

    /**支付方式*/
    protected String payType = "wechat";

    /**商品Id*/
    protected String goodsId;

    /**vip卡片对应的model*/
    protected VipCardModel vipCard;

    protected TextView realPriceText;
    private TextView originalPriceText;
    private TextView titleText;
    protected TextView doneButton;
    private TextView topbarTitleText;
    private View backView;

    protected PayManager payManager;
    /**
     * Prefix of the analytics event ids; a missing extra leaves it "" so the events become "_pay"
     * and "_success".
     */
    protected String umengKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_shop_buy);
        // parseIntent must run before initTitle, because showGoodsPrice reads vipCard.
        // setContentView must come before bindViews. Subclasses rely on all of this being finished
        // when super.onCreate returns, unless parseIntent found no extras and is finishing.
        parseIntent();
        if (isFinishing())
            return;
        bindViews();
        initTitle();
        registerListeners();
    }

    private void parseIntent() {
        // Without extras the activity finishes and payManager, goodsId and vipCard stay null,
        // which is why onCreate returns early.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        payManager = AppClient.getInstance().getPayManager();
        Bundle bundle = getIntent().getExtras();
        goodsId = bundle.getString("goods_id");
        vipCard = payManager.getVipCardByCode(goodsId);
        // A value of "home" gives the events "home_pay" and "home_success".
        umengKey = bundle.getString("umeng_str", "");
    }

    private void bindViews() {
        realPriceText = (TextView) findViewById(R.id.tv_vip_card_real_price);
        originalPriceText = (TextView) findViewById(R.id.tv_vip_card_original_price);
        titleText = (TextView) findViewById(R.id.tv_vip_buy_title);
        doneButton = (TextView) findViewById(R.id.tv_done);
        topbarTitleText = (TextView) findViewById(R.id.tv_topbar_title);
        backView = findViewById(R.id.iv_back);
    }

    private void initTitle() {
        topbarTitleText.setText(getString(R.string.vip_card_buy_title));
        showGoodsPrice();
    }

    protected void showGoodsPrice() {
        titleText.setText(vipCard.getmGoodName());
        // The real and original prices are formatted with the same string resource.
        realPriceText.setText(getString(R.string.vip_card_buy_price, String.valueOf(vipCard.getmGoodPrice())));
        originalPriceText.setText(getString(R.string.vip_card_buy_price, String.valueOf(vipCard.getmOriginalPrice())));
    }

    private void registerListeners() {
        // The casts pick the listener interface each registration is made under.
        AppClient.getInstance().getDataManager().addListener((CardActivationListener) this);
        AppClient.getInstance().getDataManager().addListener((BooleanResultListener) this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    protected void startPay() {
        // A logged-out user closes the screen; an empty goodsId does nothing and shows no
        // progress.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            if (!TextUtils.isEmpty(goodsId)) {
                showProgress(R.string.pay_get_order, true);
                PayManager payManager = AppClient.getInstance().getPayManager();

                AccountManager account = AppClient.getInstance().getAccountManager();
                payManager.requestPayment(account.getProvinceId(), account.getWenLi(), account.getToken(), payType, goodsId, 1, this);
                // Events are logged as soon as the order is requested, before its outcome is
                // known.
                EventTracker.onEvent(this, getPayEventId());
                EventTracker.onEvent(this, "vip_shop_to_buy_pay");
            }
        } else {
            finish();
        }
    }

    @Override
    public void onOrderCreated(String payType, JSONObject jsonPayInfo, String strPayInfo) {
        hideProgress();
        // Uses the pay type from the callback, not the field; any value other than "wechat"
        // launches Alipay.
        if (payType.equals("wechat")) {
            PayLauncher.launchWeChat(this, jsonPayInfo);
        } else {
            PayLauncher.launchAlipay(this, strPayInfo, null);
        }
    }

    @Override
    public void onOrderFail(int errorCode, String reason) {
        hideProgress();
    }

    @Override
    public void onResult(boolean success, String cardCode) {
        // Failures are ignored; success shows a progress dialog and removes the card with the
        // given code.
        if (!success) {
            return;
        }
        showProgress(R.string.vip_card_buy_result_tip, false);
        AppClient.getInstance().getPayManager().removeCard(cardCode);
    }

    @Override
    public void onPaySuccess(int result) {
        hideProgress();
        switch (result) {
            // Only result 11133 counts as success and opens the success screen; every other value
            // just shows a failure toast.
            case 11133:
                EventTracker.onEvent(this, getPaySuccessEventId());
                EventTracker.onEvent(this, "vip_pay_success");
                startActivity(new Intent(this, VipCardSuccessActivity.class));
                finish();
                break;
            default:
                Toast.makeText(this, R.string.pay_fail, Toast.LENGTH_SHORT)
                        .show();
        }
    }

    @Override
    public void onPayFail(int result, String data) {
        AppClient
                .getInstance()
                .getNetworkManager()
                .handleErrorCode(-4,
                        getString(R.string.pay_fail));
        hideProgress();
    }

    public String getPayEventId() {
        return umengKey + "_pay";
    }

    public String getPaySuccessEventId() {
        return umengKey + "_success";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppClient.getInstance().getDataManager().removeListener(this);
    }
}
