/*
 * Shows a paged list of recommended schools with a collapsible filter panel for sort order,
 * location, major and other selections, and locks those filters behind a card check. It drives
 * state inherited from AccessSchListBaseActivity. loadSchools sets the start offset on
 * recommendManager's parameters and asks it to load, and onSuccess or onError then update the
 * list, paging, empty view and tips. The filter fragments report back through onFinished or
 * onItemsSelected, which close the panel, reload from the first row and save the parameters. Card
 * and payment callbacks from the data manager rerun refreshCardState, which reloads and re-applies
 * the lock.
 */
package com.quametra.module.home_v6.accecesch.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.listener.FinishListener;
import com.quametra.module.home_v6.accecesch.listener.ItemsListener;
import com.quametra.module.home_v6.accecesch.select.AccessSchFragment;
import com.quametra.module.home_v6.accecesch.select.MajorSelectFragment;
import com.quametra.module.home_v6.accecesch.select.SchSelectFragment;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.select.OptionListAdapter;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.recommend.RecommendAccessManager.RecommendCallback;

public class AccessSchListActivity extends AccessSchListBaseActivity implements View.OnClickListener, ItemsListener, FinishListener, CardInfoCallback, RefreshCallback, RecommendCallback, CardActivateListener, CardActivationListener {
    private LinearLayout introLayout;
    private TextView openShopText;

    // filter
    private FrameLayout selectFrame;
    private FrameLayout orderByFrame;
    private OptionListAdapter orderAdapter;
    private FrameLayout locationFrame;
    private AccessSchFragment locationFragment;
    private FrameLayout majorFrame;
    private MajorSelectFragment majorFragment;

    private TextView locationText;
    private TextView majorText;
    private TextView selectText;

    protected AccessSchBaseAdapter schoolAdapter;
    protected LinearLayout sortByLayout;
    protected LinearLayout locationLayout;
    protected LinearLayout majorLayout;
    protected LinearLayout selectLayout;
    protected TextView titleText;
    private RelativeLayout recommendFilterLayout;
    protected PopupWindow popupWindow;
    protected View popupView;
    protected ListView popupListView;
    protected OptionListAdapter popupAdapter;
    protected SchSelectFragment selectFragment;

    protected ListView orderByList;
    /**
     * Sort labels; they must be set before bindListeners0, which wraps them in the adapter and
     * shows the first one.
     */
    protected String[] orderOptions;
    protected TextView sortByText;

    protected View loginTipView;
    protected TextView topTipText;

    protected HashMap<String, String> paramMap = new HashMap<>();
    protected List<String> selectedItems = new ArrayList<>();
    /**
     * Code of the filter last passed to switchFilter, or -1 before any. It decides whether a tap
     * toggles the panel or only swaps its content.
     */
    private int lastSortType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEmptyViews();
        initPopup();
        bindListeners2();

        // Triggers the first load and also makes the filter rows clickable or not.
        refreshCardState();
    }

    private void initEmptyViews() {
        introLayout = findViewById(R.id.tv_access_sch_introduce);
        openShopText = findViewById(R.id.tv_introduce_home_v6_shop);
        titleText = findViewById(R.id.tv_topbar_title);
        recommendFilterLayout = findViewById(R.id.rl_recommend_filter);
        orderByFrame = findViewById(R.id.fl_order_by);
        orderByList = findViewById(R.id.lv_order_by);
        locationFrame = findViewById(R.id.fl_location);
        majorFrame = findViewById(R.id.fl_major);
        selectFrame = findViewById(R.id.fl_select);
        sortByLayout = findViewById(R.id.ll_access_sch_sortby);
        locationLayout = findViewById(R.id.ll_access_sch_location);
        majorLayout = findViewById(R.id.ll_access_sch_major);
        selectLayout = findViewById(R.id.ll_access_sch_select);
        sortByText = findViewById(R.id.tv_access_sch_sortby);
        locationText = findViewById(R.id.tv_access_sch_location);
        majorText = findViewById(R.id.tv_access_sch_major);
        selectText = findViewById(R.id.tv_access_sch_select);
        // The three fragments get this activity as their callback but are only attached to their
        // frames in bindListeners0.
        selectFragment = SchSelectFragment.newInstance(null, this);
        locationFragment = AccessSchFragment.newInstance(null, this);
        majorFragment = MajorSelectFragment.newInstance(null, this);
    }

    private void bindListeners2() {
        openShopText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        sortByLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        majorLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        recommendFilterLayout.setOnClickListener(this);

        // The casts choose which listener type is registered: this activity implements several
        // callback interfaces, so an uncast this would match more than one addListener overload.
        // onDestroy removes the same three.
        AppClient.getInstance().getDataManager().addListener((CardInfoCallback) this);
        AppClient.getInstance().getDataManager().addListener((CardActivateListener) this);
        AppClient.getInstance().getDataManager().addListener((CardActivationListener) this);
    }

    /**
     * orderOptions must already be set, since Arrays.asList on a null array throws. Each fragment
     * is added in its own transaction into the frame that switchFilter shows or hides.
     */
    protected void bindListeners0() {
        updateIntroText();

        orderAdapter = new OptionListAdapter(this, Arrays.asList(orderOptions));
        orderByList.setAdapter(orderAdapter);
        orderAdapter.setSelectedPosition(0);
        sortByText.setText(orderOptions[0]);

        getSupportFragmentManager().beginTransaction().add(R.id.fl_select, selectFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_location, locationFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_major, majorFragment).commit();
    }

    /**
     * Picks the count to describe: the overall total for Zhejiang-or-Shanghai accounts, otherwise
     * the count for the current difficulty level, or 0 for any other level. Above 2, the message
     * shows the remainder, so a total of 10 gives 8, highlighted from index 8 to four characters
     * before the end. Otherwise a fixed message is highlighted from index 8 to 10.
     */
    private void updateIntroText() {
        int totalCount = 0;
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            totalCount = recommendManager.getSchTotal2();
        } else if (recommendParam.getDifficultLevel().equals("wen")) {
            totalCount = recommendManager.getWenCount2();
        } else if (recommendParam.getDifficultLevel().equals("chong")) {
            totalCount = recommendManager.getChongCount2();
        } else if (recommendParam.getDifficultLevel().equals("bao")) {
            totalCount = recommendManager.getBaoCount2();
        }

        if (totalCount > 2) {
            int count = totalCount - 2;
            String str = getString(R.string.intro_function_access_sch_list, count);
            SpannableString spannable = CommonUtils.createSpan(str, new ForegroundColorSpan(getResources().getColor(R.color.salary_text_color)), 8, str.length() - 4);
            TextView textView = (TextView) findViewById(R.id.introduce_home_v6_tip);
            textView.setText(spannable);
        } else {
            String str = getString(R.string.intro_function_access_sch_all);
            SpannableString spannable = CommonUtils.createSpan(str, new ForegroundColorSpan(getResources().getColor(R.color.salary_text_color)), 8, 10);
            TextView textView = (TextView) findViewById(R.id.introduce_home_v6_tip);
            textView.setText(spannable);
        }
    }

    private void showPopup(View view) {
        popupWindow.showAsDropDown(view);
    }

    private void initPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.view_popupwindow_access, null);
        popupListView = (ListView) popupView.findViewById(R.id.listview_career);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleText.setSelected(false);
            }
        });

        popupWindow.update();
    }

    /**
     * Shows the tip only when the caller asks for it and the account manager also allows it,
     * filling in the rank and the cached tip text.
     */
    protected void updateTopTip(boolean show) {
        if (show && AppClient.getInstance().getAccountManager().shouldShowTopTip()) {
            topTipText.setVisibility(View.VISIBLE);
            topTipText.setText(getString(R.string.access_sch_top_tip, AppClient.getInstance().getAccountManager().getRank(), AppClient.getInstance().getCacheManager().getTip2()));
        } else {
            topTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from the first row. Then, depending on isEnabled(28), it either hides the intro and
     * makes the four filter rows clickable, or shows the intro, makes them unclickable and swaps
     * the sort label for a generic one.
     */
    private void refreshCardState() {
        loadSchools(0);

        if (AppClient.getInstance().getPayManager().isEnabled(28)) {
            introLayout.setVisibility(View.GONE);

            sortByLayout.setClickable(true);
            locationLayout.setClickable(true);
            majorLayout.setClickable(true);
            selectLayout.setClickable(true);
        } else {
            introLayout.setVisibility(View.VISIBLE);

            sortByLayout.setClickable(false);
            locationLayout.setClickable(false);
            majorLayout.setClickable(false);
            selectLayout.setClickable(false);
            sortByText.setText(getString(R.string.home_v6_access_sch_sort));
        }
    }

    /**
     * loadMoreFrom is the start offset: 0 reloads from the top, and a row count fetches the next
     * page. A visible empty view is swapped back for the content first. setRefreshing is posted to
     * the layout's queue rather than called directly, so it runs after the current UI pass, even
     * during onCreate.
     */
    protected void loadSchools(int loadMoreFrom) {
        if (emptyParentView.getVisibility() == View.VISIBLE) {
            emptyParentView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        recommendManager.getRecommendParam().setStart(loadMoreFrom);
        recommendManager.loadSchools(score, scoreRank, scoreType, location, wenli, diploma, this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first. The filter codes passed on are 0 location, 2
        // sort, 3 select and 4 major, matching the frames in switchFilter.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_access_sch_sortby) {
            switchFilter(2);
        } else if (id == R.id.ll_access_sch_location) {
            switchFilter(0);
        } else if (id == R.id.ll_access_sch_major) {
            switchFilter(4);
        } else if (id == R.id.ll_access_sch_select) {
            switchFilter(3);
        } else if (id == R.id.rl_recommend_filter) {
            hideFilter();
        } else if (id == R.id.tv_topbar_title) {
            showPopup(v);
            titleText.setSelected(true);
        } else if (id == R.id.tv_introduce_home_v6_shop) {
            Intent intent = new Intent(this, VipCardShopActivity.class);
            intent.putExtra("intent_from", EventParamBuilder.buildParam("access_sch_list_open_shop"));
            startActivity(intent);
            EventTracker.onEvent(this, "access_sch_list_open_shop");
        }
    }

    private void hideFilter() {
        sortByText.setSelected(false);
        locationText.setSelected(false);
        majorText.setSelected(false);
        selectText.setSelected(false);
        recommendFilterLayout.setVisibility(View.GONE);
    }

    private void switchFilter(int type) {
        // The panel toggles when no filter was opened yet, when the same filter is tapped again,
        // or when a different one is tapped while the panel is hidden. A different filter tapped
        // while the panel is open only swaps its content. So sort then sort closes it, but sort
        // then location keeps it open with the location frame.
        if (lastSortType == -1 || lastSortType == type || (lastSortType != type && recommendFilterLayout.getVisibility() == View.GONE)) {
            recommendFilterLayout.setVisibility(recommendFilterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        // Only the chosen filter's label is highlighted while the panel shows; closing clears all
        // four.
        if (recommendFilterLayout.getVisibility() == View.VISIBLE) {
            sortByText.setSelected(type == 2);
            locationText.setSelected(type == 0);
            majorText.setSelected(type == 4);
            selectText.setSelected(type == 3);
        } else {
            sortByText.setSelected(false);
            locationText.setSelected(false);
            majorText.setSelected(false);
            selectText.setSelected(false);
        }

        // These fragments are refreshed every time their code is passed, even on the tap that
        // closes the panel.
        if (type == 0) {
            locationFragment.refreshAdapters();
        }
        if (type == 3) {
            selectFragment.refreshSelection();
        }

        if (type == 4) {
            majorFragment.updateDiplomaSelection();
        }

        orderByList.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        locationFrame.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        majorFrame.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        selectFrame.setVisibility(type == 3 ? View.VISIBLE : View.GONE);

        lastSortType = type;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Paging is switched back on because resetFilter reloads from offset 0, and onSuccess may
        // have turned it off at the end of the previous list.
        listView.setEnableLoadMore(true);
        orderAdapter.setSelectedPosition(position);
        resetFilter();

        EventTracker.track(this, "mult_sch_access_select_rank", orderAdapter.getItem(position).toString());
    }

    /**
     * Closes the panel, clears every label highlight, reloads from the first row, then saves the
     * parameters through recommendManager.
     */
    private void resetFilter() {
        recommendFilterLayout.setVisibility(View.GONE);
        sortByText.setSelected(false);
        locationText.setSelected(false);
        selectText.setSelected(false);
        majorText.setSelected(false);

        loadSchools(0);
        recommendManager.saveRecommendParam();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; any other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            loadSchools(0);
        }
    }

    /**
     * Accounts outside Zhejiang or Shanghai hide loginTipView if it exists. The others show the
     * top tip only when the cached tip text is not blank.
     */
    private void updateLoginTip() {
        if (!AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            if (loginTipView != null) {
                loginTipView.setVisibility(View.GONE);
            }
        } else {
            updateTopTip(!ZybFormatUtils.isBlank(AppClient.getInstance().getCacheManager().getTip2()));
        }
    }

    @Override
    public void onSuccess(int loadedCount) {
        setErrorVisible(true);
        schoolAdapter.notifyDataSetChanged();
        listView.loadFinished(true);
        swipeRefreshLayout.setRefreshing(false);

        // Once the adapter holds as many rows as the total, for example 45 of 45, load-more is
        // switched off.
        if (schoolAdapter.getCount() == recommendManager.getSchTotal2()) {
            listView.setEnableLoadMore(false);
        }

        if (loadedCount == 0) {
            listView.setSelection(0);
        }

        updateIntroText();

        // With no rows, the empty view replaces the content. With rows but isEnabled(28) false,
        // the intro is shown again.
        if (schoolAdapter.getCount() == 0) {
            emptyParentView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else if (!AppClient.getInstance().getPayManager().isEnabled(28)) {
            introLayout.setVisibility(View.VISIBLE);
        }

        TextView subTitle = (TextView) findViewById(R.id.tv_topbar_sub_title);
        // The subtitle shows the total only for Zhejiang-or-Shanghai accounts with a total above
        // 0.
        if (account.isZhejiangOrShanghai() && recommendManager.getSchTotal2() > 0) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(getString(R.string.home_v6_access_zj_sub_title, recommendManager.getSchTotal2()));
        } else {
            subTitle.setVisibility(View.GONE);
        }

        updateLoginTip();
    }

    @Override
    public void onError(int code, String msg) {
        swipeRefreshLayout.setRefreshing(false);

        // If rows are already shown, only the load-more footer reports the failure and the list
        // stays. With no rows, the error state is shown instead.
        if (schoolAdapter.getCount() > 0) {
            listView.loadFinished(false);
        } else {
            setErrorVisible(false);
        }
    }

    /**
     * Both fragment callbacks close the panel and reload from the first row; the list passed to
     * onItemsSelected is not read here.
     */
    @Override
    public void onFinished() {
        resetFilter();
    }

    @Override
    public void onItemsSelected(List<String> selectedItems) {
        resetFilter();
    }

    @Override
    protected void loadData() {
        loadSchools(0);
    }

    @Override
    public void onReload() {
        loadSchools(0);
    }

    /**
     * The next page starts at the current row count: with 20 rows shown, it loads from offset 20.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        loadSchools(schoolAdapter.getCount());
    }

    @Override
    public void onDestroy() {
        // recommendManager's data is reset, and the three listeners from bindListeners2 are
        // removed with the same casts, so the data manager stops calling into this activity.
        super.onDestroy();

        recommendManager.resetData();
        AppClient.getInstance().getDataManager().removeListener((CardInfoCallback) this);
        AppClient.getInstance().getDataManager().removeListener((CardActivateListener) this);
        AppClient.getInstance().getDataManager().removeListener((CardActivationListener) this);
    }

    @Override
    public void onRefresh() {
        // An account refresh updates only the tips; it does not reload the list.
        updateLoginTip();
    }

    /**
     * Card activation, a successful payment and fetched card info all rerun refreshCardState,
     * which reloads and re-applies the filter lock.
     */
    @Override
    public void onCardActivate() {
        refreshCardState();
    }

    @Override
    public void onPaySuccess(int type) {
        refreshCardState();
    }

    @Override
    public void onPayFail(int type, String errMsg) {

    }

    @Override
    public void onGetCardInfoSuccess() {
        refreshCardState();
    }

    @Override
    public void onGetCardInfoFail(int status, String errorMsg) {

    }
}
