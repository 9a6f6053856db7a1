/*
 * Shows a paged, expandable list of schools recommended for one major, with pull-to-refresh and
 * load-more. loadPage requests a page through the major module, passing this activity as the
 * RecommendSchCallback, and notes whether the page is the first. onLoaded reads the rows back from
 * the api, replaces or appends them in the adapter, puts the total count in the title and stops
 * load-more once every row is shown. The intent supplies the list type, which picks the title, and
 * the major id.
 */
package com.quametra.module.major;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.detail.MajorRecommondSchResult;
import com.quametra.module.major.model.MajorRecSchModel;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.LoadMoreExpandableListView;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;

public class OpenSchActivity extends BaseActivity implements View.OnClickListener, MajorApi.RecommendSchCallback {

	private RelativeLayout rankLayout;

	/**
	 * recommend type
	 */
	private String type;

	private LoadMoreExpandableListView listView;

	private SwipeRefreshLayout refreshLayout;

	private TextView avgScoreView;

	private TextView titleView;

	private String scoreType;

	private String majorId;

	private boolean isFirstPage;
	
	private MajorApi api;
	
	private int batch;

	private int score;
	private int scoreRank;
	private int diplomaId;

	private MajorRecommendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntent must run before initViews, because setTitleText branches on type. initViews
		// must run before loadPage, because it creates the views and assigns api, which onLoaded
		// reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_school);
		readIntent();
		initViews();
		initListeners();
		loadPage(0);
	}

	private void initListeners() {
		listView.setEnableLoadMore(true);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Load-more is re-enabled here because onLoaded turns it off once all rows are
				// shown or a page comes back empty.
				loadPage(0);
				listView.setEnableLoadMore(true);
			}
		});

		listView.setOnLoadMoreListener(new LoadMoreExpandableListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The next page starts at the number of groups already in the adapter; with 20
				// groups shown, the request passes start 20.
				loadPage(adapter.getGroupCount());
			}
		});
	}

	private void loadPage(int start) {
		// onLoaded reads this value from the most recent call to choose between setData and
		// appendData.
		isFirstPage = start == 0;
		String provinceId = AppClient.getInstance().getAccountManager().getProvinceId();
		int wenLi = AppClient.getInstance().getAccountManager().getWenLi();
		// The score sent is the account's current score, not the score extra from the intent; the
		// province and wenLi also come from the account.
		int score = AppClient.getInstance().getAccountManager().getScore();
		
		// Turning the spinner on is posted so that it runs after the current call returns,
		// including the first call from onCreate.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
		ModuleClient.getInstance().getMajorModule()
				.loadMajorList(score, provinceId, wenLi, majorId, type, start, this);
	}

	private void readIntent() {
		type = getIntent().getStringExtra("type");
		diplomaId = getIntent().getIntExtra("diploma_id", 7);
		majorId = getIntent().getStringExtra("major_id");
		score = getIntent().getIntExtra("score", 0);
		scoreRank = getIntent().getIntExtra("score_rank", 0);
		scoreType = getIntent().getStringExtra("score_type");
		batch = getIntent().getIntExtra("batch", 1);
	}

	private void initViews() {
		api = ModuleClient.getInstance().getMajorModule();
		rankLayout = (RelativeLayout) findViewById(R.id.rl_rank);
		avgScoreView = (TextView) findViewById(R.id.tv_sch_year);
		listView = (LoadMoreExpandableListView) findViewById(R.id.mElvMajRec);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		refreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.primary_color));
		findViewById(R.id.iv_back).setOnClickListener(this);
		setTitleText();
		adapter = new MajorRecommendAdapter(this, "all");
		listView.setAdapter(adapter);
	}

	private void setTitleText() {
		titleView = (TextView) findViewById(R.id.tv_topbar_title);
		// plan and recommend each have their own title. Any other value, including a missing
		// extra, uses the rank title and shows the rank row. For recommend, a wenLi of 2 picks the
		// li label and any other value picks the wen label.
		if ("plan".equals(type)) {
			titleView.setText(R.string.major_recommond_sch_type_all);
		} else if ("recommend".equals(type)) {
			AccountManager am = AppClient.getInstance().getAccountManager();
			String provinceId = am.getProvinceId();
			String province = LocationManager.getInstance().findCityName(provinceId);
			String type;
			if (2 == am.getWenLi()) {
				type = getString(R.string.home_v2_subject_li);
			} else {
				type = getString(R.string.home_v2_subject_wen);
			}
			int score = am.getScore();
			titleView.setText(getString(R.string.major_recommond_sch_type_rec, province + " " + type + " "
					+ String.valueOf(score)));
		} else {
			titleView.setText(R.string.major_recommond_sch_type_rank);
			rankLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only groups with more than one child are expanded; groups with zero or one child stay
	 * collapsed.
	 */
	private void expandGroups() {
		if (listView == null || listView.getExpandableListAdapter() == null) {
			return;
		}
		BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) listView
				.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			int count = adapter.getChildrenCount(i);
			if (count > 1) {
				listView.expandGroup(i);
			}
		}
	}

	@Override
	public void onLoaded() {
		List<MajorRecSchModel> list = api.getMajorList("all");
		updateTitle();
		// An empty first page clears the adapter, an empty later page leaves it as it is, and the
		// get(0) below runs only when the list has items.
		if (list.isEmpty()) {
			if (isFirstPage) {
				adapter.setData(list);
			}
			listView.setEnableLoadMore(false);
			refreshLayout.setRefreshing(false);
			listView.loadMoreComplete(true);
			return;
		}
		if (isFirstPage) {
			adapter.setData(list);
		} else {
			adapter.appendData(list);
		}
		// Load-more stops once the adapter holds as many groups as the reported total; with a
		// total of 45 and 45 groups shown, no further page is requested.
		if (adapter.getGroupCount() >= api.getRecommendResult().getTotalCnt()) {
			listView.setEnableLoadMore(false);
		}

		refreshLayout.setRefreshing(false);
		listView.loadMoreComplete(true);
		// The year comes from the first row of the page just loaded. The view is hidden when the
		// LBS manager says so, and it is never made visible again here.
		avgScoreView.setText(getString(R.string.major_recommend_avg_score,
				ZybFormatUtils.formatYearOption(list.get(0).getYear(), false)));
		if (!AppClient.getInstance().getLbsManager().isAvgScoreVisible()) {
			avgScoreView.setVisibility(View.GONE);
		}
		expandGroups();

	}

	private void updateTitle() {
		MajorRecommondSchResult result = api.getRecommendResult();
		// Rebuilds the title that setTitleText sets and adds the total in brackets; a total of 35
		// gives the title followed by (35).
		if ("plan".equals(type)) {
			titleView.setText(getString(R.string.major_recommond_sch_type_all) + "("
					+ String.valueOf(result.getTotalCnt()) + ")");
		} else if ("recommend".equals(type)) {
			AccountManager am = AppClient.getInstance().getAccountManager();
			String provinceId = am.getProvinceId();
			String province = LocationManager.getInstance().findCityName(provinceId);
			String type;
			if (2 == am.getWenLi()) {
				type = getString(R.string.home_v2_subject_li);
			} else {
				type = getString(R.string.home_v2_subject_wen);
			}
			int score = am.getScore();
			titleView.setText(getString(R.string.major_recommond_sch_type_rec, province + " " + type + " "
					+ String.valueOf(score)) + "(" + String.valueOf(result.getTotalCnt()) + ")");
		} else {
			titleView.setText(getString(R.string.major_recommond_sch_type_rank) + "("
					+ String.valueOf(result.getTotalCnt()) + ")");
		}

	}

	@Override
	public void onFailure(int errno, String errMsg) {
		refreshLayout.post(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		});
		// With no groups loaded, the load-more footer is left as it is; otherwise the footer is
		// told that the load failed.
		if (adapter.getGroupCount() > 0) {
			listView.loadMoreComplete(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

}
