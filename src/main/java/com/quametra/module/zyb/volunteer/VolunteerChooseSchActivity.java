/*
 * Shows a paged list of schools and sends the one the user taps to the Zyb module as an
 * ApplicationModel form entry. onCreate reads the intent extras and builds the list with a header
 * at position 0 and a load-more footer. It then asks the data source for the first page of 10.
 * Later pages are requested when the user scrolls to the very end or taps the footer.
 * onSearchSuccess removes schools whose ids appear in schId, advances offset and updates the
 * footer, and onSearchFailed turns the footer into a retry button. The loading and noMore flags
 * stop the scroll listener from sending overlapping or needless requests.
 */
package com.quametra.module.zyb.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.model.SelectSchModel.SchListEntity;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.utils.EnrollmentCodes;
import com.pelnenex.lib.utils.log.Logger;
import m.ipin.common.location.LocationManager;

import java.util.Iterator;
import java.util.List;

import m.ipin.common.global.BaseActivity;

public class VolunteerChooseSchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SearchCallback {
    View headerView;
    ListView listView;
    TextView loadMoreView;
    SchoolAdapter adapter;
    EditText searchEdit;
    ImageView backButton;
    TextView titleView;

    VolunteerSearchDataSource presenter;
    /**
     * Start index of the next page; it is sent with each request and grows by 10 after each
     * successful response.
     */
    int offset = 0;
    /**
     * True from the moment a request is sent until either callback clears it; the scroll listener
     * checks it before asking for more.
     */
    boolean loading = false;
    /**
     * Set once a page comes back empty or short, after which scrolling no longer asks for more.
     */
    boolean noMore = false;

    private int batch;
    private String schId;
    private String wenli;
    private int score;
    private String scoreType;
    private int scoreRank;
    //选择好的地点
    private String location;
    private int diplomaId;
    private int ysyScore;
    private int zhScore;
    private int jsScore;
    private int zxScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_sch);
        loadArguments();
        initViews();
        setupList();
        offset = 0;
        requestSchools();
    }

    private void loadArguments() {
        // Missing extras fall back to -1 for batch and 0 for the scores, and missing strings stay
        // null.
        batch = getIntent().getIntExtra("batch", -1);
        schId = getIntent().getStringExtra("sch_id");
        // Unlike the major screen, wenli is read here as a String, so openCollect converts it
        // before passing it on.
        wenli = getIntent().getStringExtra("wenli");
        score = getIntent().getIntExtra("score", 0);
        scoreRank = getIntent().getIntExtra("score_rank", 0);
        scoreType = getIntent().getStringExtra("score_type");
        diplomaId = getIntent().getIntExtra("diploma_id",0);
        // A region name; findRegionByName turns it into the id sent to the data source and to the
        // child screens.
        location = getIntent().getStringExtra("location");
        ysyScore = getIntent().getIntExtra("ysy_score",0);
        zhScore = getIntent().getIntExtra("zh_score",0);
        jsScore = getIntent().getIntExtra("js_score",0);
        zxScore = getIntent().getIntExtra("zx_score",0);

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_sch_list);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        searchEdit = (EditText) findViewById(R.id.et_volunteer_sch_search);
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_volunteer_schmaj_collect_header, null);
    }

    private void setupList() {
        presenter = ModuleClient.getInstance().getVolunteerModule();

        titleView.setText(R.string.volunteer_select_sch_title);

        loadMoreView = new TextView(this);
        // This id lets onClick tell a footer tap apart from the back and search views; the padding
        // values are pixels, not dp.
        loadMoreView.setId(R.id.zyb_recom_retry);
        loadMoreView.setText(R.string.search_load_more);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loadMoreView.setPadding(0, 25, 0, 25);
        loadMoreView.setBackgroundResource(R.drawable.selector_list_item);
        // The footer and header are both added before setAdapter, so adapter rows start at
        // position 1 and the footer sits at adapter.getCount() + 1, as onItemClick expects.
        listView.addFooterView(loadMoreView);
        loadMoreView.setOnClickListener(this);

        listView.addHeaderView(headerView, null, true);
        adapter = new SchoolAdapter(this, presenter);
        listView.setAdapter(adapter);

        searchEdit.setOnClickListener(this);
        listView.setOnScrollListener(new LoadMoreScrollListener());
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page only when the last row is visible and its bottom reaches the
            // list's bottom edge, meaning the user has scrolled fully to the end.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                View lastItemView = listView.getChildAt(listView.getChildCount() - 1);
                // Worked case: a header, 10 schools and the footer give totalItemCount 12. When
                // rows 3 to 11 are visible (3 + 9 = 12) and the footer's bottom lies within the
                // padded height, the next page is requested.
                if (lastItemView.getBottom() <= listView.getHeight() - listView.getPaddingBottom() && !noMore && !loading) {
                    loading = true;
                    requestSchools();
                }
            }
        }
    }

    /**
     * 请求学校信息
     */
    private void requestSchools() {
        // The footer is unclickable and shows the loading text until a callback restores it. The
        // page size 10 must match the 10 used in onSearchSuccess for the offset and for end
        // detection.
        loading = true;
        loadMoreView.setClickable(false);
        loadMoreView.setText(R.string.search_loading_more);
        presenter.searchSchoolPage(LocationManager.getInstance().findRegionByName(location), offset, 10,diplomaId,
                batch, wenli, score, scoreType, scoreRank,ysyScore,zhScore,jsScore,zxScore,
                this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.et_volunteer_sch_search) {
            openSearch();
        } else if (id == R.id.zyb_recom_retry) {
            // Footer tap. The footer becomes clickable again only after a failure, so this retries
            // the same offset, which advances only on success.
            requestSchools();
        }
    }

    private void openCollect() {
        Intent intent = new Intent(this, VolunteerCollectActivity.class);
        intent.putExtra("type", "sch");
        intent.putExtra("sch_id", schId);
        intent.putExtra("province_id", LocationManager.getInstance().findRegionByName(location));
        // The collect screen reads wenli with getIntExtra, so the string is converted with
        // EnrollmentCodes.parseWenliId; openSearch passes the string unchanged.
        intent.putExtra("wenli", EnrollmentCodes.parseWenliId(wenli));
        intent.putExtra("score", score);
        intent.putExtra("score_rank", scoreRank);
        intent.putExtra("score_type", scoreType);
        intent.putExtra("batch", batch);
        intent.putExtra("diploma_id", diplomaId);
        intent.putExtra("ysy_score", ysyScore);
        intent.putExtra("zh_score", zhScore);
        intent.putExtra("zx_score", zxScore);
        intent.putExtra("js_score", jsScore);
        startActivityForResult(intent, 1);
    }

    private void openSearch() {
        Intent intent = new Intent(this, VolunteerSearchActivity.class);
        intent.putExtra("type", "sch");
        intent.putExtra("province_id", LocationManager.getInstance().findRegionByName(location));
        intent.putExtra("wenli", wenli);
        intent.putExtra("batch", batch);
        intent.putExtra("score", score);
        intent.putExtra("score_rank", scoreRank);
        intent.putExtra("score_type", scoreType);
        intent.putExtra("diploma_id", diplomaId);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VolunteerCollectActivity sends the chosen school to the Zyb module before returning
        // RESULT_OK, so this screen just closes.
        if (resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            openCollect();
        } else {
            Logger.debug("VolunteerChooseSchActivity#onItemClick", "onItemClick: " + position);
            // Skips the footer, whose own click listener handles it. Data rows are shifted by the
            // header, so position 1 reads index 0 of the module's school list.
            if (position != adapter.getCount() + 1) {
                List<SchListEntity> models = ModuleClient.getInstance().getVolunteerModule().getSchoolList();
                // If the list has shrunk since the row was drawn, the out-of-range index is caught
                // and the tap does nothing.
                try {
                    SchListEntity model = models.get(position - 1);
                    if (model != null) {
                        saveApplication(model);
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    /**
     * Copies the school's fields into a new ApplicationModel and sends it with the same
     * notifyFormChanged(2, 0, null, null, ...) call that VolunteerCollectActivity.collectSchool
     * makes, then closes without setting a result.
     */
    private void saveApplication(SchListEntity model) {
        ApplicationModel application = new ApplicationModel();
        application.setSchId(model.getSchId());
        application.setSchName(model.getSchName());
        application.setSchLoc(model.getSchLoc());
        application.setIs211(model.is211());
        application.setIs985(model.is985());
        application.setAvgScore(model.getAvgScore());
        application.setAvgYear(model.getAvgYear());
        application.setIsPredict(model.isPredict());
        application.setSafeRatio(model.getSafeRatio());
        application.setMinYear(model.getMinYear());
        application.setMinScore(model.getMinScore());
        application.setSelectLevel(model.getSelectLevel());
        application.setMinScoreBatch(model.getMinScoreBatch());
        ModuleClient.getInstance().getZybModule().notifyFormChanged(2, 0, null, null, application);
        finish();
    }

    @Override
    public void onSearchSuccess(int newDataCount) {
        if (this != null) {
            // This log line and the one after the loop show the list size before and after
            // filtering.
            Logger.info("mes", presenter.getSchoolList().size());
            List<SchListEntity> models = presenter.getSchoolList();
            if (models != null) {
                Iterator<SchListEntity> iterator = models.iterator();
                while (iterator.hasNext()) {
                    SchListEntity model = iterator.next();
                    // A plain substring test: with schId "1234", schools with id "1234" or "23"
                    // are both removed.
                    if (schId.contains(model.getSchId())) {

                        iterator.remove();
                    }

                }

            }
            Logger.info("mes", presenter.getSchoolList().size());
            loadMoreView.setText(R.string.search_load_more);
            // A page count that is zero or not a multiple of 10 marks the end. For example, 7 sets noMore
            // and 10 keeps paging. newDataCount is the count before the id filter above.
            if (newDataCount == 0 || newDataCount % 10 != 0) {
                noMore = true;
                loadMoreView.setText(R.string.search_load_end);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Advances even on a short final page; after such a page, noMore stops the scroll
                // path from asking again.
                offset += 10;
                // Hides the footer when the adapter has at most 10 rows and the page was not a
                // multiple of 10. A first page of 7 hides it. A page of 0 gives 0 % 10 = 0, so the
                // footer stays visible with the end text.
                if (adapter.getCount() <= 10 && newDataCount % 10 != 0) {
                    loadMoreView.setVisibility(View.GONE);
                } else {
                    loadMoreView.setVisibility(View.VISIBLE);
                }
            }
            // Cleared only after offset has advanced, so the next request asks for the following
            // page.
            loading = false;
        }
    }

    @Override
    public void onSearchFailed(int code, String reason) {
        if (this != null) {
            // The footer shows the failure text and becomes clickable, so tapping it retries the
            // same offset.
            loadMoreView.setText(R.string.search_load_fail);
            loadMoreView.setClickable(true);
            loading = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the data source obtained in setupList.
        presenter.release();
    }
}
