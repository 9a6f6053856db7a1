/*
 * Shows one major's detail screen: a parallax header with the major's name, code and a favourite
 * button above a three-page tabbed pager whose adapter is built from the major id and diploma id.
 * The identity values come from the launching intent's extras and are overridden by saved state;
 * then the views are bound, the adapter is attached and the requested page is selected. Scroll
 * offsets reported by the parallax base class move the header and swap the in-header favourite bar
 * for a compact top bar. Opening tab 1 and swiping the pager both depend on pay card type 15,
 * which is checked again when the login or card-activation callbacks fire.
 */
package com.quametra.module.major.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.web.WebActivity;
import com.quametra.widgets.CustomViewPager;
import com.quametra.widgets.parallax.ParallaxPageChangeListener;
import com.quametra.widgets.parallax.ParallaxViewPagerBaseActivity;
import com.pelnenex.lib.utils.log.LogUtils;

import java.util.HashMap;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.collect.callback.OnSwitchListener;
import ipin.common.collect.ICollectManager;
import m.ipin.common.collect.model.CollectInfo;
import m.ipin.common.analytics.EventTracker;
import ipin.common.network.RequestUtils;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.PayManagerImpl;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.widgets.slidingTab.SlidingTabLayout;

/**
 * Major detail activity.<br/>
 */
@Route(path = "/college/major")
public class MajorDetailActivity extends ParallaxViewPagerBaseActivity implements ViewPager.OnPageChangeListener
        , View.OnClickListener, LoginCallback,
        OnSwitchListener, OnFlagListener, CardActivateListener, SlidingTabLayout.OnTabClickListener {

    private SlidingTabLayout tabLayout;

    private TextView majorNameView;

    private TextView majorCodeView;

    private String majorId;

    private int diplomaId;

    private String majorName;

    private String majorCode;

    private int topHeight;

    private int headerHeight;

    private int majorHeaderHeight;

    /**
     * Most negative translation the header may take, set in initViews to tab height minus major
     * header height plus top height; updateScrollPosition clamps to it and treats reaching it as
     * fully collapsed.
     */
    private int maxScrollOffset;

    /**
     * Number of pages passed to MajorPagerAdapter; set to 3 in initViews before initData builds
     * the adapter.
     */
    private int pageCount;

    private ImageView backTopView;

    private RelativeLayout topContentLayout;

    /**
     * The selected state of this icon and barCollectedIcon stands for the favourite state;
     * setCollected always sets both together.
     */
    private ImageView topCollectedIcon;

    private ImageView barCollectedIcon;

    private View topbar;//整个topbar

    private TextView topFavorTip, barFavorTip;//收藏或取消收藏提示条

    private View topFavorBar, barFavorBar;//收藏或取消收藏的按钮所在的容器

    private TextView topbarTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_detail);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // With no extras, onCreate returns here before any view is bound or any listener is
            // registered.
            if (bundle == null) {
                return;
            }
            diplomaId = bundle.getInt("diploma_id");
            majorId = bundle.getString("major_id");
            majorName = bundle.getString("major_name");
            majorCode = bundle.getString("major_code");
        }
        // Saved values are read after the intent values, so on re-creation they take precedence
        // over the original extras.
        if (savedInstanceState != null) {
            diplomaId = savedInstanceState.getInt("diploma_id");
            majorId = savedInstanceState.getString("major_id");
            majorName = savedInstanceState.getString("major_name");
            majorCode = savedInstanceState.getString("major_code");
        }
        // initViews only reads dimensions and must run first; initViews2 binds the views that
        // setMajorName, initData and the translation restore below all dereference.
        initViews();
        initViews2();
        // the views only exist after initViews2()
        if (savedInstanceState != null) {
            topContentLayout.setTranslationY(savedInstanceState.getFloat("image_translation_y"));
            headerView.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
        }
        bindTabListener();
        setMajorName(majorName);
        if (!TextUtils.isEmpty(majorCode)) {
            majorCodeView.setText(getString(R.string.major_code, majorCode));
            majorCodeView.setVisibility(View.VISIBLE);
        }
        // initData needs viewPager and tabLayout from initViews2, and selectPageFromIntent needs
        // the adapter set here.
        initData();
        selectPageFromIntent();
        EventTracker.logEvent(this, "major_detail");
    }

    private void selectPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Only the key's presence matters; any non-null value selects page 1, and this path
            // does not go through the card check in onTabClick.
            if (bundle != null && (bundle.getString("to_detail_which_page")) != null) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    private void bindTabListener() {
        tabLayout.setmOnTabClickListener(this);
    }

    private void initViews2() {
        topbarTitleView = (TextView) findViewById(R.id.tv_topbar_title);
        majorNameView = (TextView) findViewById(R.id.tv_major_name);
        majorCodeView = (TextView) findViewById(R.id.tv_major_code);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.navig_tab);
        headerView = findViewById(R.id.header);
        topContentLayout = (RelativeLayout) findViewById(R.id.rl_top_content);
        backTopView = (ImageView) findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        topbar = findViewById(R.id.topbar);
        // Stays hidden until updateScrollPosition sees the header fully collapsed.
        topbar.setVisibility(View.GONE);//默认是去掉仔topbar，直到滑动时再给予显示
        initFavorBar();
        updatePagingEnabled();
        registerLoginListener();
        registerPayListener();
    }

    private void initFavorBar() {
        topCollectedIcon = (ImageView) findViewById(R.id.iv_collected);
        topFavorTip = (TextView) findViewById(R.id.tv_favor_tip);
        topFavorBar = findViewById(R.id.ll_major_favor_top);
        // The in-header favourite bar passes 1 and the compact top-bar copy passes 2, so
        // toggleCollect knows which icon was tapped.
        topFavorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollect(1);
            }
        });

        // The top-bar copy is inflated without attaching, then added with wrap-content width and
        // full height so it fills the right slot of the top bar.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout rightRootLayout = (FrameLayout) findViewById(R.id.fl_topbar_right);
        View favorBar = LayoutInflater.from(this).inflate(R.layout.layout_target_favor, rightRootLayout, false);
        barCollectedIcon = (ImageView) favorBar.findViewById(R.id.iv_collected);
        barFavorTip = (TextView) favorBar.findViewById(R.id.tv_favor_tip);
        barFavorTip.setTextColor(getResources().getColor(R.color.primary_color));
        barCollectedIcon.setImageResource(R.drawable.selector_icon_collected2);
        barFavorBar = favorBar.findViewById(R.id.ll_favor_bar);
        barFavorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollect(2);
            }
        });
        rightRootLayout.addView(favorBar, params);
    }

    /**
     * Empty or null names are ignored, so the layout's existing text stays in place; when set, the
     * header and the top bar show the same text.
     */
    public void setMajorName(String majorName) {
        if (!TextUtils.isEmpty(majorName)) {
            this.majorNameView.setText(majorName);
            topbarTitleView.setText(majorName);
        }
    }

    public String getMajorName() {
        return this.majorNameView.getText().toString();
    }

    private void updatePagingEnabled() {
        // Uses the same card-type-15 test as onTabClick, so swiping is enabled exactly when
        // tapping tab 1 would open it.
        PayManager payManager = AppClient.getInstance().getPayManager();
        ((CustomViewPager) viewPager).setPagingEnabled(payManager.hasCardType(15));
    }

    private void registerLoginListener() {
        // The login callback is only registered while logged out; onDestroy removes it either way.
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            AppClient.getInstance().getDataManager().addLoginCallback((LoginCallback) this);
        }
    }

    private void registerPayListener() {
        // Requires the pay manager to be a PayManagerImpl; the card listener is only added when it
        // reports no card of type -2.
        if (!((PayManagerImpl) AppClient.getInstance().getPayManager()).hasCardType(-2)) {
            AppClient.getInstance().getDataManager().addCardActivateListener((CardActivateListener) this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            diplomaId = savedInstanceState.getInt("diploma_id");
            majorId = savedInstanceState.getString("major_id");
            majorCode = savedInstanceState.getString("major_code");
            majorName = savedInstanceState.getString("major_name");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the major module and unregisters this activity from the pager and the data
        // manager, so callbacks no longer reach a destroyed activity.
        ModuleClient.getInstance().getMajorModule().release();
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        AppClient.getInstance().getDataManager().removeLoginCallback((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeCardActivateListener((CardActivateListener) this);
    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }


    @Override
    protected void initViews() {
        topHeight = getResources().getDimensionPixelSize(R.dimen.top_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        majorHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height_major);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // Example: tab 40 px, major header 240 px, top 50 px gives 40 - 240 + 50 = -150, so the
        // header can move up by at most 150 px.
        maxScrollOffset = tabHeight - majorHeaderHeight + topHeight;
        pageCount = 3;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match the ones onCreate and onRestoreInstanceState read back; the two translations
        // let onCreate restore the parallax position.
        outState.putString("major_id", majorId);
        outState.putInt("diploma_id", diplomaId);
        outState.putString("major_name", majorName);
        outState.putString("major_code", majorCode);
        outState.putFloat("image_translation_y", topContentLayout.getTranslationY());
        outState.putFloat("header_translation_y", headerView.getTranslationY());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        // An existing adapter is reused, so calling initData again only rebinds it.
        if (pagerAdapter == null) {
            pagerAdapter = new MajorPagerAdapter(this, getSupportFragmentManager(), majorId, diplomaId, pageCount);
        }

        viewPager.setAdapter(pagerAdapter);
        ParallaxPageChangeListener parallaxPageChangeListener = createScrollListener();
        // The base class may return null, in which case page changes are not forwarded here
        // through that listener.
        if (parallaxPageChangeListener != null) {
            parallaxPageChangeListener.setPageChangeListener(this);
        }
        tabLayout.setViewPager(viewPager);
        tabLayout.getTabView(1).findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);//在就业Tab页面 显示vip标记
    }

    @Override
    protected void updateScrollPosition(int scrolledY) {
        // scrolledY is negated and clamped. With maxScrollOffset -150: scrolledY 100 gives -100,
        // so the header moves up 100 and the top content moves down about 33; scrolledY 200 clamps
        // to -150.
        float translation = Math.max(-scrolledY, maxScrollOffset);
        headerView.setTranslationY(translation);
        topContentLayout.setTranslationY(-translation / 3);
        LogUtils.log("app", "scrollHeader scroll Y :" + scrolledY + "  translationY:" + translation);
        // Once the clamp is reached (|-150| >= |-150|), the compact top bar with its own back and
        // favourite buttons replaces the in-header ones; otherwise the in-header ones show.
        if (Math.abs(translation) >= Math.abs(maxScrollOffset)) {
            topbar.setVisibility(View.VISIBLE);
            backTopView.setVisibility(View.GONE);
            topFavorBar.setVisibility(View.GONE);
        } else {
            topbar.setVisibility(View.GONE);
            backTopView.setVisibility(View.VISIBLE);
            topFavorBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back_top || id == R.id.iv_back) {
            finish();
        }

    }

    private void toggleCollect(int which) {
        String flag;
        if (which == 1) {
            // Copies the tapped icon's current state to both icons, then picks "remove" if it is
            // selected and "add" if not; the visible toggle only happens when the collect callback
            // reports success.
            setCollected(topCollectedIcon.isSelected());
            flag = topCollectedIcon.isSelected() ? "remove" : "add";
        } else {
            setCollected(barCollectedIcon.isSelected());
            flag = barCollectedIcon.isSelected() ? "remove" : "add";
        }

        // A logged-out user is sent to LoginActivity and no change request is sent.
        if (!(AppClient.getInstance().getAccountInfoManager().isLoggedIn())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (!TextUtils.isEmpty(majorId)) {
            ICollectManager collectManager = AppClient.getInstance().getCollectManager();
            CollectInfo collectInfo = new CollectInfo();
            collectInfo.setValue(majorId);
            // The diploma id travels in the count slot of CollectInfo next to the major id.
            collectInfo.setCount(diplomaId);
            // This activity is passed as both listeners: onSwitchChanged handles an add and
            // onFlagChanged handles a removal.
            collectManager.applyChange("major", flag, collectInfo, this, this);
        }
    }

    public void setCollected(boolean isCollected) {
        topCollectedIcon.setSelected(isCollected);
        barCollectedIcon.setSelected(isCollected);
        // The tip texts follow the icons' selected state, so both bars always show the same label.
        barFavorTip.setText(barCollectedIcon.isSelected() ? R.string.favor_selected : R.string.favor_unselected);
        topFavorTip.setText(topCollectedIcon.isSelected() ? R.string.favor_selected : R.string.favor_unselected);
    }

    private void onCollectRemoved(boolean isSuccess) {
        // On failure nothing changes; the icons keep the state toggleCollect gave them.
        if (isSuccess) {
            setCollected(false);
            Toast.makeText(this, R.string.collect_remove_success_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void onCollectAdded(boolean isSuccess) {
        if (isSuccess) {
            setCollected(true);
            Toast.makeText(this, R.string.collect_success_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback when tab item tapped.<br/>
     */
    @Override
    public void onTabClick(int tabIndex) {
        // Tabs 0 and 2 open directly with their own event name; only tab 1 is gated.
        if (tabIndex != 1) {
            viewPager.setCurrentItem(tabIndex);
            //统计
            if (tabIndex == 0) {//统计专业简介
                EventTracker.logEvent(this, "major_detail_tab_introduce");
            } else if (tabIndex == 2) { //推荐大学
                EventTracker.logEvent(this, "major_detail_tab_recommond_sch");
            }
            return;
        }

        PayManager payManager = AppClient.getInstance().getPayManager();
        // Without card type 15, the pager stays on its current page and the employment
        // introduction web page opens instead.
        if (payManager.hasCardType(15)) {
            viewPager.setCurrentItem(tabIndex);
            //统计专业就业
            EventTracker.logEvent(this, "major_detail_tab_employ");
        } else {
            openEmployIntroduction();
            //统计就业介绍页面
            EventTracker.trackEvent(this, "major_detail_tab_employ_introduce");
        }
    }

    private void openEmployIntroduction() {
        // Builds the sample page URL from an empty parameter map; the bundle flags hide sharing
        // and mark the page as an introduction page.
        HashMap<String, String> content = new HashMap<String, String>();
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.majorJobSampleUrl, content);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);
        bundle.putBoolean("is_intro_h5", true);
        Intent webIntent = new Intent(this, WebActivity.class);
        webIntent.putExtra("key_url", url);
        webIntent.putExtra("key_from", "value_show_bottom");
        webIntent.putExtra("bundle", bundle);
        startActivity(webIntent);
    }

    @Override
    public void onLoginIpinFinished(boolean isSuccess) {
        // After a successful login, the card state is checked again so swiping can be enabled
        // without restarting the screen.
        if (isSuccess) {
            updatePagingEnabled();
        }
    }

    @Override
    public void onLogoutFinished(boolean b) {

    }

    @Override
    public void onCardActivate() {
        updatePagingEnabled();
    }

    public void setMajorCode(String majorCode) {
        // Same rule as onCreate: an empty code leaves the view as it is instead of hiding it.
        if (!TextUtils.isEmpty(majorCode)) {
            this.majorCodeView.setText(getString(R.string.major_code, majorCode));
            this.majorCodeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSwitchChanged(boolean isSuccess) {//收藏成功
        onCollectAdded(isSuccess);
    }

    @Override
    public void onFlagChanged(boolean isSuccess) {//取消收藏成功
        onCollectRemoved(isSuccess);
    }
}
