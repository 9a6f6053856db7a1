/*
 * Lets a user search for a school by name, pick one from a drop-down list and open a web page that
 * analyses admission for that school. Typing asks the shared search service for matches and passes
 * the activity as the view it reports back to. The adapter reads that service's list, so each
 * result only needs a redraw and a visibility change. Picking a row fills the input, stores the
 * school and enables the done button, which builds the page URL from the school's id and batch.
 * The header shows the account's province, subject track and score or rank, refreshed on every
 * resume.
 */
package com.quametra.module.home_v5.employchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.score.AddScoreActivity;
import com.quametra.module.search.SearchDataSource;
import com.quametra.widgets.dialogs.ProvinceLimitDialog;

import java.util.HashMap;
import java.util.Map;

import ipin.common.network.RequestUtils;
import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.router.Router;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import m.ipin.common.model.globle.SchoolModel;
import m.ipin.common.widgets.dialog.FinishActivityDialog;

@Route(path = "/employ/ratio/home")
public class EmployChangeActivity extends BaseActivity implements View.OnClickListener,
                                                                  EmployChangeView, RefreshCallback {


    TextView topBarTitle;
    View backButton;
    TextView locationText;
    TextView scoreText;
    TextView modifyScoreText;
    EditText schoolInput;
    EmployChangeAdapter adapter;
    ListView schoolList;
    private SearchDataSource searchService;
    /**
     * Turned off while the input is filled from a chosen row, so that programmatic text change
     * does not start a new search.
     */
    boolean searchEnabled = true;
    View clearButton;
    TextView doneButton;
    /**
     * Set true only by a row click; the text watcher resets it after each edit, so the done button
     * follows a fresh selection.
     */
    boolean doneEnabled;
    SchoolModel selectedSchool;
    boolean textCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_change);
        initViews();
        initListeners();
        initSchoolList();
        // Added as a listener here and removed in onDestroy, so the data manager keeps no
        // reference to a destroyed activity.
        AppClient.getInstance().getDataManager().addListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the one that first
        // created the activity.
        setIntent(intent);
    }

    private void initViews() {
        topBarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        backButton = findViewById(R.id.iv_back);
        locationText = (TextView) findViewById(R.id.tv_employ_change_loc_wl);
        scoreText = (TextView) findViewById(R.id.tv_employ_change_score);
        modifyScoreText = (TextView) findViewById(R.id.tv_employ_change_modify_score);
        schoolInput = (EditText) findViewById(R.id.et_employ_change_sch);
        clearButton = findViewById(R.id.iv_employ_change_clear_text);
        schoolList = (ListView) findViewById(R.id.lv_employ_change);
        doneButton = (TextView) findViewById(R.id.tv_employ_change_done);
        doneButton.setEnabled(false);
    }

    private void initListeners() {
        searchService = ModuleClient.getInstance().getSearchModule();
        topBarTitle.setText(this.getString(R.string.home_v5_employ_change));
        backButton.setOnClickListener(this);
        schoolInput.setHintTextColor(getResources().getColor(R.color.text_hint_default_color));
        modifyScoreText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        schoolInput.addTextChangedListener(new SearchTextWatcher());
    }

    /**
     * Builds the header from account data: the city name for the province id, plus the
     * home_v2_subject_li string when getWenLi returns 2 and home_v2_subject_wen otherwise. Then it
     * shows the score where isNotZhejiang is true and the rank otherwise. A null anywhere is
     * caught and leaves the texts as they were, or partly updated.
     */
    private void refreshUserInfo() {
        AccountManager manager = AppClient.getInstance().getAccountManager();
        try {
            String loc = LocationManager.getInstance().findCityName(manager.getProvinceId()) + (manager.getWenLi() == 2
                                                                            ? this.getString(R.string.home_v2_subject_li)
                                                                            : this.getString(R.string.home_v2_subject_wen));
            locationText.setText(loc);
            if (AppClient.getInstance().getAccountManager().isNotZhejiang()) {
                scoreText.setText(getString(R.string.exp_main_score_extra, manager.getScore()));
            } else {
                scoreText.setText(getString(R.string.exp_main_rank_extra, manager.getRank()));
            }
        } catch (NullPointerException ignored) {
        }
    }


    private void initSchoolList() {
        adapter = new EmployChangeAdapter(this, searchService);
        schoolList.setAdapter(adapter);
        // Order matters here. The done state is set first, and searchEnabled is cleared before
        // setText so the watcher skips the search. setText runs the watcher synchronously, which
        // calls updateDoneState while doneEnabled is still true and only then resets it, so the
        // button stays enabled until the next edit.
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doneEnabled = true;
                updateDoneState();

                searchEnabled = false;
                selectedSchool = (SchoolModel) parent.getItemAtPosition(position);
                schoolInput.setText(selectedSchool.getSchName());
                schoolInput.setSelection(selectedSchool.getSchName().length());
                schoolList.setVisibility(View.GONE);
                searchEnabled = true;
            }
        });
    }


    private void updateDoneState() {
        doneButton.setEnabled(doneEnabled);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_employ_change_modify_score) {
            modifyScore();
        } else if (id == R.id.iv_employ_change_clear_text) {
            // Emptying the input runs the watcher, which hides the list and disables the done
            // button.
            schoolInput.setText("");
            textCleared = true;
        } else if (id == R.id.tv_employ_change_done) {
            openCheckPage();
        }
    }

    /**
     * Opens the score editor with type 0 under request code 0; the header picks up any change
     * because onResume calls refreshUserInfo.
     */
    private void openModifyScore() {
        Intent intent = new Intent(this, AddScoreActivity.class);
        intent.putExtra("add_score_type", 0);
        this.startActivityForResult(intent, 0);
        EventTracker.onEvent(this, "employ_change_modify_score");
    }

    /**
     * Sends sch_id and batch both as a cookie string and as query parameters of the admission page
     * URL, which opens in the web route with the toolbar hidden. A batch of zero or less becomes
     * an empty string, so batch 3 gives "3" and batch 0 gives "". Relies on selectedSchool being
     * set, which holds because doneEnabled becomes true only in the row click that stores it.
     */
    private void openCheckPage() {
        Map<String, String> params = new HashMap<>();
        params.put("sch_id", selectedSchool.getSchId());
        params.put("batch", selectedSchool.getBatch() <= 0 ? "" : String.valueOf(selectedSchool.getBatch()));
        String cookies = RequestUtils.buildCookie(params);
        Bundle web_url = new Bundle();
        web_url.putBoolean("hidden_tool_bar", true);
        web_url.putString("key_cookies", cookies);
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.admitAnalyzeUrl, params);
        Router.build("/activity/web")
              .withString("key_url", url)
              .withBundle("bundle", web_url)
              .navigate();

        EventTracker.onEvent(this, "employ_change_check");
    }

    /**
     * The adapter reads the search service's list directly, so a redraw is enough to show the new
     * matches.
     */
    @Override
    public void onSchoolsUpdated() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Shows the list when it has rows; an empty list is hidden.
        if (adapter.getCount() == 0) {
            schoolList.setVisibility(View.GONE);
        } else {
            schoolList.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onSchoolsFailed(int e, String msg) {
        if (schoolList.getVisibility() == View.VISIBLE) {
            schoolList.setVisibility(View.GONE);
        }
    }

    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text hides the list without searching. Otherwise the
            // trimmed text is searched unless a row is being filled in; for example, typing " ab "
            // searches "ab".
            if (TextUtils.isEmpty(s.toString().trim())) {
                if (schoolList.getVisibility() == View.VISIBLE) {
                    schoolList.setVisibility(View.GONE);
                }
            } else {
                if (searchEnabled) {
                    searchService.requestEmploymentChange(s.toString().trim(), EmployChangeActivity.this);
                }
            }
            // updateDoneState runs before doneEnabled is reset, so only the edit made by a row
            // click keeps the button on; any later edit turns it off.
            updateDoneState();
            doneEnabled = false;
        }
    }

    /**
     * If the account's province is not open, a limit dialog appears whose button closes the
     * activity; otherwise, for a Shanghai account, a FinishActivityDialog is shown.
     */
    @Override
    public void onRefresh() {
        if (!AppClient.getInstance().getPayManager()
                .isProvinceOpen(AppClient.getInstance().getAccountManager().getProvinceId())) {
            new ProvinceLimitDialog(this, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        } else if (AppClient.getInstance().getAccountManager().isShanghai()) {
            new FinishActivityDialog(this, true).show();
        }
    }


    /**
     * When not logged in, the login prompt is shown. When logged in with a modify count of 0, a
     * warning toast replaces the editor. Any other count opens the editor.
     */
    public void modifyScore() {
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            showNeedLoginAlert(R.string.dialog_use_tip, null);
        } else {
            if (AppClient.getInstance().getAccountManager().getModifyCount() == 0) {
                Toast.makeText(this, R.string.score_can_not_update_warn, Toast.LENGTH_SHORT).show();
            } else {
                openModifyScore();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppClient.getInstance().getDataManager().removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down and only leaves the activity when the list is
        // already hidden.
        if (schoolList.getVisibility() == View.VISIBLE) {
            schoolList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
