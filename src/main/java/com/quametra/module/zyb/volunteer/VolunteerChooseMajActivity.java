/*
 * Shows the majors of one school and passes the one the user taps to the Zyb module. onCreate
 * reads the intent extras, finds the views, and attaches a MajorAdapter built over the data source
 * from ModuleClient. It then asks that source for a page of majors, and onSearchSuccess removes
 * majors whose ids already appear in majorId before refreshing the list. Row 0 is a header that
 * opens VolunteerCollectActivity, and the search box opens VolunteerSearchActivity. Either child
 * returning RESULT_OK closes this screen as well, and the data source is released in onDestroy.
 */
package com.quametra.module.zyb.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.search.MajorModel;
import com.quametra.utils.EnrollmentCodes;

import java.util.Iterator;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.BatchConfig;

public class VolunteerChooseMajActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SearchCallback {
    View headerView;
    ListView listView;
    EditText searchEdit;
    MajorAdapter adapter;
    ImageView backButton;
    TextView titleView;

    /**
     * Passed to the adapter in setupList; its major list is the one trimmed in place by
     * onSearchSuccess.
     */
    VolunteerSearchDataSource presenter;

    private int batch;
    private String schId;
    private int wenli;
    private int score;
    private String scoreType, scoreType2;
    private int scoreRank, scoreRankExtra;
    private String provinceId;
    /**
     * Ids of majors already chosen, taken from the "major_id" extra; it goes to the adapter and
     * the collect screen and drives the filter in onSearchSuccess.
     */
    private String majorId;
    private int diplomaId;
    private String zhinengId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_maj);
        // Extras are read first so majorId is set when MajorAdapter is built; the request goes
        // last because its callback uses the adapter.
        loadArguments();
        initViews();
        setupList();
        requestMajors();
    }

    private void loadArguments() {
        // Without extras every field keeps its default, 0 for ints and null for strings, and
        // requestMajors then sends nothing because schId is empty.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt yields 0 for a missing key and getString yields null.
            this.batch = extras.getInt("batch");
            this.schId = extras.getString("sch_id");
            this.zhinengId = extras.getString("zhineng_id");
            this.wenli = extras.getInt("wenli");
            this.score = extras.getInt("score");
            this.scoreRank = extras.getInt("score_rank");
            this.scoreType2 = extras.getString("score_type");
            this.diplomaId = extras.getInt("diploma_id");
            this.provinceId = extras.getString("province_id");
            this.majorId = extras.getString("major_id");

        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_major_list);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        searchEdit = (EditText) findViewById(R.id.et_volunteer_maj_search);
        // Inflated with no parent, so it is not attached here; addHeaderView later makes it list
        // position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_volunteer_schmaj_collect_header, null);
    }

    private void setupList() {
        presenter = ModuleClient.getInstance().getVolunteerModule();

        // Added before setAdapter, which older Android versions require; the final true makes the
        // header selectable so a tap on it reaches onItemClick.
        listView.addHeaderView(headerView, null, true);
        adapter = new MajorAdapter(this, presenter, this.majorId);
        listView.setAdapter(adapter);

        titleView.setText(R.string.volunteer_select_maj_title);
        searchEdit.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * 请求展示专业列表
     */
    private void requestMajors() {
        // A request is sent only when the batch passes BatchConfig.isInFirstList and both schId
        // and provinceId are non-empty; otherwise the list stays as the adapter first shows it.
        if(BatchConfig.isInFirstList(batch)&& !TextUtils.isEmpty(schId)) {
            if (TextUtils.isEmpty(provinceId)) {
                return;
            } else {
                // The user's token comes from the account manager, and the result comes back to
                // this activity through onSearchSuccess or onSearchFailed.
                presenter.searchMajorPage(provinceId,
                        wenli,
                        score,
                        scoreType2,
                        scoreRank,
                        AppClient.getInstance().getAccountManager().getToken(),
                        diplomaId,
                        batch,
                        schId,
                        "",
                        this
                );
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.et_volunteer_maj_search) {
            openSearch();
        }
    }

    private void openCollect() {
        Intent intent = new Intent(this, VolunteerCollectActivity.class);
        // Request code 2 serves both child screens; onActivityResult only checks the result code.
        // wenli is sent here as the raw int, which the collect screen reads with getIntExtra.
        intent.putExtra("type", "major");
        intent.putExtra("sch_id", schId);
        intent.putExtra("major_id", majorId);
        intent.putExtra("province_id", provinceId);
        intent.putExtra("wenli", wenli);
        intent.putExtra("score", score);
        intent.putExtra("score_rank", scoreRank);
        intent.putExtra("score_type", scoreType2);
        intent.putExtra("batch", batch);
        intent.putExtra("diploma_id", diplomaId);
        startActivityForResult(intent, 2);
    }

    private void openSearch() {
        Intent intent = new Intent(this, VolunteerSearchActivity.class);
        intent.putExtra("type", "major");
        intent.putExtra("province_id", provinceId);
        // The search screen gets wenli converted by EnrollmentCodes.toWenliCode, unlike
        // openCollect.
        intent.putExtra("wenli", EnrollmentCodes.toWenliCode(wenli));
        intent.putExtra("batch", batch);
        intent.putExtra("score", score);
        intent.putExtra("score_rank", scoreRank);
        intent.putExtra("score_type", scoreType2);
        intent.putExtra("diploma_id", diplomaId);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VolunteerCollectActivity sends the chosen major to the Zyb module before returning
        // RESULT_OK, so this screen only needs to close.
        if (resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and opens the collect screen. For other rows getItemAtPosition
        // accounts for the header, and a null item leaves the screen open.
        if (position == 0) {
            openCollect();
        } else {
            MajorModel model = (MajorModel) parent.getItemAtPosition(position);
            if (model != null) {
                ModuleClient.getInstance().getZybModule().notifyMajorSelected(model);
                finish();
            }
        }
    }


    @Override
    public void onSearchSuccess(int newDataCount) {
        // Removes majors already chosen. majorId can hold several ids; an id is dropped only where
        // it stands whole in majorId. The list is changed in place before the adapter is notified.
        if (this != null) {
            List<MajorModel> models = presenter.getMajorList();
            if (models != null) {
                Iterator<MajorModel> iterator = models.iterator();
                while (iterator.hasNext()) {
                    MajorModel model = iterator.next();
                    if (VolunteerCollectActivity.containsId(majorId, model.getMajorId())) {
                        iterator.remove();
                    }
                }
            }
            // Runs even when the list is null, so the adapter redraws from whatever the presenter
            // now holds.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchFailed(int code, String reason) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the data source obtained in setupList, pairing with the request sent from
        // onCreate.
        presenter.release();
    }
}
