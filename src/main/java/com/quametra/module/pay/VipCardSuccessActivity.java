/*
 * Shows the result after a VIP card purchase or activation. readIntentData takes the pay and
 * activation results from the pay manager and two flags from the intent. setView uses those flags
 * to fill either the buy text, the activation text, or the activation-failed panel naming the
 * existing account, then asks the pay manager to refresh card info. Back and OK close the screen,
 * and the failure panel's login link opens the login screen and closes this one.
 */
package com.quametra.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.account.LoginActivity;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.dialogs.BindBuyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.pay.model.ActivationResultModel;
import m.ipin.common.pay.model.PayResultModel;

public class VipCardSuccessActivity extends BaseActivity implements View.OnClickListener {
    private PayResultModel payResult;
    private ActivationResultModel activationResult;
    /**
     * Set from "is_from_activate". Chooses showActivationContent over showBuyContent.
     */
    private boolean isActivate = false;
    /**
     * Only read inside showActivationContent; showBuyContent ignores it.
     */
    private boolean isFail = false;
    /**
     * Stays empty unless activation failed and an activation result exists.
     */
    private String nickName = "";
    private String registerPlatform = "";
    private TextView title;
    private ImageView back;
    private ImageView iconSuccess;
    private TextView successTvPayOk;
    private TextView successTvPayTitle;
    private TextView account;
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_shop_success);
        readIntentData();
        initViews();
        setView();
    }

    private void initViews() {
        successTvPayOk = (TextView) findViewById(R.id.vip_shop_success_btn_ok);
        title = (TextView) findViewById(R.id.tv_topbar_title);
        back = (ImageView) findViewById(R.id.iv_back);
        iconSuccess = (ImageView) findViewById(R.id.iv_vip_success_icon);
        successTvPayTitle = (TextView) findViewById(R.id.tv_vip_success_title);
        account = (TextView) findViewById(R.id.tv_account);
        time = (TextView) findViewById(R.id.tv_time);
    }

    private void readIntentData() {
        payResult = AppClient.getInstance().getPayManager().getPayResult();
        activationResult = AppClient.getInstance().getPayManager().getActivationResult();

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            isFail = bundle.getBoolean("is_activate_fail", false);
            isActivate = bundle.getBoolean("is_from_activate", false);
            // The existing account's nickname and platform label are read only on failure, for
            // showActivateFailContent.
            if (isFail) {
                if (activationResult != null) {
                    nickName = activationResult.getNickName();
                    registerPlatform = AppClient.getInstance().getAccountInfoManager().getLoginTypeLabel(activationResult.getRegisterPlatform());
                }
            }
        }
    }

    private void setView() {
        if (isActivate) {
            showActivationContent();
        } else {
            showBuyContent();
        }
        back.setOnClickListener(this);
        successTvPayOk.setOnClickListener(this);
        // Runs for every branch, including when showBuyContent has already called finish.
        refreshCardInfo();
    }

    private void showActivationContent() {
        title.setText(getString(R.string.card_shop_title_activation));
        if (isFail) {
            showActivateFailContent();
        } else {
            successTvPayTitle.setText(getString(R.string.pay_activation_tip1, activationResult.getPackageName()));
            // A missing valid date shows a fixed date string instead of a computed one.
            if(activationResult.getValidDate() == null){
                time.setText("2017-08-31");
            }else {
                // For card type 2, the date is shown with the remaining days through
                // pay_success_tip2, or alone when getDaysUntil returns "--". Other card types show
                // only the date.
                if(activationResult.getCardInfo().getCardType() == 2){
                    String daysUntil = getDaysUntil(activationResult.getValidDate());
                    if(daysUntil.equals("--")){
                        time.setText(activationResult.getValidDate());
                    }else {
                        time.setText(getString(R.string.pay_success_tip2, activationResult.getValidDate(), daysUntil));
                    }
                }else {
                    time.setText(activationResult.getValidDate());
                }
            }
            showAccountText();
        }
    }

    private void showBuyContent() {
        title.setText(getString(R.string.card_shop_title_buy));
        // Without a pay result, the screen closes at once and nothing else on it is filled.
        if (payResult == null) {
            finish();
            return;
        }
        successTvPayTitle.setText(getString(R.string.pay_success_tip1, payResult.getPackageName()));
        time.setText(payResult.getValidDate() == null ? "2017-08-31" : payResult.getValidDate());
        showAccountText();
        // New users also get the BindBuyDialog on top of the success text.
        if (AppClient.getInstance().getAccountManager().getUserInfo().isNew()) {
            BindBuyDialog dialog = new BindBuyDialog(this);
            dialog.show();
        }
    }

    /**
     * 用在激活界面 激活失败时的文字
     */
    private void showActivateFailContent() {
        findViewById(R.id.ll_vip_success).setVisibility(View.GONE);
        findViewById(R.id.ll_vip_fail).setVisibility(View.VISIBLE);

        // Uses the same pay_success_way format as showAccountText, but fills it with the existing
        // account's nickname and platform label.
        String registerWay = getString(R.string.pay_success_way,nickName,registerPlatform);
        TextView secondTitle = (TextView) findViewById(R.id.tv_exist_account);
        secondTitle.setText(registerWay);
        findViewById(R.id.tv_vip_fail_login).setOnClickListener(this);
    }

    private void showAccountText() {
        String nickname = AppClient.getInstance().getAccountManager().getUserInfo().getNickname();
        String platformName = AppClient.getInstance().getAccountInfoManager().getLoginTypeLabel(-1);
        String text = getString(R.string.pay_success_way, nickname, platformName);
        // When the platform label is blank, the last two characters of the formatted text are cut,
        // which drops whatever the format places after the platform name.
        if(ZybFormatUtils.isBlank(platformName)){
            text = text.substring(0,text.length()-2);
        }
        account.setText(text);
    }

    /**
     * 刷新卡信息
     */
    private void refreshCardInfo() {
        AppClient.getInstance().getPayManager().refresh();
    }

    /**
     * 激活失败时点击登录将跳转到登录页面
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();
        }else if(id == R.id.vip_shop_success_btn_ok){
            finish();
        }else if(id == R.id.tv_vip_fail_login){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 获取当前时间到指定日期之间的天数
     * @return  天数，无法计算或已过期时为 "--"
     */
    public String getDaysUntil(String date1) {
        // Returns "--" for a null date, an unparseable date, or a date that is not in the future.
        if(date1 == null){
            return "--";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date2;
        try {
            date2 = sdf.parse(date1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date2);
            Date date = new Date();
            // The difference is in milliseconds and is truncated to whole days. For example, 36
            // hours ahead is 129,600,000 ms, which gives "1". A date parsed at midnight of today
            // or earlier gives a difference of zero or less, so the result is "--".
            long diffTime = date2.getTime()-date.getTime();
            if(diffTime <= 0){
                return "--";
            }else {
                return String.valueOf((int) (diffTime/1000/60/60/24));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "--";
    }

}
