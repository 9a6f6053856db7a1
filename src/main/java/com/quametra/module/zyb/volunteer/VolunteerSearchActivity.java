/*
 * Lets the user search schools or majors by keyword and return a choice to the calling volunteer
 * form. onCreate reads the search mode and the candidate's province, score, rank, batch and other
 * filters from the intent, then connects a ListView to the shared search module through
 * SearchResultAdapter. Each edit of the keyword restarts the search at offset 0, and scrolling to
 * the bottom requests the next page. Results arrive in onLoadSucceeded or onLoadFailed, which
 * clear the loading flag that keeps a second page request from starting while one is pending.
 * Tapping a row hands the school or major to the zyb module and finishes with RESULT_OK.
 */
package com.quametra.module.zyb.volunteer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.module.search.MajorModel;
import com.quametra.module.search.SearchDataSource;
import com.quametra.module.search.SearchResultView;
import com.quametra.module.search.v2.SchoolModelV2;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.utils.EnrollmentCodes;
import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;

/**
 * Searches schools or majors for the volunteer application list.
 */
public class VolunteerSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SearchResultView {
    public static int majorResultCode = 1;

    private String provinceId;
    private int scoreRank;
    private int diplomaId;

    ListView listView;
    ImageView backButton;
    EditText searchInput;
    SearchResultAdapter adapter;
    private SearchDataSource dataModel;

    private int batch;
    private String wenli;

    private int score;

    private String scoreType;

    int offset = 0;
    boolean loading = false;

    TextView loadingFooter;
    boolean noMoreData = false;

    int lastCount = 0;
    String searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_volunteer_search);

        String type = getIntent().getStringExtra("type");

        // Any type other than "sch", including a missing extra, selects major search.
        if ("sch".equals(type)) {
            searchType = "sch";
        } else {
            searchType = "major";
        }

        readIntentExtras();
        bindViews();
        setupList();
    }

    private void readIntentExtras() {
        provinceId = getIntent().getStringExtra("province_id");
        diplomaId = getIntent().getIntExtra("diploma_id", 0);
        // Missing extras default to 0, except batch, which defaults to -1.
        batch = getIntent().getIntExtra("batch", -1);
        wenli = getIntent().getStringExtra("wenli");
        score = getIntent().getIntExtra("score", 0);
        scoreRank = getIntent().getIntExtra("score_rank", 0);
        scoreType = getIntent().getStringExtra("score_type");
    }

    private void bindViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        listView = (ListView)findViewById(R.id.lv_volunteer_search);
        backButton = (ImageView)findViewById(R.id.iv_back);
    }

    private void setupList() {
        dataModel = ModuleClient.getInstance().getSearchModule();

        loadingFooter = new TextView(this);
        loadingFooter.setGravity(Gravity.CENTER);
        loadingFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loadingFooter.setPadding(0, 25, 0, 25);
        loadingFooter.setBackgroundResource(R.drawable.selector_list_item);
        loadingFooter.setVisibility(View.GONE);
        // The footer is added before setAdapter because older ListView versions only show footers
        // added before the adapter is set. It stays hidden until a page with more data arrives.
        listView.addFooterView(loadingFooter);

        adapter = new SearchResultAdapter(this, dataModel, searchType);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener());
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns null for the footer row, because addFooterView(View) gives it
        // no data. The null checks below therefore also cover taps on the footer.
        if (searchType.equals("sch")) {
            SchoolModelV2 sch = (SchoolModelV2) parent.getItemAtPosition(position);
            // Zhejiang accounts add a school only through its add button, not by tapping the row.
            if (null != sch && !AppClient.getInstance().getAccountManager().isZhejiang()) {
                applySchool(sch);
            }
        } else {
            MajorModel major = (MajorModel) parent.getItemAtPosition(position);
            if (major != null) {
                Intent intent = new Intent();
                intent.putExtra("id", major.getMajorId());
                // Hands the major over as the chooser and favourites do; RESULT_OK closes the chooser.
                ModuleClient.getInstance().getZybModule().notifyMajorSelected(major);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void openSchoolDetail(SchoolModelV2 sch) {
        Intent intent = new Intent(this, SchoolDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sch_id", sch.getSchId());
        bundle.putBoolean("is_211", sch.is211());
        bundle.putBoolean("is_985", sch.is985());
        bundle.putString("sch_type", sch.getSchType());
        bundle.putString("sch_logo", sch.getSchLogo());
        bundle.putInt("sch_rank_index", sch.getSchRank());
        bundle.putString("sch_name", sch.getSchName());

        bundle.putInt("score", score);
        bundle.putInt("score_rank", scoreRank);
        bundle.putString("score_type", scoreType);
        // The stored batch number is converted to a code string for the detail screen.
        String batchCode = EnrollmentCodes.batchToCode(batch);
        bundle.putString("batch", batchCode);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void applySchool(SchoolModelV2 sch) {
        ApplicationModel applicationModel = new ApplicationModel();
        applicationModel.setSchLogo(sch.getSchLogo());
        applicationModel.setSchId(sch.getSchId());
        // A missing name becomes "--" and a missing city becomes "", so the form never receives
        // null for these fields.
        applicationModel.setSchName(sch.getSchName() != null ? sch.getSchName() : "--");
        applicationModel.setSchLoc(sch.getSchCityIdView() != null ? sch.getSchCityIdView() : "");
        applicationModel.setIs211(sch.is211());
        applicationModel.setIs985(sch.is985());

        applicationModel.setAvgScore(sch.getAvgScore());
        applicationModel.setAvgYear(sch.getScoreYear());
        applicationModel.setMinScore(sch.getMinScore());
        applicationModel.setMinYear(sch.getMinYear());
        applicationModel.setSafeRatio(sch.getSafeRatio());

        // The form learns of the new school through the zyb module before this screen closes with
        // RESULT_OK and no result data.
        ModuleClient.getInstance().getZybModule().notifyFormChanged(2, 0, null, null, applicationModel);
        setResult(RESULT_OK);
        finish();
    }

    private void requestSearch() {
        // Sends the trimmed keyword with the current offset. This activity is the result view, so
        // the reply comes back through onLoadSucceeded or onLoadFailed.
        dataModel.requestSchools(scoreRank, provinceId, wenli, diplomaId, batch, searchInput.getText().toString().trim(), searchType,
                offset, this);
    }

    @Override
    public void onLoadSucceeded(boolean isNoMoreData) {
        // An offset of 0 means a fresh search, so the list jumps back to the top.
        if (offset == 0) listView.smoothScrollToPosition(0);

        // Paging ends when the source reports no more data, or when its school count equals what
        // the adapter already shows.
        if (isNoMoreData || dataModel.getSchoolCount() == adapter.getCount())    noMoreData = true;
        else     lastCount = adapter.getCount();

        if (null != adapter) {
            // The footer is hidden at the end of the results or when they are empty. Otherwise it
            // is shown and added back if the list has none.
            if (noMoreData || adapter.getCount() == 0) {
                loadingFooter.setVisibility(View.GONE);
            } else {
                loadingFooter.setVisibility(View.VISIBLE);

                if (listView.getFooterViewsCount() == 0) {
                    // Below API 19, a footer added after setAdapter only shows if the adapter is
                    // wrapped in a HeaderViewListAdapter. An unwrapped adapter is therefore set
                    // again so the list wraps it.
                    if (Build.VERSION.SDK_INT < 19) {
                        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                            listView.addFooterView(loadingFooter);
                        } else {
                            listView.addFooterView(loadingFooter);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        listView.addFooterView(loadingFooter);
                    }
                }
            }

            adapter.notifyDataSetChanged();
            // The offset advances by one page of 20 after each successful load.
            offset+=20;
        }
        loading = false;
    }

    @Override
    public void onLoadFailed() {
        if (null != this) loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataModel.release();
    }

    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Resetting the offset and the end flag turns each edit into a new first-page search.
            // The loading flag is not checked here, so every edit sends a request.
            offset = 0;
            noMoreData = false;
            requestSearch();
        }
    }

    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs only when the last adapter row, footer included, is at least partly on screen.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {

                View lastItemView = listView.getChildAt(listView.getChildCount() - 1);
                Logger.log("mes", listView.getBottom() + " " + lastItemView.getBottom() + " " + loadingFooter.getHeight());
                // Load-more fires once the last child's bottom reaches the list's bottom edge.
                if (lastItemView.getBottom() <= listView.getHeight() - listView.getPaddingBottom()) {
                    Logger.log("mes", "========Scroll to the listview bottom =============");
                    if (noMoreData) {
                        // The end-of-list text appears only when more than 20 rows have loaded and
                        // the footer is hidden. For example, 35 rows show it but 12 rows do not.
                        if (adapter.getCount() > 20 && loadingFooter.getVisibility() == View.GONE) {
                            loadingFooter.setText(R.string.search_load_end);
                            loadingFooter.setVisibility(View.VISIBLE);
                        }
                    } else if (!loading) {
                        // Set before the request, so further scroll events during the same load do
                        // not request again.
                        loading = true;
                        requestSearch();
                    }
                }
            }
        }
    }
}
