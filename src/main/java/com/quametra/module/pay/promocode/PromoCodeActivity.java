/*
 * Shows promo-code information fetched for the current account token and lets the user enter a new
 * code. It switches between an input panel and a coupon panel, each inflated from a ViewStub on
 * first use. onCreate reads the launch flag, builds the top bar, starts the query and registers
 * listeners. Replies come back through the listener callbacks, which animate from input to coupon,
 * show the coupon at once, flash a warning, or open the input panel. The top-bar button returns to
 * input, the coupon's use button leads to the VIP shop, and onDestroy clears the input and
 * unregisters the data listener.
 */
package com.quametra.module.pay.promocode;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.pay.VipCardShopActivity;
import com.pelnenex.lib.utils.DateUtils;

import java.util.Date;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.pay.callback.PromoCodeCallback;
import m.ipin.common.pay.callback.PromoCodeListener;
import m.ipin.common.pay.model.PromoCodeInfoResult;
import m.ipin.common.pay.model.PromoInfoModel;
import m.ipin.common.widgets.IpinImageView;

/**
 * 优惠码页面
 */
@Route(path = "/promo/home")
public class PromoCodeActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, PromoCodeListener, PromoCodeCallback, CardActivationListener {

    /**
     * Each stub reference stays null until its panel is first inflated. showPromoInput and
     * showCoupon test it to choose between inflating and just showing the panel again, since a
     * ViewStub can be inflated only once.
     */
    private ViewStub promoInputStub;
    private ViewStub couponStub;

    /**
     * The input-panel views stay null until showPromoInput inflates them, so any method using them
     * depends on that having run or checks for null, as resetPromoInput does.
     */
    private EditText promoCodeInput;//输入
    private TextView applyButton;//应用
    private TextView overdueText;//优惠码过期提示
    private RelativeLayout promoInputLayout;
    private LinearLayout couponLayout;

    //使用界面
    private TextView couponMoney;//余额
    private IpinImageView couponIcon;//经销商图标
    private TextView couponName;//经销商名
    private TextView couponDeadline;//使用期限
    private TextView useButton;//使用，以进入会员页面

    /**
     * This button starts GONE and is made visible only on paths that also call showCoupon, so
     * couponLayout is already inflated whenever the button can be clicked.
     */
    private FrameLayout flTopbarRight;

    private LinearLayout promoInputContainer;
    /**
     * Set from the is_from_vip_shop extra, for which Bundle.getBoolean yields false when the key
     * is absent. When true, the use button returns RESULT_OK to the caller instead of starting a
     * new shop activity.
     */
    private boolean isFromVipShop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        // Order matters: initTopBar assigns flTopbarRight before bindListeners sets its click
        // listener on it.
        parseIntent();
        initTopBar();
        loadPromoInfo();
        bindListeners();
    }

    private void parseIntent() {
        // A missing intent or extras bundle leaves isFromVipShop at false.
        if (getIntent() == null || getIntent().getExtras() == null) return;
        isFromVipShop = getIntent().getExtras().getBoolean("is_from_vip_shop");
    }

    private void loadPromoInfo() {
        // Each result callback (onPromoCodeLoaded, onPromoCodeSuccess, onPromoCodeFail,
        // onPromoCodeError) calls hideProgress.
        showProgress(R.string.loading, true);
        String uid = AppClient.getInstance().getAccountManager().getToken();
        // The activity itself is passed as the callback for the query's reply.
        AppClient.getInstance().getPayManager().queryPayResult(uid, this);
    }

    private void bindListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        flTopbarRight.setOnClickListener(this);
        // This registration is paired with removeListener in onDestroy.
        AppClient.getInstance().getDataManager().addListener(this);
    }

    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_topbar_title);
        tvTitle.setText(R.string.promo_code);

        flTopbarRight = (FrameLayout) findViewById(R.id.fl_topbar_right);
        // The right-hand button is a TextView built in code. It fills the frame and is centred,
        // and its text size is set in pixels because getDimension already converts sp_14 to
        // pixels.
        TextView tvNew = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tvNew.setLayoutParams(params);
        tvNew.setGravity(Gravity.CENTER);
        tvNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
        tvNew.setText(R.string.promo_code_input_newcode);
        tvNew.setTextColor(getResources().getColor(R.color.text_content_color));
        flTopbarRight.addView(tvNew);
        flTopbarRight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            // Clears the typed code and hides the soft keyboard before leaving.
            resetPromoInput();
            finish();
        } else if (viewId == R.id.fl_topbar_right) {
            // Going back to input hides the coupon panel and this button together.
            showPromoInput();
            couponLayout.setVisibility(View.GONE);
            flTopbarRight.setVisibility(View.GONE);
        } else if (viewId == R.id.tv_apply) {
            applyPromoCode();
        } else if (viewId == R.id.tv_enjoy_benefit) {
            if (isFromVipShop) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent vipIntent = new Intent(this, VipCardShopActivity.class);
                startActivity(vipIntent);
            }
        }
    }

    private void applyPromoCode() {
        // Surrounding whitespace is dropped, matching afterTextChanged, which keeps apply disabled
        // for blank input.
        String promoCode = promoCodeInput.getText().toString().trim();
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        AppClient.getInstance().getPayManager().requestPaymentWithCallback(accountManager.getToken(),
                promoCode, this);
        showProgress(R.string.loading, true);
    }

    private void showPromoInput() {
        // A non-null stub means the panel and its views already exist, so the panel only needs to
        // be made visible.
        if (promoInputStub != null) {
            promoInputLayout.setVisibility(View.VISIBLE);
        } else {
            promoInputStub = (ViewStub) findViewById(R.id.vs_promo_code_input);
            // inflate replaces the stub in the hierarchy, after which the panel's views can be
            // found by id and wired to this activity.
            promoInputStub.inflate();

            promoCodeInput = (EditText) findViewById(R.id.et_input_promo_code);
            applyButton = (TextView) findViewById(R.id.tv_apply);
            overdueText = (TextView) findViewById(R.id.tv_overdue);
            promoInputLayout = (RelativeLayout) findViewById(R.id.rl_promo_code_input);
            promoInputContainer = (LinearLayout) findViewById(R.id.ll_promo_code_input);

            applyButton.setOnClickListener(this);
            promoCodeInput.addTextChangedListener(this);
        }
        promoCodeInput.requestFocus();
        showKeyboard();
    }

    // 弹出软键盘
    private void showKeyboard() {
        if (promoCodeInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(promoCodeInput, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, input of three spaces trims to an empty string and disables apply.
        String promoCode = s.toString().trim();
        applyButton.setEnabled(!TextUtils.isEmpty(promoCode));
    }

    @Override
    public void onPromoCodeLoaded(PromoCodeInfoResult result) {
        if (result == null) {
            hideProgress();
            return;
        }

        final PromoInfoModel promoInfo = result.getPromoInfoModel();
        if (promoInfo == null) {
            hideProgress();
            return;
        }

        // Slides the input panel up by 1.2 times its own height over 300 ms, carrying it past its
        // own top edge.
        TranslateAnimation upAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.2f);
        upAnim.setDuration(300);

        // The coupon panel then enters from one full height above its place down to its resting
        // position, also over 300 ms.
        final TranslateAnimation downAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        downAnim.setDuration(300);

        upAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel swap waits for the upward slide to end. showCoupon runs before the
                // coupon animation starts because it inflates couponLayout on first use.
                promoInputLayout.setVisibility(View.GONE);
                flTopbarRight.setVisibility(View.VISIBLE);
                showCoupon(promoInfo);
                couponLayout.startAnimation(downAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // This path uses promoInputLayout, which is only assigned once showPromoInput has inflated
        // the input panel.
        promoInputLayout.startAnimation(upAnim);

        // Progress is hidden at once, while the animations are still running.
        hideProgress();
    }

    @Override
    public void onPromoCodeFail(int status, String errMsg) {
        hideProgress();
        // Only these two statuses change the UI, each choosing a warning string before the shared
        // warning display. Both use overdueText from the inflated input panel.
        switch (status) {
            case 11160:
                overdueText.setText(R.string.promo_coce_error_warn);
                showOverdueWarning();
                break;
            case 11161:
                overdueText.setText(R.string.promo_coce_oervdue_warn);
                showOverdueWarning();
                break;
        }
    }

    private void showOverdueWarning() {
        // The warning replaces the input row, stays for 1000 ms, fades out over 300 ms, and then
        // the row comes back.
        promoInputContainer.setVisibility(View.GONE);
        overdueText.setVisibility(View.VISIBLE);
        overdueText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator hideAnim = new ObjectAnimator();
                hideAnim = ObjectAnimator.ofFloat(overdueText, "alpha", 1.f, 0.f).setDuration(300);
                hideAnim.start();
                hideAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        overdueText.setVisibility(View.GONE);
                        promoInputContainer.setVisibility(View.VISIBLE);
                        // Alpha is reset to 1 after hiding, so the next warning starts fully
                        // opaque.
                        overdueText.setAlpha(1.f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }, 1000);
    }

    private void showCoupon(PromoInfoModel promoInfo) {
        if (couponStub != null) {
            couponLayout.setVisibility(View.VISIBLE);
        } else {
            couponStub = (ViewStub) findViewById(R.id.vs_promo_code_coupon);
            couponStub.inflate();

            couponLayout = (LinearLayout) findViewById(R.id.ll_promo_code_coupon);
            couponMoney = (TextView) findViewById(R.id.tv_coupon_money);
            couponIcon = (IpinImageView) findViewById(R.id.iiv_coupon_icon);
            couponName = (TextView) findViewById(R.id.tv_coupon_name);
            couponDeadline = (TextView) findViewById(R.id.tv_coupon_deadline);
            useButton = (TextView) findViewById(R.id.tv_enjoy_benefit);
        }

        // Clears any typed code and closes the keyboard before the coupon appears; the cleared
        // text also disables apply through afterTextChanged.
        resetPromoInput();

        couponMoney.setText(String.valueOf(promoInfo.getCouponPrice()) + getString(R.string.yuan));

        // A null or empty logo or name falls back to an empty string.
        couponIcon.setImageUrl(TextUtils.isEmpty(promoInfo.getAgentLogo()) ? "" : promoInfo.getAgentLogo());
        couponName.setText(TextUtils.isEmpty(promoInfo.getAgentName()) ? "" : promoInfo.getAgentName());

        // getValidTime is in seconds, and multiplying by 1000L keeps the arithmetic in long. For
        // example, 3,000,000 s becomes 3,000,000,000 ms, past the int maximum of 2,147,483,647.
        String deadline = DateUtils.formatDate(new Date(promoInfo.getValidTime() * 1000L),
                getString(R.string.promo_code_date_format));
        couponDeadline.setText(getString(R.string.promo_code_valid_time) + deadline);
        // Used is checked before validity, so a coupon that is both used and invalid shows the
        // used label. Only an unused, valid coupon enables the button.
        if (promoInfo.isUsed()) {
            useButton.setText(R.string.promo_code_used);
            useButton.setEnabled(false);
        } else if (!promoInfo.isValid()) {
            useButton.setText(R.string.promo_code_counpon_overdue);
            useButton.setEnabled(false);
        } else {
            useButton.setText(R.string.promo_code_use);
            useButton.setEnabled(true);
        }
        // The click either returns to the calling shop or opens one, depending on isFromVipShop.
        useButton.setOnClickListener(this);
    }

    @Override
    public void onPromoCodeSuccess(PromoCodeInfoResult result) {
        if (result == null) {
            hideProgress();
            return;
        }

        final PromoInfoModel promoInfo = result.getPromoInfoModel();
        if (promoInfo == null) {
            hideProgress();
            return;
        }

        // Unlike onPromoCodeLoaded, the coupon appears at once without animation, and the input
        // panel is hidden only if it was ever inflated.
        flTopbarRight.setVisibility(View.VISIBLE);
        showCoupon(promoInfo);

        if (promoInputLayout != null) {
            promoInputLayout.setVisibility(View.GONE);
        }

        hideProgress();

        flTopbarRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPromoCodeError(int status, String errMsg) {
        hideProgress();
        switch (status) {
            // Only this status opens the input panel; any other status just hides progress.
            case 11162:
                showPromoInput();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the input and hides the keyboard, then drops the data listener added in
        // bindListeners.
        resetPromoInput();
        AppClient.getInstance().getDataManager().removeListener(this);
    }

    private void resetPromoInput() {
        if (promoCodeInput != null) {
            promoCodeInput.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(promoCodeInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onPaySuccess(int result) {
        // Any other result code leaves the activity open.
        if (result == 11133) {
            finish();
        }
    }

    /**
     * @param errorCode 失败编码
     * @param errorMsg  失败原因
     */
    @Override
    public void onPayFail(int errorCode, String errorMsg) {
    }
}
