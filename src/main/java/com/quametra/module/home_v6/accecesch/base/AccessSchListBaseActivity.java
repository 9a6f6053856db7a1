package com.quametra.module.home_v6.accecesch.base;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quametra.AppResources;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.recommend.RecommendAccessApi;
import m.ipin.common.widgets.LoadMoreListView;

/**
 * Base for the recommended-school list screens. Subclasses supply loadData(), which the error
 * view's retry button calls.
 */
public abstract class AccessSchListBaseActivity extends BaseActivity implements
        View.OnClickListener, LoadMoreListView.OnLoadMoreListener {

    protected String scoreType;
    protected int score;
    protected int scoreRank;
    protected int wenli;
    protected int diploma;
    protected String location;
    protected RecommendParamModel recommendParam;
    protected AccountManager account;
    protected RecommendAccessApi recommendManager;
    protected String from;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected LoadMoreListView listView;
    private ViewStub errorViewStub;
    private View loadingView;

    protected View emptyParentView;
    protected View contentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_access_sch_list);
        // Must run before onFinished(), which reads the recommend param from this manager.
        recommendManager = AppClient.getInstance().getCacheManager();
        // Must run before any subclass reads the score fields in its own onCreate after super.
        loadIntentParams();
        // Finds the list views. This must happen before bindListeners(), which attaches listeners
        // to swipeRefreshLayout and listView.
        onFinished();
        initEmptyViews();
        bindListeners();
    }

    /**
     * With no extras, or intent_from "normal", the score profile comes from the account. Otherwise
     * it comes from the extras. A null bundle always sets "normal", so the else branch never reads
     * a null bundle. Missing int extras read as 0 and missing strings as null.
     */
    private void loadIntentParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            from = "normal";
        } else {
            from = bundle.getString("intent_from","normal");
        }

        if (from.equals("normal")) {
            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            score = accountManager.getScore();
            scoreRank = accountManager.getRank();
            scoreType = accountManager.getScoreType();
            location = accountManager.getProvinceId();
            wenli = accountManager.getWenLi();
            diploma = accountManager.getDiploma();
        } else {
            score = bundle.getInt("score");
            scoreRank = bundle.getInt("score_rank");
            scoreType = bundle.getString("score_type");
            location = bundle.getString("location");
            wenli = bundle.getInt("wenli");
            diploma = bundle.getInt("diploma");

        }
    }

    private void bindListeners() {
        // Pull-to-refresh reloads through onReload; subclasses keep onRefresh for account refreshes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onReload();
            }
        });
        listView.setOnLoadMoreListener(this);
    }

    private void onFinished() {
        findViewById(AppResources.ResId.iv_back).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(AppResources.ResId.recommend_list_swiperefreshlayout);
        listView = (LoadMoreListView) findViewById(AppResources.ResId.recommend_listview);
        loadingView = findViewById(AppResources.ResId.rl_loading);
        ProgressBar pb = (ProgressBar) findViewById(AppResources.ResId.pb_loading);
        // Tints the indeterminate spinner with the primary colour.
        pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(AppResources.ColorIds.primary_color), PorterDuff.Mode.SRC_IN);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(AppResources.ColorIds.primary_color));
        listView.setEnableLoadMore(true);
        account = AppClient.getInstance().getAccountManager();
        recommendParam = recommendManager.getRecommendParam();
    }


    private void initEmptyViews() {
        emptyParentView = findViewById(AppResources.ResId.ll_fav_empty_parent);
        contentView = findViewById(AppResources.ResId.rl_access_content);
        TextView tvEmptyTip = (TextView) findViewById(AppResources.ResId.tv_empty_tip);
        tvEmptyTip.setText(getString(AppResources.StringIds.home_v6_access_empty_tip));
        findViewById(AppResources.ResId.tv_fav_empty_btn).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadMore() {
        // This only turns on the refresh indicator. Nothing here fetches the next page.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager fetched in onCreate.
        recommendManager.release();
    }

    protected abstract void loadData();

    public abstract void onReload();

    // true hides the loading and error views; false shows the error view with its retry button
    protected void setErrorVisible(boolean isShow) {
        if (isShow) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            // The stub stays null until the first error, so the loading view may be hidden while
            // no error view exists yet.
            if (errorViewStub != null && errorViewStub.getVisibility() == View.VISIBLE) {
                errorViewStub.setVisibility(View.GONE);
            }
        } else {
            // The stub is inflated only on the first error, and the retry listener is attached
            // once. Later calls only toggle visibility.
            if (errorViewStub == null) {
                errorViewStub = (ViewStub) findViewById(AppResources.ResId.vs_recommend_list);
                errorViewStub.inflate();
                findViewById(AppResources.ResId.btn_fail_retry).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hides the error view before reloading, so a failed reload shows
                                // it again through setErrorVisible(false).
                                errorViewStub.setVisibility(View.GONE);
                                loadData();
                            }
                        });
            }
            errorViewStub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.ResId.iv_back) {
            finish();
        }
    }
}
