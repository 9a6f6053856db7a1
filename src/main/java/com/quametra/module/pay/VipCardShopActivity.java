/*
 * Runs the VIP card shop screen. It asks the pay manager for the goods list using the account's
 * province and wenLi, then, on the onCancel callback, fills a ViewPager of cards, a row of dot
 * indicators and three detail layouts. Page selection drives shared state: currentPage, goodsId,
 * the price labels and the confirm button all follow the selected card, and the buy, feature-intro
 * and activation actions read that state. Data-manager listeners added in setListener are removed
 * in onDestroy. onFail swaps the content for a retry view that requests the data again.
 */
package com.quametra.module.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.pay.adapter.VipCardPagerAdapter;
import com.quametra.module.pay.view.ScalePageTransformer;
import com.quametra.module.pay.view.VipInnerLinearLayout;
import com.quametra.module.pay.view.VipMainLinearLayout;
import com.quametra.module.pay.view.VipSubLinearLayout;
import com.quametra.module.web.WebActivity;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.dialogs.BindCardDialog;
import com.pelnenex.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.account.model.CardInfoModel;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import ipin.common.network.RequestUtils;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.callback.ActionListener;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.pay.model.VipCardModel;

/**
 * 购买VIP卡
 */

@Route(path = "/pay/shop")
public class VipCardShopActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CardInfoCallback, LoginCallback, ActionListener, CardActivationListener {

    private ScrollView scrollView;
    private TextView topTextCareer;
    private ViewPager pager;
    private VipCardPagerAdapter pagerAdapter;
    private LinearLayout viewPagerIcon;
    private TextView price;
    private TextView original;
    private LinearLayout day;
    private TextView mBtnConfirm;
    private PayManager cardManager;
    private VipMainLinearLayout linearLayoutMain;
    private VipSubLinearLayout linearLayoutSub;
    private VipInnerLinearLayout linearLayoutInner;
    private RelativeLayout func;
    private RelativeLayout question;
    private RelativeLayout ask;
    private TextView title;
    private ImageView back;
    /**
     * Index of the selected page. onPageSelected uses it to turn the previous dot gray before
     * turning the new one blue. It starts at 0, which matches the dot that setPager paints blue.
     */
    private int currentPage = 0;

    /**
     * Goods id of the selected card. It stays blank until the first onCancel with channels picks
     * one, is then replaced on each page change, and is passed to the buy page.
     */
    private String goodsId;
    /**
     * Holds one dot per pay channel and is rebuilt by setPager. onPageSelected indexes it by page
     * number, so it must have an entry for every page.
     */
    private List<ImageView> iconViews = new ArrayList();
    /**
     * Null until the first failure. showRetryView inflates the stub once, and later calls only
     * change its visibility.
     */
    private ViewStub retryViewStub;
    /**
     * Entry source taken from the "intent_from" extra. It is never null after initIntentData and
     * is used to build the analytics tag for buying.
     */
    private String fromSource;
    /**
     * VIP level whose page is shown first. 0 selects the first page.
     */
    private int targetVipLevel;

    /**
     * The views are bound before initInnerLayoutStatus and setView use them. initIntentData runs
     * first so targetVipLevel is ready when onCancel picks the starting page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vipshop);
        initIntentData();
        initViews();
        initInnerLayoutStatus();
        setView();
        setListener();

        EventTracker.trackEvent(this, "vip_card_page");
    }


    /**
     * 读取入口来源和目标VIP等级
     */
    private void initIntentData() {
        fromSource = getIntent().getStringExtra("intent_from");
        // Replaces a missing extra with an empty string so fromSource is never null. An absent
        // extra therefore gives a buy tag of "_buy".
        fromSource = fromSource == null ? "" : getIntent().getStringExtra("intent_from");
        CardInfoModel cardInfo = AppClient.getInstance().getPayManager().getCardInfo();
        // A trial card, or a bound card that has expired, makes the current card level the default
        // target. With neither, the target stays 0, which onCancel treats as the first page.
        if (cardInfo.isExperience() || (cardInfo.isBindCard() && cardInfo.isCardOutOfDate())) {
            targetVipLevel = cardInfo.getCardLevelInt();
        }
        // An explicit "target_vip_level" extra overrides the level taken from the card. When the
        // key is absent, the card-derived value is kept as the default.
        if (getIntent() != null && getIntent().getExtras() != null) {
            targetVipLevel = getIntent().getExtras().getInt("target_vip_level", targetVipLevel);
        }
    }

    /**
     * Adds this activity as three kinds of data-manager listener. The matching removals are in
     * onDestroy, so any listener added here needs a removal there too.
     */
    private void setListener() {
        func.setOnClickListener(this);
        question.setOnClickListener(this);
        ask.setOnClickListener(this);
        AppClient.getInstance().getDataManager().addListener((CardActivationListener) this);
        AppClient.getInstance().getDataManager().addListener((CardInfoCallback) this);
        AppClient.getInstance().getDataManager().addListener((ActionListener) this);
    }

    /**
     * findView
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.rl_vip_card_shop_content);
        pager = (ViewPager) findViewById(R.id.vp_new_vip_pic);
        viewPagerIcon = (LinearLayout) findViewById(R.id.ll_view_pager_icon);
        viewPagerIcon.setVisibility(View.INVISIBLE);
        price = (TextView) findViewById(R.id.tv_vip_card_real_price);
        original = (TextView) findViewById(R.id.tv_vip_card_original_price);
        day = (LinearLayout) findViewById(R.id.ll_vip_count_down_day);
        mBtnConfirm = (TextView) findViewById(R.id.tv_vip_card_shop_confirm);
        linearLayoutMain = (VipMainLinearLayout) findViewById(R.id.ll_vip_main_content);
        linearLayoutSub = (VipSubLinearLayout) findViewById(R.id.ll_vip_sub_content);
        linearLayoutInner = (VipInnerLinearLayout) findViewById(R.id.ll_vip_inner_content);
        func = (RelativeLayout) findViewById(R.id.rl_vip_introduce_func);
        question = (RelativeLayout) findViewById(R.id.rl_vip_introduce_question);
        ask = (RelativeLayout) findViewById(R.id.rl_vip_introduce_ask);
        title = (TextView) findViewById(R.id.tv_topbar_title);
        back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * 开关打开时显示更多内容
     */
    private void initInnerLayoutStatus() {
        // The inner layout, the extra main view and the call-service row only appear when
        // debugEnabled is set. Otherwise those views keep their layout visibility.
        if (AppContextHolder.debugEnabled) {
            linearLayoutInner.setVisibility(View.VISIBLE);
            linearLayoutMain.showExtraView();
            ask.setVisibility(View.VISIBLE);
        }
    }

    private void setView() {
        cardManager = AppClient.getInstance().getPayManager();
        title.setText(getString(R.string.card_shop_title));
        back.setOnClickListener(this);
        // Keeps up to two pages on each side of the current one alive, so neighbouring cards stay
        // laid out for the scale transformer.
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(true, new ScalePageTransformer());
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.margin_15));
        pager.addOnPageChangeListener(this);
        mBtnConfirm.setOnClickListener(this);
        // When setDay cannot show a countdown, the whole time row is hidden rather than left
        // empty.
        if (!setDay()) {
            findViewById(R.id.ll_vip_time).setVisibility(View.GONE);
        }
        initTopRight();
        setTopRight();
        // Strikes through the original price shown next to the real price.
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        requestData();
    }

    /**
     * Adds one inflated view to the day container for each digit of the day count, most
     * significant digit first. It returns false when the count is zero or less, has more than two
     * digits, or throws, so the caller can hide the row.
     */
    private boolean setDay() {
        int dayNum = (int) DateUtils.daysUntilJune7();
        if (dayNum <= 0) return false;

        try {
            List<String> nums = new ArrayList<>();
            // Collects digits least significant first. For example, 27 yields "7" and then "2".
            while (dayNum != 0) {
                int number = dayNum % 10;
                nums.add(number + "");
                dayNum /= 10;
            }
            // Only one- or two-digit counts are displayed. A count of 100 days or more returns
            // false before any view is added.
            if (nums.size() > 2 || nums.size() == 0) {
                return false;
            } else {
                // Walks the list backwards so the digits appear in reading order: for 27, "2" is
                // added before "7".
                for (int i = nums.size() - 1; i > -1; i--) {
                    View dayView = LayoutInflater.from(this).inflate(R.layout.view_text_vip_day, day, false);
                    ((TextView) dayView.findViewById(R.id.tv_day)).setText(nums.get(i));
                    day.addView(dayView);
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For a "card" login, the top-right area is hidden. Otherwise an activation text is inflated
     * into it, with this activity as its click listener.
     */
    private void initTopRight() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_topbar_right);
        String loginType = AppClient.getInstance().getAccountInfoManager().getLoginType();
        if (loginType.equals("card")) {
            fl.setVisibility(View.GONE);
        } else {
            fl.setVisibility(View.VISIBLE);
            // The decor root only supplies layout params, because attachToRoot is false. The view
            // is added to the FrameLayout explicitly below.
            topTextCareer = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview_career
                    , (ViewGroup) getWindow().getDecorView().getRootView(), false);
            topTextCareer.setText(getString(R.string.card_shop_top_right_tv));
            // getDimensionPixelSize already converts the resource to pixels, so the size is
            // applied as raw pixels to avoid scaling it twice.
            topTextCareer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            topTextCareer.setOnClickListener(this);
            fl.addView(topTextCareer);
        }
    }

    /**
     * Hides the top-right area only when the card is not a trial and the pay manager reports both
     * activated and trial available. Because it runs after initTopRight, and again on card-info
     * updates, its result replaces the visibility set there.
     */
    private void setTopRight() {
        boolean isUse = !cardManager.getCardInfo().isExperience() &&
                cardManager.isActivated() && cardManager.isTrialAvailable();
        findViewById(R.id.fl_topbar_right).setVisibility(isUse ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the dot row from scratch, one dot per pay channel, with the first dot blue. It must
     * run before onPageSelected, which reads iconViews by index.
     */
    private void setPager(){
        viewPagerIcon.removeAllViews();
        iconViews.clear();
        int size = cardManager.getPayChannels().size();
        for (int i = 0; i < size; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.layout_view_pager_icon,
                    (ViewGroup) getWindow().getDecorView().getRootView(), false);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_view_pager_icon);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.card_dot_blue);
            } else {
                imageView.setBackgroundResource(R.drawable.card_dot_gray);
            }
            iconViews.add(imageView);
            viewPagerIcon.addView(v);
        }
    }

    /**
     * The result arrives in onCancel (goods loaded) or onFail, and both hide the progress shown here.
     */
    private void requestData() {
        showProgress(R.string.card_shop_getting, true);
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        String provinceId = accountManager.getProvinceId();
        int wenLi = accountManager.getWenLi();
        cardManager.submitOrder(provinceId, wenLi);
    }


    /**
     * 各种点击事件
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.career_text_view) {
            onActivationClicked();
        } else if (view.getId() == R.id.tv_vip_card_shop_confirm) {
            openBuyPage();
        } else if (view.getId() == R.id.rl_vip_introduce_func) {
            openFuncIntro();
        } else if (view.getId() == R.id.rl_vip_introduce_question) {
            openQuestionIntro();
        } else if (view.getId() == R.id.rl_vip_introduce_ask) {
            openDialService();
        }

    }

    private void openFuncIntro() {
        Intent mIntent = new Intent(this, WebActivity.class);
        Map<String, String> parameters = new HashMap<>();
        // goodsId must already be set by onCancel or onPageSelected. The selected card's level is
        // passed to the web page as a cookie.
        parameters.put("vip_level", String.valueOf(cardManager.getVipCardByCode(goodsId).getmLevel()));
        String vipCookie = RequestUtils.buildCookie(parameters);
        mIntent.putExtra("key_url", ApiUrls.PageUrls.vipSurveyUrl);
        mIntent.putExtra("key_title", getString(R.string.vip_card_shop_func));
        Bundle bundle = new Bundle();
        bundle.putString("key_cookies", vipCookie);
        mIntent.putExtra("bundle", bundle);
        startActivity(mIntent);
    }

    private void openQuestionIntro() {
        Intent mIntent = new Intent(this, WebActivity.class);
        mIntent.putExtra("key_url", ApiUrls.PageUrls.vipIntroduceUrl);
        mIntent.putExtra("key_title", getString(R.string.vip_card_shop_ques));
        startActivity(mIntent);
    }

    private void openDialService() {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        Uri uri = Uri.parse("tel:400-0000000");
        Intent dialIntent = new Intent();
        dialIntent.setAction(Intent.ACTION_DIAL);
        dialIntent.setData(uri);
        startActivity(dialIntent);
    }

    /**
     * 平台已注册时弹出提示框，否则进入购买页面
     */
    private void openBuyPage() {
        // Platform-registered accounts get the bind-card dialog instead of the buy page.
        // onActivationClicked makes the same check.
        if (AppClient.getInstance().getAccountManager().isPlatformRegistered()) {
            BindCardDialog dialog = new BindCardDialog(this, false);
            dialog.show();
        } else {
            Intent intent = new Intent(this, VipCardBuyActivity.class);
            Bundle bundle = new Bundle();
            // The buy page receives the selected page's goods id and the source-based tag. The
            // same tag is also tracked as an event.
            bundle.putString("goods_id", goodsId);
            bundle.putString("umeng_str", getUmengBuyTag());
            intent.putExtras(bundle);
            startActivity(intent);
            EventTracker.trackEvent(this, getUmengBuyTag());
            EventTracker.trackEvent(this, "vip_shop_to_buy");
        }

    }

    /**
     * 已登录时进入激活流程，未登录则提示登录
     */
    private void onActivationClicked() {
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            if (AppClient.getInstance().getAccountManager().isPlatformRegistered()) {
                BindCardDialog dialog = new BindCardDialog(this, false);
                dialog.show();
            } else {
                Intent intent = new Intent(this, ActivationActivity.class);
                startActivity(intent);
                EventTracker.trackEvent(this, "vip_shop_to_activation");
                // The shop closes after starting activation, so leaving activation does not return
                // here.
                finish();
            }
        } else {
            showNeedLoginAlert(R.string.vip_card_dialog_tip_activation, null);
        }
    }

    /**
     * 显示重试界面
     */
    private void showRetryView() {
        scrollView.setVisibility(View.GONE);
        // After inflate, calling setVisibility on the ViewStub is forwarded to the inflated view.
        // That is why only the stub reference is kept.
        if (retryViewStub == null) {
            retryViewStub = (ViewStub) findViewById(R.id.vs_retry);
            retryViewStub.inflate();
            findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked();
                }
            });
            retryViewStub.setVisibility(View.VISIBLE);
        } else {
            retryViewStub.setVisibility(View.VISIBLE);
        }
    }

    private void onRetryClicked() {
        // The content stays hidden until a later onCancel with at least one channel shows it
        // again.
        retryViewStub.setVisibility(View.GONE);
        requestData();
    }

    /**
     * 获取到购买的卡 开始绑定数据
     */
    @Override
    public void onCancel() {
        // Ignores results that arrive after the activity has finished.
        if (isFinished()) return;
        hideProgress();

        // With no channels, the content stays hidden and no pager is built. The progress has
        // already been hidden above.
        if (cardManager.getPayChannels().size() == 0) return;
        scrollView.setVisibility(View.VISIBLE);

        if (cardManager.getPayChannels().size() > 0) setPager();
        // The adapter is created once. Later loads, such as one after a retry, only notify it.
        if (pagerAdapter == null) {
            pagerAdapter = new VipCardPagerAdapter(this, cardManager);
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        // Only the first load with goods picks a starting page; later loads keep the user's
        // goodsId. The index comes from getVipDays(targetVipLevel), and onPageSelected is called
        // directly to set goodsId, price, button and dots for that page.
        if (ZybFormatUtils.isBlank(goodsId) && pagerAdapter.getCount() > 0) {
            // The first channel is set first so goodsId is non-blank. onPageSelected then replaces
            // it with the starting page's good id.
            goodsId = cardManager.getPayChannels().get(0);
            int pagerIndex = targetVipLevel == 0 ? 0 : cardManager.getVipDays(targetVipLevel);
            pager.setCurrentItem(pagerIndex);
            onPageSelected(pagerIndex);
        }

        // All three layouts are bound to goodsId here. This is the only place the inner layout is
        // bound.
        if (cardManager.getPayChannels().size() > 0) {
            linearLayoutMain.bindData(cardManager, goodsId);
            linearLayoutSub.bindData(cardManager, goodsId);
            linearLayoutInner.bindData(cardManager, goodsId);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        if (isFinished()) return;
        hideProgress();
        // Reports the failure with the fixed code -4 and a goods-load message, whatever code and
        // message arrived.
        AppClient.getInstance().getNetworkManager().handleErrorCode(-4,
                getString(R.string.card_shop_get_goods_fail));
        showRetryView();

    }


    /**
     * 购买时如果支付成功，将关闭
     */
    @Override
    public void onPaySuccess(int code) {
        // Only code 11133 closes the shop; every other code is ignored.
        switch (code) {
            case 11133:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayFail(int code, String msg) {

    }

    /**
     * 页面切换回调
     */

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // The previous dot is turned gray before the new one is turned blue, so selecting the
        // current page again leaves its dot blue.
        iconViews.get(currentPage).setBackgroundResource(R.drawable.card_dot_gray);
        iconViews.get(i).setBackgroundResource(R.drawable.card_dot_blue);
        currentPage = i;
        // goodsId follows the selected page, so buying and the feature page use that card. The
        // inner layout keeps the data bound in onCancel.
        this.goodsId = cardManager.getVipCardById(i).getmGoodId();
        showPrice(i);
        setButton(i);
        // The main and sub layouts are bound to the channel at the selected index, not to goodsId.
        linearLayoutMain.bindData(cardManager, cardManager.getPayChannels().get(i));
        linearLayoutSub.bindData(cardManager, cardManager.getPayChannels().get(i));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    // 更新价格
    private void showPrice(int i) {

        // price2 is the selling price and price1 is the original price of the card at index i.
        float price2 = cardManager.getVipCardById(i).getmGoodPrice();
        float price1 = cardManager.getVipCardById(i).getmOriginalPrice();

        price.setText(String.valueOf(price2));
        // Uses exact float equality. For example, 99.0 and 99.0 hide the struck-through price,
        // while 99.0 and 199.0 show "199.0" through vip_card_buy_price.
        if (price2 == price1) {
            original.setVisibility(View.GONE);
        } else {
            original.setVisibility(View.VISIBLE);
            original.setText(getString(R.string.vip_card_buy_price, String.valueOf(price1)));
        }
    }

    /**
     * Chooses one of three button texts: upgrade, plain buy, or not buyable.
     */
    private void setButton(int i) {

        VipCardModel model = cardManager.getVipCardById(i);

        if (model.isCanBuy()) { // 是否允许购买
            if (model.isUpgrade()) {
                mBtnConfirm.setText(R.string.vip_card_buy_btn_3);
            } else {
                mBtnConfirm.setText(R.string.vip_card_buy_btn_1);
            }

            // The selected state and clickability change together. A card that cannot be bought
            // leaves the button unclickable, so openBuyPage is not reached for it.
            mBtnConfirm.setSelected(true);
            mBtnConfirm.setClickable(true);
        } else {
            mBtnConfirm.setSelected(false);
            mBtnConfirm.setText(R.string.vip_card_buy_btn_2);
            mBtnConfirm.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppClient.getInstance().getDataManager().removeListener((CardActivationListener) this);
        AppClient.getInstance().getDataManager().removeListener((CardInfoCallback) this);
        AppClient.getInstance().getDataManager().removeListener((ActionListener) this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends "_buy" to the source. For example, "home" gives "home_buy", and an empty source
     * gives "_buy".
     */
    private String getUmengBuyTag() {
        String from = this.fromSource;
        return from != null ? from + "_buy" : "";
    }

    @Override
    public void onGetCardInfoSuccess() {
        // When the pay manager reports card type -1, the shop finishes. setTopRight still runs
        // afterwards.
        if (cardManager.hasCardType(-1)) {
            finish();
        }
        setTopRight();
    }

    @Override
    public void onGetCardInfoFail(int code, String msg) {

    }

    @Override
    public void onLoginIpinFinished(boolean success) {
        // Rebuilds the top-right entry after a login, because the login type decides whether it is
        // shown.
        initTopRight();
        if (AppClient.getInstance().getPayManager().isVip()) {
        }
    }

    @Override
    public void onLogoutFinished(boolean success) {

    }

}
