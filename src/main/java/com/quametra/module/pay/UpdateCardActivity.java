/*
 * Screen for buying a card upgrade. On creation it logs a page event, registers itself with the
 * shared data manager and asks PayManager for package pricing by account; that result fills in the
 * title and the current and struck-through original prices. Tapping the update button requests a
 * card payment order over the "wechat" channel. The decoded order JSON goes to
 * PayLauncher.launchWeChat, and a pay success code of 11133 records the VIP state and opens
 * VipCardSuccessActivity. The data manager listener is removed in onDestroy.
 */
package com.quametra.module.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quametra.R;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.pay.PayLauncher;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.pay.callback.JsonResultListener;
import m.ipin.common.pay.callback.UpdateCardListener;
import m.ipin.common.pay.model.UpdateCardModel;
import m.ipin.common.pay.model.UpdateCardResult;

public class UpdateCardActivity extends BaseActivity implements View.OnClickListener, UpdateCardListener, JsonResultListener, CardActivationListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView accountView;
    private TextView payAmountView;
    private TextView originPriceView;
    private TextView updateButton;
    private String extraInfo = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_card);
        EventTracker.onEvent(this, "vip_update_page");
        initViews();
        bindListeners();
        // Must run after initViews, because its result callbacks write into the views found there.
        loadPackageInfo();
    }

    private void loadPackageInfo(){
        showProgress(R.string.loading, false);

        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        String provinceId = accountManager.getProvinceId();
        int waikeFlag = accountManager.getWenLi();
        String token = accountManager.getToken();

        PayManager payManager = AppClient.getInstance().getPayManager();
        payManager.requestPaymentByAccount(provinceId, waikeFlag, token, this);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        AppClient.getInstance().getDataManager().addListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        accountView = (TextView) findViewById(R.id.tv_account);
        payAmountView = (TextView) findViewById(R.id.tv_money_pay);
        originPriceView = (TextView) findViewById(R.id.tv_money_real);
        updateButton = (TextView) findViewById(R.id.tv_update);

        titleView.setText(R.string.update_card_title);

        // setFlags replaces all of the paint's flags with only the strike-through flag.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // The nickname is filled in only when the account info manager reports ready; otherwise
        // the account view keeps its layout text.
        if (AppClient.getInstance().getAccountInfoManager().isReady()) {
            accountView.setText(AppClient.getInstance().getAccountManager().getUserInfo().getNickname());
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_update) {
            startPay();
        }
    }

    /**
     * Both analytics events are sent as soon as the request starts, before any order result
     * arrives.
     */
    private void startPay() {
        showProgress(R.string.pay_get_order, true);

        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        String provinceId = accountManager.getProvinceId();
        int waikeFlag = accountManager.getWenLi();
        String token = accountManager.getToken();

        PayManager payManager = AppClient.getInstance().getPayManager();
        payManager.requestPaymentByCard(provinceId, waikeFlag, token, "wechat", this);

        EventTracker.onEvent(this, getBuyEvent());
        EventTracker.onEvent(this, "vip_update_page_click");
    }

    /**
     * Hides the progress shown by loadPackageInfo. A null result returns early. Any exception
     * while reading the package info, for example a missing model, leaves the views as they were.
     * The title changes only when the goods name is non-empty.
     */
    @Override
    public void onUpdateSuccess(UpdateCardResult result) {
        hideProgress();
        if (result == null) {
            return;
        }
        try {
            UpdateCardModel.PackageInfoEntity info = result.getUpdateCardModel().getPackageInfo();
            if (!TextUtils.isEmpty(info.getGoodsName())) {
                titleView.setText(info.getGoodsName());
            }
            payAmountView.setText(getString(R.string.filter_salary, String.valueOf(info.getActivityPrice())));
            originPriceView.setText(getString(R.string.pay_origin_price, info.getOriginalPrice()));
        } catch (Exception e) {

        }
    }

    @Override
    public void onUpdateFail(String msg, int code) {
        hideProgress();
    }

    /**
     * The decoded order JSON is handed straight to PayLauncher.launchWeChat to start the WeChat
     * payment.
     */
    @Override
    public void onDataDecoded(JSONObject json) {
        hideProgress();
        PayLauncher.launchWeChat(this, json);
    }

    @Override
    public void onStatusError(String reason, int code) {
        hideProgress();
    }

    /**
     * Only code 11133 is handled. Any other value is ignored, the progress is not hidden and the
     * screen stays open.
     */
    @Override
    public void onPaySuccess(int success) {
        switch (success) {
            case 11133:
                EventTracker.onEvent(this, getBuySuccessEvent());
                EventTracker.onEvent(this, "vip_update_page_success");
                // Stores the VIP state in PayManager with the arguments true and 2 before opening
                // the success screen and finishing.
                AppClient.getInstance().getPayManager().setVipState(true, 2);
                Intent intent = new Intent(this, VipCardSuccessActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onPayFail(int pageFrom, String failReason) {
        hideProgress();
    }

    public String getFrom() {
        // A missing extra becomes an empty string, so event names never contain "null".
        String from = getIntent().getStringExtra("intent_from") == null ? "" : getIntent().getStringExtra("intent_from");
        return from;
    }


    /**
     * For example, an "intent_from" of "home" gives "home_buy", and no extra gives "_buy".
     */
    public String getBuyEvent() {
        return getFrom() + "_buy";
    }

    /**
     * Uses the same prefix as getBuyEvent, giving "home_buy_success" for "home".
     */
    public String getBuySuccessEvent() {
        return getFrom() + "_buy_success";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppClient.getInstance().getDataManager().removeListener(this);
    }



}
