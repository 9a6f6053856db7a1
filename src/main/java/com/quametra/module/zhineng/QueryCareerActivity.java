/*
 * Lists careers for one ranking chosen by the "quary_career_type" intent extra, with salary,
 * education and female tabs, an industry filter dropdown and a detail screen for each item.
 * onCreate wires the views, turns the type into a title, a tab index and event names, then asks
 * the zhineng module for data, which answers through onSuccess or onError. A successful load
 * rebuilds the industry dropdown and passes the tab index, chosen industry and type to the list
 * adapter; each tab click or retry repeats the load. An item click opens the detail screen, or,
 * without a type 3 card, opens an intro page and keeps the item so the card activation listener
 * can open it later.
 */
package com.quametra.module.zhineng;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.web.WebActivity;
import com.quametra.module.zhineng.a.CareerListAdapter;
import com.quametra.module.zhineng.a.CareerPopupAdapter;
import com.quametra.module.zhineng.models.CareerItemModel;

import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.widgets.BottomLineLinearLayout;

public class QueryCareerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ZhiNengDataSource.JsonCallback, ZhiNengListener {
    private TextView titleView;
    private BottomLineLinearLayout tabBar;
    private RelativeLayout salaryTab;
    private RelativeLayout educationTab;
    private RelativeLayout femaleTab;
    private ListView careerListView;
    private CareerListAdapter careerAdapter;
    /**
     * Tab index handed to the list adapter: 0 salary, 1 education, 2 female, and 3 for the "mark"
     * type. setupTabs sets it from the intent type and tab clicks change it.
     */
    private int tabIndex;
    private RelativeLayout loadingView;
    private ViewStub retryStub;
    private TextView filterText;
    private FrameLayout rightContainer;
    /**
     * Dropdown holding industryListView, shown under the filter text.
     */
    private PopupWindow industryPopup;
    private View popupView;
    private ListView industryListView;
    private CareerPopupAdapter industryAdapter;
    private String careerType;
    private ImageView backButton;
    private CardActivateListener cardActivateListener;
    /**
     * Item tapped while no type 3 card is held; onCardActivate reads it back to open its detail
     * screen.
     */
    private CareerItemModel selectedItem;
    /**
     * Analytics event names sent when the card listener opens a detail screen and when an industry
     * is picked; they stay empty for "mark", "all" and unknown types.
     */
    private String detailEventName = "";
    private String selectEventName = "";
    /**
     * Module instance fetched in bindListeners and given to the list adapter; other methods fetch
     * the module from ModuleClient again instead of reading this field.
     */
    private ZhiNengDataSource careerRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_quary);
        // May be null or empty; setupTabs then leaves tabIndex at 0 and the title unset, and does
        // not hide the tab bar.
        careerType = getIntent().getStringExtra("quary_career_type");
        // initViews must come first because setupTabs writes titleView and bindListeners adds
        // filterText. setupTabs must come before bindListeners so the adapter is built with the
        // tabIndex derived from the type.
        initViews();
        setupTabs();
        bindListeners();
        // The listener object is created here so that registerCardListener, called later, hands a
        // non-null listener to the data manager.
        initCardActivateListener();
        loadCareers();
        registerCardListener();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        tabBar = (BottomLineLinearLayout) findViewById(R.id.career_tab_view);
        salaryTab = (RelativeLayout) findViewById(R.id.career_tab_salary);
        educationTab = (RelativeLayout) findViewById(R.id.career_tab_education);
        femaleTab = (RelativeLayout) findViewById(R.id.career_tab_female);
        loadingView = (RelativeLayout) findViewById(R.id.rl_loading);
        careerListView = (ListView) findViewById(R.id.elv_quary_career);
        View emptyView = findViewById(R.id.ll_empty);
        // The list shows ll_empty whenever its adapter has no rows.
        careerListView.setEmptyView(emptyView);
        rightContainer = (FrameLayout) findViewById(R.id.fl_topbar_right);
        // Inflated against the content view only for its layout params and not attached;
        // bindListeners adds it to the top bar's right container.
        filterText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview_career,
                (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), false);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        // setCompoundDrawables draws nothing without bounds, so the arrow is sized to its minimum
        // width and height.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        filterText.setCompoundDrawables(null, null, rightDrawable, null);
        filterText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));
        backButton = (ImageView) findViewById(R.id.iv_back);
        initPopupWindow();
        ProgressBar bar = (ProgressBar) findViewById(R.id.pb_loading);
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
    }

    private void bindListeners() {
        careerRepository = ModuleClient.getInstance().getZhinengModule();
        careerAdapter = new CareerListAdapter(this, tabIndex, careerRepository);
        careerListView.setAdapter(careerAdapter);
        rightContainer.addView(filterText);
        filterText.setOnClickListener(this);
        // The salary tab starts selected whatever the type; types other than "all" hide the tab
        // bar in setupTabs.
        salaryTab.setSelected(true);
        salaryTab.setOnClickListener(this);
        educationTab.setOnClickListener(this);
        femaleTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        careerListView.setOnItemClickListener(this);
    }

    private void setupTabs() {
        if (!TextUtils.isEmpty(careerType)) {
            switch (careerType) {
                case "salary":
                    titleView.setText(getString(R.string.career_salary_most));
                    tabIndex = 0;
                    detailEventName = "occupational_recommendation_salary_detail";
                    selectEventName = "occupational_recommendation_salary_select";
                    break;
                // "mark" uses index 3, which no tab click sets, and leaves both event names empty.
                case "mark":
                    titleView.setText(getString(R.string.career_favor));
                    tabIndex = 3;
                    break;
                case "all":
                    titleView.setText(getString(R.string.career_all));
                    tabIndex = 0;
                    break;
                case "educational_bg":
                    titleView.setText(getString(R.string.career_master_most));
                    tabIndex = 1;
                    detailEventName = "occupational_recommendation_master_detail";
                    selectEventName = "occupational_recommendation_master_select";
                    break;
                case "female_ratio":
                    titleView.setText(getString(R.string.career_female_most));
                    tabIndex = 2;
                    detailEventName = "occupational_recommendation_female_detail";
                    selectEventName = "occupational_recommendation_female_select";
                    break;
            }
            // Only "all" keeps the tab bar; every other non-empty type, including unknown values,
            // hides it.
            if(!TextUtils.equals("all",careerType)){
                tabBar.setVisibility(View.GONE);
            }
        }
    }

    private void initCardActivateListener() {
        cardActivateListener = new CardActivateListener() {
            @Override
            public void onCardActivate() {
                // Uses the item saved by onItemClick. Unlike the direct path in onItemClick, no
                // zhineng_name extra is passed.
                String zhinengId = selectedItem.getmZnId();
                String career = selectedItem.getmJobCategory();
                Intent intent = new Intent(QueryCareerActivity.this, ZhiNengDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("zhineng_id", zhinengId);
                bundle.putString("zhineng_type", career);
                intent.putExtras(bundle);
                QueryCareerActivity.this.startActivity(intent);
                EventTracker.onEvent(QueryCareerActivity.this, detailEventName);
            }
        };
        // Registers this activity with the zhineng module as a ZhiNengListener; onDestroy removes
        // it.
        ModuleClient.getInstance().getZhinengModule().registerListener(this);
    }

    private void registerCardListener() {
        AppClient.getInstance().getDataManager().addCardActivateListener(cardActivateListener);
    }

    private void unregisterCardListener() {
        AppClient.getInstance().getDataManager().removeCardActivateListener(cardActivateListener);
    }

    private void initPopupWindow() {
        popupView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow_career, null);
        industryListView = (ListView) popupView.findViewById(R.id.listview_career);
        industryPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent background together with outside-touchable and focusable lets a touch
        // outside the popup, or back, dismiss it. The dismiss listener then clears the filter's
        // selected state.
        industryPopup.setBackgroundDrawable(new ColorDrawable(0));
        industryPopup.setOutsideTouchable(true);
        industryPopup.setFocusable(true);
        industryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterText.setSelected(false);
            }
        });
        industryPopup.update();
    }

    private void initIndustryList() {
        // Puts the all-industry label at position 0, so the list object returned by getCareerNames
        // must accept add.
        List<String> list = ModuleClient.getInstance().getZhinengModule().getCareerNames(careerType);
        list.add(0, getString(R.string.all_industry));
        // A new adapter is built on every successful load, so the dropdown is rebuilt after each
        // tab change or retry.
        industryAdapter = new CareerPopupAdapter(this, list, new CareerPopupAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected() {
                industryPopup.dismiss();
                refreshCareerList();
                EventTracker.onEvent(QueryCareerActivity.this, selectEventName);
            }
        });
        industryListView.setAdapter(industryAdapter);
    }

    private void showIndustryPopup(View anchorView) {
        industryPopup.showAsDropDown(anchorView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click on the career_text_view id opens the dropdown and keeps the filter text selected
        // until the popup is dismissed.
        if (id == R.id.career_text_view) {
            showIndustryPopup(view);
            filterText.setSelected(true);
            EventTracker.onEvent(this, "profession_main_industry");
        } else if (id == R.id.career_tab_salary) {
            tabIndex = 0;
            salaryTab.setSelected(true);
            educationTab.setSelected(false);
            femaleTab.setSelected(false);
            EventTracker.onEvent(this, "profession_main_salary");
            loadCareers();
        } else if (id == R.id.career_tab_education) {
            tabIndex = 1;
            salaryTab.setSelected(false);
            educationTab.setSelected(true);
            femaleTab.setSelected(false);
            EventTracker.onEvent(this, "profession_main_master");
            loadCareers();
        } else if (id == R.id.career_tab_female) {
            tabIndex = 2;
            salaryTab.setSelected(false);
            educationTab.setSelected(false);
            femaleTab.setSelected(true);
            EventTracker.onEvent(this, "profession_main_female");
            loadCareers();
        } else if (id == R.id.iv_back) {
            finish();
        }

    }

    private void loadCareers() {
        showLoading();
        // Sends the account's getProvinceId and getWenLi values, an empty string and the career
        // type; the reply comes back through onSuccess or onError.
        String uuid = AppClient.getInstance().getAccountManager().getProvinceId();
        int vipStatus = AppClient.getInstance().getAccountManager().getWenLi();
        ModuleClient.getInstance().getZhinengModule().loadMajorRecommendations(uuid, vipStatus, "", careerType, this);
    }

    private void refreshCareerList() {
        // Needs industryAdapter, which exists only after initIndustryList has run in onSuccess.
        // The list adapter gets the tab index, the chosen industry label and the type, and the
        // list is then redrawn.
        careerAdapter.updateData(tabIndex, industryAdapter.getSelectedItem(), careerType);
        careerAdapter.notifyDataSetChanged();
    }

    private void openIntroWeb() {
        Intent intent = new Intent(this, WebActivity.class);
        // Opens the occupation sample page with sharing hidden, flagged as an intro page, under
        // request code 1002.
        intent.putExtra("key_url", ApiUrls.PageUrls.occupationSampleUrl);
        intent.putExtra("key_title", "");
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);
        bundle.putBoolean("is_intro_h5", true);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Skips all view work when isFinished() is true.
        if (isFinished()) {
            return;
        }
        hideLoading();
        // initIndustryList must run before refreshCareerList, which reads industryAdapter's
        // selection.
        initIndustryList();
        refreshCareerList();
    }

    @Override
    public void onError(int errorCode, String msg) {
        if (isFinished()) {
            return;
        }
        hideLoading();
        // 11004: the login token is no longer valid
        if (errorCode == 11004) {
            showLoginDialog();
        } else {
            showRetryView();
            // After the first inflation, setVisibility on a ViewStub applies to the inflated
            // layout, so every failure shows the retry view again and the retry button hides it.
            retryStub.setVisibility(View.VISIBLE);
        }
    }

    private void showLoginDialog() {
        // Both buttons set the token-incorrect flag; only the confirm button opens login and
        // closes this screen.
        showCommonAlert(R.string.dialog_title, R.string.error_token_incorrect, R.string.go_login, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClient.getInstance().getAccountInfoManager().setTokenIncorrect(true);
                Intent intent = new Intent(QueryCareerActivity.this, LoginActivity.class);
                QueryCareerActivity.this.startActivity(intent);
                QueryCareerActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClient.getInstance().getAccountInfoManager().setTokenIncorrect(true);
            }
        });
    }

    private void showRetryView() {
        // Inflates the stub and wires the retry button once. retryStub then stays non-null, so
        // later calls do nothing and onError only makes the view visible.
        if (retryStub == null) {
            retryStub = (ViewStub) findViewById(R.id.vs_retry);
            retryStub.inflate();
            View retryView = findViewById(R.id.btn_fail_retry);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryStub.setVisibility(View.GONE);
                    retryLoad();
                }
            });
        }
    }

    private void retryLoad() {
        loadCareers();
    }

    private void showLoading() {
        // Changes visibility only from GONE; an INVISIBLE view is left as it is, and hideLoading
        // likewise acts only on VISIBLE.
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a type 3 card, the detail screen opens directly with the item's id, name and job
        // category.
        if (!AppClient.getInstance().getPayManager().hasCardType(3)) {
            // Kept for the card listener, which opens this item once a card is activated.
            selectedItem = (CareerItemModel) parent.getItemAtPosition(position);
            openIntroWeb();
        } else {
            CareerItemModel item = (CareerItemModel) parent.getItemAtPosition(position);
            Intent intent = new Intent(this, ZhiNengDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("zhineng_id", item.getmZnId());
            bundle.putString("zhineng_name", item.getmZnName());
            bundle.putString("zhineng_type", item.getmJobCategory());
            intent.putExtras(bundle);
            startActivity(intent);
            EventTracker.onEvent(QueryCareerActivity.this, "profession_main_detail");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls pair with registerCardListener and with the registerListener call in
        // initCardActivateListener.
        unregisterCardListener();
        ModuleClient.getInstance().getZhinengModule().unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The filter's selected state is cleared after the default back handling runs.
        filterText.setSelected(false);
    }
}
