/*
 * Shows a paged ranking of schools that the user filters by diploma level, province and ranking
 * type, and opens a school's detail screen when a row is tapped. Three DropDownPopupWindows hold
 * the filters. Picking a new value stores it, updates the label and calls loadRankData(false),
 * which maps the current labels to request values and asks the RankDataSource for 20 rows from
 * offset 0. Swipe refresh reloads the same way, while reaching the end of the list calls
 * loadRankData(true) with the adapter's row count as the offset. The source reports back through
 * this activity's LoadListener methods, which stop the spinner, refresh the adapter and the rank
 * tip, and turn load-more off once every row is in.
 */
package com.quametra.module.ranking;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.DropDownPopupWindow;
import com.quametra.module.school.base.SchoolDetailActivity;

import m.ipin.common.account.share2.ShareDialog;
import m.ipin.common.account.share2.ShareHandler;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.globle.SchoolModel;
import m.ipin.common.widgets.LoadMoreListView;

/**
 * 学校排行榜
 */
@Route(path = "/rank/sch")
public class SchRankActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LoadListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Passed to SchoolRankAdapter as its data, and used here to start loads and to read the school
     * total.
     */
    private SchoolRankAdapter schAdapter;
    private RankDataSource rankSource;

    View backButton;    // 返回
    TextView titleView; // 标题

    private FrameLayout rightContainer;         // 右上角布局
    private TextView rankTypeTip;               // 排名类型TIP

    private LinearLayout locationLayout;        // 地区布局
    private TextView locationText;              // 地区

    private LinearLayout typeLayout;            // 排名类型布局
    private TextView typeText;                  // 排名类型文本
    /**
     * Labels from R.array.rank_sch_type; loadRankData maps them by index 0 to 4 onto sort keys, so
     * the array order must match that mapping.
     */
    private String[] typeNames;
    /**
     * The initial "bk" is replaced in initData by the R.string.major_bk label; from then on this
     * field holds a display label, not a request value.
     */
    private String diploma = "bk";

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    private DropDownPopupWindow diplomaPopup;
    private DropDownPopupWindow typePopup;
    private DropDownPopupWindow provincePopup;
    private RankTypeAdapter typeAdapter;
    private ProvinceAdapter provinceAdapter;
    private MajorPopupAdapter diplomaAdapter;

    /**
     * Both stay null until the first loadRankData call, which fills in the first type name and the
     * R.string.select_sch_all label.
     */
    private String selectedType;
    private String selectedProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come first because initData and initListeners use the views it looks up;
        // initPopups runs before any click can reach the popups, and initData starts the first
        // load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sch_rank);
        initViews();
        initPopups();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        rightContainer = (FrameLayout) findViewById(R.id.fl_topbar_right);
        rankTypeTip = (TextView) findViewById(R.id.tv_rank_sch_type_tip);
        locationLayout = (LinearLayout) findViewById(R.id.ll_rank_sch_select_location);
        locationText = (TextView) findViewById(R.id.tv_rank_sch_location);
        typeLayout = (LinearLayout) findViewById(R.id.ll_rank_sch_select_type);
        typeText = (TextView) findViewById(R.id.tv_rank_sch_type);
        listView = (LoadMoreListView) findViewById(R.id.lv_sch_rank);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    }

    private void initData() {
        rankSource = ModuleClient.getInstance().getRankingListModule();
        typeNames = getResources().getStringArray(R.array.rank_sch_type);
        diploma = getString(R.string.major_bk);
        schAdapter = new SchoolRankAdapter(this, rankSource);
        listView.setAdapter(schAdapter);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.rank_sch_title, diploma));
        // setCompoundDrawables draws nothing without bounds, so the arrow is given its minimum
        // size first.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));

        // First load with the default filters: offset 0, all regions and the first ranking type.
        loadRankData(false);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        locationLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightContainer.findViewById(R.id.rank_sch_top_shard).setOnClickListener(this);
    }

    private void initPopups() {
        initDiplomaPopup();
        initProvincePopup();
        initTypePopup();
    }

    private void initDiplomaPopup() {
        diplomaPopup = new DropDownPopupWindow(this);
        diplomaAdapter = new MajorPopupAdapter(this);
        diplomaPopup.setAdapter(diplomaAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = String.valueOf(parent.getItemAtPosition(position));
                // Picking the diploma already in use only dismisses the popup, with no reload.
                if (!selected.equals(diploma)) {
                    diploma = selected;
                    // The title, popup highlight and arrow state are updated, and the type list is
                    // reset for the new diploma before reloading, so the request goes out with the
                    // first type of the new list.
                    titleView.setText(getString(R.string.rank_sch_title, selected));
                    diplomaAdapter.setSelectedPosition(position);
                    diplomaAdapter.notifyDataSetChanged();
                    titleView.setSelected(false);
                    updateTypeSelection();
                    loadRankData(false);
                    EventTracker.onEvent(SchRankActivity.this, "rank_sch_diploma");
                }
                diplomaPopup.dismiss();
            }
        });
        // Resets the title arrow however the popup closes, including when no item was picked.
        diplomaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setSelected(false);
            }
        });
    }

    /**
     * Reloads the type list for the current diploma and resets the chosen type to its first entry;
     * callers must reload afterwards, because selectedType changes here without a request being
     * sent.
     */
    private void updateTypeSelection() {
        typeAdapter.setMajorType(diploma);
        typeAdapter.notifyDataSetChanged();
        selectedType = String.valueOf(typeAdapter.getItem(0));
        typeText.setText(selectedType);
    }

    private void initProvincePopup() {
        provincePopup = new DropDownPopupWindow(this);
        provinceAdapter = new ProvinceAdapter(this);
        provincePopup.setAdapter(provinceAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = String.valueOf(parent.getItemAtPosition(position));
                // A different province reloads from offset 0; the chosen label goes to the source
                // as the region filter.
                if (!selected.equals(selectedProvince)) {
                    selectedProvince = selected;
                    locationText.setText(selected);
                    provinceAdapter.setSelectedPosition(position);
                    provinceAdapter.notifyDataSetChanged();
                    locationText.setSelected(false);
                    loadRankData(false);
                    EventTracker.onEvent(SchRankActivity.this, "rank_sch_province");
                }
                provincePopup.dismiss();
            }
        });
        provincePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                locationText.setSelected(false);
            }
        });
    }

    private void initTypePopup() {
        typePopup = new DropDownPopupWindow(this);
        typeAdapter = new RankTypeAdapter(this);
        typePopup.setAdapter(typeAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = String.valueOf(parent.getItemAtPosition(position));
                // selectedType is non-null here because loadRankData set it during onCreate,
                // before any click can arrive.
                if (!selectedType.equals(selected)) {
                    selectedType = selected;
                    typeText.setText(selected);
                    typeAdapter.setSelectedPosition(position);
                    typeAdapter.notifyDataSetChanged();
                    typeText.setSelected(false);
                    loadRankData(false);
                    EventTracker.onEvent(SchRankActivity.this, "rank_sch_type");
                }
                typePopup.dismiss();
            }
        });
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText.setSelected(false);
            }
        });
    }

    /**
     * Tells the adapter the current type, then picks the tip text for it; a type matching none of
     * the five strings leaves the previous tip in place.
     */
    private void updateRankTip() {
        schAdapter.setRankType(selectedType);
        if (selectedType.equals(getString(R.string.rank_sch_total_rank))) {
            rankTypeTip.setText(getString(R.string.rank_sch_type_tip_total));
        } else if (selectedType.equals(getString(R.string.rank_sch_total_fame))) {
            rankTypeTip.setText(getString(R.string.rank_sch_type_tip_fame));
        } else if (selectedType.equals(getString(R.string.rank_sch_total_competitive))) {
            rankTypeTip.setText(getString(R.string.rank_sch_type_tip_competitive));
        } else if (selectedType.equals(getString(R.string.rank_sch_total_salary))) {
            rankTypeTip.setText(getString(R.string.rank_sch_type_tip_salary));
        } else if (selectedType.equals(getString(R.string.rank_sch_total_female_ratio))) {
            rankTypeTip.setText(getString(R.string.rank_sch_type_tip_male_ratio));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rank_sch_top_shard) {     // 分享
            showShareDialog();
        } else if (id == R.id.tv_topbar_title) {        // 本专科
            // Toggling selected marks the label as open; the popup's dismiss listener clears it
            // again. The popup opens below the tapped view, offset by select_line_w.
            titleView.setSelected(!titleView.isSelected());
            diplomaPopup.showAsDropDown(v, 0, getResources().getDimensionPixelOffset(R.dimen.select_line_w));
        } else if (id == R.id.ll_rank_sch_select_location) {
            locationText.setSelected(!locationText.isSelected());
            provincePopup.showAsDropDown(v, 0, getResources().getDimensionPixelOffset(R.dimen.select_line_w));
        } else if (id == R.id.ll_rank_sch_select_type) {
            typeText.setSelected(!typeText.isSelected());
            typePopup.showAsDropDown(v, 0, getResources().getDimensionPixelOffset(R.dimen.select_line_w));
        }
    }

    /**
     * 加载排行榜数据
     * @param loadMore 是否加载更多
     */
    private void loadRankData(boolean loadMore) {
        // Posting queues setRefreshing on the UI thread after the current work, so it also takes
        // effect on the call made from onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Any diploma label other than R.string.major_bk is requested as "zk".
        String schType = diploma.equals(getString(R.string.major_bk)) ? "bk" : "zk";
        if (selectedProvince == null) {
            selectedProvince = getString(R.string.select_sch_all);
        }
        // Load-more continues from the rows already shown: with 40 rows, the request asks for 20
        // starting at offset 40. Any other load starts at 0.
        int offset = loadMore ? schAdapter.getCount() : 0;
        if (selectedType == null) {
            selectedType = typeNames[0];
        }
        // A type label matching none of the five names leaves sortType empty.
        String sortType = "";
        if (selectedType.equals(typeNames[0])) {
            sortType = "comprehensive";
        } else if (selectedType.equals(typeNames[1])) {
            sortType = "popularity";
        } else if (selectedType.equals(typeNames[2])) {
            sortType = "competitiveness";
        } else if (selectedType.equals(typeNames[3])) {
            sortType = "xinchou";
        } else if (selectedType.equals(typeNames[4])) {
            sortType = "female_ratio";
        }

        // Results come back through onSuccess and onError, because this activity is the
        // LoadListener.
        rankSource.loadSchools(this, selectedProvince, sortType, schType, offset, 20);
    }

    /**
     * Builds the share from string resources and a fixed page address, shows the dialog and logs
     * rank_sch_share.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(this);
        String title = getString(R.string.home_v3_sch_rank_list);
        String url = "http://m.rankings.example/tools/school_ranking_list?";
        String content = getString(R.string.home_v5_sch_rank_share_content);
        ShareHandler listener = new ShareHandler(title, url, content, this);
        shareDialog.setListener(listener);
        shareDialog.show();
        EventTracker.onEvent(this, "rank_sch_share");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's SchoolModel supplies the id, the 211 and 985 flags, the type and the
        // name that the detail screen receives as extras.
        Intent intent = new Intent(this, SchoolDetailActivity.class);
        Bundle bundle = new Bundle();
        SchoolModel school = (SchoolModel) parent.getItemAtPosition(position);
        bundle.putString("sch_id", school.getSchId());
        bundle.putBoolean("is_211", school.is211());
        bundle.putBoolean("is_985", school.is985());
        bundle.putString("sch_type", school.getSchType());
        bundle.putString("sch_name", school.getSchName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        loadRankData(true);
    }

    @Override
    public void onRefresh() {
        loadRankData(false);
    }

    @Override
    public void onSuccess() {
        // Skips view updates when isFinished() reports the activity as finished, since a load can
        // complete after the user has left.
        if (!isFinished()) {
            refreshLayout.setRefreshing(false);
            // Load-more is re-enabled on every success, then turned off again when the adapter
            // already holds the server total; for example, with a total of 45, it turns off after
            // pages of 20, 20 and 5.
            listView.setEnableLoadMore(true);
            // The adapter's type and the tip change only on success, so they switch together with
            // the rows that match the new type.
            updateRankTip();
            schAdapter.notifyDataSetChanged();
            listView.loadFinished(true);
            if (rankSource.getSchoolTotalCount() == schAdapter.getCount()) {
                listView.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // On failure the spinner stops and the list is told the load did not succeed.
        refreshLayout.setRefreshing(false);
        listView.loadFinished(false);
    }

    @Override
    public void onBackPressed() {
        // Clears the open state of all three filter labels after the default back handling.
        super.onBackPressed();
        titleView.setSelected(false);
        locationText.setSelected(false);
        typeText.setSelected(false);
    }

}
