/*
 * A school filter menu. Fixed entries and two grids of string-array options each open
 * SelectSchCommonActivity, with one filter key/value pair or with none for the full list. Most
 * entries also log an analytics event. startFilteredList turns one pair into the parallel lists
 * that startSelectSchool writes into a Bundle; openOwnProvince builds those lists directly.
 * initViews has to run before setupViews, which uses every field it fills, and the grid heights
 * are set from item counts at four items per row.
 */
package com.quametra.module.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.ranking.SchRankActivity;
import com.quametra.module.school.adapter.SelectAdapter;
import com.quametra.module.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;

/**
 * ARouter registers this activity under the path "/select/sch/filter", so it can be opened by that
 * path as well as by class.
 */
@Route(path = "/select/sch/filter")
public class SchSelectActivity extends BaseActivity implements View.OnClickListener {


    private View backButton;
    private EditText searchEdit;
    private RelativeLayout allSchoolsLayout;
    private RelativeLayout ownProvinceLayout;
    private LinearLayout levelContainer;
    private LinearLayout chongLayout;
    private LinearLayout wenLayout;
    private LinearLayout baoLayout;
    private TextView tv985;
    private TextView tv211;
    private TextView rankText;
    private TextView bkText;
    private TextView zkText;
    private GridView locationGrid;
    private SelectAdapter locationAdapter;
    private GridView categoryGrid;
    private SelectAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews because findViewById only finds views once the
        // layout is inflated; otherwise every field stays null and setupViews fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sch_select);
        initViews();
        setupViews();
    }

    /**
     * 初始化所有view
     */
    private void initViews() {
        // Hidden at once in setupViews, yet its three child entries still get click listeners.
        levelContainer = (LinearLayout)findViewById(R.id.ll_sch_select_cwb);
        allSchoolsLayout = (RelativeLayout) findViewById(R.id.rl_sch_select_all);//全部院校
        ownProvinceLayout = (RelativeLayout) findViewById(R.id.rl_sch_select_own_province);//本省推荐
        chongLayout = (LinearLayout) findViewById(R.id.ll_sch_select_chong);//冲
        wenLayout = (LinearLayout) findViewById(R.id.ll_sch_select_wen);//稳
        baoLayout = (LinearLayout) findViewById(R.id.ll_sch_select_bao);//保
        tv985 = (TextView) findViewById(R.id.tv_sch_select_985);//985
        tv211 = (TextView) findViewById(R.id.tv_sch_select_211);//211
        rankText = (TextView) findViewById(R.id.tv_sch_select_rank);//院校排行
        backButton = findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.et_sch_select);
        bkText = (TextView) findViewById(R.id.tv_sch_select_bk);//本科
        zkText = (TextView) findViewById(R.id.tv_sch_select_zk);//专科
        locationGrid = (GridView) findViewById(R.id.gv_sch_select_location);//按地区选
        categoryGrid = (GridView) findViewById(R.id.gv_sch_select_category);//按专业类别选
    }

    private void setupViews() {
        levelContainer.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        searchEdit.setHintTextColor(getResources().getColor(R.color.sub_title_color));
        searchEdit.setOnClickListener(this);
        allSchoolsLayout.setOnClickListener(this);
        ownProvinceLayout.setOnClickListener(this);
        chongLayout.setOnClickListener(this);
        wenLayout.setOnClickListener(this);
        baoLayout.setOnClickListener(this);
        bkText.setOnClickListener(this);
        zkText.setOnClickListener(this);
        tv985.setOnClickListener(this);
        tv211.setOnClickListener(this);
        rankText.setOnClickListener(this);
        // Each adapter shows one string array; a grid click sends the clicked item, as a string,
        // as the filter value.
        locationAdapter = new SelectAdapter(this, getResources().getStringArray(R.array.all_province));
        categoryAdapter = new SelectAdapter(
                this, getResources().getStringArray(R.array.sch_type));
        locationGrid.setAdapter(locationAdapter);
        categoryGrid.setAdapter(categoryAdapter);
        // Has to follow setAdapter, because the heights come from the adapters' item counts.
        adjustGridHeights();
        // 1 picks the province key and 2 the category key; any other value also takes the category
        // branch.
        locationGrid.setOnItemClickListener(new FilterItemClickListener(1));
        categoryGrid.setOnItemClickListener(new FilterItemClickListener(2));
        // Posting to the main looper runs the scroll after onCreate returns, not during view
        // setup.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = (ScrollView) findViewById(R.id.sv_sch_select);
                scrollView.scrollTo(0, 0);
            }
        });
    }

    private void openSearch() {
        Intent intent = new Intent(SchSelectActivity.this, SearchActivity.class);
        startActivity(intent);
    }
    /**
     * A null or empty key gives empty lists, so no "bundle" extra is sent and the list opens
     * unfiltered; a non-empty key keeps its value even if that value is empty.
     */
    private void startFilteredList(String filter, String filterValue) {
        List<String> filterList = new ArrayList<>();
        List<String> filterValueList = new ArrayList<>();
        if (!TextUtils.isEmpty(filter)) {
            filterList.add(filter);
            filterValueList.add(filterValue);
        }
        startSelectSchool(filterList,filterValueList);
    }
    /**
     * filterValue needs at least as many items as filter, because it is read by the same index. A
     * repeated key overwrites the earlier value in the Bundle. Example: ["touch_level"] and
     * ["wen"] give the Bundle {touch_level="wen"} under the extra "bundle".
     */
    private void startSelectSchool(List<String> filter, List<String> filterValue){
        Intent listIntent = new Intent(SchSelectActivity.this, SelectSchCommonActivity.class);
        if (filter.size() != 0) {
            Bundle bundle = new Bundle();
            for (int i = 0; i < filter.size(); i++) {
                bundle.putString(filter.get(i),filterValue.get(i));
            }
            listIntent.putExtra("bundle",bundle);
        }
        startActivity(listIntent);
    }
    private void openRank() {
        Intent rankIntent = new Intent(SchSelectActivity.this, SchRankActivity.class);
        startActivity(rankIntent);
    }

    private void openOwnProvince() {
        // Turns the account's province id into a name through LocationManager and sends it under
        // province_filter, the same key the location grid uses.
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        List<String> filter = new ArrayList<>();
        List<String> filterValue = new ArrayList<>();
        filter.add("province_filter");
        filterValue.add(LocationManager.getInstance().
                findCityName(accountManager.getProvinceId()));
        startSelectSchool(filter,filterValue);
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by view id; a click on any other view does nothing.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.et_sch_select) {
            openSearch();
        } else if (id == R.id.rl_sch_select_all) {
            // An empty key takes the no-filter path in startFilteredList.
            startFilteredList("", "");
            EventTracker.onEvent(this, "sch_query_all_sch");
        } else if (id == R.id.rl_sch_select_own_province) {
            openOwnProvince();
            EventTracker.onEvent(this, "sch_query_advice_sch");
        } else if (id == R.id.ll_sch_select_chong) {
            // The three entries in this container share the key touch_level and differ only in
            // their value.
            startFilteredList("touch_level", "chong");
            EventTracker.onEvent(this, "sch_query_chong");
        } else if (id == R.id.ll_sch_select_wen) {
            startFilteredList("touch_level", "wen");
            EventTracker.onEvent(this, "sch_query_wen");
        } else if (id == R.id.ll_sch_select_bao) {
            startFilteredList("touch_level", "bao");
            EventTracker.onEvent(this, "sch_query_bao");
        } else if (id == R.id.tv_sch_select_985) {
            // 985 and 211 share the key sch_level_filter, just as bk and zk below share
            // diploma_filter.
            startFilteredList("sch_level_filter", "985");
            EventTracker.onEvent(this, "sch_query_985");
        } else if (id == R.id.tv_sch_select_211) {
            startFilteredList("sch_level_filter", "211");
            EventTracker.onEvent(this, "sch_query_211");
        } else if (id == R.id.tv_sch_select_rank) {
            openRank();
            EventTracker.onEvent(this, "sch_query_sch_rank");
        } else if (id == R.id.tv_sch_select_bk) {
            startFilteredList("diploma_filter", "bk");
        } else if (id == R.id.tv_sch_select_zk) {
            startFilteredList("diploma_filter", "zk");
        }
    }
    private void adjustGridHeights() {
        // Row count is the ceiling of count / 4. Example: 10 items give 10 / 4 = 2, remainder 2,
        // so 3 rows, and the height is 3 × margin_35 in pixels.
        int rows = categoryAdapter.getCount() / 4;
        if (categoryAdapter.getCount() % 4 != 0) {
            rows++;
        }
        // The cast needs the grid's parent to be a LinearLayout; any other parent makes it throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryGrid.getLayoutParams();
        params.height = rows * getResources().getDimensionPixelSize(
                R.dimen.margin_35);
        categoryGrid.setLayoutParams(params);

        // The same ceiling division for the location grid, using its own adapter count.
        rows = locationAdapter.getCount() / 4;
        if (locationAdapter.getCount() % 4 != 0) {
            rows++;
        }
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) locationGrid.getLayoutParams();
        params2.height = rows * getResources().getDimensionPixelSize(
                R.dimen.margin_35);
        locationGrid.setLayoutParams(params2);
    }
    /**
     * An inner (non-static) class, so it can call startFilteredList and pass
     * SchSelectActivity.this to the event tracker.
     */
    public class FilterItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The default of 1 is always replaced by the constructor argument.
         */
        int filterType = 1;// 1 location; 2 category

        public FilterItemClickListener(int filterType) {
            this.filterType = filterType;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String filterKey;
            if (filterType == 1) {
                filterKey = "province_filter";
                EventTracker.onEvent(SchSelectActivity.this, "sch_query_location");
            } else {
                filterKey = "sch_type_filter";
                EventTracker.onEvent(SchSelectActivity.this, "sch_query_major_category");
            }
            // String.valueOf turns a null item into the text "null" instead of throwing.
            String filterValue = String.valueOf(parent.getItemAtPosition(position));
            startFilteredList(filterKey, filterValue);
        }
    }



}
