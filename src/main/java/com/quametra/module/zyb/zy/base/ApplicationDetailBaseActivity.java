/*
 * Base screen for one application entry. It reads the candidate's province, score, rank, batch,
 * school and major ids from the launching intent, adds a top-bar edit toggle, and asks the shared
 * zyb module to load the entry for that school. The module answers through onComplete or onFault.
 * onComplete pads the module's major list with blank rows, refreshes the major adapter and the
 * school header, then hands the model to the ApplicationDetailListener. This class reads
 * majorAdapter, the school header views and the listener but never assigns them, so a subclass
 * must supply them. Majors picked elsewhere arrive through onMajorSelected while this activity is
 * registered with the module, from bindListeners until onDestroy.
 */
package com.quametra.module.zyb.zy.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.callback.SuccessListener;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.utils.EnrollmentCodes;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.widgets.IpinImageView;

public class ApplicationDetailBaseActivity extends BaseActivity implements
        View.OnClickListener, ApplicationFormManager.MajorSelectListener, SuccessListener {
    /**
     * 专业数量
     */
    protected int majorCount;
    /**
     * 省份id
     */
    protected String provinceId;
    /**
     * 文理
     */
    protected int wenli;
    /**
     * 考生位次
     */
    protected int scoreRank;
    /**
     * 考生分数
     */
    protected int score;
    /**
     * 批次
     */
    protected int batch;

    /**
     * Batch sent with the detail request. It falls back to batch when the intent carries no
     * zy_batch extra.
     */
    protected int zyBatch;
    /**
     * 分数类型
     */
    protected String scoreType;

    /**
     * 层次
     */
    protected int diplomaId;

    /**
     * 专业id
     */
    protected List<String> majorIds;

    /**
     * 调剂
     */
    protected int adjust;

    /**
     * 是否编辑模式，默认非编辑模式
     */
    protected boolean editing = false;

    /**
     * Passed unchanged to submitApplication.
     */
    protected int showType;

    protected LinearLayout infoLayout;

    protected RelativeLayout headerLayout;

    protected RelativeLayout bottomLayout;

    protected LinearLayout footerLayout;

    private TextView editButton;

    protected TextView typeText;

    protected TextView batchText;

    protected TextView rankText;

    protected TextView scoreText;

    protected FrameLayout topBarContainer;

    protected String schoolId;

    protected LinearLayout scoreLayout;

    protected IpinImageView schoolLogo;

    protected TextView schoolNameView;

    protected TextView schoolLocView;

    /**
     * Only written here, as an empty string, when onComplete finds no model.
     */
    protected String schoolLocation;
    /**
     * 选科要求
     */
    protected String optSelectLevel, reqSelectLevel;

    protected ListView listView;
    protected View emptyView;
    /**
     * Never assigned in this class, yet onClick, onComplete and onMajorSelected dereference it, so
     * a subclass sets it before those run.
     */
    protected MajorListAdapter majorAdapter;

    /**
     * Extras of the launching intent. openSchoolDetail later adds and overwrites keys in this same
     * Bundle and forwards it.
     */
    private Bundle intentExtras;

    /**
     * Set by a subclass through setListener. onComplete skips the callback when it is null.
     */
    private ApplicationDetailListener listener;

    protected void setListener(ApplicationDetailListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_detail);
        // Extras must be read before requestDetail, which sends them. Views and listeners are set
        // up first, so the callback finds the list and the module already has this activity as its
        // major listener.
        readIntentExtras();
        initViews();
        bindListeners();
        requestDetail();
    }

    /**
     * 读取意图传递的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            intentExtras = intent.getExtras();
            provinceId = intentExtras.getString("province_id");
            wenli = intentExtras.getInt("wenli");
            score = intentExtras.getInt("score");
            scoreRank = intentExtras.getInt("score_rank");
            scoreType = intentExtras.getString("score_type");
            batch = intentExtras.getInt("batch");
            // -1 marks a missing extra. For example, batch 2 with no zy_batch gives zyBatch 2.
            zyBatch = intentExtras.getInt("zy_batch", -1);
            if (zyBatch == -1) zyBatch = batch;
            diplomaId = intentExtras.getInt("diploma_id");
            schoolId = intentExtras.getString("sch_id");
            majorIds = intentExtras.getStringArrayList("major_id");
            majorCount = intentExtras.getInt("major_count");
            adjust = intentExtras.getInt("adjust");
            showType = intentExtras.getInt("show_type");
            optSelectLevel = intentExtras.getString("opt_select_level");
            reqSelectLevel = intentExtras.getString("req_select_level");
        }
    }

    private void initViews() {
        topBarContainer = findViewById(R.id.fl_topbar_right);

        // Built in code and stretched to fill the top-bar container, so a tap anywhere on it
        // reaches the container's click handler, which onClick matches by fl_topbar_right.
        editButton = new TextView(this);
        editButton.setText(R.string.application_update);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.sp_14));
        editButton.setTextColor(getResources().getColor(
                R.color.first_title_color));
        editButton.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editButton.setGravity(Gravity.CENTER);
        topBarContainer.addView(editButton);

        TextView titleText = findViewById(R.id.tv_topbar_title);
        titleText.setText(R.string.application_detail);
        listView = findViewById(R.id.lv_application);
    }

    private void bindListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        topBarContainer.setOnClickListener(this);

        // Registers this activity for major selections; onDestroy clears it by passing null.
        ModuleClient.getInstance().getZybModule().setMajorListener(this);
    }

    /**
     * 请求志愿详情
     */
    private void requestDetail() {
        // With a null or empty school id no request is made, no progress is shown and onComplete
        // is not reached from here.
        if (!TextUtils.isEmpty(schoolId)) {
            showProgress(R.string.loading, true);
            String token = AppClient.getInstance().getAccountManager().getToken();
            // Sends zyBatch rather than batch. The result arrives in onComplete or onFault, and
            // both hide the progress shown above.
            ModuleClient.getInstance().getZybModule()
                    .submitApplication(provinceId, wenli, score, scoreRank,
                            scoreType, token, showType, diplomaId, zyBatch,
                            schoolId, majorIds, this);
        }
    }

    protected void openSchoolDetail() {
        // Reads the model the module filled for the last request; nothing opens when it is null.
        ApplicationModel appModel = ModuleClient.getInstance().getZybModule()
                .getApplicationModel();
        if (appModel != null) {
            String schName = appModel.getSchName();
            int schRank = appModel.getSchRanKIndex();
            String schLogo = appModel.getSchLogo();

            Intent intent = new Intent(this, SchoolDetailActivity.class);
            // Keys go into the Bundle kept from the launching intent, so every original extra is
            // forwarded too, with sch_id, score and the rest overwritten by current values.
            intentExtras.putString("sch_id",
                    appModel.getSchId());
            intentExtras.putString("sch_name",
                    schName);
            intentExtras.putInt("sch_rank_index", schRank);
            intentExtras.putString("sch_logo",
                    schLogo);
            intentExtras.putInt("score", score);
            intentExtras.putInt("score_rank",
                    scoreRank);
            intentExtras.putString("score_type",
                    scoreType);
            // The school page receives batch as a code string from batchToCode, which replaces the
            // int batch extra under the same key, and the diploma id as a level code.
            String batchCode = EnrollmentCodes.batchToCode(batch);
            intentExtras.putString("batch", batchCode);
            intentExtras.putString("diploma",
                    EnrollmentCodes.levelCodeOf(diplomaId));
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtras(intentExtras);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            onBack();
        } else if (viewId == R.id.fl_topbar_right) {
            // The new mode is the inverse of the adapter's current mode, so the editing field
            // follows the adapter rather than its own previous value.
            editing = !majorAdapter.isEditMode();
            majorAdapter.setEditMode(editing);
            listener.onEditModeChanged(editing);
            editButton.setText(editing ? R.string.finish : R.string.application_update);
        }
    }

    @Override
    public void onComplete() {
        hideProgress();
        List<MajorModel> majorList = ModuleClient.getInstance().getZybModule().getApplicationModel().getMajorList();
        // Blank MajorModel rows are added only when the list exists and is empty. For example,
        // majorCount 3 with an empty list yields three placeholder rows, while a non-empty or null
        // list is left as is.
        if (majorList != null && majorList.isEmpty()) {
            for (int i = 0; i < majorCount; i++) {
                majorList.add(new MajorModel());
            }
        }
        majorAdapter.notifyDataSetChanged();

        ApplicationModel form = ModuleClient.getInstance().getZybModule().getApplicationModel();
        if (form != null) {
            schoolLogo.setImageUrl(form.getSchLogo());
            schoolNameView.setText(TextUtils.isEmpty(form.getSchName()) ? "" : form.getSchName());
            schoolLocView.setText(TextUtils.isEmpty(form.getSchLoc()) ? "" : form.getSchLoc());
        } else {
            schoolLocation = "";
        }

        if (listener != null) {
            listener.onDataLoaded(form);
        }
    }

    @Override
    public void onFault(int statusCode, String tipString) {
        hideProgress();
    }

    /**
     * The type is fully qualified because the imported MajorModel is a different class; the search
     * result is passed to the adapter.
     */
    @Override
    public void onMajorSelected(com.quametra.module.search.MajorModel model) {
        majorAdapter.addMajor(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the major listener set in bindListeners, then releases the module's current
        // application model, if there is one.
        ModuleClient.getInstance().getZybModule().setMajorListener(null);

        ApplicationModel form = ModuleClient.getInstance().getZybModule().getApplicationModel();
        if (form != null) {
            form.release();
        }
    }
}
