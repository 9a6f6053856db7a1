/*
 * Hub screen for choosing a school. Tapping the search box, the recommended row or the collected
 * row opens VolunteerSearchActivity, AccessSchCommonActivity or VolunteerCollectActivity, each
 * given the school, province, score and diploma values from the starting intent. All three are
 * started for a result with request code 1, and onActivityResult closes this screen whenever one
 * of them returns RESULT_OK, so a pick made further on also ends this step.
 */
package com.quametra.module.zyb.volunteer.zj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.AccessSchCommonActivity;
import com.quametra.module.zyb.volunteer.VolunteerCollectActivity;
import com.quametra.module.zyb.volunteer.VolunteerSearchActivity;
import com.quametra.utils.EnrollmentCodes;

import m.ipin.common.global.BaseActivity;

public class VolunteerSchActivity extends BaseActivity implements View.OnClickListener{
    private TextView recommendCount, collectCount;
    private EditText searchInput;
    private String schId, provinceId, scoreType;
    private int wenli;
    private int score;
    private int scoreRank, batch;
    private int diplomaId;
    private View recommendRow, collectRow;
    private TextView titleView;
    private View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_sch_zj);
        readIntentExtras();
        bindViews();
        setupTitle();
        bindListeners();
    }

    private void readIntentExtras() {
        // Missing extras default to wenli 1, score and rank -1, batch 1 and diploma id 0.
        schId = getIntent().getStringExtra("sch_id");
        provinceId = getIntent().getStringExtra("province_id");
        wenli = getIntent().getIntExtra("wenli", 1);
        score = getIntent().getIntExtra("score", -1);
        scoreRank = getIntent().getIntExtra("score_rank", -1);
        scoreType = getIntent().getStringExtra("score_type");
        batch = getIntent().getIntExtra("batch", 1);
        diplomaId = getIntent().getIntExtra("diploma_id", 0);

    }

    private void bindViews() {
        recommendCount = (TextView) findViewById(R.id.tv_volunteer_sch_recommon_count);
        collectCount = (TextView) findViewById(R.id.tv_volunteer_sch_collect_count);
        searchInput = (EditText) findViewById(R.id.et_volunteer_sch_search);
        recommendRow = findViewById(R.id.rl_volunteer_sch_recom);
        collectRow = findViewById(R.id.rl_volunteer_sch_collect);

        titleView =(TextView) findViewById(R.id.tv_topbar_title);
        backView = findViewById(R.id.iv_back);
    }

    private void setupTitle(){
        titleView.setText(getString(R.string.volunteer_sch_title));
    }

    private void bindListeners() {
        searchInput.setOnClickListener(this);
        recommendRow.setOnClickListener(this);
        collectRow.setOnClickListener(this);

        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.et_volunteer_sch_search) {
            Intent intent = new Intent(this, VolunteerSearchActivity.class);
            // Only this path passes wenli through EnrollmentCodes.toWenliCode; the recommend and
            // collect paths send the raw value.
            intent.putExtra("type", "sch");
            intent.putExtra("province_id", provinceId);
            intent.putExtra("wenli", EnrollmentCodes.toWenliCode(wenli));
            intent.putExtra("batch", batch);
            intent.putExtra("diploma_id", diplomaId);
            intent.putExtra("score", score);
            intent.putExtra("score_rank", scoreRank);
            intent.putExtra("score_type", scoreType);
            startActivityForResult( intent,1);
        }else if(id == R.id.rl_volunteer_sch_recom) {
            Intent intent = new Intent(this, AccessSchCommonActivity.class);
            Bundle bundle = new Bundle();
            // Here the province id travels under the key "location", and intent_from marks the
            // request as coming from the volunteer flow.
            bundle.putString("intent_from", "volunteer");
            bundle.putString("sch_id", schId);
            bundle.putInt("score", score);
            bundle.putInt("score_rank", scoreRank);
            bundle.putString("score_type", scoreType);
            bundle.putString("location", provinceId);
            bundle.putInt("wenli",wenli);
            bundle.putInt("diploma_id", diplomaId);
            // Batch goes out under the key "diploma" and only when positive; with the default of 1
            // it is sent unless the caller passed zero or less.
            if(batch > 0) {
                bundle.putInt("diploma", batch);
            }
            intent.putExtras(bundle);
            startActivityForResult( intent ,1);
        }else if(id == R.id.rl_volunteer_sch_collect) {
            // Unlike the other two paths, this one sends no batch value.
            Intent intent = new Intent(this, VolunteerCollectActivity.class);
            intent.putExtra("type", "sch");
            intent.putExtra("sch_id", schId);
            intent.putExtra("province_id", provinceId);
            intent.putExtra("wenli", wenli);
            intent.putExtra("score", score);
            intent.putExtra("score_rank", scoreRank);
            intent.putExtra("score_type", scoreType);
            intent.putExtra("diploma_id", diplomaId);
            startActivityForResult( intent,1);
        }else if(id == R.id.iv_back){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from any screen launched here finishes
        // this one.
        if(resultCode == RESULT_OK){
              this.finish();
        }
    }
}
