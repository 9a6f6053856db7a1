/*
 * Hosts a WebFragment in fl_container, building its arguments from the intent's key_title, key_url
 * and optional bundle extras, with the URL rewritten at debug levels 2 and 3. Activity results,
 * back presses and later intents are passed on to that fragment. When key_from asks for it, a
 * bottom upgrade bar opens VipCardShopActivity and tags the visit by which sample page is shown.
 * refreshWebFragment rebuilds the fragment from the starting key_url, with its token parameter set
 * to the current account token.
 */
package com.quametra.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.DebugConfig;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import ipin.common.network.RequestUtils;

@Route(path = "/activity/web")
public class WebActivity extends BaseActivity {

    private WebFragment mWebFragment;
    private String mTitle;
    /**
     * This is the URL handed to the fragment after any debug rewriting; the upgrade bar compares
     * it against the sample page URLs.
     */
    private String mUrl;
    public static final int REQUEST_CODE_LOGIN = 1;
    public static final int REQUEST_CODE_SIGNUP = 2;
    public boolean isIntroPage = false;
    private boolean isIpin;
    /**
     * The fragment arguments are kept so refreshWebFragment can rebuild the fragment with the same
     * options and only a new key_url.
     */
    private Bundle bundle;
    private String mPageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mTitle = getIntent().getStringExtra("key_title");
        mUrl = getIntent().getStringExtra("key_url");
        isIpin = isIpinUrl(mUrl);
        if (DebugConfig.isLevel2()) {
            mUrl = RequestUtils.passThrough(mUrl);
        } else if (DebugConfig.isLevel3()) {
            mUrl = RequestUtils.replaceHost(mUrl);
        }

        bundle = new Bundle();

        Bundle param = getIntent().getBundleExtra("bundle");
        if (param != null) {
            // Only these keys are copied from the caller's bundle. hidden_share_btn is then set to
            // true below regardless, so the fragment always gets true.
            bundle.putBoolean("hidden_tool_bar", param.getBoolean("hidden_tool_bar", false));
            bundle.putBoolean("hidden_share_btn", param.getBoolean("hidden_share_btn"));

            // 是否是介绍页面,默认否
            isIntroPage = param.getBoolean("is_intro_h5", false);
            // 当前页面类型
            mPageType = param.getString("web_title_bar_type");
            bundle.putString("web_title_bar_type", param.getString("web_title_bar_type"));
            bundle.putString("key_cookies", param.getString("key_cookies", ""));
            bundle.putString("zyb_id", param.getString("zyb_id"));
        }

        // 隐藏分享按钮
        bundle.putBoolean("hidden_share_btn", true);

        bundle.putString("key_title", mTitle);
        bundle.putString("key_url", mUrl);
        bundle.putBoolean("isIsIgnoreUrl", getIntent().getBooleanExtra("isIsIgnoreUrl", false));

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up rather than added; adding would stack a second page.
        if (savedInstanceState == null) {
            mWebFragment = WebFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mWebFragment).commit();
        } else {
            mWebFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }

        // Callers ask for the bottom upgrade bar with key_from=value_show_bottom
        if ("value_show_bottom".equals(getIntent().getStringExtra("key_from"))) {
            initIntroduceView();
        }
    }

    public void refreshWebFragment() {
        // This starts from the intent's key_url, not the current mUrl, so earlier rewriting is not
        // applied twice. onNewIntent does not call setIntent, so this is still the URL the
        // activity was started with. Only the level 3 host replacement is reapplied, after the
        // token has been swapped in.
        mUrl = getIntent().getStringExtra("key_url");
        refreshToken();
        isIpin = isIpinUrl(mUrl);
        if (DebugConfig.isLevel3()) {
            mUrl = RequestUtils.replaceHost(mUrl);
        }
        bundle.putString("key_url", mUrl);
        mWebFragment = WebFragment.newInstance(bundle);
        // commitAllowingStateLoss lets this run even after the activity state has been saved, but
        // the swap may be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mWebFragment).commitAllowingStateLoss();

    }

    // 用当前的 token 替换 url 中的 token 参数
    private void refreshToken() {
        String[] split = mUrl.split("\\?");
        if (split.length < 2) {
            return;
        }
        String params = split[1];
        String[] paramsArray = params.split("&");
        String anotherUrl = "";
        for (String param : paramsArray) {
            // This is a substring test, so any parameter whose text contains token is replaced
            // whole by token=<current token>.
            if (param.contains("token")) {
                param = "token=" + AppClient.getInstance().getAccountManager().getToken();
            }
            if (!ZybFormatUtils.isBlank(param)) {
                anotherUrl += (param + "&");
            }
        }
        mUrl = split[0] + "?" + anotherUrl;
        if (mUrl.endsWith("&")) {
            mUrl = mUrl.substring(0, mUrl.length() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web page fragment receives results of activities it
        // started.
        if (mWebFragment != null) {
            mWebFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This is a plain substring test on the whole URL; null or empty gives false.
     */
    private boolean isIpinUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("m.webapp.example")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The current page is reused rather than making a new fragment. An empty title or URL
        // leaves that part as is, and cookies may be null when the extra is absent.
        if (intent != null) {
            String title = intent.getStringExtra("key_title");
            String url = intent.getStringExtra("key_url");
            String cookies = intent.getStringExtra("key_cookies");
            if (mWebFragment != null) {
                if (!TextUtils.isEmpty(title)) {
                    mWebFragment.setTitle(title);
                }
                if (!TextUtils.isEmpty(url)) {
                    mWebFragment.show(url, cookies);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 初始化底部升级视图
     */
    public void initIntroduceView() {

        //显示底部升级View
        findViewById(R.id.rl_web_bottom_view).setVisibility(View.VISIBLE);

        TextView tvTip = (TextView) findViewById(R.id.tv_web_tip);
        TextView tvUpgradeToShop = (TextView) findViewById(R.id.tv_to_shop);

        // There are three cases. Non-VIP users get the first tip with part of it colored.
        // Auto-renewing VIPs get two tips and the upgrade button text. Other VIPs keep the texts
        // from the layout.
        if (!AppClient.getInstance().getPayManager().isVip()) {//非vip

            tvTip.setText(CommonUtils.createSpan(getString(R.string.introduce_bottom_tip1),
                    new ForegroundColorSpan(getResources().getColor(R.color.promo_code_money_color)), 6, 9));

        } else if (AppClient.getInstance().getPayManager().isAutoRenew()) {//高级版

            tvTip.setText(getString(R.string.exp_introduce_bottom1));

            String text = getString(R.string.exp_introduce_bottom3);
            SpannableString span = CommonUtils.createSpan(text, new ForegroundColorSpan(getResources().getColor(R.color.salary_text_color)), 8, 15);

            TextView tvTip2 = (TextView) findViewById(R.id.tv_web_tip2);
            tvTip2.setText(span);

            tvUpgradeToShop.setText(getString(R.string.introduce_btn_upgrade));
        }

        tvUpgradeToShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WebActivity.this, VipCardShopActivity.class);

                // The event tag depends on which sample page mUrl equals and on whether
                // key_from_page was supplied. Any other URL opens the shop with no intent_from
                // extra.
                if (mUrl.equals(ApiUrls.PageUrls.schJobSampleUrl)) {
                    //跳转到商店统计时间区分
                    if (getIntent().getStringExtra("key_from_page") != null) {
                        EventTracker.logEventWithParams(WebActivity.this, "home_sch_analyse_open_shop_buy");
                        intent.putExtra("intent_from", EventParamBuilder.build("home_sch_analyse_open_shop_buy"));
                    } else {
                        EventTracker.logEvent(WebActivity.this, "sch_detail_tab_employ_introduce_vip_shop");
                        intent.putExtra("intent_from", "sch_detail_tab_employ_introduce_vip_shop");
                    }
                } else if (mUrl.equals(ApiUrls.PageUrls.majorJobSampleUrl)) {
                    //跳转到商店统计时间区分
                    if (getIntent().getStringExtra("key_from_page") != null) {
                        EventTracker.logEventWithParams(WebActivity.this, "home_maj_analyse_open_shop_buy");
                        intent.putExtra("intent_from", EventParamBuilder.build("home_maj_analyse_open_shop_buy"));
                    } else {
                        EventTracker.logEventWithParams(WebActivity.this, "major_detail_tab_employ_introduce_vip_shop");
                        intent.putExtra("intent_from", EventParamBuilder.build("major_detail_tab_employ_introduce_vip_shop"));
                    }
                } else if (mUrl.equals(ApiUrls.PageUrls.schMajJobSampleUrl)) {
                    EventTracker.logEventWithParams(WebActivity.this, "sch_major_detail_tab_employ_introduce_vip_shop");
                    intent.putExtra("intent_from", EventParamBuilder.build("sch_major_detail_tab_employ_introduce_vip_shop"));

                }

                // The web page is finished once the shop opens, so back from the shop does not
                // return here.
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly; the fragment
        // decides whether to finish or to let the page go back.
        mWebFragment.onBack();
    }
}
