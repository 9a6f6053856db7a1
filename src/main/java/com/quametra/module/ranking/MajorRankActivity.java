/*
 * Shows a ranked list of majors for one diploma level, picked from a drop-down under the title.
 * Data is loaded through a RankDataSource in pages of 20. A pull to refresh or a new level
 * restarts at offset 0, and load-more continues from the adapter's current row count. The adapter
 * is built with the same loader, and onSuccess passes no rows, it only notifies the adapter.
 * onCreate must set up views, the drop-down and the data in that order, because initData already
 * starts the first load using the refresh layout and adapter.
 */
package com.quametra.module.ranking;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.DropDownPopupWindow;
import com.quametra.module.major.detail.MajorDetailActivity;

import m.ipin.common.account.share2.ShareHandler;
import m.ipin.common.account.share2.ShareDialog;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.widgets.LoadMoreListView;

@Route(path = "/rank/major")
public class MajorRankActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LoadListener, LoadMoreListView.OnLoadMoreListener {

    View backButton;
    TextView titleView;
    private FrameLayout topbarRight;

    private LoadMoreListView rankListView;

    private SwipeRefreshLayout refreshLayout;

    private MajorRankAdapter rankAdapter;

    private DropDownPopupWindow dropDownWindow;

    private MajorPopupAdapter filterAdapter;

    /**
     * Display text of the chosen diploma level, not a code; it starts as the major_bk string, and
     * loadRankList turns it into the request parameter.
     */
    private String selectedMajor;

    /**
     * Shared with rankAdapter, so the loader that fetches pages is also what the adapter is built
     * on.
     */
    private RankDataSource rankLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_rank);
        initViews();
        initDropDownMenu();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        topbarRight = (FrameLayout) findViewById(R.id.fl_topbar_right);
        rankListView = (LoadMoreListView) findViewById(R.id.lv_maj_rank);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    }

    /**
     * rankLoader must be assigned before the adapter is built and before loadRankList runs, since
     * both use it.
     */
    private void initData() {
        rankLoader = ModuleClient.getInstance().getRankingListModule();
        selectedMajor = getString(R.string.major_bk);
        rankAdapter = new MajorRankAdapter(this, rankLoader);
        rankListView.setAdapter(rankAdapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.rank_major_title, selectedMajor));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the arrow
        // would have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));
        // First load: offset 0, with the default level chosen just above.
        loadRankList(false);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        rankListView.setOnLoadMoreListener(this);
        rankListView.setOnItemClickListener(this);
        titleView.setOnClickListener(this);
        // The share button sits inside the top bar's right container, so it is looked up there
        // rather than on the whole activity.
        topbarRight.findViewById(R.id.rank_sch_top_shard).setOnClickListener(this);
    }

    private void initDropDownMenu() {
        setupDropDownMenu();
    }

    private void setupDropDownMenu() {
        dropDownWindow = new DropDownPopupWindow(this);
        filterAdapter = new MajorPopupAdapter(this);
        dropDownWindow.setAdapter(filterAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String major = String.valueOf(parent.getItemAtPosition(position));
                // Picking the level that is already chosen does nothing: the popup stays open and
                // no reload happens.
                if (!major.equals(selectedMajor)) {
                    selectedMajor = major;
                    titleView.setText(getString(R.string.rank_major_title, selectedMajor));
                    filterAdapter.setSelectedPosition(position);
                    filterAdapter.notifyDataSetChanged();
                    dropDownWindow.dismiss();
                    titleView.setSelected(false);
                    // A new level replaces the list, so it loads from offset 0 instead of
                    // appending.
                    loadRankList(false);
                    EventTracker.onEvent(MajorRankActivity.this, "rank_major_diploma");
                }
            }
        });
        dropDownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setSelected(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rank_sch_top_shard) {
            shareRankList();
        } else if (id == R.id.tv_topbar_title) {
            // Flips the title's selected state as the menu opens; the dismiss listener and the
            // item handler both clear it again.
            titleView.setSelected(!titleView.isSelected());
            dropDownWindow.showAsDropDown(v, 0, getResources().getDimensionPixelOffset(R.dimen.select_line_w));
        }
    }

    /**
     * Shared by first load, refresh, level change and load-more; loadMore selects between
     * restarting and appending.
     */
    private void loadRankList(final boolean loadMore) {
        // Posted to the view's queue rather than set directly, so the spinner is shown on the UI
        // thread after pending layout.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        if (selectedMajor == null) {
            selectedMajor = getString(R.string.major_bk);
        }

        // Only the exact major_bk text maps to "bk"; any other selected text maps to "zk".
        String diploma = selectedMajor.equals(getString(R.string.major_bk)) ? "bk" : "zk";
        // Example: with 40 rows shown, load-more asks for offset 40 and the next 20; a refresh
        // asks for offset 0.
        int offset = loadMore ? rankAdapter.getCount() : 0;

        rankLoader.loadMajors(this, diploma, offset, 20);
    }

    private void shareRankList() {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setListener(new ShareHandler(getString(R.string.home_v3_major_rank_list), "http://m.share.example/tools/major_ranking_list?", getString(R.string.home_v5_major_rank_share_content), this));
        shareDialog.show();
        EventTracker.onEvent(this, "rank_major_share");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent stepIntent = new Intent(this, MajorDetailActivity.class);
        stepIntent.setAction(Intent.ACTION_VIEW);
        MajorModel model = (MajorModel) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("major_id", model.getMajorId());
        bundle.putInt("diploma_id", model.getDiplomaId());
        bundle.putString("major_name", model.getMajorName());
        stepIntent.putExtras(bundle);
        startActivity(stepIntent);
    }

    @Override
    public void onLoadMore() {
        loadRankList(true);
    }

    @Override
    public void onRefresh() {
        loadRankList(false);
    }

    @Override
    public void onSuccess() {
        // Results arriving after the activity has finished are ignored, so no views are touched.
        if (!isFinished()) {
            refreshLayout.setRefreshing(false);
            rankListView.setEnableLoadMore(true);
            rankAdapter.notifyDataSetChanged();
            rankListView.loadFinished(true);
            // Load-more stays on until the adapter's count reaches the loader's total; with a
            // total of 45, the third page brings the count to 45 and turns it off.
            if (rankLoader.getMajorTotalCount() == rankAdapter.getCount()) {
                rankListView.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        // Only stops the spinner and the load-more footer; the rows already shown stay.
        refreshLayout.setRefreshing(false);
        rankListView.loadFinished(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the title's selected state after the default back handling.
        titleView.setSelected(false);
    }
}
