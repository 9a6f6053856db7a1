/*
 * Collects a school, a major and a year, then opens a result page on employment for that school or
 * for one of its majors. Typing a name searches through the shared search service and shows
 * matches in the same adapter as the employment-change screen. Choosing a match asks the home
 * module's situation manager to load that school's majors and years, with a progress dialog until
 * onDone or onResult. Both pickers read their lists from the manager's main model, and the clear
 * and typing paths empty those lists, so the pickers open only after a fresh load. The manager's
 * data is cleared when the activity is destroyed.
 */
package com.quametra.module.home_v5.employsituation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.home_v5.EmploymentSituationManager;
import com.quametra.module.home_v5.employchange.EmployChangeAdapter;
import com.quametra.module.home_v5.employchange.EmployChangeView;
import com.quametra.module.search.SearchDataSource;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import m.ipin.common.model.globle.SchoolModel;

@Route(path = "/employ/situation/main")
public class EmploySituationActivity extends BaseActivity implements
                                                          View.OnClickListener, AdapterView.OnItemClickListener, EmployChangeView, SituationCallback {

    TextView topBarTitle;
    View backButton;
    TextView doneButton;
    ImageView clearButton;
    TextView provinceText;
    TextView wlText;
    SchoolModel selectedSchool;
    EditText schoolInput;
    ListView schoolList;
    EmployChangeAdapter adapter;
    ImageView clearSchoolButton;
    RelativeLayout majorRow;
    MajorSelectDialog majorPicker;
    TextView majorText;
    /**
     * Set together with diplomaId from the chosen major and passed on only when a specific major
     * is searched.
     */
    String majorId;
    int diplomaId;
    RelativeLayout yearRow;
    MajorSelectDialog yearPicker;
    TextView yearText;

    private EmploymentSituationManager employPlan;
    private SearchDataSource searchService;

    boolean searchEnabled = true;
    boolean pending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_situation_main);
        initViews();
        initData();
        initSchoolList();
    }

    private void initViews() {
        topBarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        backButton = findViewById(R.id.iv_back);
        clearButton = (ImageView) findViewById(R.id.iv_employ_situation_clear);
        doneButton = (TextView) findViewById(R.id.tv_employ_situation_done);
        provinceText = (TextView) findViewById(R.id.tv_employ_situation_province);
        wlText = (TextView) findViewById(R.id.tv_employ_situation_wl);
        schoolInput = (EditText) findViewById(R.id.et_employ_situation_sch);
        schoolList = (ListView) findViewById(R.id.lv_employ_situation_sch);
        clearSchoolButton = (ImageView) findViewById(R.id.iv_employ_situation_clear);
        majorRow = (RelativeLayout) findViewById(R.id.rl_employ_situation_major);
        majorText = (TextView) findViewById(R.id.tv_employ_situation_major);
        yearRow = (RelativeLayout) findViewById(R.id.rl_employ_situation_year);
        yearText = (TextView) findViewById(R.id.tv_employ_situation_year);
    }


    private void initData() {
        // For Zhejiang or Shanghai accounts the subject line is hidden, though its text is still
        // filled below.
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            wlText.setVisibility(View.GONE);
        }
        employPlan = ModuleClient.getInstance().getHomeModule();
        topBarTitle.setText(this.getString(R.string.employ_situation_title));
        schoolInput.setHintTextColor(getResources().getColor(R.color.text_hint_default_color));
        // A null from the account or location data aborts the rest of this block, leaving the
        // province or subject text unset.
        try {
            AccountManager manager = AppClient.getInstance().getAccountManager();
            provinceText.setText(this.getString(R.string.employ_situation_province, LocationManager.getInstance().findCityName(manager.getProvinceId())));
            wlText.setText(this.getString(R.string.employ_situation_wl, manager.getWenLi() == 2
                                                                       ? this.getString(R.string.home_v2_subject_li)
                                                                       : this.getString(R.string.home_v2_subject_wen)));
        } catch (NullPointerException ignored) {
        }
        // The major row starts at the no-limit text, which openResultPage treats as searching the
        // whole school.
        majorText.setText(this.getString(R.string.employ_situation_major_no_limit));
        // 1 selects majors, 2 selects years
        majorPicker = new MajorSelectDialog(1, this);
        majorPicker.setTitle(this.getString(R.string.employ_situation_select_major));
        majorPicker.setOnItemClickListener(this);
        yearPicker = new MajorSelectDialog(2, this);
        yearPicker.setTitle(this.getString(R.string.employ_situation_select_sch));
        yearPicker.setOnItemClickListener(this);
        schoolInput.addTextChangedListener(new SituationTextWatcher());
        majorRow.setOnClickListener(this);
        yearRow.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        doneButton.setEnabled(false);
    }


    private void initSchoolList() {
        searchService = ModuleClient.getInstance().getSearchModule();
        adapter = new EmployChangeAdapter(this, searchService);
        schoolList.setAdapter(adapter);
        // searchEnabled is cleared while the name is filled in, so the watcher neither searches
        // again nor empties the lists. The situation load then starts, and a progress dialog shows
        // until a callback hides it.
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchEnabled = false;
                selectedSchool = (SchoolModel) parent.getItemAtPosition(position);
                schoolInput.setText(selectedSchool.getSchName());
                schoolInput.setSelection(selectedSchool.getSchName().length());
                schoolList.setVisibility(View.GONE);
                searchEnabled = true;
                employPlan.loadSchoolSituation(selectedSchool.getSchId(), EmploySituationActivity.this);
                showProgress(R.string.loading, false);
            }
        });
    }

    /**
     * Enables done only when both the major and year texts are non-blank after trimming; the
     * no-limit text counts as filled.
     */
    private void updateDoneState() {
        if (TextUtils.isEmpty(majorText.getText().toString().trim()) || TextUtils.isEmpty(yearText.getText().toString().trim())) {
            doneButton.setEnabled(false);
        } else {
            doneButton.setEnabled(true);
        }
    }

    @Override
    public void onSchoolsUpdated() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Shows the list when it has rows; otherwise it is hidden.
        if (adapter.getCount() != 0) {
            schoolList.setVisibility(View.VISIBLE);
        } else {
            schoolList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSchoolsFailed(int e, String msg) {
        if (schoolList.getVisibility() == View.VISIBLE) {
            schoolList.setVisibility(View.GONE);
        }
    }

    /**
     * Opens only when the main model exists and holds at least one major and one year; otherwise
     * the tap does nothing.
     */
    private void showMajorPicker() {
        if (hasMajorAndYear()) {
            majorPicker.setMajors(employPlan.getMainModel().getmMajorList());
            majorPicker.show();
        }
    }


    private void showYearPicker() {
        if (hasMajorAndYear()) {
            yearPicker.setYears(employPlan.getMainModel().getmYearList());
            yearPicker.show();
        }
    }

    /**
     * Needs a loaded main model with both lists non-empty; the clear and typing paths empty the
     * lists, which makes this false until the next load.
     */
    private boolean hasMajorAndYear() {
        boolean ok;
        ok = employPlan.getMainModel() != null
             && employPlan.getMainModel().getmMajorList().size() != 0
             && employPlan.getMainModel().getmYearList().size() != 0;
        return ok;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.rl_employ_situation_major) {
            showMajorPicker();
        } else if (id == R.id.rl_employ_situation_year) {
            showYearPicker();
        } else if (id == R.id.iv_employ_situation_clear) {
            // Resets the major to no-limit and empties both lists, so the pickers stay closed
            // until another school is loaded. The main model must be non-null here. Emptying the
            // input also runs the watcher, which disables done.
            schoolInput.setText("");
            majorText.setText(this.getString(R.string.employ_situation_major_no_limit));
            employPlan.getMainModel().getmMajorList().clear();
            employPlan.getMainModel().getmYearList().clear();
            doneButton.setEnabled(false);
        } else if (id == R.id.tv_employ_situation_done) {
            // Checks both texts again before leaving, since onDone enables the button without
            // checking them.
            if (isFormFilled()) {
                openResultPage();
            }
        }
    }

    private boolean isFormFilled() {
        if (TextUtils.isEmpty(majorText.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(yearText.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    private void openResultPage() {
        Intent intent;
        // The no-limit major opens the school-wide page; any other major opens the major page with
        // its name, id and diploma id. Both pages get the school name and id and the chosen year.
        if (majorText.getText().toString().trim().equals(this.getString(R.string.employ_situation_major_no_limit))) {
            intent = new Intent(this, EmploySituationSchActivity.class);
        } else {
            intent = new Intent(this, EmploySituationMajActivity.class);
            intent.putExtra("major_name", majorText.getText().toString().trim());
            intent.putExtra("major_id", majorId);
            intent.putExtra("diploma_id", diplomaId);
        }
        intent.putExtra("sch_name", schoolInput.getText().toString().trim());
        intent.putExtra("sch_id", selectedSchool.getSchId());
        intent.putExtra("year", yearText.getText().toString().trim());

        // Joins all loaded years with commas and no spaces, so the items a, b, c give "a,b,c" and
        // an empty list gives an empty string.
        List<String> yearList = employPlan.getMainModel().getmYearList();
        String list = "";
        for (int i = 0; i < yearList.size(); i++) {
            if (i != 0) {
                list += ",";
            }
            list += yearList.get(i);
        }

        intent.putExtra("years", list);
        this.startActivity(intent);
        EventTracker.onEvent(this, "employ_situation_search");
    }

    /**
     * Both pickers share this listener, so the source is told apart by comparing the clicked list
     * view with each dialog's list view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (majorPicker.getListView() != null && parent == majorPicker.getListView()) {
            SituationMajorModel model = (SituationMajorModel) parent.getItemAtPosition(position);
            majorText.setText(model.getmMajorName());
            majorId = model.getmMajorId();
            diplomaId = model.getmMajorDiplomaId();
            majorPicker.dismiss();
            updateDoneState();
        } else if (yearPicker.getListView() != null && parent == yearPicker.getListView()) {
            // Year items are shown through String.valueOf, so any item type becomes its text form.
            yearText.setText(String.valueOf(parent.getItemAtPosition(position)));
            yearPicker.dismiss();
            updateDoneState();
        }
    }

    @Override
    public void onBackPressed() {
        if (schoolList.getVisibility() == View.VISIBLE) {
            schoolList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }


    public class SituationTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank text hides the list and disables done. Other text typed by the user resets the
            // major, empties the loaded lists and searches the untrimmed text, so the pickers stay
            // closed until a school is chosen again.
            if (TextUtils.isEmpty(s.toString().trim())) {
                if (schoolList.getVisibility() == View.VISIBLE) {
                    schoolList.setVisibility(View.GONE);
                }
                doneButton.setEnabled(false);
            } else {
                if (searchEnabled) {
                    doneButton.setEnabled(false);
                    majorText.setText(EmploySituationActivity.this.getString(R.string.employ_situation_major_no_limit));
                    employPlan.getMainModel().getmMajorList().clear();
                    employPlan.getMainModel().getmYearList().clear();
                    searchService.requestEmploymentChange(s.toString(), EmploySituationActivity.this);
                }
            }
        }
    }


    /**
     * Hides the progress shown on school selection. With majors and years loaded, it selects the
     * first year and enables done. Otherwise it tells the user the school has no open majors.
     */
    @Override
    public void onDone() {
        hideProgress();
        if (hasMajorAndYear()) {
            fillDefaultYear();
            doneButton.setEnabled(true);
        } else {
            Toast.makeText(this, this.getString(R.string.seletc_sch_no_open_major_hint), Toast.LENGTH_LONG).show();
        }
    }

    private void fillDefaultYear(){
        // Returns without change when the manager, model or year list is missing or empty;
        // otherwise the first year becomes the default.
        if(employPlan == null || employPlan.getMainModel() == null
           || employPlan.getMainModel() == null || employPlan.getMainModel().getmYearList() == null|| employPlan.getMainModel().getmYearList().isEmpty()){
            return;
        }
        String s = employPlan.getMainModel().getmYearList().get(0);
        yearText.setText(s);
    }


    /**
     * Hides the progress and keeps done disabled; the typed name and major text stay as they were.
     */
    @Override
    public void onResult(int e, String msg) {
        hideProgress();
        doneButton.setEnabled(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the manager's loaded data after the base teardown so the next visit starts
        // without it.
        employPlan.clearData();
    }

}
