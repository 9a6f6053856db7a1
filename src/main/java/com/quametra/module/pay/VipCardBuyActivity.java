/*
 * Shows a VIP card purchase screen that swaps between an inline phone-and-SMS-code login form and
 * a payment form, each inflated from a ViewStub the first time it is needed. Price display and the
 * payment request come from the base activity; here the done button either starts payment or logs
 * in with phone and code. After a login, card-info and score-info callbacks lead to
 * onCardPurchased, which either keeps the screen and re-queries card info or finishes. The captcha
 * button, the text watcher and the countdown runnable share sendingDuration and isRequesting.
 * Every callback registered with the data manager is removed in onDestroy.
 */
package com.quametra.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenex.career.CareerApplication;
import com.quametra.R;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.pay.promocode.PromoCodeActivity;
import com.quametra.utils.ZybFormatUtils;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.callback.ErrorCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.callback.TaskCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.callback.ActionListener;
import m.ipin.common.pay.model.VipCardModel;

/**
 * Registered with the shared data manager under several of these interfaces, so each registration
 * must be undone in onDestroy.
 */
public class VipCardBuyActivity extends VipCardBuyBaseActivity implements ErrorCallback, CardInfoCallback, LoginCallback, ActionListener {

    /**
     * Request codes that let onActivityResult tell a returning promo page from a returning login
     * page.
     */
    private static final int REQUEST_OPEN_PROMO = 1;
    private static final int REQUEST_LOGIN = 2;

    /**
     * 未登录界面相关
     */
    private EditText etPhone;
    private EditText etVc;
    private TextView tvGetVc;
    private TextView tvLogin;
    /**短信发送间隔*/
    private int sendingDuration = 120;
    /**短信间隔计时器*/
    private Handler handler = new Handler(Looper.getMainLooper());
    /**是否正在发送短信请求中*/
    private boolean isRequesting;

    /**
     * Each layout stays null until its stub is inflated, and the show methods test for null to
     * inflate only once.
     */
    private View accoutLayout;
    private View payLayout;
    private View promoLayout;
    private TextView promoPriceText;
    private TextView promoTipText;
    private RelativeLayout wechatLayout;
    private RelativeLayout alipayLayout;
    private ImageView wechatArrow;
    private ImageView alipayArrow;
    private TextView accountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate finishes when the intent has no extras, and the views are then
        // unbound, so setup must stop here.
        if (isFinishing())
            return;
        initViews();
    }

    private void initViews() {
        // The first form shown depends on the login state at creation time.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            showPayView();
        } else {
            showAccountView();
        }
        doneButton.setOnClickListener(this);
        // These registrations are matched by the removals in onDestroy.
        AppClient.getInstance().getDataManager().addLoginCallback((LoginCallback) this);
        AppClient.getInstance().getDataManager().addCardInfoCallback((CardInfoCallback) this);
    }

    private void showPayView() {
        if (accoutLayout != null && accoutLayout.getVisibility() == View.VISIBLE) {
            accoutLayout.setVisibility(View.GONE);
        }
        if (payLayout != null) {
            payLayout.setVisibility(View.VISIBLE);
        }

        // The promo stub is inflated before the pay block because that block attaches a click
        // listener to promoLayout.
        if (promoLayout == null) {
            promoLayout = ((ViewStub) findViewById(R.id.rl_vip_buy_promo)).inflate();
            promoPriceText = (TextView) promoLayout.findViewById(R.id.tv_vip_card_promo_price);
            promoTipText = (TextView) promoLayout.findViewById(R.id.tv_vip_bug_promo_tip);
            promoLayout.setVisibility(View.GONE);
        }
        if (payLayout == null) {
            payLayout = ((ViewStub) findViewById(R.id.ll_vip_buy_pay)).inflate();
            wechatLayout = (RelativeLayout) payLayout.findViewById(R.id.rl_vip_buy_wechat);
            alipayLayout = (RelativeLayout) payLayout.findViewById(R.id.rl_vip_buy_alipay);
            wechatArrow = (ImageView) payLayout.findViewById(R.id.tv_vip_buy_wechat_arrow);
            alipayArrow = (ImageView) payLayout.findViewById(R.id.tv_vip_buy_alipay_arrow);
            accountText = (TextView) payLayout.findViewById(R.id.tv_vip_buy_account);
            wechatLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            promoLayout.setOnClickListener(this);
        }

        // Any payType other than "wechat" selects the Alipay arrow.
        wechatArrow.setSelected(payType.equals("wechat"));
        alipayArrow.setSelected(!payType.equals("wechat"));
        doneButton.setText(R.string.vip_card_buy_btn);
        // TextUtils.isEmpty also treats null as empty, so phone is never null here.
        String phone = TextUtils.isEmpty(AppClient.getInstance().getAccountManager().getUserInfo().getAccount()) ? ""
                : AppClient.getInstance().getAccountManager().getUserInfo().getAccount();
        String account = getString(R.string.vip_card_buy_account, AppClient.getInstance().getAccountManager().getUserInfo().getNickname(), phone);
        // When no phone is known, the last two characters of the formatted text are cut off; the
        // formatted string must be at least two characters long or substring throws.
        if (phone.isEmpty()) {
            account = account.substring(0, account.length() - 2);
        }
        accountText.setText(account);

        showGoodsPrice();
        showPromoInfo();
    }

    private void showAccountView() {
        if (payLayout != null && payLayout.getVisibility() == View.VISIBLE) {
            payLayout.setVisibility(View.GONE);
        }
        // Reusing the inflated form means the listeners and text watcher below are attached only
        // once, and the button label is set only on first inflation.
        if (accoutLayout != null) {
            accoutLayout.setVisibility(View.VISIBLE);
        } else {
            accoutLayout = ((ViewStub) findViewById(R.id.ll_vip_buy_account)).inflate();
            tvLogin = (TextView) accoutLayout.findViewById(R.id.tv_vip_buy_login);
            etPhone = (EditText) accoutLayout.findViewById(R.id.et_vip_buy_account_phone);
            etVc = (EditText) accoutLayout.findViewById(R.id.et_vip_buy_account_code);
            tvGetVc = (TextView) accoutLayout.findViewById(R.id.tv_vip_buy_account_code);
            tvLogin.setOnClickListener(this);
            tvGetVc.setOnClickListener(this);
            doneButton.setText(R.string.vip_card_buy_soon);
            etPhone.setText("");
            etVc.setText("");
            etPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Re-checks the captcha button after every edit of the phone number.
                    updateCaptchaButton();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Dispatches by view id; a payment choice only updates payType and the arrows, and the
        // choice is read later by startPay.
        if (id == R.id.rl_vip_buy_wechat) {
            wechatArrow.setSelected(true);
            alipayArrow.setSelected(false);
            payType = "wechat";
        } else if (id == R.id.rl_vip_buy_alipay) {
            wechatArrow.setSelected(false);
            alipayArrow.setSelected(true);
            payType = "alipay";
        } else if (id == R.id.tv_vip_buy_login) {
            openLoginPage();
        } else if (id == R.id.tv_vip_buy_account_code) {
            requestCaptcha();
        } else if (id == R.id.tv_done) {
            onBuyClick();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_vip_buy_promo_content) {
            openPromoPage();
        }
    }

    private void showPromoInfo() {
        // A coupon price of 0 shows the empty state; any other value fills both texts, for example
        // 5 is formatted into the price and the tip as "5".
        String couponPrice = String.valueOf(vipCard.getmCouponPrice());
        if (vipCard.getmCouponPrice() == 0) {
            promoLayout.findViewById(R.id.ll_vip_buy_promo_content).setVisibility(View.GONE);
            promoLayout.findViewById(R.id.ll_vip_buy_promo_empty).setVisibility(View.VISIBLE);
        } else {
            promoLayout.findViewById(R.id.ll_vip_buy_promo_content).setVisibility(View.VISIBLE);
            promoLayout.findViewById(R.id.ll_vip_buy_promo_empty).setVisibility(View.GONE);
            promoPriceText.setText(getString(R.string.vip_card_buy_promo_price, couponPrice));
            promoTipText.setText(getString(R.string.vip_card_buy_promo_tip, couponPrice));
        }
    }

    private void openLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_bar_right", false);
        intent.putExtras(bundle);
        // The result is handled in onActivityResult, which checks the login state rather than the
        // result code.
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void openPromoPage() {
        Intent promoIntent = new Intent(this, PromoCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_vip_shop", true);
        promoIntent.putExtras(bundle);
        // Only a RESULT_OK return from the promo page triggers a new card query.
        startActivityForResult(promoIntent, REQUEST_OPEN_PROMO);
    }

    private void onBuyClick() {
        // Logged in goes straight to payment; otherwise the input is validated and the login
        // result arrives later through onLoginIpinFinished.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            startPay();
        } else {
            if (checkLoginInput()) {
                showProgress(R.string.loading, false);
                AppClient.getInstance().getAccountInfoManager().loginWithPhone(etPhone.getText().toString(), etVc.getText().toString(), "login_authcode");
            }
        }
    }

    /**
     * 检查登录界面输入参数是否合法
     * @return true if valid
     */
    private boolean checkLoginInput() {
        String phone = etPhone.getText().toString();
        String vc = etVc.getText().toString();

        // The phone is checked first, so a bad phone fails before the code is looked at; only the
        // blank-code case shows a toast here.
        if (!ZybFormatUtils.validatePhone(this, phone)) {
            return false;
        } else if (ZybFormatUtils.isBlank(vc)) {
            Toast.makeText(this, R.string.find_pwd_input_vali_code, Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 首先验证手机号码是否合法，如果合法则显示进度条，发送验证码
     */
    private void requestCaptcha() {
        // The button is disabled and isRequesting is set before the request so the text watcher
        // cannot re-enable it; onMessage then starts the countdown and onError restores the
        // button.
        if (ZybFormatUtils.validatePhone(this, etPhone.getText().toString())) {
            tvGetVc.setClickable(false);
            tvGetVc.setSelected(false);
            isRequesting = true;
            showProgress(R.string.signup_requesting_sending_captcha, false);
            AppClient.getInstance().getAccountInfoManager().requestLoginSmsCode(etPhone.getText().toString(), this);
        }
    }

    /**
     * 根据手机号长度更新获取验证码按钮的状态
     */
    private void updateCaptchaButton() {
        // Skipping while a request or countdown is running keeps typing from re-enabling the
        // button too early.
        if (isRequesting) {
            return;
        }

        Editable editable = etPhone.getText();
        String num = editable.toString();
        // Enabled only for exactly 11 characters after trimming: "12345678901" enables it, while
        // 10 or 12 characters do not.
        boolean enabled = num.trim().length() == 11;

        tvGetVc.setSelected(enabled);
        tvGetVc.setClickable(enabled);
        tvGetVc.setTextColor(enabled ? getResources().getColor(R.color.white) : getResources().getColor(R.color.login_get_vc_default_color));
    }

    /**
     * 短信发送倒计时
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The label is shown before the decrement, so starting from 120 the ticks show 120,
            // 119 and so on; the tick that shows 1 drops the value to 0 and resets at once, about
            // 119 seconds after the start.
            tvGetVc.setText(getString(R.string.signup_minute_count, sendingDuration));
            --sendingDuration;
            if (sendingDuration > 0) {
                handler.postDelayed(this, 1000L);
            } else {
                sendingDuration = 120;
                tvGetVc.setSelected(true);
                tvGetVc.setClickable(true);
                tvGetVc.setTextColor(getResources().getColor(R.color.white));
                tvGetVc.setText(getString(R.string.signup_get_captcha));
                // isRequesting is cleared before updateCaptchaButton so the button is recomputed
                // from the phone length, which can undo the enabled state set just above.
                isRequesting = false;
                updateCaptchaButton();
            }
        }
    };

    /**开始短信倒计时*/
    private void startCountdown() {
        tvGetVc.setSelected(false);
        tvGetVc.setClickable(false);
        tvGetVc.setTextColor(getResources().getColor(R.color.login_get_vc_default_color));
        // The first tick runs at once; onDestroy removes any pending tick.
        handler.post(countdownTask);
    }

    /**
     * Submits with the province and wenli ids from the account manager and registers this activity
     * as an ActionListener, which onDestroy removes.
     */
    private void queryCardInfo() {
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        String provinceId = accountManager.getProvinceId();
        int wenliId = accountManager.getWenLi();
        payManager.submitOrder(provinceId, wenliId);
        AppClient.getInstance().getDataManager().addListener((ActionListener) this);
    }

    @Override
    public void onMessage(String message) {
        // The code was sent: the countdown starts, and isRequesting stays true until it ends.
        hideProgress();
        startCountdown();
    }

    @Override
    public void onError(int errorCode, String reason) {
        // Clearing the flag before recomputing lets the user ask again straight away.
        hideProgress();
        isRequesting = false;
        updateCaptchaButton();
    }

    private void loadCoupons() {
        PayManager manager = AppClient.getInstance().getPayManager();
        // The refresh is requested only for a logged-in user.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            manager.refresh();
        }
    }

    /**
     * 登录完成后，根据会员卡状态刷新卡片或结束界面
     */
    private void onCardPurchased() {
        hideProgress();
        CareerApplication.setJPushAliasAndTags();

        // Both branches query card info; an available card keeps the screen with a progress
        // dialog, otherwise the user is told the card is already bought and the screen closes.
        if (isCardAvailable()) {
            showProgress(R.string.card_shop_getting, false);
            queryCardInfo();
        } else {
            queryCardInfo();
            Toast.makeText(this, getString(R.string.vip_card_buy_already_buy), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private boolean isCardAvailable() {
        // Checked in this order: no card of type -1 means available, an experience card or a
        // payment in progress means available, and under auto-renew only a goodsId card of level
        // 1000 counts; every other case is unavailable.
        if (!payManager.hasCardType(-1)) {
            return true;
        }

        if (payManager.getCardInfo().isExperience() || payManager.isPaying()) {
            return true;
        }

        if (payManager.isAutoRenew()) {
            VipCardModel card = payManager.getVipCardByCode(goodsId);
            return card.getmLevel() == 1000;
        } else {
            payManager.isActivated();
            return false;
        }
    }

    @Override
    public void onCancel() {
        hideProgress();

        // A goodsId missing from the pay channels closes the screen; otherwise the card model is
        // reloaded and the pay form redrawn.
        if (!payManager.getPayChannels().contains(goodsId)) {
            finish();
        } else {
            vipCard = payManager.getVipCardByCode(goodsId);
            showPayView();
        }
    }

    @Override
    public void onFail(int result, String data) {
        hideProgress();
        showPayView();
    }

    @Override
    public void onLoginIpinFinished(boolean success) {
        // Login callbacks come through the shared data manager, so they are handled only while
        // this activity is on top.
        if (!NavigationHelper.isTopActivity(this, getLocalClassName())) {
            return;
        }

        if (success) {
            loadCoupons();
        } else {
            hideProgress();
            Toast.makeText(this, getString(R.string.login_fail1), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLogoutFinished(boolean isExit) {

    }

    @Override
    public void onGetCardInfoSuccess() {
        // Loads score info: an error goes to onConfigError and completion goes to onTaskSuccess,
        // which both can end in onCardPurchased.
        AppClient.getInstance().getAccountInfoManager().loadScoreInfo(new TaskCallback() {
            @Override
            public void onTaskError(int errorCode, String reason) {
                onConfigError(errorCode, reason);
            }

            @Override
            public void onTaskComplete() {
                onTaskSuccess();
            }
        }, true);
    }

    @Override
    public void onGetCardInfoFail(int errorCode, String reason) {
        // A failed card-info load logs the user out again.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        hideProgress();
    }

    public void onTaskSuccess() {
        onCardPurchased();
    }

    public void onConfigError(int errorCode, String reason) {
        // Only error 11180 is recovered: a registered account saves score info and then retries
        // through onTaskRetry, an unregistered one goes straight on; any other code logs out.
        if (errorCode == 11180) {
            if (AppClient.getInstance().getAccountManager().isRegistered()) {
                AppClient.getInstance().getAccountInfoManager().saveScoreInfo(new ConfigCallback() {
                    @Override
                    public void onError(int errorCode, String reason) {
                        onTaskError(errorCode, reason);
                    }

                    @Override
                    public void onComplete() {
                        onTaskRetry();
                    }
                });
            } else {
                onCardPurchased();
            }
        } else {
            hideProgress();
            AppClient.getInstance().getAccountInfoManager().logout(true);
        }
    }

    public void onTaskRetry() {
        onCardPurchased();
    }

    public void onTaskError(int errorCode, String reason)
    {
        hideProgress();
        AppClient.getInstance().getAccountInfoManager().logout(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a non-OK promo result and a login page that returns without a login
        // are all ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_PROMO && resultCode == RESULT_OK) {
            showProgress(R.string.card_shop_getting, false);
            queryCardInfo();
        } else if (requestCode == REQUEST_LOGIN && AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            onCardPurchased();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps countdownTask from touching views after destruction;
        // then each data-manager registration made by this class is undone.
        handler.removeCallbacks(countdownTask);
        AppClient.getInstance().getDataManager().removeListener((ActionListener) this);
        AppClient.getInstance().getDataManager().removeLoginCallback((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeCardInfoCallback((CardInfoCallback) this);
    }


}
