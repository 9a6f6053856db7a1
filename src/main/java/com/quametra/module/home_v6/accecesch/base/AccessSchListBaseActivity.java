/*
 * Shared base for list screens showing recommendation results: it builds the common layout, reads
 * the score, rank, score type, province, wenli and diploma filters, and wires pull-to-refresh,
 * load-more, back and retry. The filters come from the signed-in account, or from the intent's
 * extras when the launching intent carries an intent_from other than "normal". Subclasses supply
 * loadData and onReload and read the protected fields and views. The base only toggles the refresh
 * spinner and the loading and error views. The recommendation manager is obtained in onCreate and
 * released in onDestroy.
 */
package com.quametra.module.home_v6.accecesch.base;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quametra.R;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.recommend.RecommendAccessApi;
import m.ipin.common.widgets.LoadMoreListView;

public abstract class AccessSchListBaseActivity extends BaseActivity implements
        View.OnClickListener, LoadMoreListView.OnLoadMoreListener {

    protected String scoreType;
    protected int score;
    protected int scoreRank;
    protected int wenli;
    protected int diploma;
    protected String location;
    /**
     * Taken from recommendManager in onFinished, so it holds whatever the cache manager returns
     * when the screen is created.
     */
    protected RecommendParamModel recommendParam;
    protected AccountManager account;
    protected RecommendAccessApi recommendManager;
    /**
     * Either "normal" or the intent's intent_from value; it decides whether the filter fields
     * below come from the account or from the extras.
     */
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
        setContentView(R.layout.activity_access_sch_list);
        // Must be assigned before onFinished runs, because onFinished reads the recommend params
        // from it.
        recommendManager = AppClient.getInstance().getCacheManager();
        loadIntentParams();
        // onFinished looks up swipeRefreshLayout and listView, so it has to run before
        // bindListeners attaches listeners to them.
        onFinished();
        initEmptyViews();
        bindListeners();
    }

    private void loadIntentParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            from = "normal";
        } else {
            // A bundle without the key also yields "normal", so the extras branch below only runs
            // when a bundle exists.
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
            // Missing int extras read as 0 and missing strings as null, so a caller using a
            // non-normal origin has to supply every key.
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
        findViewById(R.id.iv_back).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recommend_list_swiperefreshlayout);
        listView = (LoadMoreListView) findViewById(R.id.recommend_listview);
        loadingView = findViewById(R.id.rl_loading);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb_loading);
        // Tints the indeterminate spinner with the primary colour so it matches the refresh
        // indicator set on the next line.
        pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        listView.setEnableLoadMore(true);
        account = AppClient.getInstance().getAccountManager();
        recommendParam = recommendManager.getRecommendParam();
    }


    private void initEmptyViews() {
        emptyParentView = findViewById(R.id.ll_fav_empty_parent);
        contentView = findViewById(R.id.rl_access_content);
        TextView tvEmptyTip = (TextView) findViewById(R.id.tv_empty_tip);
        tvEmptyTip.setText(getString(R.string.home_v6_access_empty_tip));
        // INVISIBLE rather than GONE hides the button but keeps its space in the layout.
        findViewById(R.id.tv_fav_empty_btn).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadMore() {
        // Only shows the refresh spinner; fetching the next page is left to subclasses that
        // override this.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager taken from AppClient in onCreate.
        recommendManager.release();
    }

    /**
     * Also called by the error view's retry button, after that button hides the error view.
     */
    protected abstract void loadData();

    /**
     * Called by the pull-to-refresh listener set in bindListeners.
     */
    public abstract void onReload();

    // true hides the loading and error views; false shows the error view with its retry button
    protected void setErrorVisible(boolean isShow) {
        if (isShow) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (errorViewStub != null && errorViewStub.getVisibility() == View.VISIBLE) {
                errorViewStub.setVisibility(View.GONE);
            }
        } else {
            // The stub is inflated only on the first error, and the retry listener is attached
            // then. Afterwards errorViewStub stays non-null, so later errors only make it visible
            // again.
            if (errorViewStub == null) {
                errorViewStub = (ViewStub) findViewById(R.id.vs_recommend_list);
                errorViewStub.inflate();
                findViewById(R.id.btn_fail_retry).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // After inflation, ViewStub.setVisibility acts on the inflated
                                // layout, so this hides the error view before reloading.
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
        // Only the back arrow is handled here; any other click is ignored unless a subclass
        // overrides this.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
