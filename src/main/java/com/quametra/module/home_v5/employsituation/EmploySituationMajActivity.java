/*
 * Shows, for one school and major, employment data grouped by admission batch, filtered by year,
 * province and wenli. readIntent fills the filters, falling back to account values. initViews and
 * setupTopBar depend on those values, so onCreate must run readIntent first. loadData either
 * renders from in-memory caches keyed by wenli and year, or asks EmploymentSituationManager to
 * load. That manager reports back through onComplete or onFailure, and onComplete reads the totals
 * and batches from it, caches them and renders. Choosing a year in the popup, or wenli in the
 * radio group, updates the state and calls loadData again.
 */
package com.quametra.module.home_v5.employsituation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.home_v5.EmploymentSituationManager;
import com.quametra.module.search.SearchDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.BatchConfig;
import m.ipin.common.location.LocationManager;

/**
 * 高校就业   专业 就业情况页
 */
public class EmploySituationMajActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, SituationResultListener {
    TextView titleView;
    View backView;
    FrameLayout topbarRight;
    TextView careerButton;
    TextView majorText;
    TextView locationText;
    TextView countText;
    SearchDataSource searchService;

    String schId;
    String majorId;

    int diplomaId;

    /**
     * These defaults are always overwritten by readIntent. When the extras are absent,
     * getStringExtra gives null.
     */
    String year = "2015";
    String locProvince;
    int wenli;

    String years = "2013,2014,2015";
    String schName = "清华大学";
    String majorName = "网络工程";

    EmploymentSituationManager presenter;
    private PopupWindow popupWindow;
    private View popupView;
    private ListView careerListView;
    private SingleChoiceAdapter careerAdapter;

    private ViewStub wenliStub;
    private RadioGroup wenliGroup;

    /**
     * Both caches share keys made from wenli followed by year. For example, wenli 2 and year
     * "2015" give "22015".
     */
    private HashMap<String, List<SituationMajMainModel>> batchCache = new HashMap<>();
    private HashMap<String, String> countCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_situation_maj);
        readIntent();
        initViews();
        setupTopBar();
        loadData();
        setupPopup();
    }

    private void readIntent() {
        schName = getIntent().getStringExtra("sch_name");
        schId = getIntent().getStringExtra("sch_id");
        majorName = getIntent().getStringExtra("major_name");
        majorId = getIntent().getStringExtra("major_id");
        // The diploma defaults to 7 when the extra is missing.
        diplomaId = getIntent().getIntExtra("diploma_id", 7);

        years = getIntent().getStringExtra("years");
        year = getIntent().getStringExtra("year");

        if (getIntent().getStringExtra("loc_province") != null) {
            locProvince = getIntent().getStringExtra("loc_province");
        } else {
            locProvince = AppClient.getInstance().getAccountManager().getProvinceId();
        }

        // -1 marks a missing extra. In that case the account's own wenli is used.
        if (getIntent().getIntExtra("wenli", -1) != -1) {
            wenli = getIntent().getIntExtra("wenli", -1);
        } else {
            wenli = AppClient.getInstance().getAccountManager().getWenLi();
        }

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        backView = findViewById(R.id.iv_back);
        topbarRight = (FrameLayout) findViewById(R.id.fl_topbar_right);
        // Inflated against the content view only for layout params, without attaching. setupTopBar
        // adds it to topbarRight.
        careerButton = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview_career,
                (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), false);
        Drawable drawable = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        // Bounds must be set by hand because setCompoundDrawables draws the drawable at its
        // current bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        careerButton.setCompoundDrawables(null, null, drawable, null);
        careerButton.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));
        careerButton.setText(year);
        majorText = (TextView) findViewById(R.id.tv_employ_situation_maj_maj);
        locationText = (TextView) findViewById(R.id.tv_employ_situation_loc_wl);
        countText = (TextView) findViewById(R.id.tv_employ_situation_maj_count);

        // The wenli selector exists only when the account manager's isZhejiangOrShanghai check
        // passes.
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            initWenliSelect();
        }
    }

    private void initWenliSelect() {
        //region  文理科切换
        if (wenliStub == null) {
            wenliStub = (ViewStub) findViewById(R.id.vs_wenli_select);

            View rootWenliSelect = wenliStub.inflate();
            wenliGroup = ((RadioGroup) rootWenliSelect.findViewById(R.id.rg_wenli_select));
            wenliGroup.setOnCheckedChangeListener(this);

            // Takes wenli from the layout's initially checked button, overriding the intent or
            // account value. This runs before loadData, so the first request uses it.
            selectWenli(wenliGroup.getCheckedRadioButtonId());
        }

        //endregion
    }

    /**
     * rb_li maps to 2 and rb_wen maps to 1. Any other id, such as -1 for no selection, leaves
     * wenli unchanged.
     */
    private void selectWenli(int id) {
        if (id == R.id.rb_li) {
            wenli = 2;
        } else if (id == R.id.rb_wen) {
            wenli = 1;
        }
    }

    private void updateLocationText() {
        // Any wenli other than 2, including an account default, shows the wen label.
        locationText.setText(LocationManager.getInstance().findCityName(locProvince) +
                (wenli == 2 ? getString(R.string.home_v2_subject_li) : getString(R.string.home_v2_subject_wen)));
    }


    private void setupTopBar() {
        searchService = ModuleClient.getInstance().getSearchModule();
        titleView.setText(getString(R.string.employ_situation_maj_title));
        topbarRight.addView(careerButton);

        updateLocationText();

        majorText.setText(schName + " - " + majorName);

        // With no years list, the year selector is hidden, so the year from the intent cannot
        // change.
        if (TextUtils.isEmpty(years))
            topbarRight.setVisibility(View.GONE);
        careerButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    private void loadData() {

        // A cache hit renders at once without a request. A miss shows progress and "--" until the
        // callback arrives.
        String key = wenli + year;
        //cache
        if (batchCache.containsKey(key)) {
            List<SituationMajMainModel> batches = batchCache.get(key);
            String count = countCache.get(key);
            countText.setText(TextUtils.isEmpty(count) ? "" : count);
            findViewById(R.id.ll_employ_situation_maj_top_one).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_employ_situation_maj_top_two).setVisibility(View.GONE);

            renderBatches(batches);

        } else {
            showProgress(R.string.loading, false);

            countText.setText("--");

            presenter = ModuleClient.getInstance().getHomeModule();

            // The result comes back through onComplete or onFailure on this activity.
            presenter.loadMajorSituation(schId, majorId, diplomaId, year, locProvince, wenli, this);
        }

    }

    private void setupPopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow_career, null);
        careerListView = (ListView) popupView.findViewById(R.id.listview_career);
        setupPopupList();
        // A full-screen, transparent, focusable popup, so tapping outside dismisses it. The
        // dismiss listener clears careerButton's selected state.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                careerButton.setSelected(false);
            }
        });
        popupWindow.update();
    }

    private void setupPopupList() {
        // The adapter is built from the comma-separated years and the current year. year is
        // assigned before loadData, so the reload uses a cache key with the new year.
        careerAdapter = new SingleChoiceAdapter(this, years, year, new SingleChoiceAdapter.OnChoiceListener() {

            @Override
            public void onChoiceSelected() {
                popupWindow.dismiss();
                careerButton.setText(careerAdapter.getSelectedItem());
                year = careerAdapter.getSelectedItem();

                loadData();
            }
        });
        careerListView.setAdapter(careerAdapter);
    }

    private void showPopup(View view) {
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.career_text_view) {
            // The popup drops below the clicked view, and careerButton stays selected until the
            // popup is dismissed.
            showPopup(v);
            careerButton.setSelected(true);
        }
    }


    private void renderBatches(List<SituationMajMainModel> list) {
        BatchConfig config = BatchConfig.getInstance();
        // The config is initialized with this context before getBatchValue maps each batch code to
        // its label.
        config.init(this);

        if (list != null) {

            LinearLayout content = (LinearLayout) findViewById(R.id.ll_employ_situation_maj_content);
            // Clearing first makes a year or wenli switch replace the batch sections instead of
            // appending to them.
            content.removeAllViews();
            //render views
            for (int i = 0; i < list.size(); i++) {
                SituationMajMainModel model = list.get(i);
                LinearLayout views = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_employ_situation_maj, null);

                TextView batchTxt = (TextView) views.findViewById(R.id.tv_employ_situation_maj_batch);
                ListView listView = (ListView) views.findViewById(R.id.lv_employ_situation_maj);
                batchTxt.setText(config.getBatchValue(model.getmBatch()));

                // Only the first entry's major list is shown. A batch with no entries keeps its
                // header but gets an empty list.
                if (model.getModels().size() != 0) {
                    SituationMajorAdapter situationAdapter = new SituationMajorAdapter(this, model.getModels().get(0).getMajorModels());
                    listView.setAdapter(situationAdapter);
                    // The height is set to rows × margin_32. For example, 5 rows give 5 × that
                    // dimension, which assumes each row is exactly that tall.
                    adjustListHeight(listView);
                }

                content.addView(views);
            }
        }

    }

    @Override
    public void onComplete() {
        hideProgress();

        // A zero total shows the empty state and caches nothing, so returning to that key requests
        // it again.
        if (presenter.getMajorTotalCount() != 0) {

            String major = String.valueOf(presenter.getMajorTotalCount());
            countText.setText(major);
            findViewById(R.id.ll_employ_situation_maj_top_one).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_employ_situation_maj_top_two).setVisibility(View.GONE);

            String key = wenli + year;
            List<SituationMajMainModel> batchList = presenter.getMajorBatches();
            if (!batchCache.containsKey(key)) {
                // Stores a copy, so later changes to the manager's list do not alter the cached
                // one. The first result for a key is kept.
                batchCache.put(key, new ArrayList<>(batchList));
            }
            countCache.put(key, major);

            renderBatches(batchList);
        } else {
            findViewById(R.id.ll_employ_situation_maj_top_one).setVisibility(View.GONE);
            findViewById(R.id.ll_employ_situation_maj_top_two).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // On failure, only the progress indicator is hidden. countText keeps "--" and the previous
        // batch views stay.
        hideProgress();
    }

    private void adjustListHeight(ListView listView) {
        int count = listView.getAdapter().getCount();
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.margin_32);

        int height = itemHeight * count;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the manager's loaded data when this screen goes away.
        presenter.clearData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Changes are ignored unless the same region check that created the selector passes. wenli
        // is updated before the label and the reload, so both use the new value.
        if (!AppClient.getInstance().getAccountManager().isZhejiangOrShanghai())
            return;
        selectWenli(checkedId);
        updateLocationText();
        loadData();
    }
}
