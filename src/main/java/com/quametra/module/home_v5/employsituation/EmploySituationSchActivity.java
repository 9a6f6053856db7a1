/*
 * Shows one school's employment situation, grouped by batch and then by major group, for a chosen
 * year and wenli. onCreate runs in a fixed order: it reads the intent, builds the views, fills the
 * header, starts loading and builds the year popup. loadData either renders a cached result or
 * asks the shared home module loader, whose onComplete callback caches and renders the batches.
 * Picking a year in the popup or a wenli radio button changes year or subjectType and calls
 * loadData again. Results are cached per subjectType and year for the life of the activity.
 */
package com.quametra.module.home_v5.employsituation;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.home_v5.EmploymentSituationManager;
import com.quametra.widgets.TopLineLinearLayout;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.BatchConfig;
import m.ipin.common.location.LocationManager;

public class EmploySituationSchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SituationResultListener {


    private LinearLayout contentLayout;
    /**
     * Shared home module that loads the data and keeps it until onComplete reads it; it is fetched
     * again before each request.
     */
    EmploymentSituationManager loader;


    /*上下文内容
    * */
    String year = "2015";
    /**
     * Comma-separated years for the year popup; when empty, the popup trigger is hidden.
     */
    String years = "2013,2014,2015";
    /**
     * Default school name, shown when the intent has no sch_name.
     */
    String schName = "清华大学";
    /**
     * 2 shows the li label and 1 the wen label; set from the intent, the account or the wenli
     * radio group.
     */
    int subjectType;
    int diplomaId;
    String schId;
    String province;


    /**
     * Key is subjectType followed by year, e.g. 2 and "2015" give "22015"; loadData and onComplete
     * build it the same way.
     */
    private HashMap<String/*wenli+year*/, List<SituationMajMainModel>> cachedModels = new HashMap<>();
    /**
     * Count text per key, shown again on a cache hit without a new request.
     */
    private HashMap<String/*wenli+year*/, String/*count*/> cachedCounts = new HashMap<>();

    /*header
    * */
    TextView titleText;
    View backButton;
    FrameLayout topbarRight;
    TextView careerText;
    TextView schoolText;
    TextView locationText;
    TextView countText;

    //wenli select
    private RadioGroup wenliGroup;
    private ViewStub wenliStub;

    /*popup data
    * */
    private PopupWindow popupWindow;
    private View popupView;
    private SingleChoiceAdapter careerAdapter;
    private ListView careerListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_situation_sch);

        readIntentExtras();
        initViews();
        bindHeader();
        loadData();
        initPopup();
    }

    /**
     * String extras only replace a field when present, so the defaults above stay otherwise;
     * province, wenli and diploma fall back to the account values.
     */
    private void readIntentExtras() {
        if (getIntent().getStringExtra("sch_name") != null) {
            schName = getIntent().getStringExtra("sch_name");
        }
        if (getIntent().getStringExtra("years") != null) {
            years = getIntent().getStringExtra("years");
        }
        if (getIntent().getStringExtra("year") != null) {
            year = getIntent().getStringExtra("year");
        }

        if (getIntent().getStringExtra("sch_id") != null) {
            schId = getIntent().getStringExtra("sch_id");
        }

        //外部给的wenli，province
        if (getIntent().getStringExtra("loc_province") != null) {
            province = getIntent().getStringExtra("loc_province");
        } else {
            province = AppClient.getInstance().getAccountManager().getProvinceId();
        }
        // -1 marks an absent extra; when the extra is present, the default 1 in the next read is
        // never used.
        if (getIntent().getIntExtra("wenli", -1) != -1) {
            subjectType = getIntent().getIntExtra("wenli", 1);
        } else {
            subjectType = AppClient.getInstance().getAccountManager().getWenli();
        }
        if (getIntent().getIntExtra("diploma_id", -1) != -1) {
            diplomaId = getIntent().getIntExtra("diploma_id", 7);
        } else {
            diplomaId = AppClient.getInstance().getAccountManager().getDiplomaId();
        }

    }

    /**
     * Needs year to be read first, since careerText shows it at once.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_topbar_title);
        backButton = findViewById(R.id.iv_back);
        topbarRight = (FrameLayout) findViewById(R.id.fl_topbar_right);
        // Inflated against the content view only for layout params and not attached; bindHeader
        // later puts it into the top bar's right slot.
        careerText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview_career,
                (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), false);
        Drawable draw = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        careerText.setCompoundDrawables(null, null, draw, null);
        careerText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));
        careerText.setText(year);

        schoolText = (TextView) findViewById(R.id.tv_employ_situation_sch);
        locationText = (TextView) findViewById(R.id.tv_employ_situation_sch_loc_wl);
        countText = (TextView) findViewById(R.id.tv_employ_situation_sch_count);
        contentLayout = (LinearLayout) findViewById(R.id.ll_employ_situation_sch_content);


        //wenli select
        if (AppClient.getInstance().getAccountManager().isWenliSelectable()) {
            initWenliSelect();
        }
    }

    /**
     * Inflates the stub only once, then takes subjectType from the button that starts checked,
     * which overrides any intent or account value; if neither known button is checked, subjectType
     * is kept.
     */
    private void initWenliSelect() {
        if (wenliStub == null) {
            wenliStub = (ViewStub) findViewById(R.id.vs_wenli_select);
            View wenli = wenliStub.inflate();
            wenliGroup = (RadioGroup) wenli.findViewById(R.id.rg_wenli_select);
            wenliGroup.setOnCheckedChangeListener(this);
            updateSubjectType(wenliGroup.getCheckedRadioButtonId());
        }
    }

    /**
     * Runs after initViews, so the views it fills and the careerText it attaches already exist.
     */
    private void bindHeader() {
        loader = ModuleClient.getInstance().getHomeModule();
        titleText.setText(getString(R.string.employ_situation_sch_title));
        topbarRight.addView(careerText);
        schoolText.setText(schName);
        // City name of the province followed by the subject label, built the same way as in
        // updateSubjectType.
        locationText.setText(new StringBuilder().append(LocationManager.getInstance().findCityName(province)).
                append(subjectType == 2 ? getString(R.string.home_v2_subject_li) : getString(R.string.home_v2_subject_wen)).toString());
        // Placeholder until onComplete sets the real count.
        countText.setText("--");
        if (TextUtils.isEmpty(years)) {
            topbarRight.setVisibility(View.GONE);
        }
        careerText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * On a cache hit this renders at once without touching the progress state. On a miss it shows
     * progress and hides the content, and onComplete or onFailure must then hide the progress.
     */
    private void loadData() {
        String key = subjectType + year;
        if (cachedModels.containsKey(key)) {
            List<SituationMajMainModel> models = cachedModels.get(key);
            String count = cachedCounts.get(key);
            countText.setText(TextUtils.isEmpty(count) ? "" : count);
            renderBatches(models);
        } else {
            showProgress(R.string.loading, true);
            findViewById(R.id.ll_employ_situation_sch_content).setVisibility(View.GONE);
            loader = ModuleClient.getInstance().getHomeModule();
            // This activity is the callback, so the result arrives through onComplete or
            // onFailure.
            loader.loadMajorSituation(schId, "", diplomaId, year, province, subjectType, this);
        }
    }

    /**
     * Rebuilds the content from scratch: each batch gets a header bar with its name from
     * BatchConfig, followed by one collapsible block per major group. A null list leaves the
     * content as it is.
     */
    private void renderBatches(List<SituationMajMainModel> models) {
        long start = SystemClock.elapsedRealtime();
        if (models != null) {
            BatchConfig batchConfig = BatchConfig.getInstance();
            batchConfig.init(this);
            contentLayout.setVisibility(View.VISIBLE);
            // Clears the previous year's or wenli's rows before the new ones are added.
            contentLayout.removeAllViews();
            for (int i = 0; i < models.size(); i++) {
                SituationMajMainModel mainModel = models.get(i);
                LinearLayout maj_sch_bar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_employ_situation_sch_bar, null);
                TextView batchName = (TextView) maj_sch_bar.findViewById(R.id.tv_employ_situation_maj_batch_second);
                batchName.setText(batchConfig.getBatchValue(mainModel.getmBatch()));
                contentLayout.addView(maj_sch_bar);
                for (int j = 0; j < mainModel.getModels().size(); j++) {
                    LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_employ_situation_sch, null);
                    SituationMajSuperModel superModel = mainModel.getModels().get(j);
                    bindMajorGroup(superModel, root);
                    contentLayout.addView(root);
                }
            }
            // These casts need the content layout in the XML to be a TopLineLinearLayout.
            Logger.debug("ipin", "layout count " + ((TopLineLinearLayout) contentLayout).getLayoutCount() + ",drawCount " + ((TopLineLinearLayout) contentLayout).getDrawCount());
            Logger.debug("ipin", "showContentView spead time " + (SystemClock.elapsedRealtime() - start));
            Logger.debug("ipin", "view context is " + contentLayout.getContext());
        }
    }

    /**
     * Fills one major group block. The arrow's tag holds the expanded state as a Boolean and
     * starts at false (collapsed), so the first tap on the bar shows the item area and turns the
     * arrow down.
     */
    private void bindMajorGroup(SituationMajSuperModel parent, LinearLayout root) {
        final ImageView arrowView = (ImageView) root.findViewById(R.id.tv_employ_situation_sch_elv_group_arrow);
        TextView nameView = (TextView) root.findViewById(R.id.tv_employ_situation_sch_elv_group_name);
        TextView countView = (TextView) root.findViewById(R.id.tv_employ_situation_sch_elv_group_count);
        final LinearLayout group_item = (LinearLayout) root.findViewById(R.id.ll_employ_situation_sch_item);
        ListView listView = (ListView) root.findViewById(R.id.lv_employ_situation_sch);


        List<SituationMajorModel> majors = parent.getMajorModels();

        SituationMajorAdapter majAdapter = new SituationMajorAdapter(this, majors);
        listView.setAdapter(majAdapter);

        // The list lives inside another scrolling layout, so its height is fixed to the row count
        // times one row height, e.g. 4 majors with a 64 px row give 256 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.height = majAdapter.getCount() * getResources().getDimensionPixelSize(R.dimen.margin_32);
        listView.setLayoutParams(params);

        nameView.setText(parent.getmMajorName());
        countView.setText(String.valueOf("(" + parent.getmMajorTotalCount() + ")"));
        arrowView.setImageResource(R.drawable.icon_big_right);
        arrowView.setTag(false);
        root.findViewById(R.id.ll_employ_situation_sch_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the Boolean set above; each tap flips the arrow icon, the tag and the item
                // area's visibility together.
                if ((Boolean) arrowView.getTag()) {
                    arrowView.setImageResource(R.drawable.icon_big_right);
                    arrowView.setTag(false);
                    group_item.setVisibility(View.GONE);
                } else {
                    arrowView.setImageResource(R.drawable.icon_big_down);
                    arrowView.setTag(true);
                    group_item.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the popup once; it runs after loadData because the list inside needs years and year.
     */
    private void initPopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow_career, null);

        careerListView = (ListView) popupView.findViewById(R.id.listview_career);

        initCareerList();

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that touches outside can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the selected state that onClick sets when the popup opens.
                careerText.setSelected(false);
            }
        });
        popupWindow.update();
    }

    private void initCareerList() {
        // The adapter gets the comma-separated years and the current year as the preselected item.
        careerAdapter = new SingleChoiceAdapter(this, years, year, new SingleChoiceAdapter.OnChoiceListener() {
            @Override
            public void onChoiceSelected() {
                popupWindow.dismiss();
                careerText.setText(careerAdapter.getSelectedItem());
                // year must change before loadData, which builds its cache key and request from
                // it.
                year = careerAdapter.getSelectedItem();
                loadData();
            }
        });

        careerListView.setAdapter(careerAdapter);
    }

    private void showPopup(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.career_text_view) {
            showPopup(view);
            careerText.setSelected(true);
        }
    }

    @Override
    public void onComplete() {
        // Does no UI work once isFinished reports true.
        if (!isFinished()) {
            hideProgress();
            // A zero school total counts as no data: the second top area is shown instead of the
            // first, and nothing is cached or rendered.
            if (loader.getSchoolTotalCount() != 0) {
                String count = String.valueOf(loader.getSchoolTotalCount());
                countText.setText(count);
                findViewById(R.id.ll_employ_situation_sch_top_one).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_employ_situation_sch_top_two).setVisibility(View.GONE);

                // The key uses subjectType and year as they are when the callback arrives.
                String key = subjectType + year;
                List<SituationMajMainModel> models = loader.getMajorBatches();
                if (!cachedModels.containsKey(key)) {
                    // Stores a copy of the loader's list, so a later clearData or reload of the
                    // loader does not change the cached entry; the first result for a key stays.
                    cachedModels.put(key, new ArrayList<SituationMajMainModel>(models));
                }
                cachedCounts.put(key, count);

                renderBatches(models);
            } else {
                findViewById(R.id.ll_employ_situation_sch_top_one).setVisibility(View.GONE);
                findViewById(R.id.ll_employ_situation_sch_top_two).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String reason) {
        // Only removes the progress indicator; the content hidden by loadData stays hidden.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the shared loader to clear the data it keeps.
        loader.clearData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int i) {
        if (AppClient.getInstance().getAccountManager().isWenliSelectable()) {
            updateSubjectType(i);
            loadData();
        }
    }

    /**
     * Maps rb_li to 2 and rb_wen to 1 and leaves any other id alone, then refreshes the location
     * and subject text.
     */
    private void updateSubjectType(int i) {
        if (i == R.id.rb_li) {
            subjectType = 2;
        } else if (i == R.id.rb_wen) {
            subjectType = 1;
        }
        locationText.setText(new StringBuilder().append(LocationManager.getInstance().findCityName(province)).
                append(subjectType == 2 ? getString(R.string.home_v2_subject_li) : getString(R.string.home_v2_subject_wen)).toString());
    }
}
