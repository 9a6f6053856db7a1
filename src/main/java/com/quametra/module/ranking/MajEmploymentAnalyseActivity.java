/*
 * Shows the major employment list, paged from the shared ranking loader, with a category dropdown
 * in the top bar. onCreate finds the views, adds the category label, builds the dropdown and binds
 * listeners, then loads page 1. loadEmployList asks the loader for a page and passes this activity
 * as the callback for onSuccess or onError. The adapter is built on the same loader, so clearing
 * the loader's list and total resets the screen. Picking a category restarts the list; tapping a
 * row opens the major detail or a web page.
 */
package com.quametra.module.ranking;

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

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.DropDownPopupWindow;

import java.util.HashMap;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.router.Router;
import ipin.common.network.RequestUtils;
import m.ipin.common.widgets.LoadMoreListView;

/**
 * Major employment list (undergraduate majors), filtered by major category through a dropdown
 * added to the right of the top bar; the counterpart of SchEmploymentAnalyseActivity.
 */
public class MajEmploymentAnalyseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LoadCallback, LoadMoreListView.OnLoadMoreListener {

    View backButton;
    TextView titleView;
    TextView categoryTextView;
    private FrameLayout topbarRight;

    private LoadMoreListView listView;

    private SwipeRefreshLayout refreshLayout;

    private MajorEmployAdapter employAdapter;

    private DropDownPopupWindow dropDownWindow;

    private MajorTypeAdapter filterAdapter;

    /**
     * Label of the chosen category, taken from the dropdown item and shown in the top bar.
     */
    private String selectedCategory;

    /**
     * Shared ranking module from ModuleClient; it holds the loaded rows and the total that both
     * the adapter and this activity read.
     */
    private EmployRankRepository employLoader;

    /**
     * initViews must run first because every later step reads its fields; initData runs last and
     * starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maj_employ_rank);
        initViews();
        initCategoryTextView();
        setupDropDownMenu();
        bindListeners();
        initData();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        topbarRight = (FrameLayout) findViewById(R.id.fl_topbar_right);
        listView = (LoadMoreListView) findViewById(R.id.lv_maj_employ_rank);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    }

    private void initData() {
        // The "all categories" label is the default. It is sent to the loader as an empty string.
        selectedCategory = getString(R.string.employ_maj_analyse_category);
        employLoader = ModuleClient.getInstance().getRankingModule();
        employAdapter = new MajorEmployAdapter(this, employLoader);
        listView.setAdapter(employAdapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.home_v6_employ_major));
        loadEmployList(false);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initCategoryTextView() {
        // Inflated against the content view only for its layout params (attach is false), then
        // added to the top-bar slot by hand.
        categoryTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview_career, (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), false);
        categoryTextView.setText(getString(R.string.employ_maj_analyse_category));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        // setCompoundDrawables draws a drawable only within bounds set beforehand, so the bounds
        // are taken from its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        categoryTextView.setCompoundDrawables(null, null, drawable, null);
        categoryTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));
        topbarRight.addView(categoryTextView);
        categoryTextView.setOnClickListener(this);
    }

    private void setupDropDownMenu() {
        dropDownWindow = new DropDownPopupWindow(this);
        filterAdapter = new MajorTypeAdapter(this);
        dropDownWindow.setAdapter(filterAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's string form becomes both the shown label and the filter value, and
                // the adapter's marked row follows the pick.
                selectedCategory = String.valueOf(parent.getItemAtPosition(position));
                filterAdapter.setSelectedPosition(position);
                filterAdapter.notifyDataSetChanged();
                dropDownWindow.dismiss();
                categoryTextView.setSelected(false);
                // Starts a fresh page-1 load for the new category after the window and label state
                // are updated.
                resetFilter();
                EventTracker.onEvent(MajEmploymentAnalyseActivity.this, "home_maj_analyse_category_select");
            }
        });
        // Dismissal by any route, such as a tap outside, clears the label's selected state.
        dropDownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryTextView.setSelected(false);
            }
        });
    }

    private void resetFilter() {
        categoryTextView.setText(selectedCategory);
        // -1 so that the empty list cannot match the total before the next response arrives.
        employLoader.setMajorTotalCount(-1);
        // The adapter shows the loader's list, so clearing it and notifying empties the screen
        // before the new category loads.
        employLoader.getMajorList().clear();
        employAdapter.notifyDataSetChanged();
        loadEmployList(false);
    }

    private void showDropDown(View view) {
        // Shown under the tapped view, pushed down by the select_line_w dimension.
        dropDownWindow.showAsDropDown(view, 0, getResources().getDimensionPixelOffset(R.dimen.select_line_w));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.career_text_view) {
            showDropDown(v);
            categoryTextView.setSelected(!categoryTextView.isSelected());
        }
    }

    private void loadEmployList(final boolean loadMore) {
        // When the row count already equals the total, no request goes out and the spinner just
        // stops; a refresh at that point does nothing else.
        if (employLoader.getMajorTotalCount() == employAdapter.getCount()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Posted rather than set directly, so the spinner is turned on from the view's queue after
        // the current work, including during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // 20 rows a page, pages from 1; refresh always requests page 1.
        int page = 1;
        if (loadMore) {
            // Example: 40 rows loaded gives 1 + 40 / 20 = 3; integer division makes 45 rows ask
            // for page 3 as well.
            page += employAdapter.getCount() / 20;
        }
        employLoader.loadMajorEmploy(this,
                selectedCategory.equals(getString(R.string.employ_maj_analyse_category)) ? "" : selectedCategory,
                page);
    }

    @Override
    public void onSuccess() {
        // A response may arrive after the activity is finished; the views are then left alone.
        if (!isFinished()) {
            refreshLayout.setRefreshing(false);
            // Load-more is turned back on after each success and turned off again only once the
            // list has reached the total.
            listView.setEnableLoadMore(true);
            employAdapter.notifyDataSetChanged();
            listView.loadFinished(true);
            if (employAdapter.getCount() == employLoader.getMajorTotalCount()) {
                listView.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        // On failure only the spinner and the list's load state are reset; the rows already shown
        // stay.
        refreshLayout.setRefreshing(false);
        listView.loadFinished(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without card 15 (major employment), a tap opens the sample web page instead of the major
        // detail.
        if (!AppClient.getInstance().getPayManager().hasCardType(15)) {
            openWebPage();
            EventTracker.onEvent(this, "home_maj_analyse_open_shop");
        } else {
            Bundle bundle = new Bundle();
            // The row item is cast to MajorEmployModel, so the adapter's items must be of that
            // type.
            MajorEmployModel model = (MajorEmployModel) parent.getItemAtPosition(position);
            bundle.putString("major_id", model.getmMajorId());
            bundle.putString("major_name", model.getmMajorName());
            // the categories of maj_type_bk are undergraduate ones
            bundle.putInt("diploma_id", 7);
            bundle.putString("to_detail_which_page", "page_detail_to_employment");
            Router.build("/college/major")
                    .with(bundle)
                    .navigate();
            EventTracker.onEvent(this, "home_maj_analyse_maj_detail");
        }
    }

    private void openWebPage() {
        HashMap<String, String> params = new HashMap<>();
        // Built from the sample page URL with an empty parameter map.
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.majorJobSampleUrl, params);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);
        bundle.putBoolean("is_intro_h5", true);

        // The web page gets the URL, the source keys and the bundle with the share-button and
        // intro flags.
        Router.build("/activity/web")
                .withParam("key_url", url)
                .withParam("key_from", "value_show_bottom")
                .withParam("key_from_page", "value_activity_employ_analyse")
                .withParam("bundle", bundle)
                .navigate();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the rows already shown.
        loadEmployList(true);
    }

    @Override
    public void onRefresh() {
        // A swipe refresh asks for page 1 of the current category.
        loadEmployList(false);
    }

    /**
     * The loader is shared; clearing it keeps the next visit from starting with these rows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        employLoader.clearData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The label's selected state is cleared after the default back handling.
        categoryTextView.setSelected(false);
    }
}
