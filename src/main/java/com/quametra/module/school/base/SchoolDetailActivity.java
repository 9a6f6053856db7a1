/*
 * Shows one school's detail screen. readIntent takes school, score and batch parameters from the
 * launch extras, fills gaps from the account, and asks the shared school module to load the
 * school's info; onSuccess then fills the header, the favorite state and the batch label from that
 * info. initData builds a four-page pager from the same fields, so readIntent must run before it,
 * and bindViews must run before setupListeners, which uses the tab layout and batch view. Page 3
 * (the fourth) opens only when the pay manager has card type 14; without it, that tab opens a web
 * sample page. Login, card-activation and collect callbacks reload data, re-check paging or update
 * the two favorite toggles, which setFavorSelected keeps in step.
 */
package com.quametra.module.school.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.school.adapter.SchPagerAdapter;
import com.quametra.module.school.model.SchInfoModel;
import com.quametra.module.web.WebActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.CustomViewPager;
import com.quametra.widgets.parallax.ParallaxPageChangeListener;
import com.quametra.widgets.parallax.ParallaxViewPagerBaseActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import ipin.common.collect.ICollectManager;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.collect.callback.OnSwitchListener;
import m.ipin.common.collect.model.CollectInfo;
import m.ipin.common.helper.BatchConfig;
import ipin.common.network.RequestUtils;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.PayManagerImpl;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.widgets.IpinImageView;
import m.ipin.common.widgets.slidingTab.SlidingTabLayout;

/**
 * 目标院校
 */
@Route(path = "/college/sch")
public class SchoolDetailActivity extends ParallaxViewPagerBaseActivity implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        SelectBatchPopupWindow.OnBatchSelectedListener,
        SchoolListSource.EmployLoadListener,
        LoginCallback,
        OnSwitchListener,
        OnFlagListener,
        CardActivateListener,
        SlidingTabLayout.OnTabClickListener {
    private View backHeaderView;
    /**
     * Together with tabHeight, topHeight and headerHeight fix scrollState, the furthest upward
     * translation of the header.
     */
    private int topHeight;
    private int headerHeight;
    private int pageCount;
    private boolean is985;
    private boolean is211;
    private String schType;
    private String schLogo;
    private int rankIndex;
    private View topbarView;
    private String schName;
    /**
     * Score, rank and score type default to the account's values when the extras lack them; they
     * go to loadSchInfo and to the pager adapter.
     */
    private int score;
    private int scoreRank;
    private String scoreType;

    private ImageView collectIconTop;
    private TextView favorTipTop;
    private TextView typeText;

    private ImageView collectIconBar;
    private TextView favorTipBar;
    private View favorLayoutBar;
    private View favorLayoutTop;

    /**
     * Comes from the extras and is 0 when missing; resolveDiploma uses it only when schDiploma is
     * not positive.
     */
    private int diplomaId;
    private String location;
    private int wenli;

    private TextView rankText;
    private TextView diplomaText;
    private RelativeLayout batchLayout;
    private TextView batchText;
    private ImageView batchArrow;
    private String schId;
    private SlidingTabLayout tabLayout;
    private SelectBatchPopupWindow batchPopup;
    /**
     * Both select levels are replaced together with the account's values when either one is empty.
     */
    private String reqSelectLevel;
    private String optSelectLevel;
    /**
     * Numeric batch id from the extras, or the account's batch when that is 0 or less;
     * onBatchSelected overwrites it with the id of the picked code.
     */
    private int batch;
    /**
     * When the extras give no positive value, onSuccess sets this to 7 for a bk school and 5
     * otherwise.
     */
    private int schDiploma;
    private RelativeLayout topContent;
    private IpinImageView schLogoView;
    private TextView nameText;
    private TextView tag985Text;
    private TextView tag211Text;
    /**
     * Set only when schId is non-empty; it holds the loaded info that onSuccess, onClick and
     * ensureBatchPopup read.
     */
    private SchoolListSource schoolSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent may start the school load, so the fields it sets are in place before initData
        // builds the pager adapter from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectsch_schooldetail);
        readIntent();
        bindViews();
        setupListeners();
        initViews();
        initData();
        openTargetPage();
        enableFadingMarquee();
        EventTracker.track(this, "sch_detail");

    }

    /**
     * Uses reflection to set the private ViewConfiguration field mFadingMarqueeEnabled to true, so
     * marquee text fades at its edges; if the field is missing or not accessible, the stack trace
     * is printed and the screen goes on.
     */
    private void enableFadingMarquee() {
        ViewConfiguration con = ViewConfiguration.get(this);
        Class viewConfigurationClass = con.getClass();
        try {
            Field fadingMarqueeEnabledField = viewConfigurationClass
                    .getDeclaredField("mFadingMarqueeEnabled");
            fadingMarqueeEnabledField.setAccessible(true);
            fadingMarqueeEnabledField.set(con, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        registerLoginCallback();
        registerPayCallback();
        tabLayout.setmOnTabClickListener(this);
        batchLayout.setOnClickListener(this);

    }

    private void registerPayCallback() {
        // The cast needs the pay manager to be a PayManagerImpl; the card listener is added only
        // when card type -2 is absent, while onDestroy removes it either way.
        PayManagerImpl payManager = (PayManagerImpl) AppClient.getInstance().getPayManager();
        if (!payManager.hasCardType(-2)) {
            AppClient.getInstance().getDataManager().addListener((CardActivateListener) this);
        }
    }

    private void readIntent() {
        // With null extras no field is set and no school data is loaded.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            schId = params.getString("sch_id", "");
            is211 = params.getBoolean("is_211", false);
            is985 = params.getBoolean("is_985", false);
            schType = params.getString("sch_type", "");
            schLogo = params.getString("sch_logo", "");
            rankIndex = params.getInt("sch_rank_index", 0);
            schName = params.getString("sch_name", "");
            // Without a default, getInt gives 0 for a missing key, so these three fields are 0
            // when absent.
            diplomaId = params.getInt("diploma_id");
            schDiploma = params.getInt("sch_diploma");
            batch = params.getInt("batch");
            if (batch <= 0) {
                batch = accountManager.getBatch();
            }
            score = params.getInt("score", accountManager.getScore());
            scoreRank = params.getInt("score_rank", accountManager.getRank());
            scoreType = params.getString("score_type", accountManager.getScoreType());
            wenli = params.getInt("wenli", accountManager.getWenLi());
            location = params.getString("location");
            optSelectLevel = params.getString("opt_select_level");
            reqSelectLevel = params.getString("req_select_level");
            //如果location为空
            if (TextUtils.isEmpty(location)) {
                AccountManager userManager = AppClient.getInstance().getAccountManager();
                location = userManager.getProvinceId();
                score = userManager.getScore();
                wenli = userManager.getWenLi();
            }
            //如果请求选课的参数为空，改成默认的。。
            if (TextUtils.isEmpty(optSelectLevel) || TextUtils.isEmpty(reqSelectLevel)) {
                optSelectLevel = AppClient.getInstance().getAccountManager().getOptSelectLevel();
                reqSelectLevel = AppClient.getInstance().getAccountManager().getReqSelectLevel();
            }
            if (TextUtils.equals(location, "330000000000")) {
            }
            // Runs only when extras exist; onLoginIpinFinished runs it again after a login.
            loadSchoolData();
        }
    }

    /**
     * 优先返回 schDiploma，没有时用 diplomaId
     *
     * @return diplomaId
     */
    public int resolveDiploma() {
        // For example, schDiploma 7 gives 7 whatever diplomaId holds; schDiploma 0 with diplomaId
        // 5 gives 5.
        int diplomaId;
        if (schDiploma > 0) {
            diplomaId = schDiploma;
        } else {
            diplomaId = this.diplomaId;
        }
        return diplomaId;
    }

    /**
     * 调用业务拉取学校数据
     */
    private void loadSchoolData() {
        // 学校数据
        if (!TextUtils.isEmpty(schId)) {
            // The school module instance is also read by SelectBatchPopupWindow, so the popup
            // shows the batch list loaded here.
            schoolSource = ModuleClient.getInstance().getSchoolModule();
            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            // Passing this as the load listener routes the result to onSuccess or onFailure.
            schoolSource.loadSchInfo(location, wenli, schId, accountManager.getToken(), score,
                    scoreRank, scoreType, diplomaId, SchoolDetailActivity.this);
        }
    }

    /**
     * 初始化View的引用
     */
    private void bindViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.navig_tab);
        // headerView and viewPager are base-class fields that the parallax scrolling drives.
        headerView = findViewById(R.id.header);
        topContent = (RelativeLayout) findViewById(R.id.rl_top_content);
        backHeaderView = findViewById(R.id.iv_back_hearder);
        schLogoView = (IpinImageView) findViewById(R.id.iwv_select_sch_detail_logo);
        nameText = (TextView) findViewById(R.id.tv_select_sch_detail_name);
        tag985Text = (TextView) findViewById(R.id.tv_select_sch_detail_985);
        tag211Text = (TextView) findViewById(R.id.tv_select_sch_detail_211);
        typeText = (TextView) findViewById(R.id.tv_select_sch_detail_type);
        diplomaText = (TextView) findViewById(R.id.tv_select_sch_diploma);
        rankText = (TextView) findViewById(R.id.tv_sch_ipin_rank);
        viewPager = (CustomViewPager) findViewById(R.id.cvp_select_sch_detail);
        batchLayout = (RelativeLayout) findViewById(R.id.rl_batch);
        batchArrow = (ImageView) findViewById(R.id.iv_sch_detail_arrow);
        batchText = (TextView) findViewById(R.id.tv_batch);
        backHeaderView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        nameText.setText(schName);
        topbarView = findViewById(R.id.topbar);
        // The top bar starts hidden; updateScrollPosition shows it once the header has scrolled to
        // its limit.
        topbarView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(schName);

        bindFavorViews();
        updatePagingEnabled();
    }

    /**
     * Sets up two favorite toggles: the header one (which 1) and a top-bar copy (which 2),
     * inflated without attaching and then added to fl_topbar_right with wrap-width, match-height
     * params.
     */
    private void bindFavorViews() {
        collectIconTop = (ImageView) findViewById(R.id.iv_collected);
        favorTipTop = (TextView) findViewById(R.id.tv_favor_tip);
        favorLayoutTop = findViewById(R.id.ll_sch_favor_top);
        favorLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect(1);
            }
        });

        // bind top bar favorite views
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_topbar_right);
        View collectView2 = LayoutInflater.from(this)
                .inflate(R.layout.layout_target_favor, container, false);
        collectIconBar = (ImageView) collectView2.findViewById(R.id.iv_collected);
        favorTipBar = (TextView) collectView2.findViewById(R.id.tv_favor_tip);
        // The top-bar copy gets the primary color and a second selector, so it stands out against
        // the bar.
        favorTipBar.setTextColor(this.getResources().getColor(R.color.primary_color));
        collectIconBar.setImageResource(R.drawable.selector_icon_collected2);
        favorLayoutBar = collectView2.findViewById(R.id.ll_favor_bar);
        favorLayoutBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect(2);
            }
        });
        container.addView(collectView2, childParams);
    }

    /**
     * Swiping between pages is allowed only when card type 14 is present; tab clicks still change
     * pages by the rules in onTabClick.
     */
    private void updatePagingEnabled() {
        PayManager payManager = AppClient.getInstance().getPayManager();
        ((CustomViewPager) viewPager).setPagingEnabled(payManager.hasCardType(14));
    }

    @Override
    public void onSuccess() {
        // Reads the info that the school module cached during loadSchInfo.
        SchInfoModel.DataEntity schData = schoolSource.getSchInfo();
        if (schData != null) {
            nameText.setText(schData.getSchName());
            tag985Text.setVisibility(schData.is985() ? View.VISIBLE : View.GONE);
            tag211Text.setVisibility(schData.is211() ? View.VISIBLE : View.GONE);
            // An intent-supplied schDiploma is kept; only a missing one is derived from the loaded
            // info.
            if (schDiploma <= 0) {
                schDiploma = schData.isBk() ? 7 : 5;
            }
            // Passing isBk and its negation gives the bk label when isBk is true and the zk label
            // otherwise.
            String diploma = resolveDiplomaLabel(schData.isBk(), !schData.isBk());
            if (diploma == null) {
                diplomaText.setVisibility(View.GONE);
            } else {
                diplomaText.setText(diploma);
            }
            bindIpinRank(schData);
            //学校类型（综合、文科类、医药类等） tv_select_sch_detail_type
            bindType(schData.getSchType());
            // Logo
            if (!TextUtils.isEmpty(schData.getSchLogo())) {
                schLogoView.setImageUrl(schData.getSchLogo());
            }
            // 收藏状态
            setFavorSelected(schData.isCollected());
            // 批次列表
            bindBatchTip(schData);

            bindBatch(schData);
            afterDataBound();
        }
    }

    private void afterDataBound() {

    }

    /**
     * Picks the list entry whose code matches the current batch and falls back to the first entry.
     * For example, with list [a, b] and a batch whose code is b, the index is 1; with no match it
     * is 0. It returns early until the adapter has pages, and an empty or null list clears the
     * adapter's batch.
     */
    private void bindBatch(SchInfoModel.DataEntity schData) {
        if (schData == null || pagerAdapter == null || pagerAdapter.getCount() <= 0) {
            return;
        }

        List<String> batchList = schData.getBatchList();

        if (batchList == null || batchList.isEmpty()) {
            SchPagerAdapter schPagerAdapter = (SchPagerAdapter) pagerAdapter;
            schPagerAdapter.updateBatch(null, false);
            return;
        }

        int batchIndex = schData.getBatchList().indexOf(EnrollmentCodes.batchToCode(batch));
        if (batchIndex < 0) {
            batchIndex = 0;
        }

        // Creates the popup so that its highlighted row can be set to the chosen index.
        ensureBatchPopup();

        batchPopup.setSelectedIndex(batchIndex);
        SchPagerAdapter schPagerAdapter = (SchPagerAdapter) pagerAdapter;
        schPagerAdapter.updateBatch(schData.getBatchList().get(batchIndex), false);
        String mBatchStr = schData.getBatchList().get(batchIndex);
        // A null or empty config value becomes "".
        String mBatchTip = TextUtils.isEmpty(BatchConfig.getInstance().getBatchValue(mBatchStr)) ? "" : BatchConfig
                .getInstance().getBatchValue(mBatchStr);
        // For Zhejiang or Shanghai accounts, the label is wrapped in the edmission_data format
        // string.
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            mBatchTip = getString(R.string.edmission_data, mBatchTip);
        }
        batchText.setText(mBatchTip);
    }

    private void bindBatchTip(SchInfoModel.DataEntity schData) {
        bindBatchInfo(schData);
    }

    /**
     * Shows the batch label only when isProfileComplete(true) holds; otherwise the text is cleared
     * and the arrow hidden. The arrow is also hidden for a single batch, in line with onClick,
     * which opens the popup only for more than one.
     */
    private void bindBatchInfo(SchInfoModel.DataEntity schData) {

        if (AppClient.getInstance().getAccountManager().isProfileComplete(true)) {
            List<String> batchList = schData.getBatchList();
            // BatchConfig is initialized here, before its values are looked up.
            BatchConfig.getInstance().init(this);
            if (batchList != null && batchList.size() > 0) {
                //默认的批次
                String defaultBatch = batchList.get(0);
                defaultBatch = TextUtils.isEmpty(BatchConfig.getInstance()
                        .getBatchValue(defaultBatch)) ? "" : BatchConfig.getInstance()
                        .getBatchValue(defaultBatch);
                if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
                    defaultBatch = getString(R.string.edmission_data, defaultBatch);
                }
                batchText.setText(defaultBatch);
                if (batchList.size() == 1) {
                    batchArrow.setVisibility(View.GONE);
                }
            } else {
                batchText.setText(getString(R.string.seletc_sch_no_open_major_hint1));
                batchArrow.setVisibility(View.GONE);
            }
        } else {
            batchText.setText("");
            batchArrow.setVisibility(View.GONE);
        }
    }

    private void bindIpinRank(SchInfoModel.DataEntity schData) {
        // The rank is appended after the label, and only that appended part is shown twice as
        // large. For example, a 4-character label plus "12" puts the span on characters 4 to 6.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R
                .string.select_sch_detail_rank));
        int startIndex = spannableStringBuilder.length();
        String schRank = ZybFormatUtils.formatOrDash(schData.getSchRankIndex());
        spannableStringBuilder.append(schRank);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(2f), startIndex, spannableStringBuilder
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankText.setText(spannableStringBuilder);
    }

    private void bindType(String type) {
        if (!TextUtils.isEmpty(type)) {
            typeText.setText(type);
            typeText.setVisibility(View.VISIBLE);
        } else {
            typeText.setVisibility(View.GONE);
        }
    }

    /**
     * 专科，本科
     *
     * @param bk     是否本科
     * @param zk     是否专科
     */
    private String resolveDiplomaLabel(boolean bk, boolean zk) {
        String label = null;
        if (bk) {
            label = getString(R.string.major_bk_sch);
        } else if (zk) {
            label = getString(R.string.major_zk_sch);
        }
        return label;
    }


    @Override
    public void onFailure(int errCode, String errStr) {

    }

    @Override
    protected void initViews() {
        // scrollState = tabHeight - headerHeight + topHeight. For example, tab 40, header 200 and
        // top 50 give -110, so the header can move up at most 110 px, leaving the top bar and tabs
        // visible.
        topHeight = getResources().getDimensionPixelSize(R.dimen.top_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // Gives the base class the header height as the offset for the pages' content.
        headerOffset = getResources().getDimensionPixelSize(R.dimen.header_height);
        scrollState = tabHeight + -headerHeight + topHeight;
        pageCount = 4;
    }

    @Override
    protected void updateScrollPosition(int scrollY) {
        // Clamps the header's translation at scrollState. For example, scrollY 60 gives -60, and
        // scrollY 300 gives -110. The top content moves the opposite way at one third of that, so
        // -60 shifts it down by 20, which makes the parallax effect.
        float translationY = Math.max(-scrollY, scrollState);
        headerView.setTranslationY(translationY);
        topContent.setTranslationY(-translationY / 3);
        // At the limit, the top bar with its own back and favorite controls replaces the header's
        // back button and favorite toggle.
        if (Math.abs(translationY) >= Math.abs(scrollState)) {
            topbarView.setVisibility(View.VISIBLE);
            backHeaderView.setVisibility(View.GONE);
            favorLayoutTop.setVisibility(View.GONE);
        } else {
            topbarView.setVisibility(View.GONE);
            backHeaderView.setVisibility(View.VISIBLE);
            favorLayoutTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The adapter is built once, from the values readIntent set.
        if (pagerAdapter == null) {
            pagerAdapter = new SchPagerAdapter(getSupportFragmentManager(), this, schId, schName,
                    wenli, score,
                    scoreRank,
                    scoreType, location, reqSelectLevel,
                    optSelectLevel, batch, diplomaId);
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with four pages keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(3);

        // The parallax listener forwards page events to this activity when the base class supplies
        // one.
        ParallaxPageChangeListener scrollListener = createScrollListener();
        if (scrollListener != null) {
            scrollListener.setPageChangeListener(this);
        }
        tabLayout.setOnPageChangeListener(scrollListener);
        tabLayout.setViewPager(viewPager);
        // Shows the VIP badge on the fourth tab, the one that onTabClick guards with card type 14.
        tabLayout.getTabView(3).findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);

    }

    /**
     * <pre>
     * 确定是否要跳转到具体tab页。
     * 跳转的关键字为“to_detail_which_page”
     * </pre>
     */
    private void openTargetPage() {
        Bundle params = getIntent().getExtras();
        // Any non-null value under this key opens page 3, whatever the value is.
        if (params != null && params.getString("to_detail_which_page") != null) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared school module and removes both listeners, including one that may
        // never have been added.
        super.onDestroy();
        ModuleClient.getInstance().getSchoolModule().release();
        AppClient.getInstance().getDataManager().removeListener((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeListener((CardActivateListener) this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        switch (index) {
            default:
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // The batch popup opens only when the loaded info has more than one batch.
        int vid = v.getId();
        if (vid == R.id.rl_batch) {
            //当显示的是多个批次时
            if (schoolSource != null && schoolSource.getSchInfo() != null && schoolSource.getSchInfo().getBatchList() != null
                    && schoolSource.getSchInfo().getBatchList().size() > 1) {
                showBatchPopup();
                EventTracker.track(this, "sch_detail_batch");
            }
        } else if (vid == R.id.iv_back_hearder || vid == R.id.iv_back) {
            finish();
        }
    }

    private void showBatchPopup() {
        ensureBatchPopup();

        // A second tap on the batch row closes the popup that is open.
        if (batchPopup.isShowing()) {
            batchPopup.dismiss();
        } else {
            batchPopup.showAsDropDown(batchLayout);
        }
    }

    /**
     * Does nothing until a batch list is loaded, leaving batchPopup null; both callers reach it
     * only after checking that the list is non-empty.
     */
    private void ensureBatchPopup() {
        SchInfoModel.DataEntity schData = schoolSource.getSchInfo();
        if (schData == null || schData.getBatchList() == null) {
            return;
        }
        if (null == batchPopup) {
            batchPopup = new SelectBatchPopupWindow(this);
            batchPopup.setOnBatchSelectedListener(this);
        }
    }

    /**
     * First sets both icons to the clicked toggle's current state, then asks for "remove" if it is
     * selected and "add" if not. The icons change only later, in the collect callbacks. When
     * logged out, the login screen opens and no request is sent; an empty schId sends nothing.
     */
    private void toggleCollect(int which) {
        String collectFlag;
        if (which == 1) {
            setFavorSelected(collectIconTop.isSelected());
            collectFlag = collectIconTop.isSelected() ? "remove" : "add";
        } else {
            setFavorSelected(collectIconBar.isSelected());
            collectFlag = collectIconBar.isSelected() ? "remove" : "add";
        }


        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            return;
        }

        if (!TextUtils.isEmpty(schId)) {
            ICollectManager collectManager = AppClient.getInstance().getCollectManager();
            CollectInfo data_info = new CollectInfo();
            data_info.setLabel(schId);
            // This activity is both listeners: onSwitchChanged leads to onCollectAdded and
            // onFlagChanged to onCollectRemoved.
            collectManager.applyChange("sch", collectFlag, data_info, this, this);
        }
    }

    /**
     * 设置收藏图标状态
     */
    public void setFavorSelected(boolean selected) {
        // Both icons and both tip texts are set from one flag, so the header and top-bar toggles
        // never disagree.
        collectIconTop.setSelected(selected);
        collectIconBar.setSelected(selected);
        favorTipBar.setText(collectIconBar.isSelected() ? R.string.favor_selected : R.string
                .favor_unselected);
        favorTipTop.setText(collectIconTop.isSelected() ? R.string.favor_selected : R.string
                .favor_unselected);
    }

    /**
     * A false flag leaves the icons as they are and shows no toast.
     */
    private void onCollectRemoved(boolean flag) {
        if (flag) {
            setFavorSelected(false);
            Toast.makeText(this, R.string.collect_remove_success_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void onCollectAdded(boolean flag) {
        if (flag) {
            setFavorSelected(true);
            Toast.makeText(this, R.string.collect_success_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers for login only while logged out, so a login from this screen can refresh it.
     */
    private void registerLoginCallback() {
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            AppClient.getInstance().getDataManager().addListener((LoginCallback) this);
        }
    }

    @Override
    public void onLoginIpinFinished(boolean flag) {
        // After a successful login, the school info is loaded again with the new token, and paging
        // is re-checked in case card status changed.
        if (flag) {
            loadSchoolData();
            updatePagingEnabled();
        }
    }

    @Override
    public void onLogoutFinished(boolean flag) {
    }

    @Override
    public void onTabClick(int position) {
        // Tabs 0 to 2 switch pages and log a tab event. Tab 3 switches only with card type 14;
        // without it, the web sample page opens and the current page stays.
        if (position != 3) {
            viewPager.setCurrentItem(position);
            if (position == 0) {     //学校介绍
                EventTracker.track(this, "sch_detail_tab_introduce");
            } else if (position == 1) {   //招生政策
                EventTracker.track(this, "sch_detail_tab_enroll");
            } else if (position == 2) {      //热门专业
                EventTracker.track(this, "sch_detail_tab_major");
            }
        } else {
            PayManager payManager = AppClient.getInstance().getPayManager();
            if (payManager.hasCardType(14)) {
                viewPager.setCurrentItem(position);
                EventTracker.track(this, "sch_detail_tab_employ");
            } else {
                openSchoolIntro();
                EventTracker.track(this, "sch_detail_tab_employ_introduce");
            }

        }
    }

    /**
     * 打开就业样例页
     */
    private void openSchoolIntro() {
        String url = ApiUrls.PageUrls.schJobSampleUrl;
        HashMap<String, String> params = new HashMap<>();

        // No parameters are added, so the built URL carries only what buildUrl itself adds.
        url = RequestUtils.buildUrl(url, params);
        Bundle bundle = new Bundle();
        // The web screen is told to hide its share button and treat the page as an intro page.
        bundle.putBoolean("hidden_share_btn", true);
        bundle.putBoolean("is_intro_h5", true);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_from", "value_show_bottom");
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    @Override
    public void onCardActivate() {
        // An activated card may grant type 14, so paging is re-checked.
        updatePagingEnabled();
    }

    @Override
    public void onBatchSelected(String batchCode) {
        // Stores the numeric id of the chosen code, builds the label the same way bindBatch does,
        // and passes the code to the pager adapter.
        batch = EnrollmentCodes.batchCodeToId(batchCode);
        String str = BatchConfig.getInstance().getBatchValue(batchCode);
        String batchTip = TextUtils.isEmpty(str) ? "" : str;
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            batchTip = getString(R.string.edmission_data, batchTip);
        }
        batchText.setText(batchTip);
        SchPagerAdapter schPagerAdapter = (SchPagerAdapter) pagerAdapter;
        schPagerAdapter.setBatch(batchCode);
    }

    @Override
    public void onSwitchChanged(boolean result) {
        onCollectAdded(result);
    }

    @Override
    public void onFlagChanged(boolean result) {
        onCollectRemoved(result);
    }
}
