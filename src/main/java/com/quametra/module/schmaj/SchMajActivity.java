/*
 * Shows a school-major detail screen: a collapsing parallax header with the school, the major, the
 * admission score and the admission count, above a three-tab pager whose fragments share one
 * argument bundle. onCreate fills fields from the intent, then builds the views, tab gating,
 * header dimensions, the adapter and the admission request, in that order, because each step reads
 * fields the earlier ones set. The admission result comes back through onDataLoaded and fills the
 * header. Pay-manager card checks gate the employment tab, swipe paging and the visible score, and
 * the login, card and collect callbacks re-run those checks or update the favorite icons.
 */
package com.quametra.module.schmaj;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.schmaj.model.SchMajErollResult;
import com.quametra.module.web.WebActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.CustomViewPager;
import com.quametra.widgets.parallax.ParallaxPageChangeListener;
import com.quametra.widgets.parallax.ParallaxViewPagerBaseActivity;
import com.pelnenex.lib.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import ipin.common.collect.ICollectManager;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.collect.callback.OnSwitchListener;
import m.ipin.common.collect.model.CollectInfo;
import ipin.common.network.RequestUtils;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.PayManagerImpl;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.widgets.slidingTab.SlidingTabLayout;

/**
 * 专业详情界面
 *
 */

@Route(path = "/college/schmaj")
public class SchMajActivity extends ParallaxViewPagerBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
SchMajLoadListener, CardInfoCallback, LoginCallback, OnSwitchListener, OnFlagListener, CardActivateListener {

    private ImageView collectedIcon;  //收藏图标
    private ImageView backTopIcon;    //回退图标
    private TextView topbarTitle;     //标题
    private SlidingTabLayout tabLayout;
    /**
     * Favorite icon inflated into the collapsed top bar; setCollectedState keeps it in the same
     * state as collectedIcon.
     */
    private ImageView barCollectedIcon;

    /**
     * Obtained from ModuleClient in loadMajorData, the same call each tab fragment makes in its
     * own onCreate.
     */
    private SchMajDataSource dataSource;

    private TextView schNameView;
    private TextView majorNameView;
    private TextView reqCourseView;

    private TextView enrollScoreView; // 平均录取分数
    private TextView enrollCountView; // 平均录取人数

    private View topBar;
    private View topContent;

    private String schName;      // 学校名
    private String majorName;    // 专业名
    private String schId;        // 学校ID
    private String majorId;      // 专业ID

    private String location;     // 用户所在区域
    private int score;           // 用户成绩
    private int scoreRank;       // 用户成绩位次
    private String scoreType;    // 用户成绩类型
    private int batch;           // 高考批次
    private int diplomaId;       // 招生类型
    /**
     * Initial tab index from the extras; initData applies it only when it is nonzero.
     */
    private int position;        // 当前页
    /**
     * Replaced by the account's value, together with location and score, when the extra is missing
     * or not positive.
     */
    private int wenli;
    private String reqSelectLevel;
    private String optSelectLevel;

    /**
     * Height of the top bar in pixels, set in initHeaderParams and added into scrollState.
     */
    private int topHeight;

    private TextView barFavorTip;
    private TextView favorTip;

    /**
     * Clickable area of the top-bar favorite; it calls toggleCollect with 2, while the header
     * entry calls it with 1.
     */
    private View favorBar;
    private View favorTopBar;       // 收藏入口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schmaj);
        // readIntentExtras must come before initViews, because showSchAndMajorName there uses the
        // names it sets. initHeaderParams must come before initData, because minHeight sizes the
        // adapter and the offscreen page limit.
        readIntentExtras();
        initViews();
        setupTabListener();
        initHeaderParams();
        initData();
        // The request is started only after the views exist, because its callback onDataLoaded
        // writes straight into the header views.
        loadMajorData();
        registerListeners();
        EventTracker.trackEvent(this, "sch_major_detail");
    }

    /**
     * Adds this activity to the data manager as login, card-activate and card-info listener;
     * onDestroy removes the same three.
     */
    private void registerListeners() {
        AppClient.getInstance().getDataManager().addListener((LoginCallback) this);
        AppClient.getInstance().getDataManager().addListener((CardActivateListener) this);
        AppClient.getInstance().getDataManager().addListener((CardInfoCallback) this);
    }

    private void unregisterListeners() {
        AppClient.getInstance().getDataManager().removeListener((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeListener((CardActivateListener) this);
        AppClient.getInstance().getDataManager().removeListener((CardInfoCallback) this);
    }

    /**
     * Tab 1 opens only when the pay manager has card type 16. Otherwise the intro web page is
     * started and the pager stays on its current page. Tabs 0 and 2 switch directly and log their
     * own event.
     */
    private void setupTabListener() {
        tabLayout.setmOnTabClickListener(new SlidingTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // 就业tab
                if (position == 1) {
                    if (AppClient.getInstance().getPayManager().hasCardType(16)){
                        viewPager.setCurrentItem(position);

                        EventTracker.trackEvent(SchMajActivity.this, "sch_major_detail_tab_employ");
                    } else {
                            openIntroPage();
                            EventTracker.onEvent(SchMajActivity.this, "sch_major_detail_tab_employ_introduce");
                    }
                } else {
                    viewPager.setCurrentItem(position);

                    if(0 == position) {
                        EventTracker.trackEvent(SchMajActivity.this, "sch_major_detail_tab_introduce");
                    } else if(2 == position) {
                        EventTracker.trackEvent(SchMajActivity.this, "sch_major_detail_tab_score_line");
                    }
                }
            }

        });
    }

    /**
     * Builds the sample-page URL from an empty parameter map and opens it in WebActivity, with
     * bundle flags that hide the share button and mark the page as an intro page.
     */
    private void openIntroPage() {
        Map<String, String> dataMap = new HashMap<String, String>();
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.schMajJobSampleUrl, dataMap);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);
        bundle.putBoolean("is_intro_h5", true);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_from", "value_show_bottom");
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Swipe paging is on only with card type 16. Without that card the tab click handler is the
     * only way to change pages, so tab 1 stays behind the same check. The cast requires the
     * layout's pager to be a CustomViewPager.
     */
    private void updatePagingEnabled() {
        PayManager payManager = AppClient.getInstance().getPayManager();
        ((CustomViewPager)viewPager).setPagingEnabled(payManager.hasCardType(16));
    }

    /**
     * With no extras at all every field keeps its default: null strings and zero ints.
     */
    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            schId = bundle.getString("sch_id", "");
            schName = bundle.getString("sch_name", "");
            majorName = bundle.getString("major_name", "");
            majorId = bundle.getString("major_id", "");
            position = bundle.getInt("position", 0);

            batch = bundle.getInt("batch");
            diplomaId = bundle.getInt("diploma_id");
            // A missing or non-positive diplomaId is derived from the batch, but only when a
            // positive batch was passed.
            if (diplomaId <= 0 && batch > 0) {
                diplomaId = EnrollmentCodes.batchGroup(batch);
            }

            wenli = bundle.getInt("wenli");
            location = bundle.getString("location");
            score = bundle.getInt("score");
            scoreRank = bundle.getInt("score_rank");
            scoreType = bundle.getString("score_type");
            reqSelectLevel = bundle.getString("req_select_level");
            optSelectLevel = bundle.getString("opt_select_level");

            // Falls back to the account's wenli, province and score. scoreRank and scoreType keep
            // whatever the extras held, even if empty.
            if (wenli <= 0 || TextUtils.isEmpty(location)) {
                AccountManager accountManager = AppClient.getInstance().getAccountManager();
                wenli = accountManager.getWenLi();
                location = accountManager.getProvinceId();
                score = accountManager.getScore();
            }
        }
    }

    /**
     * Finds the pager and header views and wires both back icons. It then builds the two favorite
     * entries, applies the paging gate and registers the conditional login and card listeners.
     */
    @Override
    protected void initViews() {
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.navig_tab);

        topBar = findViewById(R.id.topbar);
        topContent = findViewById(R.id.rl_top_content);
        headerView = findViewById(R.id.header);

        topbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        schNameView = (TextView)findViewById(R.id.tv_sch_name);
        majorNameView = (TextView)findViewById(R.id.tv_major_name);
        enrollScoreView =(TextView)findViewById(R.id.tv_enroll_score);
        enrollCountView =(TextView)findViewById(R.id.tv_enroll_count);
        reqCourseView =(TextView)findViewById(R.id.tv_req_course);

        findViewById(R.id.iv_back).setOnClickListener(this);
        backTopIcon = (ImageView) findViewById(R.id.iv_back_top);
        backTopIcon.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The top bar starts hidden because the header starts expanded; updateScrollPosition shows
        // it once the header is fully collapsed.
        topBar.setVisibility(View.GONE);

        // Shows the names from the intent at once; onDataLoaded later replaces them with the names
        // from the server.
        showSchAndMajorName(schName,majorName);

        initFavorViews();

        updatePagingEnabled();

        registerAccountListener();
        registerPayListener();

    }

    /**
     * Creates two favorite entries: one inside the header (source 1) and one inflated into the top
     * bar's right frame (source 2). updateScrollPosition shows only one of them at a time,
     * depending on how far the header has collapsed.
     */
    private void initFavorViews() {

        collectedIcon = (ImageView) findViewById(R.id.iv_collected);
        favorTip = (TextView) findViewById(R.id.tv_favor_tip);

        favorTopBar = findViewById(R.id.ll_sch_maj_favor_top);
        favorTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollect(1);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout topRightLayout = (FrameLayout) findViewById(R.id.fl_topbar_right);
        View favorView = LayoutInflater.from(this).inflate(R.layout.layout_target_favor, topRightLayout, false);
        barCollectedIcon = (ImageView) favorView.findViewById(R.id.iv_collected);
        barFavorTip = (TextView) favorView.findViewById(R.id.tv_favor_tip);

        // The top-bar copy uses the primary color and a second selector drawable so it reads on
        // the top bar's background.
        barFavorTip.setTextColor(getResources().getColor(R.color.primary_color));
        barCollectedIcon.setImageResource(R.drawable.selector_icon_collected2);

        favorBar = favorView.findViewById(R.id.ll_favor_bar);
        favorBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollect(2);
            }
        });
        topRightLayout.addView(favorView, params);

    }


    /**
     * An empty or null value leaves the current text in place, so a blank server name never clears
     * a name that is already shown. The major name also becomes the top-bar title.
     */
    public void showSchAndMajorName(String name,String major){
        if (!TextUtils.isEmpty(name)) {
            schNameView.setText(name);
        }

        if (!TextUtils.isEmpty(major)) {
            majorNameView.setText(major);
            topbarTitle.setText(major);
        }
    }

    /**
     * Listens for card activation only when the pay manager, cast to PayManagerImpl, lacks card
     * type -2.
     */
    private void registerPayListener() {
        PayManager payManager = AppClient.getInstance().getPayManager();
        if (!((PayManagerImpl)payManager).hasCardType(-2)) {
            AppClient.getInstance().getDataManager().addListener((CardActivateListener)this);
        }
    }

    /**
     * Listens for login only while the user is logged out.
     */
    private void registerAccountListener() {
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            AppClient.getInstance().getDataManager().addListener((LoginCallback)this);
        }
    }

    /**
     * The local tabHeight holds the tab strip height, while the inherited field this.tabHeight
     * receives the header height, the same value as headerOffset.
     */
    protected void initHeaderParams() {
        topHeight = getResources().getDimensionPixelSize(R.dimen.top_height);
        int tabHeight =  getResources().getDimensionPixelSize(R.dimen.tab_height);
        this.tabHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        headerOffset = getResources().getDimensionPixelSize(R.dimen.header_height);

        // scrollState is the furthest (negative) translation the header may reach. For example,
        // with tab 40, header 240 and top 48 px, scrollState = 40 - 240 + 48 = -152. The header
        // can then rise at most 152 px, leaving 88 px (tab plus top bar) of it in place.
        scrollState = tabHeight - this.tabHeight + topHeight;

        // minHeight is passed to the adapter and used as the offscreen page limit, so with three
        // pages every fragment stays alive.
        minHeight = 3;
    }

    @Override
    protected void updateScrollPosition(int scrollY) {
        float translation = Math.max(-scrollY, scrollState);

        headerView.setTranslationY(translation);
        topContent.setTranslationY(-translation / 3f);

        Logger.debug("ipin","scrollHeader scroll Y :" + scrollY + "  translationY:" + translation);

        if (Math.abs(translation) >= Math.abs(scrollState)) {
            topBar.setVisibility(View.VISIBLE);
            backTopIcon.setVisibility(View.GONE);
            favorTopBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.GONE);
            backTopIcon.setVisibility(View.VISIBLE);
            favorTopBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The adapter is created only once, so calling initData again reuses the same fragments and
     * argument bundle.
     */
    @Override
    protected void initData() {
        if (pagerAdapter == null) {
            pagerAdapter = new SchMajPagerAdapter(this, getSupportFragmentManager(), minHeight,
                    schId, majorId, schName, majorName, wenli, score, scoreRank, scoreType,batch, location, reqSelectLevel, optSelectLevel, diplomaId);
        }

        viewPager.setAdapter(pagerAdapter);

        if (position != 0){
            viewPager.setCurrentItem(position);
        }

        viewPager.setOffscreenPageLimit(minHeight);

        // Registers this activity on the listener returned by createScrollListener (skipped if it
        // is null), then hands that listener to the tab layout as its page-change listener.
        ParallaxPageChangeListener scrollListener = createScrollListener();
        if (scrollListener != null) {
            scrollListener.setPageChangeListener(this);
        }

        tabLayout.setOnPageChangeListener(scrollListener);
        tabLayout.setViewPager(viewPager);

        // Shows the VIP badge on tab 1, the tab gated by card type 16.
        tabLayout.getTabView(1).findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);

    }

    /**
     * i is the leftmost visible page, so the employment fragment reloads on every scroll frame
     * while page 1 is on the left.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (i == 1) {
            ((SchMajPagerAdapter) pagerAdapter).refreshEmployFragment();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // updateScrollPosition(0) gives a translation of max(0, scrollState), which is 0 for a
        // negative scrollState. This expands the header again and hides the top bar on every page
        // change.
        updateScrollPosition(0);

        switch (position) {
            default:
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 加载录取数据
     */
    public void loadMajorData() {
        // This activity is the load listener, so the result arrives through onDataLoaded and the
        // entity is read back from dataSource there.
        dataSource = ModuleClient.getInstance().getSchmajModule();
        dataSource.requestErollData(location, wenli, majorId, diplomaId, schId, score, scoreRank, scoreType, this);
    }

    @Override
    public void onDataLoaded() {
        // Skips all view updates once the activity is finishing.
        if (!isFinished()) {
            // 更新录取分数区域显示
            updateScoreView();

            // 更新录取人数区域显示
            SchMajErollResult.MajorEntity entity = dataSource.getMajorEntity();
            if (entity == null) {
                return ;
            }

            // A count of zero or less shows the no-enrollment text instead of a formatted count.
            if (entity.getPeopleCtn() > 0) {
                String countText = null;
                // startIndex is where the enlarged bold part begins: 8 for the real-data or region
                // text and 11 for the predicted text. These offsets follow the layout of the two
                // string resources.
                int startIndex = 11;

                // 预测数据时显示预测提示
                if (dataSource.getErollModel().isRealData() || AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
                    countText = getString(R.string.schmaj_header_count,ZybFormatUtils.formatYearOrDash(entity.getPeopleYear()), ZybFormatUtils.formatOrDashString(entity.getPeopleCtn()));

                    startIndex = 8;
                    findViewById(R.id.tv_sch_maj_header_predict_tip).setVisibility(View.GONE);
                } else {
                    countText = getString(R.string.schmaj_header_count1,ZybFormatUtils.formatYearOrDash(entity.getPeopleYear()), ZybFormatUtils.formatOrDashString(entity.getPeopleCtn()));

                    startIndex = 11;
                    findViewById(R.id.tv_sch_maj_header_predict_tip).setVisibility(View.VISIBLE);

                }

                // The span runs from startIndex up to two characters before the end. For example,
                // a 20-character text with startIndex 8 gets 14sp bold on characters 8 through 17.
                SpannableString spannableString = new SpannableString(countText);
                spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_14), false),startIndex, countText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),startIndex,countText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                enrollCountView.setText(spannableString);
            } else {
                enrollCountView.setText(R.string.schmaj_no_zhaoshen_data);
            }

            // The required-course line appears only when the account manager reports the
            // Zhejiang-or-Shanghai case.
            if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
                reqCourseView.setVisibility(View.VISIBLE);
                if (entity.getSelect_course() == null || entity.getSelect_course().isEmpty()) {
                    reqCourseView.setText(getString(R.string.sch_maj_select_no_people));
                }
                else {
                    // A non-empty course list is also pushed through the adapter, which forwards
                    // it to the intro fragment only if that fragment already exists.
                    reqCourseView.setText(getString(R.string.sch_maj_select_course,EnrollmentCodes.subjectQueryWith(entity.getSelect_course(),false)));
                    ((SchMajPagerAdapter)pagerAdapter).setSelectedCourses(entity.getSelect_course());
                }
            } else {
                reqCourseView.setVisibility(View.GONE);
            }

            // Only the views change here; the majorName field keeps its intent value, so
            // getMajorName does not reflect the server's name.
            showSchAndMajorName(dataSource.getErollModel().getSchName(),entity.getMajorName());

            // The score line is shown or hidden by the Lb config (average-score flag), independent of the card
            // check in updateScoreView.
            if(AppClient.getInstance().getLbsManager().isAvgScoreVisible()) {
                enrollScoreView.setVisibility(View.VISIBLE);
            } else {
                enrollScoreView.setVisibility(View.GONE);
            }
            // The count line is always made visible here, whichever text was chosen above.
            enrollCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is done on failure, so the header keeps the names from the intent and its initial
     * texts.
     */
    @Override
    public void onLoadFailed(int i, String s) {

    }

    /**
     * Also called from the card callbacks, so the score text switches between its hidden and full
     * forms when the card status changes. It returns early if no entity has been loaded yet.
     */
    private void updateScoreView() {
        SchMajErollResult.MajorEntity entity = dataSource.getMajorEntity();
        // 数据未加载完成时不更新
        if (entity == null) {
            return;
        }
        // A year or average score of zero or less shows the warning text instead.
        if (entity.getAvgYear() > 0 && entity.getAvgScore() > 0) {
            // The full score needs card type 25; without it the hidden variant shows only the
            // year.
            if (AppClient.getInstance().getPayManager().hasCardType(25)) {
                enrollScoreView.setText(buildScoreText(entity));
            } else {
                enrollScoreView.setText(getString(R.string.schmaj_header_score_hide,ZybFormatUtils.formatYearOrDash(entity.getAvgYear())));
            }
        } else {
            enrollScoreView.setText(R.string.no_touch_ratio_warn);
        }
    }

    /**
     * Returns an empty string for a null entity.
     */
    private CharSequence buildScoreText(SchMajErollResult.MajorEntity entity) {
        if (entity == null) {
            return "";
        }

        CharSequence textResult = "";
        // The region case shows the li and wen averages as plain text, without spans.
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            String year = ZybFormatUtils.formatYearOrDash(entity.getAvgYear());
            String avgScoreLi = ZybFormatUtils.formatOrDashLabel(entity.getAvg_score_li());
            String avgScoreWen = ZybFormatUtils.formatOrDashLabel(entity.getAvg_score_wen());

            String scoreText = getString(R.string.xz_schmaj_header_score, year,avgScoreLi,avgScoreWen);
            textResult = scoreText;
        } else {
            String scoreText = getString(R.string.schmaj_header_score, ZybFormatUtils.formatYearOrDash(entity.getAvgYear()),ZybFormatUtils.formatOrDashLabel(entity.getAvgScore()));

            SpannableString spannableScore = new SpannableString(scoreText);
            // The span starts just after the first "分" and ends two characters before the end. If
            // "分" is absent, indexOf returns -1 and the span starts at 0.
            spannableScore.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_14), false),scoreText.indexOf("分") + 1,
                    scoreText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableScore.setSpan(new StyleSpan(Typeface.BOLD),scoreText.indexOf("分") + 1,scoreText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textResult = spannableScore;
        }

        return textResult;
    }

    /**
     * Sets both favorite icons and both tips together, so the header entry and the top-bar entry
     * always agree.
     */
    public void setCollectedState(boolean state) {
        collectedIcon.setSelected(state);
        barCollectedIcon.setSelected(state);

        barFavorTip.setText(barCollectedIcon.isSelected() ? R.string.favor_selected : R.string.favor_unselected);
        favorTip.setText(collectedIcon.isSelected() ? R.string.favor_selected : R.string.favor_unselected);
    }

    /**
     * Both back icons, header and top bar, close the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_top:
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * from is 1 for the header entry and 2 for the top-bar entry. The command is chosen from the
     * tapped icon's current state.
     */
    private void toggleCollect(int from) {
        String cmdType = "";
        if (1 == from) {
            // Copies the tapped icon's state onto both entries, then a selected icon means
            // "remove" and an unselected one means "add".
            setCollectedState(collectedIcon.isSelected());
            cmdType = collectedIcon.isSelected() ? "remove" : "add";
        } else {
            setCollectedState(barCollectedIcon.isSelected());
            cmdType = barCollectedIcon.isSelected() ? "remove" : "add";
        }

        // A logged-out user is sent to the login screen and no request is made.
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        // No request is sent without both ids.
        if (TextUtils.isEmpty(schId) || TextUtils.isEmpty(majorId)) {
            return ;
        }

        // The collect record stores the school id as label, the major id as value and the diploma
        // id as count.
        ICollectManager collectManager = AppClient.getInstance().getCollectManager();
        CollectInfo schMajInfo = new CollectInfo();
        schMajInfo.setLabel(schId);
        schMajInfo.setValue(majorId);
        schMajInfo.setCount(diplomaId);

        // This activity is passed as both listeners. An add result comes back through
        // onSwitchChanged and a remove result through onFlagChanged.
        collectManager.applyChange("schmaj", cmdType, schMajInfo, this, this);
    }

    /**
     * The icons change only on success; a failed remove leaves them as they are and shows no
     * toast.
     */
    private void onRemoveCollectResult(boolean isSuccess) {
        if (isSuccess) {
            setCollectedState(false);

            Toast.makeText(SchMajActivity.this,R.string.collect_remove_success_tip,Toast.LENGTH_SHORT).show();
        }
    }

    private void onAddCollectResult(boolean isSuccess) {
        if (isSuccess) {
            setCollectedState(true);

            Toast.makeText(SchMajActivity.this,R.string.collect_success_tip,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the major name from the intent extras, not the one later shown from the server.
     */
    public String getMajorName() {
        return majorName;
    }

    /**
     * Removes the three listeners added by registerListeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListeners();
    }

    /**
     * After a successful login, swipe paging is checked again against card type 16.
     */
    @Override
    public void onLoginIpinFinished(boolean isSuccess) {
        if (isSuccess) {
            updatePagingEnabled();
        }
    }

    @Override
    public void onLogoutFinished(boolean b) {

    }

    /**
     * Card activation refreshes both the paging gate and the score text.
     */
    @Override
    public void onCardActivate() {
        updatePagingEnabled();
        updateScoreView();
    }

    /**
     * New card info can change the card-type-25 check, so the score text is rebuilt.
     */
    @Override
    public void onGetCardInfoSuccess() {
        updateScoreView();
    }

    @Override
    public void onGetCardInfoFail(int code, String desc) {

    }

    @Override
    public void onSwitchChanged(boolean isSuccess) {
        onAddCollectResult(isSuccess);
    }

    @Override
    public void onFlagChanged(boolean isSuccess) {
        onRemoveCollectResult(isSuccess);
    }
}
