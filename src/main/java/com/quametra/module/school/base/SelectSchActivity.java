/*
 * Shows the paged, filterable list of schools and opens SchoolDetailActivity for a tapped row.
 * onCreate looks up the views, registers this activity as every listener, seeds filterParams from
 * the account and overlays any filters passed in the intent's "bundle" extra. Filter picks in
 * categoryView (onItemSelected, onConfirm), pull-to-refresh, load-more and the retry button all go
 * through loadSchools, which passes the same filterParams map to dataSource.querySchools. Results
 * return through onLoadSucceeded or onLoadFailed. refreshTextColors recolours the four filter
 * labels from filterParams after each change, and the school module is released in onDestroy.
 */
package com.quametra.module.school.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.search.SearchActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.utils.JsonUtils;
import com.quametra.widgets.select.SelectSchCategoryView;

import java.util.HashMap;

import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.widgets.LoadMoreListView;

/**
 * Description : 选择学校
 * <p/>
 * 每次选择一个筛选条件，刷新列表
 */
public class SelectSchActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, SchoolListSource.LoadResultListener, SelectSchCategoryView.CategoryListener, LoadMoreListView.OnLoadMoreListener {
    protected View majorLayout;
    private View areaLayout, typeLayout, filterLayout;
    private ImageView backButton;
    protected LoadMoreListView loadMoreListView;
    /**
     * Protected, and must be non-null before the first onLoadSucceeded, which calls
     * notifyDataSetChanged on it and compares its getCount with the school total.
     */
    protected BaseAdapter listAdapter;

    private FrameLayout topbarRight;
    private TextView areaText, majorText, typeText, filterText, titleText;
    private View loadingLayout;
    /**
     * Stays null until the first failure with a code other than 1000 looks it up and inflates it;
     * hideLoading checks for null for that reason.
     */
    private ViewStub failViewStub;
    private SwipeRefreshLayout refreshLayout;
    private SelectSchCategoryView categoryView;
    private boolean loadingFlag = false;


    private int selectedTab = -1;
    /**
     * Taken from ModuleClient in onCreate; every query and every row lookup in onItemClick goes
     * through it.
     */
    protected SchoolListSource dataSource;
    /**
     * Keys are sent as the query's parameter names. A filter the user clears keeps its key with an
     * empty string, so code must test for emptiness, not just containsKey.
     */
    private HashMap<String, String> filterParams; // 主要用来存储筛选信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_sch);

        dataSource = ModuleClient.getInstance().getSchoolModule();

        // initViews must come first because bindListeners, applyIntentFilters and
        // refreshTextColors use the views it looks up. initFilterParams creates the map that
        // applyIntentFilters adds to, so with those two swapped the intent filters would hit a
        // null map.
        initViews();
        bindListeners();
        initFilterParams();
        applyIntentFilters();


    }

    /**
     * Builds a fresh map, so it runs once before any filter is added. province_id always comes
     * from the account. Zhejiang or Shanghai accounts send their selected courses as a JSON string
     * under course_ids; all others send wenli as a decimal string, so the map never holds both.
     */
    private void initFilterParams() {
        filterParams = new HashMap<String, String>();
        filterParams.put("province_id", AppClient.getInstance().getAccountManager().getProvinceId());
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            filterParams.put("course_ids", JsonUtils.toJsonString(AppClient.getInstance().getAccountManager().getSelectCourse()));
        } else {
            filterParams.put("wenli", String.valueOf(AppClient.getInstance().getAccountManager().getWenli()));
        }
    }

    /**
     * The activity implements every listener interface itself, so clicks, refresh and load-more
     * events, and categoryView's onItemSelected, onConfirm and onPanelHidden callbacks all come
     * back to this object.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        loadMoreListView.setOnLoadMoreListener(this);

        areaLayout.setOnClickListener(this);
        majorLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        loadMoreListView.setOnItemClickListener(this);

        categoryView.setCategoryListener(this);

        backButton.setOnClickListener(this);
        topbarRight.setOnClickListener(this);
    }

    protected void loadSchools(boolean showLoading) {
        // Posted rather than set at once, so the spinner is switched on in a later pass of the UI
        // thread's message queue, after querySchools has already been started.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // The live filterParams map is handed over, and results come back to this activity through
        // onLoadSucceeded or onLoadFailed.
        dataSource.querySchools(showLoading, filterParams, this);
    }

    private void initViews() {
        areaText = (TextView) findViewById(R.id.areaTv);
        majorText = (TextView) findViewById(R.id.majorTv);
        typeText = (TextView) findViewById(R.id.typeTv);
        filterText = (TextView) findViewById(R.id.filterTv);

        areaLayout = findViewById(R.id.areall);
        majorLayout = findViewById(R.id.majorll);
        typeLayout = findViewById(R.id.typell);
        filterLayout = findViewById(R.id.filterll);
        backButton = (ImageView) findViewById(R.id.iv_back);

        loadingLayout = findViewById(R.id.rl_loading);

        loadMoreListView = (LoadMoreListView) findViewById(R.id.schListView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        categoryView = (SelectSchCategoryView) findViewById(R.id.select_category_view);
        titleText = (TextView) findViewById(R.id.tv_topbar_title);
        titleText.setText(R.string.home_v5_school);
        topbarRight = (FrameLayout) findViewById(R.id.fl_topbar_right);
        // The search button is built in code and placed in the top bar's right container; taps on
        // that container reach onClick as fl_topbar_right and open SearchActivity.
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.icon_search);
        topbarRight.addView(icon);

        // The refresh spinner and the pb_loading progress bar share primary_color; SRC_IN
        // recolours the indeterminate drawable while keeping its shape.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        ((ProgressBar) findViewById(R.id.pb_loading)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), android.graphics.PorterDuff.Mode.SRC_IN);


    }

    /**
     * @Description : 如果外界传参，更新页面相应信息
     */
    private void applyIntentFilters() {
        // Each key present in the bundle is copied into filterParams under the same name and
        // applied to categoryView, so its panel shows the preset. Only major, province_filter and
        // sch_type_filter also replace a label's text; the other keys show, if at all, only
        // through label colour. Example: a bundle with batch_filter set turns filterText to
        // primary_color after refreshTextColors.
        if (getIntent().getBundleExtra("bundle") != null) {
            final Bundle data = getIntent().getBundleExtra("bundle");
            if (data.getString("major") != null) {
                filterParams.put("major", data.getString("major"));
                categoryView.applyFilter("major", data.getString("major"));
                majorText.setText(data.getString("major"));
            }
            if (data.getString("touch_level") != null) {
                filterParams.put("touch_level", data.getString("touch_level"));
                categoryView.applyFilter("touch_level", data.getString("touch_level"));
            }

            if (data.getString("province_filter") != null) {
                filterParams.put("province_filter", data.getString("province_filter"));
                categoryView.applyFilter("province_filter", data.getString("province_filter"));
                areaText.setText(data.getString("province_filter"));
            }
            if (data.getString("sch_type_filter") != null) {
                filterParams.put("sch_type_filter", data.getString("sch_type_filter"));
                categoryView.applyFilter("sch_type_filter", data.getString("sch_type_filter"));
                typeText.setText(data.getString("sch_type_filter"));
            }

            if (data.getString("batch_filter") != null) {
                filterParams.put("batch_filter", data.getString("batch_filter"));
                categoryView.applyFilter("batch_filter", data.getString("batch_filter"));
            }
            if (data.getString("sch_level_filter") != null) {
                filterParams.put("sch_level_filter", data.getString("sch_level_filter"));
                categoryView.applyFilter("sch_level_filter", data.getString("sch_level_filter"));
            }
            if (data.getString("diploma_filter") != null) {
                filterParams.put("diploma_filter", data.getString("diploma_filter"));
                categoryView.applyFilter("diploma_filter", data.getString("diploma_filter"));
            }

            // Runs only when a bundle was passed; without one, nothing here recolours the labels.
            refreshTextColors();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the school module after the base teardown; it is fetched again from
        // ModuleClient instead of being reached through dataSource.
        ModuleClient.getInstance().getSchoolModule().release();

    }

    @Override
    public void onLoadSucceeded() {
        // hideLoading runs even when the activity is finishing; the list and spinner updates after
        // it are skipped then.
        hideLoading();

        if (!isFinished()) {
            refreshLayout.setRefreshing(false);
            // Load-more is re-enabled on each success and switched off only when the adapter count
            // equals getSchoolTotal exactly. Example: a total of 45 with 40 rows shown keeps it
            // on; once the next page brings the count to 45 it goes off.
            loadMoreListView.setEnableLoadMore(true);
            listAdapter.notifyDataSetChanged();
            loadMoreListView.loadFinished(true);
            if (listAdapter.getCount() == dataSource.getSchoolTotal()) {
                loadMoreListView.setEnableLoadMore(false);
            }
        }

    }

    @Override
    public void onLoadFailed(int errorCode, String message) {
        if (!isFinished()) {
            // Code 1000 leaves the list in place and shows no_data_tip in its footer; any other
            // code covers the screen with the fail view and its retry button.
            if (1000 == errorCode) {
                // Comes at once, before the spinner that loadSchools posted: cleared after it.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                loadMoreListView.loadFailed(false, R.string.no_data_tip);
            } else {
                showFailView();
                refreshLayout.setRefreshing(false);
                loadMoreListView.loadFinished(false);
            }
        }
    }


    @Override
    public void onRefresh() {
        // 下拉刷新
        loadSchools(false);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        loadSchools(true);
    }


    /**
     * The four filter headers map to tabs 0 to 3. showTab is called first because selectFilterTab
     * only highlights a label while categoryView is not GONE.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();

        if (id == R.id.areall) {
            categoryView.showTab(0);
            selectFilterTab(0);
        } else if (id == R.id.majorll) {
            categoryView.showTab(1);
            selectFilterTab(1);
        } else if (id == R.id.typell) {
            categoryView.showTab(2);
            selectFilterTab(2);
        } else if (id == R.id.filterll) {
            categoryView.showTab(3);
            selectFilterTab(3);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_topbar_right) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);

        }

    }

    /**
     * @param idx 【0 地区 1 专业 2 类别 3 筛选】
     * @Description 筛选tab选中状态
     */
    public void selectFilterTab(int idx) {
        // Inside this branch all four labels are cleared first, so each toggle below always ends
        // selected, and an idx outside 0 to 3 leaves none selected. With the panel GONE the labels
        // are left untouched.
        if (categoryView.getVisibility() != View.GONE) {
            areaText.setSelected(false);
            majorText.setSelected(false);
            typeText.setSelected(false);
            filterText.setSelected(false);
            switch (idx) {
                case 0:
                    areaText.setSelected(!areaText.isSelected());
                    break;
                case 1:
                    majorText.setSelected(!majorText.isSelected());
                    break;
                case 2:
                    typeText.setSelected(!typeText.isSelected());
                    break;
                case 3:
                    filterText.setSelected(!filterText.isSelected());
                    break;

            }

        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getSchool(position) is called once per field, and every value comes from the same row.
        // batch is added only when a batch_filter key exists, converted from its code by
        // EnrollmentCodes.batchCodeToId; otherwise the detail screen gets no batch entry.
        Intent intent = new Intent(this, SchoolDetailActivity.class);
        //跳转附带信息
        Bundle bundle = new Bundle();
        bundle.putString("sch_id", dataSource.getSchool(position).getSchId()); // school_id
        bundle.putString("sch_type", dataSource.getSchool(position).getSchType());
        bundle.putString("sch_name", dataSource.getSchool(position).getSchName());
        bundle.putString("sch_logo", dataSource.getSchool(position).getSchLogo());

        // diploma_id is the user's diploma from the account; sch_diploma is the school row's own.
        bundle.putInt("diploma_id", AppClient.getInstance().getAccountManager().getDiplomaId());// 用户学历id
        bundle.putInt("sch_diploma", dataSource.getSchool(position).getDiplomaId());
        if (filterParams.get("batch_filter") != null) {
            bundle.putInt("batch", EnrollmentCodes.batchCodeToId(filterParams.get("batch_filter")));
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // tracker
        EventTracker.trackEvent(this, "sch_query_list_sch_detail");
    }

    /**
     * Category 0 is area, 1 major and 2 type. An empty selection puts the prompt text back on the
     * label and stores "" under the key, which refreshTextColors then treats as inactive. Any
     * other category changes nothing in the map, yet colours are still refreshed and the list
     * reloaded. Example: choosing an area sets province_filter and areaText to that text, shown in
     * primary_color.
     */
    @Override
    public void onItemSelected(int category, String selectedString) {
        switch (category) {
            case 0:
                areaText.setText(TextUtils.isEmpty(selectedString) ? getString(R.string.select_area) : selectedString);
                filterParams.put("province_filter", selectedString);
                EventTracker.trackEvent(this, "sch_query_list_location");

                break;
            case 1:
                majorText.setText(TextUtils.isEmpty(selectedString) ? getString(R.string.select_major) : selectedString);
                filterParams.put("major", selectedString);
                EventTracker.trackEvent(this, "sch_query_list_margin");
                break;
            case 2:
                typeText.setText(TextUtils.isEmpty(selectedString) ? getString(R.string.select_type) : selectedString);
                filterParams.put("sch_type_filter", selectedString);
                EventTracker.trackEvent(this, "sch_query_list_category");
                break;
            default:
                break;
        }
        refreshTextColors();
        loadSchools(false);

    }

    /**
     * Compares the panel's new values with those stored in filterParams before overwriting them,
     * to pick one tracking event. Tracking is considered only when the diploma is unchanged:
     * either the stored diploma_filter equals diplomaId, or none is stored and diplomaId is above
     * 0. Then sch_level, gender ratio, master and abroad are compared in that order, and the first
     * that differs fires its event, so one confirm sends at most one. A value counts as unchanged
     * when no key is stored and the new value is empty, or when the stored value equals it.
     */
    @Override
    public void onConfirm(int diplomaId, String schLevel, String genderLevel, String masterLevel, String abroadLevel) {
        // tracker
        // 除diplomaId外的任一filter和未筛选时数据不一致，则触发
        if ((filterParams.containsKey("diploma_filter") || diplomaId > 0)
                && (!filterParams.containsKey("diploma_filter") || filterParams.get("diploma_filter").equals(String.valueOf(diplomaId)))) {
            if (!filterParams.containsKey("sch_level_filter")
                    && TextUtils.isEmpty(schLevel)
                    || filterParams.containsKey("sch_level_filter")
                    && filterParams.get("sch_level_filter").equals(schLevel)) {
                // The stored female_ratio is already converted, so the new genderLevel goes
                // through toRatioParam before comparing. Example: a stored "gt60" and a new
                // "female_gt" count as unchanged.
                if (!filterParams.containsKey("female_ratio")
                        && TextUtils.isEmpty(genderLevel)
                        || filterParams.containsKey("female_ratio")
                        && filterParams.get("female_ratio").equals(toRatioParam(genderLevel))) {
                    if (!filterParams.containsKey("master_ratio")
                            && TextUtils.isEmpty(masterLevel)
                            || filterParams.containsKey("master_ratio")
                            && filterParams.get("master_ratio").equals(masterLevel)) {
                        if (!filterParams.containsKey("abroad_ratio")
                                && TextUtils.isEmpty(abroadLevel)
                                || filterParams.containsKey("abroad_ratio")
                                && filterParams.get("abroad_ratio").equals(abroadLevel)) {
                            // 无筛选
                        } else {
                            EventTracker.trackEvent(this, "sch_query_list_abroad");
                        }
                    } else {
                        EventTracker.trackEvent(this, "sch_query_list_master");
                    }

                } else {
                    EventTracker.trackEvent(this, "sch_query_list_female_male");
                }

            } else {
                EventTracker.trackEvent(this, "sch_query_list_sch_level");
            }
        }
        // All five keys are written whatever the tracking result, so after the first confirm they
        // always exist. diplomaId 0 is stored as "0", which refreshTextColors treats as no diploma
        // filter.
        filterParams.put("diploma_filter", String.valueOf(diplomaId));
        filterParams.put("sch_level_filter", schLevel);
        filterParams.put("female_ratio", toRatioParam(genderLevel));

        filterParams.put("master_ratio", masterLevel);
        filterParams.put("abroad_ratio", abroadLevel);

        refreshTextColors();
        loadSchools(false);

    }

    /**
     * Maps the panel's three gender choices to the query's female_ratio values; blank or
     * unrecognised input yields "". Example: "male_gt" becomes "lt40".
     */
    private String toRatioParam(String genderLevel) {
        if (ZybFormatUtils.isBlank(genderLevel)) {
            return "";
        }
        String retValue;
        switch (genderLevel) {
            case "female_gt":
                retValue = "gt60";
                break;
            case "male_gt":
                retValue = "lt40";
                break;
            case "balanced":
                retValue = "in40-60";
                break;
            default:
                retValue = "";
                break;
        }
        return retValue;
    }


    /**
     * @param i 面板可见性
     * @Description 面板隐藏状态处理
     */
    @Override
    public void onPanelHidden(int i) {

        // 面板隐藏状态处理
        if (i == View.GONE) {
            // Only a GONE panel clears the label highlight; INVISIBLE or VISIBLE leaves it, and
            // text colours are not recomputed here.
            areaText.setSelected(false);
            majorText.setSelected(false);
            typeText.setSelected(false);
            filterText.setSelected(false);
        }

    }


    @Override
    public void onBackPressed() {

        // Back first closes an open filter panel instead of leaving the screen, and only VISIBLE
        // counts as open. The panel is hidden directly, so the labels are cleared and colours
        // recomputed here as well.
        if (categoryView.getVisibility() == View.VISIBLE) {
            categoryView.setVisibility(View.GONE);
            areaText.setSelected(false);
            majorText.setSelected(false);
            typeText.setSelected(false);
            filterText.setSelected(false);
            refreshTextColors();
        } else {
            super.onBackPressed();
        }


    }


    private void hideLoading() {
        // Called on every successful load. failViewStub is null until the first failure, hence the
        // check below.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (failViewStub != null) {
            failViewStub.setVisibility(View.GONE);
        }
    }

    private void showFailView() {
        // The first call looks up and inflates the stub and wires its retry button; later calls
        // only show it again. Once inflated, ViewStub applies setVisibility to the inflated
        // layout.
        if (failViewStub == null) {
            failViewStub = (ViewStub) findViewById(R.id.vs_select_sch);
            failViewStub.inflate();
            findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads with the current filters and hides the fail view straight
                    // away; a new failure shows it again.
                    loadSchools(false);
                    failViewStub.setVisibility(View.GONE);
                }
            });
        }
        failViewStub.setVisibility(View.VISIBLE);

    }

    /**
     * A filter counts as active when its key exists, its value is non-empty and it differs from
     * the select_not_need text (diploma_filter must also differ from "0"). Clearing a filter stores
     * "" rather than removing the key, and "" also counts as inactive.
     */
    private void refreshTextColors() {
        // majorText, areaText and typeText each follow one key. filterText below is primary_color
        // when any of batch_filter, sch_level_filter, female_ratio, master_ratio, abroad_ratio or
        // diploma_filter is active, and grey only when none is. Example: after onConfirm with
        // diplomaId 0 and every level empty, those five keys hold "" or "0", so filterText goes
        // grey unless a batch_filter came with the intent.
        if (filterParams.containsKey("major") && !TextUtils.isEmpty(filterParams.get("major")) && !filterParams.get("major").equals(getString(R.string.select_not_need))) {
            majorText.setTextColor(getResources().getColor(R.color.primary_color));
        } else {
            majorText.setTextColor(getResources().getColor(R.color.select_second_lab_color));
        }

        if (filterParams.containsKey("province_filter") && !TextUtils.isEmpty(filterParams.get("province_filter")) && !filterParams.get("province_filter").equals(getString(R.string.select_not_need))) {
            areaText.setTextColor(getResources().getColor(R.color.primary_color));

        } else {
            areaText.setTextColor(getResources().getColor(R.color.select_second_lab_color));
        }
        if (filterParams.containsKey("sch_type_filter") && !TextUtils.isEmpty(filterParams.get("sch_type_filter")) && !filterParams.get("sch_type_filter").equals(getString(R.string.select_not_need))) {
            typeText.setTextColor(getResources().getColor(R.color.primary_color));
        } else {
            typeText.setTextColor(getResources().getColor(R.color.select_second_lab_color));
        }
        // 与普通“未筛选”逻辑一样，不同类别item 显示哪个色
        if (filterParams.containsKey("batch_filter") && !TextUtils.isEmpty(filterParams.get("batch_filter")) && !filterParams.get("batch_filter").equals(getString(R.string.select_not_need))) {
            filterText.setTextColor(getResources().getColor(R.color.primary_color));
        } else if (filterParams.containsKey("sch_level_filter") && !TextUtils.isEmpty(filterParams.get("sch_level_filter")) && !filterParams.get("sch_level_filter").equals(getString(R.string.select_not_need))) {
            filterText.setTextColor(getResources().getColor(R.color.primary_color));
        } else if (filterParams.containsKey("female_ratio") && !TextUtils.isEmpty(filterParams.get("female_ratio")) && !filterParams.get("female_ratio").equals(getString(R.string.select_not_need))) {
            filterText.setTextColor(getResources().getColor(R.color.primary_color));
        } else if (filterParams.containsKey("master_ratio") && !TextUtils.isEmpty(filterParams.get("master_ratio")) && !filterParams.get("master_ratio").equals(getString(R.string.select_not_need))) {
            filterText.setTextColor(getResources().getColor(R.color.primary_color));
        } else if (filterParams.containsKey("abroad_ratio") && !TextUtils.isEmpty(filterParams.get("abroad_ratio")) && !filterParams.get("abroad_ratio").equals(getString(R.string.select_not_need))) {
            filterText.setTextColor(getResources().getColor(R.color.primary_color));
        } else if (filterParams.containsKey("diploma_filter") && !TextUtils.isEmpty(filterParams.get("diploma_filter")) && !filterParams.get("diploma_filter").equals(getString(R.string.select_not_need)) && !"0".equals(filterParams.get("diploma_filter"))) {
            filterText.setTextColor(getResources().getColor(R.color.primary_color));
        } else {
            filterText.setTextColor(getResources().getColor(R.color.select_second_lab_color));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any Exception thrown while dispatching a touch is caught and the event reported as not
        // consumed, so the activity keeps running instead of crashing.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            return false;
        }

    }


}
