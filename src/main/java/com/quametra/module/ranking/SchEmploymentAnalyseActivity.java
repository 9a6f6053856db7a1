/*
 * Lists schools ranked by employment, filtered by a location chosen from a drop-down in the top
 * bar's right side. Rows live in the repository's list, which the adapter wraps. A new location
 * clears that list, sets the total to -1 and reloads page 1. Load-more asks for a page number
 * worked out from the row count. Tapping a row opens a web page or the school detail screen,
 * depending on a pay manager check. The view must be built before the drop-down is set up, and
 * initData runs last because it starts the first load.
 */
package com.quametra.module.ranking;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.DropDownPopupWindow;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.module.web.WebActivity;

import java.util.HashMap;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import ipin.common.network.RequestUtils;
import m.ipin.common.network.info.DiplomaInfo;
import m.ipin.common.widgets.LoadMoreListView;

@Route(path = "/employ/analyse/sch")
public class SchEmploymentAnalyseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LoadCallback, LoadMoreListView.OnLoadMoreListener {

    View backButton;
    TextView titleView;
    TextView careerTextView;
    private FrameLayout topbarRight;

    private LoadMoreListView listView;

    private SwipeRefreshLayout refreshLayout;

    private SchEmployAdapter employAdapter;

    private DropDownPopupWindow dropDownWindow;

    /**
     * Supplies the location choices shown in the drop-down.
     */
    private ProvinceAdapter filterAdapter;

    /**
     * Display text of the chosen location; the select_sch_all text stands for no location filter.
     */
    private String selectedLocation;

    /**
     * Owns the school list the adapter shows and the total count that loadEmployList and onSuccess
     * compare against.
     */
    private EmployRankRepository employLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sch_employ_analyse);
        initViews();
        initCareerTextView();
        setupDropDownMenu();
        bindListeners();
        initData();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        topbarRight = (FrameLayout) findViewById(R.id.fl_topbar_right);
        listView = (LoadMoreListView) findViewById(R.id.lv_sch_employ_analyse);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    }

    private void initData() {
        selectedLocation = getString(R.string.select_sch_all);
        employLoader = ModuleClient.getInstance().getRankingModule();
        // The adapter wraps the repository's own list, so clearing or filling that list changes
        // what the adapter shows once it is notified.
        employAdapter = new SchEmployAdapter(this, employLoader.getSchList());
        listView.setAdapter(employAdapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.home_v5_school_employment));
        loadEmployList(false);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initCareerTextView() {
        // Inflated against the content view only to resolve layout params (attachToRoot false),
        // then added to the top bar's right container.
        careerTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview_career, (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), false);
        careerTextView.setText(getString(R.string.select_sch_all));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        careerTextView.setCompoundDrawables(null, null, drawable, null);
        careerTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));
        topbarRight.addView(careerTextView);
        // onClick recognises this view by R.id.career_text_view, so the inflated layout must carry
        // that id.
        careerTextView.setOnClickListener(this);
    }

    private void setupDropDownMenu() {
        dropDownWindow = new DropDownPopupWindow(this);
        filterAdapter = new ProvinceAdapter(this);
        dropDownWindow.setAdapter(filterAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the major screen, picking the location already chosen still resets and
                // reloads.
                selectedLocation = String.valueOf(parent.getItemAtPosition(position));
                filterAdapter.setSelectedPosition(position);
                filterAdapter.notifyDataSetChanged();
                dropDownWindow.dismiss();
                careerTextView.setSelected(false);
                resetFilter();
                EventTracker.onEvent(SchEmploymentAnalyseActivity.this, "home_sch_analyse_loc_select");
            }
        });
        dropDownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                careerTextView.setSelected(false);
            }
        });
    }

    /**
     * Clears the rows and sets the total to -1 before reloading. An empty list has count 0, which
     * never equals -1, so the early-exit check in loadEmployList does not stop the reload.
     */
    private void resetFilter() {
        careerTextView.setText(selectedLocation);
        employLoader.setSchTotalCount(-1);
        employLoader.getSchList().clear();
        employAdapter.notifyDataSetChanged();
        loadEmployList(false);
    }

    private void showDropDown(View view) {
        dropDownWindow.showAsDropDown(view, 0, getResources().getDimensionPixelOffset(R.dimen.select_line_w));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.career_text_view) {
            showDropDown(v);
            careerTextView.setSelected(!careerTextView.isSelected());
        }
    }

    private void loadEmployList(final boolean loadMore) {
        // When every row is already loaded, the request is skipped and only the spinner is
        // stopped; this also applies to a pull to refresh on a full list.
        if (employLoader.getSchTotalCount() == employAdapter.getCount()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Pages are 1-based, 20 rows each. Example: with 40 rows, load-more asks for page 1 + 40 /
        // 20 = 3; a refresh or filter change asks for page 1.
        int page = 1;
        if (loadMore) {
            page += employAdapter.getCount() / 20;
        }
        // The "all" label is sent as an empty location, meaning no filter.
        employLoader.loadSchEmploy(this,
                selectedLocation.equals(getString(R.string.select_sch_all)) ? "" : selectedLocation,
                page);
    }

    @Override
    public void onSuccess() {
        // Results arriving after the activity has finished are ignored.
        if (!isFinished()) {
            refreshLayout.setRefreshing(false);
            listView.setEnableLoadMore(true);
            employAdapter.notifyDataSetChanged();
            listView.loadFinished(true);
            // Load-more is switched off once the adapter holds as many rows as the repository's
            // total.
            if (employAdapter.getCount() == employLoader.getSchTotalCount()) {
                listView.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        // Stops the spinner and ends the load-more state; rows already loaded are kept.
        refreshLayout.setRefreshing(false);
        listView.loadFinished(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a card of the type checked here, the tap opens a web page instead of the school
        // detail.
        if (!AppClient.getInstance().getPayManager().hasCardType(14)) {
            openWebPage();
            EventTracker.onEvent(this, "home_sch_analyse_open_shop");
        } else {
            // Passes the row's id, flags, logo, rank and name, and marks employment as the detail
            // page to show.
            Intent intent = new Intent(this, SchoolDetailActivity.class);
            Bundle bundle = new Bundle();
            SchEmployModel model = (SchEmployModel) parent.getItemAtPosition(position);
            bundle.putString("sch_id", model.getmSchId());
            bundle.putBoolean("is_211", model.is211());
            bundle.putBoolean("is_985", model.is985());
            bundle.putString("sch_logo", model.getmSchLogo());
            bundle.putInt("sch_rank_index", model.getmRankIndex());
            bundle.putString("sch_name",model.getmSchName());
            bundle.putInt("sch_diploma",((DiplomaInfo) null).diploma);
            bundle.putString("to_detail_which_page","page_detail_to_employment");
            intent.putExtras(bundle);
            startActivity(intent);
            EventTracker.onEvent(this, "home_sch_analyse_sch_detail");
        }
    }

    /**
     * Builds the page address from schJobSampleUrl with no parameters. The share-button and intro
     * flags go in a nested bundle under "bundle", beside the top-level extras.
     */
    private void openWebPage() {
        HashMap<String, String> params = new HashMap<>();
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.schJobSampleUrl,params);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn",true);
        bundle.putBoolean("is_intro_h5",true);

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_from", "value_show_bottom");
        intent.putExtra("key_from_page", "value_activity_employ_analyse");
        intent.putExtra("bundle",bundle);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        loadEmployList(true);
    }

    @Override
    public void onRefresh() {
        loadEmployList(false);
    }

    @Override
    protected void onDestroy() {
        // The repository comes from ModuleClient.getInstance() rather than being made here, so its
        // data is cleared when this screen is destroyed.
        super.onDestroy();
        employLoader.clearData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the location view's selected state after the default back handling.
        careerTextView.setSelected(false);
    }
}
