/*
 * Builds the app's home screen: a shortcut grid, a banner carousel, a province/subject/score
 * summary, entry tiles for school, major, company and smart-filling features, and a
 * location-driven heat monitor. Views are looked up once in onViewCreated and then filled by async
 * callbacks (banners via onSuccess, location config via onLbConfigLoaded, heat-monitor state via
 * onStateChanged) and by refreshUserInfo on every resume or data refresh. Clicks all route through
 * one onClick switch; actions that need a login show a dialog, and onActivityResult replays the
 * action for the matching request code once the user is logged in and, where required, has a
 * score.
 */
package ipin.main.module.home.zhiyuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.BaseFragment;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.banner.BannerCallback;
import m.ipin.common.banner.BannerModel;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.DeviceIdHelper;
import m.ipin.common.helper.SignUtils;
import app.ipin.common.lbs.LbListener;
import m.ipin.common.location.LocationManager;
import ipin.common.network.NetConstants;
import ipin.common.network.RequestUtils;
import m.ipin.common.router.Router;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.widgets.dialog.AddScoreDialog;
import m.ipin.common.widgets.dialog.FinishActivityDialog;
import m.ipin.common.widgets.flashview.FlashView;
import m.ipin.common.widgets.flashview.listener.OnPageClickListener;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;
import m.ipin.main.module.home.zhiyuan.heatmonitor.HeatMonitorLayout;
import m.ipin.main.module.home.zhiyuan.heatmonitor.OnStateChangeListener;
import m.ipin.main.module.home.zhiyuan.viewpager.HomeViewPager;
import m.ipin.main.module.information.ArticleDetailActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener, RefreshCallback, BannerCallback, LbListener, OnStateChangeListener {

    private GridView mGridView;
    private ShortcutAdapter mAdapter;
    private FlashView mBannerView;

    private LinearLayout mSearchLayout;
    private TextView mZybText;

    private RelativeLayout mScoreFillLayout;
    private LinearLayout mScoreFillContainer;
    private TextView mProvWlText;
    private TextView mScoreText;

    private TextView mSchCountText;
    private TextView mMajorCountText;

    private RelativeLayout mSchLayout;
    private RelativeLayout mMajorLayout;
    private RelativeLayout mCompanyLayout;
    private RelativeLayout mZyLayout;

    private LinearLayout mSchAllLayout;
    private LinearLayout mMajorAllLayout;

    private LinearLayout mRankSchLayout;
    private LinearLayout mRankMajorLayout;

    private HeatMonitorLayout heatMonitor;

    private View rootView;

    /**
     * Account data read by refreshUserInfo and the click handlers; assigned in onCreateView, so it
     * is set before onViewCreated or onResume run.
     */
    private AccountManager userInfo;
    /**
     * Cached login prompt, reused while loginDialogType matches the requested type and rebuilt
     * when the type changes.
     */
    private AddScoreDialog loginDialog;
    private int loginDialogType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_v6, container, false);
        // Fetched here rather than in onViewCreated so that refreshUserInfo, called from onResume,
        // always finds it set.
        userInfo = AppClient.getInstance().getAccountManager();
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mGridView = (GridView) rootView.findViewById(R.id.gv_home_v6_base);

        mSearchLayout = (LinearLayout) rootView.findViewById(R.id.tv_home_v6_search);
        mZybText = (TextView) rootView.findViewById(R.id.tv_home_v6_zyb);

        mScoreFillLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_v6_user_score_fill);
        mScoreFillContainer = (LinearLayout) rootView.findViewById(R.id.ll_home_v6_user_score_fill);
        mProvWlText = (TextView) rootView.findViewById(R.id.tv_home_v6_user_fill_prov_wl);
        mScoreText = (TextView) rootView.findViewById(R.id.tv_home_v6_user_fill_score);

        mSchCountText = (TextView) rootView.findViewById(R.id.tv_home_v6_sch_count);
        mMajorCountText = (TextView) rootView.findViewById(R.id.tv_home_v6_major_count);

        mSchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_v6_main_sch);
        mMajorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_v6_main_major);
        mCompanyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_v6_main_company);
        mZyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_v6_main_zy);

        mSchAllLayout = (LinearLayout) rootView.findViewById(R.id.rl_home_v6_sch_all);
        mMajorAllLayout = (LinearLayout) rootView.findViewById(R.id.rl_home_v6_major_all);

        mRankSchLayout = (LinearLayout) rootView.findViewById(R.id.rl_home_v6_rank_sch);
        mRankMajorLayout = (LinearLayout) rootView.findViewById(R.id.rl_home_v6_rank_major);

        heatMonitor = (HeatMonitorLayout) rootView.findViewById(R.id.ll_heat_monitor);

        // Order matters: bindClickListeners reads rootView, which onCreateView has already set,
        // and refreshHeatMonitor needs heatMonitor looked up above.
        initAdapter();
        bindClickListeners();
        initBanner(rootView);
        refreshHeatMonitor();
        updateWmzyVisibility(rootView);
    }

    /**
     * Outside debug builds one banner row is shown and the other hidden; in debug builds both keep
     * the visibility given in the layout.
     */
    private void updateWmzyVisibility(View rootView) {
        if (!AppContextHolder.debugEnabled) {
            rootView.findViewById(R.id.rl_home_v6_wmzy).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_home_v6_qcdh).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the location config is loaded; once it is, the monitor is hidden first
     * and only shown again when the requested data reports back through onStateChanged with isShow
     * true. onLbConfigLoaded calls this again after a config update.
     */
    private void refreshHeatMonitor() {
        if (AppClient.getInstance().getLbsManager().isLoaded()) {
            heatMonitor.setVisibility(View.GONE);
            if (AppClient.getInstance().getLbsManager().isHotVisible()) {
                //获取位置热力图响应
                ModuleManager.getInstance().getHeatMonitorModule().requestData(this);
            }
        }
    }

    /**
     * Rebuilds the province/subject line and the score or rank text from the current account, so
     * it runs on every resume and every data refresh.
     */
    private void refreshUserInfo() {
        //用户选的文理科
        String subjectStr;
        // A stored subject name wins. Otherwise the numeric wen/li value is used, where zero or a
        // negative value falls back to the default subject and any value other than WEN shows the
        // li label.
        if (userInfo.hasSubjectName()) {
            subjectStr = userInfo.getSelectCourseText();
        } else {
            String provWl = null;
            int wl = userInfo.getWenLi();
            if (wl <= 0) {
                wl = NetConstants.Subject.DEFAULT.intValue();
            }
            if (wl == NetConstants.Subject.WEN.intValue()) {
                provWl = getString(R.string.home_v2_subject_wen);
            } else {
                provWl = getString(R.string.home_v2_subject_li);
            }
            subjectStr = provWl;
        }
        //省份+文理科
        String provId = userInfo.getProvinceId();
        mProvWlText.setText(getString(R.string.home_v6_user_prov_wl, LocationManager.getInstance().findCityName(provId), subjectStr));
        //分数
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            mScoreText.setVisibility(View.GONE);
        } else {
            mScoreText.setVisibility(View.VISIBLE);
            int startIndex, endIndex = 0;
            String content;
            // Score mode highlights from index 1 and rank mode from index 2, both up to length
            // minus one. For a 6-character string in score mode, colour and size are applied over
            // indices 1 to 5. The offsets depend on the layout of the two format strings.
            if (AppClient.getInstance().getAccountManager().isScoreMode()) {
                startIndex = 1;
                content = getString(R.string.home_v6_user_score, userInfo.getScore());
                endIndex = content.length() - 1;
            } else {
                startIndex = 2;
                content = getString(R.string.home_v6_user_rank, userInfo.getRank());
                endIndex = content.length() - 1;
            }
            // Both spans use the same range, and the second call layers the size span onto the
            // already coloured text.
            SpannableString spannable = CommonUtils.createSpan(
                    content, new ForegroundColorSpan(getResources().getColor(R.color.first_title_color)),
                    startIndex, endIndex);
            spannable = CommonUtils.createSpan(spannable,
                    new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16)),
                    startIndex, endIndex);
            mScoreText.setText(spannable);
        }
    }

    /**
     * Only the search click is bound here. The grid adapter is attached 100 ms later, and
     * resizeGrid runs right after setAdapter because it measures an item taken from that adapter.
     */
    private void initAdapter() {
        mAdapter = new ShortcutAdapter(getActivity());
        mSearchLayout.setOnClickListener(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGridView.setAdapter(mAdapter);
                resizeGrid();
            }
        }, 100);
    }

    /**
     * Registers this fragment with the data manager, and onDestroy removes it, so the two calls
     * must stay paired. The fragment also becomes the LBS listener, which is how onLbConfigLoaded
     * is reached.
     */
    private void bindClickListeners() {
        AppClient.getInstance().getDataManager().addCallback(this);
        mScoreFillContainer.setOnClickListener(this);
        mSchLayout.setOnClickListener(this);
        mMajorLayout.setOnClickListener(this);
        mCompanyLayout.setOnClickListener(this);
        mZyLayout.setOnClickListener(this);
        mSchAllLayout.setOnClickListener(this);
        mMajorAllLayout.setOnClickListener(this);
        mRankSchLayout.setOnClickListener(this);
        mRankMajorLayout.setOnClickListener(this);
        mZybText.setOnClickListener(this);
        heatMonitor.setOnClickListener(this);
        // The 'my zyb' view shares the onZybClick branch in onClick.
        rootView.findViewById(R.id.tv_home_v6_my_zyb).setOnClickListener(this);
        AppClient.getInstance().getLbsManager().setListener(this);
    }

    private void initBanner(View rootView) {
        mBannerView = (FlashView) rootView.findViewById(R.id.fv_home_v6_banner);
        DisplayMetrics dpMetrics = getResources().getDisplayMetrics();
        int screenWidth = dpMetrics.widthPixels;
        //动态设置banner的高度
        ViewGroup.LayoutParams params = mBannerView.getLayoutParams();
        // Keeps the banner at a 16:9 ratio to the screen width. Integer division truncates first:
        // 1080 / 16 = 67, times 9 gives 603 px.
        params.height = screenWidth / 16 * 9;
        mBannerView.setLayoutParams(params);
        mBannerView.setEffect(2);

        // The banner starts with an empty image list; onSuccess replaces it once loadBanners
        // finishes.
        List<String> uriList = new ArrayList<>();
        mBannerView.setImageUris(uriList);
        ModuleManager.getInstance().getPlanningModule().loadBanners(this);
    }

    @Override
    public void onClick(View view) {
        // The view id alone picks the action. Because 'my zyb' is matched together with zyb
        // earlier in the chain, the last branch is never reached.
        int id = view.getId();
        if (id == R.id.tv_home_v6_search) {
            openSearch();
        } else if (id == R.id.ll_home_v6_user_score_fill) {
            onScoreFillClick();
        } else if (id == R.id.rl_home_v6_main_sch) {
            onSchoolClick();
        } else if (id == R.id.rl_home_v6_main_major) {
            onMajorClick();
        } else if (id == R.id.rl_home_v6_main_company) {
            onCompanyClick();
        } else if (id == R.id.rl_home_v6_main_zy) {
            onZyClick();
        } else if (id == R.id.rl_home_v6_sch_all) {
            onSchoolAllClick();
        } else if (id == R.id.rl_home_v6_major_all) {
            onMajorAllClick();
        } else if (id == R.id.rl_home_v6_rank_sch) {
            onRankSchoolClick();
        } else if (id == R.id.rl_home_v6_rank_major) {
            onRankMajorClick();
        } else if (id == R.id.tv_home_v6_zyb || id == R.id.tv_home_v6_my_zyb) {
            onZybClick();
        } else if (id == R.id.ll_heat_monitor) {
            onHeatMonitorClick();
        } else if (id == R.id.tv_home_v6_my_zyb) {
        }
    }

    /**
     * Request code 1005 is handled in onActivityResult, which calls this method again so the
     * detail opens once login has happened.
     */
    private void onHeatMonitorClick() {
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            showLoginDialog(1005);
        } else {
            heatMonitor.openDetail();
        }
    }


    private void openSearch() {
        Router.build("/search/func").start();
    }

    /**
     * The path depends on the score state. With no score, a logged-in user gets a tip and a
     * logged-out user opens the score page (type 3). With a score, a remaining modify count of
     * zero shows a toast instead of the editor (type 0).
     */
    private void onScoreFillClick() {
        //是否填写过分数
        boolean isWriteScore = AppClient.getInstance().getAccountInfoManager().hasScore();
        if (!isWriteScore) {
            if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
                showScoreLoginTip();
            } else {
                openScoreActivity(0);
            }
        } else {
            if (AppClient.getInstance().getAccountManager().getModifyCount() == 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.score_can_not_update_warn), Toast.LENGTH_LONG).show();
                return;
            } else {
                Router.build("/info/score")
                        .withInt("add_score_type", 0)
                        .startForResult(getActivity(), 0);
            }
        }
    }

    /**
     * Public so other code can open the score page in type 3 mode with its own request code.
     */
    public void openScoreActivity(int requestCode) {
        Router.build("/info/score")
                .withInt("add_score_type", 3)
                .startForResult(getActivity(), requestCode);
    }

    /**
     * The destination depends on whether the user has entered a score or rank. Code 1 is replayed
     * by onActivityResult after login.
     */
    private void onSchoolClick() {
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            showLoginDialog(1);
        } else {
            if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {
                Router.build("/access/info/list").start();
            } else {
                Router.build("/access/cwb").start();
            }
            EventTracker.trackClick(getActivity(), "home_main_can_sch");
        }
    }

    private void onMajorClick() {
        Router.build("/ceping/home")
                .withInt("intent_to", 0)
                .withString("intent_umeng", "home_main_can_maj")
                .start();
        EventTracker.trackClick(getActivity(), "home_main_can_maj");
    }

    /**
     * Three outcomes: not logged in shows dialog type 2; a finished activity shows
     * FinishActivityDialog; otherwise the recommendation web page opens with a cookie built from
     * the device id and the toolbar hidden.
     */
    private void onZyClick() {
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            showLoginDialog(2);
        } else if (userInfo.isActivityFinished()) {
            new FinishActivityDialog(getActivity()).show();
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("device_id", DeviceIdHelper.getDeviceId(getActivity()));
            String url = RequestUtils.buildCookie(headers);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_tool_bar", true);
            bundle.putString("key_cookies", url);
            Router.build("/activity/web")
                    .withString("key_url", ApiUrls.PageUrls.autoRecommendZhiyuanUrl)
                    .withString("key_title", getString(R.string.home_v6_main_zy))
                    .withBundle("bundle", bundle)
                    .start();
            EventTracker.trackClick(getActivity(), "home_zy_intelligent");
        }
    }

    private void onSchoolAllClick() {
        Router.build("/select/sch/filter").start();
        EventTracker.trackEvent(getActivity(), "home_sch_query");
    }

    private void onMajorAllClick() {
        Router.build("/select/major/filter").start();
        EventTracker.trackEvent(getActivity(), "home_maj_query");
    }

    private void onRankSchoolClick() {
        Router.build("/rank/sch").start();
        EventTracker.trackEvent(getActivity(), "home_rank_sch");
    }

    private void onRankMajorClick() {
        Router.build("/rank/major").start();
        EventTracker.trackEvent(getActivity(), "home_rank_major");
    }

    /**
     * The score check comes before the login check. A missing score shows the use tip with request
     * code 1004, and a logged-out user with a score gets login dialog type 1004. Both come back
     * through the 1004 branch of onActivityResult.
     */
    private void onZybClick() {
        boolean isWriteScore = AppClient.getInstance().getAccountInfoManager().hasScore();
        if (!isWriteScore) {
            showNeedLoginAlert2(R.string.dialog_use_tip, 1004);
        } else if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            showLoginDialog(1004);
        } else {
            Router.build("/zyb/list").start();
            EventTracker.trackEvent(getActivity(), "home_fav_volunteer");
        }
    }

    /**
     * Opens the company recommendation page with the account token passed to
     * RequestUtils.buildUrl. No login check is made here.
     */
    private void onCompanyClick() {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", AppClient.getInstance().getAccountManager().getToken());
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.recommendByCompanyUrl, headers);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_tool_bar", true);
        Router.build("/activity/web")
                .withString("key_url", url)
                .withString("key_title", getActivity().getString(R.string.home_v6_company))
                .withBundle("bundle", bundle)
                .start();
    }

    /**
     * Row count is item count divided by two, rounded up. For example, 7 items give 3 + 1 = 4
     * rows.
     */
    private void resizeGrid() {
        int size = mAdapter.getCount() / 2;
        if (mAdapter.getCount() % 2 != 0) {
            size += 1;
        }
        setGridHeight(mGridView, mAdapter, size);
    }

    /**
     * Every row is taken to be as tall as the first item, measured with no size constraint. An
     * empty adapter yields height 0.
     */
    private void setGridHeight(GridView gv, Adapter adapter, int row) {
        int itemHeight = 0;
        ViewGroup.LayoutParams params = gv.getLayoutParams();
        if (adapter.getCount() > 0) {
            View view = adapter.getView(0, null, gv);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        params.height = itemHeight * row;
        gv.setLayoutParams(params);
    }

    private void showScoreLoginTip() {
        showNeedLoginAlert2(R.string.dialog_use_tip2, -1);
    }

    /**
     * Casts the host activity to BaseActivity, so this fragment must be hosted by one.
     */
    private void showNeedLoginAlert2(int strResId, int requestCode) {
        ((BaseActivity) getActivity()).showNeedLoginAlert(strResId, null, requestCode);
    }

    /**
     * The dialog is rebuilt only when there is none yet or the type differs. Showing the same type
     * twice reuses one instance.
     */
    private void showLoginDialog(int type) {
        if (loginDialog == null || loginDialogType != type) {
            loginDialog = new AddScoreDialog(getActivity(), type);
            loginDialogType = type;
        }
        loginDialog.show();
    }

    private void openArticle(BannerModel bannerModel) {
        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        intent.putExtra("article_id", bannerModel.getmArticleId());
        intent.putExtra("article_title", bannerModel.getmTitle());
        startActivity(intent);
    }

    /**
     * Passes the banner's web URL to RequestUtils.buildUrl together with the account token, then
     * opens it in the web activity under the banner title.
     */
    private void openBannerWeb(BannerModel bannerModel) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", AppClient.getInstance().getAccountManager().getToken());
        String url = RequestUtils.buildUrl(bannerModel.getmWebUrl(), headers);
        Router.build("/activity/web")
                .withString("key_url", url)
                .withString("key_title", bannerModel.getmTitle())
                .start();
    }

    /**
     * The user info is refreshed on every resume, so changes made on the score or login screens
     * appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppClient.getInstance().getDataManager().removeCallback(this);
    }

    /**
     * Replays the action that needed login. Codes 1, 2, 1004 and 1005 match the types passed to
     * showLoginDialog and showNeedLoginAlert2 in this class. Each branch also re-checks login and,
     * where needed, the score and pay flags, so a cancelled login does nothing. Only the first
     * matching code runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean hasLogin = AppClient.getInstance().getAccountInfoManager().isLoggedIn();
        boolean hasWriteScore = AppClient.getInstance().getAccountInfoManager().hasScore();
        boolean volunteerShow = AppClient.getInstance().getPayManager().isPayEnabled();
        if (requestCode == 1 && hasLogin) {
            onSchoolClick();
        } else if (requestCode == 2 && hasLogin) {
            onZyClick();
        } else if (requestCode == 3 && hasLogin && hasWriteScore) {
            HomeShortcutHelper.openApplicationForm(getActivity());

        } else if (requestCode == 1000
                && hasLogin && hasWriteScore) {
            HomeShortcutHelper.openApplicationForm(getActivity());
        } else if (requestCode == 1001
                && hasWriteScore && volunteerShow && hasLogin) {
            HomeShortcutHelper.openEmployRatio(getActivity(), "");
        } else if (requestCode == 1002
                && volunteerShow && hasLogin) {
            HomeShortcutHelper.openStudentDirection(getActivity());
        } else if (requestCode == 1004
                && hasLogin && hasWriteScore) {
            HomeShortcutHelper.openFavoriteVolunteer(getActivity());
        } else if (requestCode == 4
                && hasLogin) {
            HomeShortcutHelper.openHeatMonitor(getActivity());
        } else if (requestCode == 1005 && hasLogin) {
            onHeatMonitorClick();
        }
    }

    /**
     * Called through the data manager registration. It re-reads account data into the header and
     * asks the LBS manager to fetch its config again.
     */
    @Override
    public void onRefresh() {
        refreshUserInfo();
        AppClient.getInstance().getLbsManager().fetchLbConfig();
    }

    /**
     * Returns early when the fragment is detached, since the views and getActivity are needed
     * below.
     */
    @Override
    public void onSuccess() {
        if (getActivity() == null) {
            return;
        }
        // The list is captured final so that the click listener indexes the same list the image
        // URIs came from; a page position maps straight to its model.
        final List<BannerModel> banners = ModuleManager.getInstance().getPlanningModule().getBanners();
        List<String> uris = new ArrayList<String>();
        for (int i = 0; i < banners.size(); i++) {
            uris.add(banners.get(i).getmHPic());
        }
        mBannerView.setImageUris(uris);
        mBannerView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                BannerModel bannerModel = banners.get(position);
                // Only 'article' and 'h5' actions navigate. Any other action still records the
                // click event.
                if (TextUtils.equals(bannerModel.getmAction(), "article")) {
                    //文章详情
                    openArticle(bannerModel);
                } else if (TextUtils.equals("h5", bannerModel.getmAction())) {
                    //打开服务器指定的指定页面
                    String url = bannerModel.getmAction();
                    openBannerWeb(bannerModel);
                }
                // The tracking id is position + 1, then '_' plus the title when the title is not
                // empty, then the banner id. Position 0, title "A" and id 7 give "1_A7".
                String id = SignUtils.isEmpty(bannerModel.getmTitle()) ? "" : "_" + bannerModel.getmTitle();
                id = (position + 1) + id + bannerModel.getmId();
                EventTracker.track(getActivity(), "home_banner", id);
            }
        });
    }

    @Override
    public void onError(int errorCode, String statusMsg) {
        if (getActivity() == null) {
            return;
        }
    }



    /**
     * The show path refreshes the monitor and makes it visible inside runOnUiThread. The hide path
     * changes visibility directly.
     */
    @Override
    public void onStateChanged(boolean isShow) {
        if (isShow) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    heatMonitor.refresh();
                    heatMonitor.setVisibility(View.VISIBLE);
                }
            });
        } else {
            heatMonitor.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped when detached. When the hot-zone flag is on, the monitor is refreshed through
     * refreshHeatMonitor; when it is off, the monitor is hidden. The home view pager is refreshed
     * in both cases.
     */
    @Override
    public void onLbConfigLoaded() {
        if (getActivity() != null) {
            //lbs更新后
            if (AppClient.getInstance().getLbsManager().isHotVisible()) {
                refreshHeatMonitor();
            } else {
                heatMonitor.setVisibility(View.GONE);
            }
            HomeViewPager homeViewPager = (HomeViewPager) rootView.findViewById(R.id.hvp_home_v6);
            homeViewPager.refresh();
        }
    }

}
