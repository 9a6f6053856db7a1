/*
 * Shows one school's majors for a location and score and lets the user put one into the
 * application form. onCreate reads the school and score extras, builds the list with
 * VolunteerMajorAdapter, wires two mutually exclusive filter checkboxes that switch the adapter
 * between "collect", "recom" and "normal", and starts loadSchoolDetail with itself as callback.
 * onSearchSuccess refreshes the school name tip and the list. The adapter's clicks come back
 * through onAdd, which writes the major into the form and finishes with RESULT_OK, and onDetail,
 * which opens the major detail screen.
 */
package com.quametra.module.zyb.volunteer.zj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.module.zyb.model.ApplicationResult;
import com.quametra.module.zyb.volunteer.SearchCallback;
import com.quametra.module.zyb.volunteer.VolunteerSearchDataSource;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.RecyclerDividerDecoration;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.globle.MajorModel;

public class VolunteerMajActivity extends BaseActivity implements SearchCallback ,
VolunteerMajorAdapter.OnMajorClickListener{
    /**
     * Taken from ModuleClient in onCreate before requestList uses it, and released in onDestroy.
     */
    private VolunteerSearchDataSource volunteerManager;
    private String schId, schName, location, scoreType;
    /**
     * Default to 0 when the starting intent lacks them, and are passed unchanged to
     * loadSchoolDetail.
     */
    private int score, scoreRank;
    private TextView tipView;
    private CheckBox collectCheck, recomCheck;
    private RecyclerView recyclerView;
    private VolunteerMajorAdapter adapter;
    //header
    private TextView titleView;
    private View backView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_maj_zj);
        volunteerManager = ModuleClient.getInstance().getVolunteerModule();
        // Order matters: views must be bound before initContent sets text on them, and the adapter
        // must exist before the checkbox listeners can call syncAdapterMode.
        readIntentExtras();
        bindViews();
        initContent();
        bindListeners();
        requestList();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        schId = intent.getStringExtra("sch_id");
        schName = intent.getStringExtra("sch_name");
        location = intent.getStringExtra("location");
        scoreType = intent.getStringExtra("score_type");
        score = intent.getIntExtra("score", 0);
        scoreRank = intent.getIntExtra("score_rank", 0);
    }

    private void bindViews() {
        tipView = (TextView) findViewById(R.id.tv_volunteer_maj_tip);
        collectCheck = (CheckBox) findViewById(R.id.cb_volunteer_maj_collect);
        recomCheck = (CheckBox) findViewById(R.id.cb_volunteer_maj_recom);
        recyclerView = (RecyclerView) findViewById(R.id.rv_volunteer_maj_list);

        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        backView = findViewById(R.id.iv_back);
    }

    private void initContent() {
        titleView.setText(getString(R.string.volunteer_maj_title));
        tipView.setText(getString(R.string.volunteer_maj_sch_tip, schName));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerDividerDecoration decoration = new RecyclerDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColor(getResources().getColor(R.color.common_bg));
        decoration.setDividerSize(getResources().getDimensionPixelSize(R.dimen.margin_5));
        recyclerView.addItemDecoration(decoration);

        // The activity serves both as the context and as the click listener that receives onAdd
        // and onDetail.
        adapter = new VolunteerMajorAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // Non-VIP users cannot tap the recommended filter, though the collect listener can still
        // uncheck it from code.
        if(!AppClient.getInstance().getPayManager().isVip()) {
            recomCheck.setClickable(false);
        }
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerMajActivity.this.finish();
            }
        });
        collectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking collect unchecks recom, which fires recom's listener and runs
                // syncAdapterMode once more. Both calls see collect on and recom off, so the mode
                // ends as "collect".
                if(isChecked) {
                    recomCheck.setChecked(false);
                }
                syncAdapterMode();
            }
        });
        recomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    collectCheck.setChecked(false);
                }
                syncAdapterMode();
            }
        });
    }

    /**
     * Only collect checked gives "collect", only recom checked gives "recom", and neither gives
     * "normal". The listeners uncheck one box whenever the other is checked, so both are never on
     * together.
     */
    private void syncAdapterMode() {
        if(collectCheck.isChecked() && !recomCheck.isChecked()) {
            adapter.setCategory("collect");
        }else if(!collectCheck.isChecked() && recomCheck.isChecked()) {
            adapter.setCategory("recom");
        }else{
            adapter.setCategory("normal");
        }
    }

    private void requestList() {
        volunteerManager.loadSchoolDetail(location, schId, score, scoreRank, scoreType, this);
    }

    private void collectMajor(MajorItem majorItem) {
        ApplicationFormManager mgr = ModuleClient.getInstance().getZybModule();
        ApplicationModel am = mgr.getApplicationModel();
        // With no form yet, a fresh ApplicationResult holding a new ApplicationModel is installed
        // on the manager before the major list is read.
        if(null == am){
            ApplicationResult ar = new ApplicationResult();
            mgr.application = ar;
            am = new ApplicationModel();
            ar.setApplicationModel(am);
        }

        List<MajorModel> majorList = am.getMajorList();
        // Clearing first leaves the form holding only this one major.
        majorList.clear();
        MajorModel major = new MajorModel();
        major.setMajorName(majorItem.getMajorName());
        major.setMajorId(majorItem.getMajorId());
        // The single avg_year value fills the enroll year (as text), the score year and the
        // average year alike.
        major.setEnrollYear(String.valueOf(majorItem.getAvgYear()));
        major.setEnroll_count(majorItem.getEnrollCount());
        major.setScoreYear(majorItem.getAvgYear());
        major.setAvgYear(majorItem.getAvgYear());
        major.setSafeRatio(majorItem.getSafeRatio());
        major.setAvgScoreLi(majorItem.getAvgScoreLi());
        major.setAvgScoreWen(majorItem.getAvgScoreWen());
        majorList.add(major);
        mgr.notifyFormChanged(1,0,majorItem.getMajorId(),
                majorItem.getMajorName(),am);
        // RESULT_OK tells the caller that a major was chosen before this screen closes.
        setResult(RESULT_OK);
        this.finish();
    }

    private void openMajorDetail(MajorItem majorItem) {
        // Null items are ignored; the detail screen gets id, name and diploma id through a
        // VIEW-action intent.
        if(majorItem != null) {
            Intent intent = new Intent(this, MajorDetailActivity.class);
            intent.setAction("android.intent.action.VIEW");
            Bundle data = new Bundle();
            data.putString("major_id", majorItem.getMajorId());
            data.putString("major_name", majorItem.getMajorName());
            data.putInt("diploma_id", majorItem.getDiplomaId());
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    @Override
    public void onSearchSuccess(int searchType) {
        // Reads the model the volunteer module decoded; a non-blank school name from the server
        // replaces the one passed in the intent.
        VolunteerSchMajModel schMajModel = ModuleClient.getInstance().getVolunteerModule().getVolunteerSchMaj();
        if(null != schMajModel) {
            if(!ZybFormatUtils.isBlank(schMajModel.getSchName())){
                schName = schMajModel.getSchName();
                tipView.setText(getString(R.string.volunteer_maj_sch_tip, schName));
            }
        }
        // The list refreshes even when the model is null.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchFailed(int searchType, String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the module's data source when this screen is destroyed.
        volunteerManager.release();
    }

    @Override
    public void onAdd(MajorItem major) {
        collectMajor(major);
    }

    @Override
    public void onDetail(MajorItem major) {
        openMajorDetail(major);
    }
}
