/*
 * Shows one form of school and major entries in a list, with a header that sums up province,
 * subjects, score or rank, remarks and filter, and lets the user edit, save and analyse the form.
 * Two modes share the screen. With isDisplay true, an existing form is loaded by id through
 * fetchDetail. Otherwise a new form starts in edit mode from the account profile and loads through
 * fetchConfig. The list data, the detail model and the network calls live in the shared module
 * from ModuleClient, which reports back through the ZybCallbacks methods this activity implements
 * once it registers itself as a listener. Edits set the dirty flag, and a successful save switches
 * the screen to display mode and then requests an analysis whose result colours the header banner.
 */
package com.quametra.module.zyb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.web.WebActivity;
import com.quametra.module.zyb.model.ZybAnalyseModel;
import com.quametra.module.zyb.model.ZybAnalyseResp;
import com.quametra.module.zyb.model.ZybDetailModel;
import com.quametra.module.zyb.model.ZybZyModel;
import com.quametra.module.zyb.zy.ApplicationDetailActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ipin.common.network.RequestUtils;
import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.DeviceIdHelper;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.location.LocationManager;

/**
 * Registered under this ARouter path. The activity is the click listener for every view it wires,
 * and it receives the module's action, result, status, analysis and done callbacks plus item
 * clicks from the adapter.
 */
@Route(path = "/zyb/zj/home")
public class ZybDetailForZjActivity extends BaseActivity implements View.OnClickListener, ZybCallbacks.ActionCallback, ZybCallbacks.ResultCallback,
        ZybCallbacks.StatusCallback, ZybCallbacks.AnalyseCallback, ZybCallbacks.DoneCallback, ZybListAdapter.OnZyItemClickListener {
    private ImageView backView;
    private TextView titleView, editView;
    private ListView listView;
    private Button saveButton;
    private LinearLayout saveLayout;
    private LinearLayout headerView;
    private TextView provinceView, scoreView, updateTimeView, remarksView, filterView, processTipView, guideView, analyseTipView, analysingView;
    private RelativeLayout analyseWrapper;
    private ImageView arrowView;
    private ZybListAdapter adapter;

    private ViewStub cfgInvalidStub, loadingStub;
    private View cfgInvalidView, loadingView;
    private TextView failTipView, closeView, retryView;

    /**
     * zybId is read from the intent in display mode. For a new form it stays unset until onSuccess
     * takes it from the detail model after the first save.
     */
    private String provinceId, zybId, zybName;
    private String scoreType;
    /**
     * These are 0 until set. A new form takes wenli, score and scoreRank from the account and
     * forces zybType to 1. An existing form gets them all from applyDetail, and they feed the
     * extras sent to ApplicationDetailActivity.
     */
    private int wenli, score, scoreRank, showType/*展示类型*/, diplomaId, zybType;
    private List<Integer> selectCourse = new ArrayList<>();
    /**
     * True for a form that exists on the server. onSuccess sets it after the first save, so a new
     * form turns into display mode.
     */
    private boolean isDisplay = false;
    /**
     * Set by onDone and by remark edits, and cleared only in onSuccess. While it is set, the save
     * button is enabled, leaving asks for confirmation and refreshEditMode saves first.
     */
    private boolean dirty = false;
    /**
     * Set when the leave dialog's save button is pressed. While it holds, the analysis callbacks
     * close the screen, and a failed save clears it.
     */
    private boolean closeAfterSave = false;
    /**
     * Last evaluation passed to showAnalysis: -1 means the analysis failed, 0 means not analysed,
     * and any other value is a graded result. The analyse button checks for -1 to decide whether
     * to show a progress dialog.
     */
    private int analysisState = 0;
    private int applicationFormType;
    private boolean flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zyb_detail_zj);
        // initViews must run first, because showLoading, bindListeners and readIntentExtras all
        // use the views and adapter it creates.
        initViews();
        // Inflates the loading stub before readIntentExtras runs, which in display mode sets
        // loadingView visible directly.
        showLoading();
        bindListeners();
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isDisplay = intent.getBooleanExtra("isDisplay", false);
        zybName = intent.getStringExtra("zyb_name");
        applicationFormType = intent.getIntExtra("application_form_type", -1);
        titleView.setText(zybName);

        // In display mode the save bar gives way to the top-bar edit toggle, and the header is
        // filled later from the detail response rather than from the account.
        if (isDisplay) {
            saveLayout.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            zybId = intent.getStringExtra("zyb_id");
            showLoading();
            loadingView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            // provinceId and wenli are not read in this branch; applyDetail fills them from the
            // response.
            this.fetchDetail();
        } else {
            // A new form opens in edit mode with zybType 1, so its filter line and analysis banner
            // stay hidden until a save.
            adapter.setEditMode(true);
            zybType=1;
            saveLayout.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            filterView.setVisibility(View.GONE);
            analyseWrapper.setVisibility(View.GONE);

            provinceId = AppClient.getInstance().getAccountManager().getProvinceId();
            wenli = AppClient.getInstance().getAccountManager().getWenLi();
            score = AppClient.getInstance().getAccountManager().getScore();
            scoreRank = AppClient.getInstance().getAccountManager().getRank();
            scoreType = AppClient.getInstance().getAccountManager().getScoreType();
            // For special province codes the save button uses the application_save label instead
            // of the layout's default text.
            if (LocationManager.isSpecialCode(provinceId)) {
                saveButton.setText(R.string.application_save);
            }
            applyShowTypeIfSpecial();
            bindHeader();
            fetchConfig();
        }

        // Registers for the module's callbacks in both modes; close removes the listener again.
        ModuleClient.getInstance().getZybPlanModule().addListener(this);
    }

    //特殊省份showType为1
    private void applyShowTypeIfSpecial() {
        if (AppClient.getInstance().getAccountManager().isSpecialProvince(provinceId)) {
            showType = 1;
        }
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_topbar_title);
        FrameLayout frameLayout = findViewById(R.id.fl_topbar_right);
        // The edit toggle is built in code and placed, centred and filling, in the top bar's right
        // slot. Its id tv_edit lets onClick route taps to it.
        editView = new TextView(this);
        editView.setId(R.id.tv_edit);
        editView.setText(R.string.application_update);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        editView.setTextColor(getResources().getColor(R.color.first_title_color));
        editView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editView.setGravity(Gravity.CENTER);
        frameLayout.addView(editView);
        listView = findViewById(R.id.lv_zyb_detail);
        saveButton = findViewById(R.id.btn_zyb_save);
        saveLayout = findViewById(R.id.ll_save);
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_zyb_detail_header, null);
        provinceView = headerView.findViewById(R.id.tv_zyb_header_province);
        scoreView = headerView.findViewById(R.id.tv_zyb_header_score);
        updateTimeView = headerView.findViewById(R.id.tv_zyb_header_update_time);
        remarksView = headerView.findViewById(R.id.tv_zyb_header_remarks);
        filterView = headerView.findViewById(R.id.tv_filter);
        processTipView = headerView.findViewById(R.id.tv_process_tip);
        guideView = headerView.findViewById(R.id.tv_guide_intelligen);
        analyseTipView = headerView.findViewById(R.id.tv_analyse_tip);
        analyseWrapper = headerView.findViewById(R.id.ll_analyse_wrapper);
        analysingView = headerView.findViewById(R.id.tv_reason_analyzing);
        arrowView = headerView.findViewById(R.id.iv_arrow_right);
        String guideIntelligenStr = getString(R.string.zyb_guide_intelligen);
        SpannableString ss = new SpannableString(guideIntelligenStr);
        // Colours the last 8 characters of the guide text, so the zyb_guide_intelligen string must
        // be at least 8 characters long or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), guideIntelligenStr.length() - 8, guideIntelligenStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideView.setText(ss);
        // The header is a list header, so it scrolls with the entries. It is added before
        // setAdapter, which older Android releases require.
        listView.addHeaderView(headerView);
        // The adapter is given the shared module, and the code updates the list by changing module
        // items and then calling notifyDataSetChanged.
        adapter = new ZybListAdapter(this, ModuleClient.getInstance().getZybPlanModule());
        adapter.setOnZyItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Fills the header of a new form from the account: score or rank depending on the score type,
     * empty remarks and filter, and today's date as the update time.
     */
    private void bindHeader() {
        String provinceName = LocationManager.getInstance().findCityName(provinceId);
        provinceView.setText(getString(R.string.zyb_header_province, provinceName,
                EnrollmentCodes.subjectQuery(AppClient.getInstance().getAccountManager().getSelectCourse())));

        if (TextUtils.equals("score", AppClient.getInstance().getAccountManager().getScoreType())) {
            scoreView.setText(getString(R.string.zyb_header_score, AppClient.getInstance().getAccountManager().getScore()));
        } else {
            scoreView.setText(getString(R.string.zyb_header_rank, AppClient.getInstance().getAccountManager().getRank()));
        }
        remarksView.setText(getString(R.string.zyb_header_remark, ""));
        updateTimeView.setText(getString(R.string.zyb_header_update_time, ZybFormatUtils.currentDate()));
        filterView.setText(getString(R.string.zyb_header_filter, ""));
    }

    /**
     * Inflates the loading stub only once, so later calls do nothing and callers that need it
     * shown again set loadingView or loadingStub visible themselves. After inflation the stub
     * forwards setVisibility to the inflated view, which is why other methods hide the loading
     * panel through loadingStub.
     */
    private void showLoading() {
        if (loadingStub == null) {
            loadingStub = findViewById(R.id.vs_loading);
            loadingView = loadingStub.inflate();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the error panel on first use and wires its close and retry buttons to onClick.
     * Every call then makes the panel visible through the stub.
     */
    private void showConfigError() {
        if (cfgInvalidStub == null) {
            cfgInvalidStub = findViewById(R.id.vs_cfg_invalid_tip);
            cfgInvalidView = cfgInvalidStub.inflate();
            failTipView = cfgInvalidView.findViewById(R.id.tv_fail_tip);
            closeView = cfgInvalidView.findViewById(R.id.tv_close);
            retryView = cfgInvalidView.findViewById(R.id.tv_retry);
            closeView.setOnClickListener(this);
            retryView.setOnClickListener(this);
        }
        cfgInvalidStub.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editView.setOnClickListener(this);
        guideView.setOnClickListener(this);
        headerView.setOnClickListener(this);
        analyseWrapper.setOnClickListener(this);
        analysingView.setOnClickListener(this);
    }

    /**
     * Each fetch passes this activity as the callback, so results come back through the
     * ZybCallbacks methods below.
     */
    private void fetchConfig() {
        ModuleClient.getInstance().getZybPlanModule().fetchConfig(provinceId, wenli, this);
    }

    private void fetchDetail() {
        String token = AppClient.getInstance().getAccountManager().getToken();
        ModuleClient.getInstance().getZybPlanModule().fetchDetail(provinceId, wenli, zybId, token, this);
    }

    private void fetchAnalysis() {
        // Without a zybId, as on a new form that has not been saved yet, no request is sent and no
        // analysis callback follows.
        if (!TextUtils.isEmpty(zybId)) {
            ModuleClient.getInstance().getZybPlanModule().fetchAnalysis(zybId, this);
        }
    }

    /**
     * Retry path for display mode: hides the error panel, shows loading and asks for the detail
     * again.
     */
    private void retryDetail() {
        if (cfgInvalidView != null)
            cfgInvalidView.setVisibility(View.GONE);
        showLoading();
        loadingView.setVisibility(View.VISIBLE);
        this.fetchDetail();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another screen with unsaved changes saves at once, but only in display
        // mode and outside edit mode. A new form or an open edit session waits for the user.
        autoSaveIfDirty();
    }

    private void autoSaveIfDirty() {
        if (isDisplay && !adapter.isEditMode() && dirty) {
            saveZyb();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared module's data when this screen is destroyed.
        ModuleClient.getInstance().getZybPlanModule().clearAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 256: 志愿详情页返回, 257: 备注编辑页返回
            if (requestCode == 256) {
                applyApplicationResult(data);
            } else if (requestCode == 257) {
                applyFormResult(data);
            }
        }
    }

    @Override
    public void onSuccess3() {
        // The isFinished check in each callback keeps a closed screen from being updated.
        if (!isFinished()) {
            // Copies the title shown in the top bar into the detail model, where saveZyb reads
            // formName in display mode.
            if (titleView.getText() != null) {
                ModuleClient.getInstance().getZybPlanModule().getDetailModel().setTitle(titleView.getText().toString());
            }
            // refreshEditMode saves first if changes are pending, then sets the edit toggle and
            // save bar for the current mode.
            refreshEditMode();
            showListContent();
            updateProcessTip();
        }
    }

    /**
     * Hides the error and loading panels and shows the list and save bar. Stubs that were never
     * inflated are null and skipped.
     */
    private void showListContent() {
        if (cfgInvalidStub != null)
            cfgInvalidStub.setVisibility(View.GONE);
        if (loadingStub != null)
            loadingStub.setVisibility(View.GONE);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies a server detail into the activity's fields and header; a null model leaves both
     * unchanged. The fields set here are the ones openApplicationDetail later passes on, and
     * zybType 1 hides the filter line.
     */
    private void applyDetail(ZybDetailModel zybDetailModel) {
        if (zybDetailModel != null) {
            provinceId = zybDetailModel.getProvince_id();
            wenli = zybDetailModel.getWenli();
            score = zybDetailModel.getScore();
            scoreRank = zybDetailModel.getScore_rank();
            scoreType = zybDetailModel.getScore_type();
            showType = zybDetailModel.getShow_type();
            selectCourse = zybDetailModel.getSelect_course();
            zybType=zybDetailModel.getZyb_type();
            diplomaId=zybDetailModel.getDiploma_id();
            provinceView.setText(getString(R.string.zyb_header_province, zybDetailModel.getProvince_view(),EnrollmentCodes.subjectQuery(zybDetailModel.getSelect_course())));

            if (TextUtils.equals(zybDetailModel.getScore_type(), "score")) {
                scoreView.setText(getString(R.string.zyb_header_score, zybDetailModel.getScore()));
            } else {
                scoreView.setText(getString(R.string.zyb_header_rank, zybDetailModel.getScore_rank()));
            }

            // Missing or empty remarks, and likewise the filter text below, are shown as the
            // template with an empty value, so text from an earlier form is not left behind.
            if (zybDetailModel.getRemarks() != null && !TextUtils.isEmpty(zybDetailModel.getRemarks())) {
                remarksView.setText(getString(R.string.zyb_header_remark, zybDetailModel.getRemarks()));
            } else {
                remarksView.setText(getString(R.string.zyb_header_remark, ""));
            }

            // The update time keeps its previous text when the response carries none.
            if (!TextUtils.isEmpty(zybDetailModel.getM_time()))
                updateTimeView.setText(getString(R.string.zyb_header_update_time, zybDetailModel.getM_time()));
            if (zybType == 1) {
                filterView.setVisibility(View.GONE);
            }else {
                filterView.setVisibility(View.VISIBLE);
            }
            if (zybDetailModel.getFilter_view() != null && !TextUtils.isEmpty(zybDetailModel.getFilter_view())) {
                filterView.setText(getString(R.string.zyb_header_filter, zybDetailModel.getFilter_view()));
            } else {
                filterView.setText(getString(R.string.zyb_header_filter, ""));
            }
        }
    }

    /**
     * The save button is enabled exactly while there are unsaved changes.
     */
    private void updateSaveButton() {
        if (dirty) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /**
     * Formats the module's total count and its number of non-empty entries into the progress tip;
     * for example, count 10 with 4 filled entries passes 10 and 4 to the template.
     */
    private void updateProcessTip() {
        int count = ModuleClient.getInstance().getZybPlanModule().getCount();
        int itemCount = ModuleClient.getInstance().getZybPlanModule().countNonEmpty();
        processTipView.setText(getString(R.string.zyb_process_tip, count, itemCount));
    }

    @Override
    public void onFailure3(int code, String errMsg) {
        // Shows the error panel and hides the list and save bar. The retry button then reloads
        // according to isDisplay.
        if (!isFinished()) {
            showFailure();
            listView.setVisibility(View.INVISIBLE);
            saveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showConfigError ensures cfgInvalidView is inflated before it is used on the next line.
     */
    private void showFailure() {
        showConfigError();
        cfgInvalidView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        if (loadingStub != null)
            loadingStub.setVisibility(View.GONE);
    }

    /**
     * Retry path for a new form: hides the error panel through its stub, shows loading and asks
     * for the config again. It is reached only from the retry button, which exists only after
     * showConfigError inflated the stub, so cfgInvalidStub is not null here.
     */
    private void retryConfig() {
        cfgInvalidStub.setVisibility(View.GONE);
        showLoading();
        loadingStub.setVisibility(View.VISIBLE);
        this.fetchConfig();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The close and retry ids belong to the error panel, and a
        // header tap arrives as ll_zyb_header.
        final int id = v.getId();
        if (id == R.id.tv_close) {
            this.onBack();
        } else if (id == R.id.tv_retry) {
            // Retry repeats whichever load the mode started with: the detail for a shown form, the
            // config for a new one.
            if (isDisplay) {
                this.retryDetail();
            } else {
                this.retryConfig();
            }
        } else if (id == R.id.iv_back) {
            this.onBack();
        } else if (id == R.id.btn_zyb_save) {
            this.saveZyb();
        } else if (id == R.id.tv_edit) {
            // Toggles edit mode; refreshEditMode then saves any pending changes before updating
            // the buttons.
            adapter.setEditMode(!adapter.isEditMode());
            refreshEditMode();
        } else if (id == R.id.tv_guide_intelligen) {
            // Opens the automatic-fill web page with the device id passed as a cookie and the
            // toolbar hidden.
            Map<String, String> param = new HashMap<String, String>();
            param.put("device_id", DeviceIdHelper.getDeviceId(this));
            String cookies = RequestUtils.buildCookie(param);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("key_url", ApiUrls.PageUrls.autoRecommendZhiyuanUrl);
            intent.putExtra("key_title", getString(R.string.update_card_auto_fill_title));
            Bundle bundle = new Bundle();
            intent.putExtra("bundle", bundle);
            bundle.putBoolean("hidden_tool_bar", true);
            bundle.putString("key_cookies", cookies);
            startActivity(intent);
        } else if (id == R.id.ll_zyb_header) {

            // Opens the remark editor with the current title and remarks; its result comes back
            // under request code 257.
            Intent intent1 = new Intent(this, EditFormRemarkActivity.class);
            intent1.putExtra("application_form_name", ModuleClient.getInstance().getZybPlanModule().getDetailModel().getTitle());
            intent1.putExtra("application_form_remarks", ModuleClient.getInstance().getZybPlanModule().getDetailModel().getRemarks());
            startActivityForResult(intent1, 257);

        } else if (id == R.id.tv_reason_analyzing) {
            // Pending changes are saved first, because a successful save requests the analysis
            // itself. Otherwise the analysis is requested again, with a progress dialog only when
            // the last state was a failure (-1).
            if (dirty) {
                saveZyb();
            } else {
                if (analysisState == -1) {
                    showProgress(R.string.zyb_analysis_ing, true);
                    fetchAnalysis();
                } else {
                    retryAnalysis();
                }
            }
        } else if (id == R.id.ll_analyse_wrapper) {
            openAnalysis();
        }
    }

    private void openAnalysis() {
        // Passes whether the intent's application_form_type is 0, so an intent without that extra
        // (-1) passes false.
        NavigationHelper.openReasonAnalysis(this, zybId, zybName, applicationFormType==0, true);
    }

    private void retryAnalysis() {
        fetchAnalysis();
    }

    @Override
    public void onItemClick(int position, ZybZyModel data) {
        if (data != null) {
            if (data.isEmpty()) {
                if (!adapter.isEditMode()) {
                    adapter.setEditMode(true);
                    refreshEditMode();
                } else {
                    openApplicationDetail(position, data);
                }
            } else {
                if (data.isMajorEmpty()) {
                    openApplicationDetail(position, data);
                } else {
                    openApplicationDetail(position, data);
                }
            }
        }
    }

    /**
     * Starts the entry detail for a list position, passing the form's profile values and at most
     * the first major id. The result returns under code 256 with the same position.
     */
    private void openApplicationDetail(int position, ZybZyModel data) {
        String majorId = "";
        if (data != null) {
            // getMajor_list must be non-null here, since only its emptiness is checked.
            if (!data.getMajor_list().isEmpty()) {
                majorId = data.getMajor_list().get(0).getMajor_id();
            }
        }

        ArrayList<String> majors = new ArrayList<>();
        if (!TextUtils.isEmpty(majorId)) {
            majors.add(majorId);
        }
        Intent intent = new Intent(this, ApplicationDetailActivity.class);
        intent.putExtra("editing", adapter.isEditMode());
        intent.putExtra("province_id", provinceId);
        intent.putExtra("wenli", wenli);
        intent.putExtra("score", score);
        intent.putExtra("score_rank", scoreRank);
        intent.putExtra("score_type", scoreType);
        intent.putExtra("show_type", showType);
        // The diploma comes from the loaded form in display mode and from the account for a new
        // form, because the diplomaId field is set only by applyDetail.
        if (isDisplay) {
            intent.putExtra("diploma_id", diplomaId);
        } else {
            intent.putExtra("diploma_id", AppClient.getInstance().getAccountManager().getDiploma());
        }
        if (data != null)
            intent.putExtra("sch_id", data.getSch_id());
        intent.putStringArrayListExtra("major_id", majors);
        // The position is sent back with the result so applyApplicationResult knows which entry to
        // replace.
        intent.putExtra("position", position);
        startActivityForResult(intent, 256);
    }

    /**
     * Replaces the entry at the returned position with the chosen school and major. Results
     * without a school id, or with a position outside 0 to adapter count, are ignored, and picking
     * the same school and first major as before changes nothing.
     */
    private void applyApplicationResult(Intent data) {
        int pos = data.getIntExtra("position", -1);
        String schId = data.getStringExtra("sch_id");
        String schName = data.getStringExtra("sch_name");
        String cityView = data.getStringExtra("city_view");
        String majorId = data.getStringExtra("major_id");
        String majorName = data.getStringExtra("major_name");
        // Numeric extras that are absent default to -1.
        int avgScoreLi = -1;
        int avgScoreWen = -1;
        float safeRatio = -1;
        int avgYear = -1;
        avgYear = data.getIntExtra("year", -1);
        avgScoreLi = data.getIntExtra("avg_score_li", -1);
        avgScoreWen = data.getIntExtra("avg_score_wen", -1);
        safeRatio = data.getFloatExtra("safe_ratio", -1);
        if (pos >= 0 && pos <= adapter.getCount() && !TextUtils.isEmpty(schId)) {
            ZybZyModel old = (ZybZyModel) ModuleClient.getInstance().getZybPlanModule().getItem(pos);
            if (old != null && TextUtils.equals(schId, old.getSch_id()) && !old.getMajor_list().isEmpty() &&
                    TextUtils.equals(majorId, old.getMajor_list().get(0).getMajor_id())) {
                return;
            }

            // The new entry holds at most one major, and its year, score and ratio fields carry
            // the -1 defaults when the result omitted them.
            ZybZyModel newData = new ZybZyModel();
            newData.setSch_id(schId);
            newData.setSch_name(schName);
            newData.setCity_view(cityView);
            if (!TextUtils.isEmpty(majorId)) {
                ZybZyModel.ZyMajor majorArr = new ZybZyModel.ZyMajor();
                majorArr.setMajor_id(majorId);
                majorArr.setAvg_year(avgYear);
                majorArr.setMajor_name(majorName);
                majorArr.setAvg_score_li(avgScoreLi);
                majorArr.setAvg_score_wen(avgScoreWen);
                majorArr.setSafe_ratio(safeRatio);
                newData.getMajor_list().add(majorArr);
            }

            // Writes into the shared module that backs the adapter, then redraws the list.
            ModuleClient.getInstance().getZybPlanModule().setItem(pos, newData);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Applies the remark editor's result. The form becomes dirty even if nothing changed, and only
     * a non-empty title or remarks overwrites the detail model, so clearing a field in the editor
     * keeps the old value.
     */
    private void applyFormResult(Intent data) {
        dirty = true;
        ZybRepository zybRepository = ModuleClient.getInstance().getZybPlanModule();
        String formName = data.getStringExtra("application_form_name");
        String formRemarks = data.getStringExtra("application_form_remarks");

        if (!TextUtils.isEmpty(formName)) {
            zybRepository.getDetailModel().setTitle(formName);
        }
        if (!TextUtils.isEmpty(formRemarks)) {
            zybRepository.getDetailModel().setRemarks(formRemarks);
        }
        updateSaveButton();
        // Reapplying the whole detail refreshes the header remarks, and it also reloads the
        // profile fields from the model.
        applyDetail(zybRepository.getDetailModel());
    }

    /**
     * Collects the form's values and asks the module to save, with the outcome arriving in
     * onSuccess or onFailure. A shown form takes every value from the module's detail model,
     * including zybId and zybType. A new form takes its profile from the account and its name from
     * the title bar.
     */
    private void saveZyb() {
        // These locals shadow the fields of the same name, so saving leaves provinceId, score and
        // the others on the activity unchanged; only zybId and zybType are written back.
        String provinceId = null;
        int wenli = 0;
        int score = 0;
        int scoreRank = 0;
        String scoreType = null;
        String remarks = "";
        String formName = "";
        List<Integer> selectCourse = null;
        int diplomaId=0;
        if (isDisplay) {
            ZybRepository zybRepository = ModuleClient.getInstance().getZybPlanModule();
            if (zybRepository.getDetailModel() != null) {
                provinceId = zybRepository.getDetailModel().getProvince_id();
                wenli = zybRepository.getDetailModel().getWenli();
                score = zybRepository.getDetailModel().getScore();
                scoreRank = zybRepository.getDetailModel().getScore_rank();
                scoreType = zybRepository.getDetailModel().getScore_type();
                remarks = zybRepository.getDetailModel().getRemarks();
                formName = zybRepository.getDetailModel().getTitle();
                selectCourse = zybRepository.getDetailModel().getSelect_course();
                zybId = zybRepository.getDetailModel().getZyb_id();
                zybType=zybRepository.getDetailModel().getZyb_type();
                diplomaId=zybRepository.getDetailModel().getDiploma_id();
            }
        } else {
            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            provinceId = accountManager.getProvinceId();
            wenli = accountManager.getWenLi();
            score = accountManager.getScore();
            scoreRank = accountManager.getRank();
            scoreType = accountManager.getScoreType();
            selectCourse = accountManager.getSelectCourse();
            diplomaId=accountManager.getDiplomaId();
            formName = titleView.getText().toString();
            // For a new form this expression yields an empty string either way, so remarks are
            // always sent empty.
            remarks = !TextUtils.isEmpty(remarks) && remarks.length() > 3 ? "" : "";
        }

        String mToken = AppClient.getInstance().getAccountManager().getToken();
        ModuleClient.getInstance().getZybPlanModule().saveZyb(provinceId, wenli, mToken, score, scoreRank, scoreType, diplomaId,
                selectCourse, zybId, formName, remarks,zybType, this);
        // The progress dialog stays up until onFailure, or until the analysis callbacks that
        // follow a successful save.
        showProgress(R.string.application_saving, true);
    }

    /**
     * Saves pending changes first, then sets the controls. In display mode the top-bar toggle
     * reads finish while editing and update otherwise, and the save bar is hidden. A new form
     * keeps the save bar visible in both states, and the list is redrawn so the adapter reflects
     * the mode.
     */
    private void refreshEditMode() {
        if (dirty) {
            saveZyb();
        }

        if (adapter.isEditMode()) {
            if (isDisplay) {
                editView.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.GONE);
                editView.setText(R.string.finish);
            } else {
                saveLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (isDisplay) {
                editView.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.GONE);
                editView.setText(R.string.application_update);
            } else {
                saveLayout.setVisibility(View.VISIBLE);
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess() {
        // After a save the form counts as existing. dirty is cleared before refreshEditMode so it
        // does not save again, isDisplay turns on and edit mode ends.
        if (!isFinished()) {
            Toast.makeText(ZybDetailForZjActivity.this, getString(R.string.zyb_save_success), Toast.LENGTH_SHORT).show();
            dirty = false;
            isDisplay = true;
            adapter.setEditMode(false);
            ZybRepository zybRepository = ModuleClient.getInstance().getZybPlanModule();
            if (zybRepository.getDetailModel() != null) {
                // Takes the saved form's id from the detail model, which fetchAnalysis needs.
                zybId = zybRepository.getDetailModel().getZyb_id();
                zybType=zybRepository.getDetailModel().getZyb_type();
            }
            updateSaveButton();
            refreshEditMode();
            // Requests the analysis, and the progress dialog from saveZyb stays up until
            // onAnalysisResult or onAnalysisError.
            retryAnalysis();
        }
    }

    @Override
    public void onFailure(int code, String errMsg) {
        if (!isFinished()) {
            hideProgress();
            // A failed save cancels a close requested from the leave dialog, so the user stays on
            // the screen with the changes still unsaved.
            closeAfterSave = false;
            Toast.makeText(ZybDetailForZjActivity.this, getString(R.string.zyb_save_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess2() {
        // Fills the screen from the loaded detail. An analysis embedded in the detail drives the
        // banner; without one, the banner shows the not-analysed state 0.
        if (!isFinished()) {
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            ZybRepository zybRepository = ModuleClient.getInstance().getZybPlanModule();
            applyDetail(zybRepository.getDetailModel());
            updateProcessTip();

            ZybAnalyseModel analysisResult = zybRepository.getDetailModel().getAnalysis_result();

            if (analysisResult == null) {
                showAnalysis(0, 0, 0, null);
            } else {
                showAnalysis(analysisResult.getAnalysis_eva(), analysisResult.getUnreasonable_count(), analysisResult.getAdvise_count(), analysisResult.getAnalysis_eva_view());
            }
        }
    }

    @Override
    public void onFailure2(int code, String errMsg) {
        // Shows the error panel with the info-load failure text. While isDisplay is true, the
        // retry button then calls retryDetail.
        if (!isFinished()) {
            showConfigError();
            cfgInvalidView.setVisibility(View.VISIBLE);
            failTipView.setText(R.string.zyb_info_fail_tips);
            listView.setVisibility(View.INVISIBLE);
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean onBack() {
        if (dirty) {
            showCommonAlert(R.string.dialog_title, R.string.zyb_unsave_msg, R.string.application_save, R.string.unsave, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAfterSave = true;
                    saveZyb();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        } else if (isDisplay && adapter.isEditMode()) {
            adapter.setEditMode(false);
            refreshEditMode();
        } else {
            close();
        }
        return true;
    }

    @Override
    public void close() {
        // Removes the listener added in readIntentExtras before the base close runs.
        ModuleClient.getInstance().getZybPlanModule().removeListener(this);
        super.close();
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onDone() {
        // A change reported by the module marks the form dirty, enables saving and refreshes the
        // progress tip.
        dirty = true;
        updateSaveButton();
        updateProcessTip();
    }

    @Override
    public void onAnalysisResult(ZybAnalyseResp.ZybAnalysisResult analysisResult) {
        // Hides the progress dialog from saveZyb or the analyse button, and shows the new
        // evaluation.
        if (!isFinished()) {
            hideProgress();
            if (analysisResult != null) {
                showAnalysis(analysisResult.getAnalysisEva(), analysisResult.getUnreasonableCount(), analysisResult.getAdviseCount(), analysisResult.getAnalysisResultView());
                // Save-and-leave from the back dialog closes here, after the analysis arrives, or
                // in onAnalysisError. A null result keeps the screen open.
                if (closeAfterSave) {
                    close();
                }
            }
        }
    }

    /**
     * Draws the analysis banner for an evaluation. -1 shows the failure tip with a retry label and
     * 0 the not-yet-analysed tip, both on the primary colour with the analyse button visible. Any
     * other value hides the button, shows the arrow and uses the background from ZybFormatUtils.
     */
    private void showAnalysis(int analysisEva, int unreasonableCount, int adviseCount, String analysisEvaView) {
        // Stored so the analyse button can tell a failed analysis from the other states.
        this.analysisState = analysisEva;

        // A null view text is treated as empty, so the indexOf below returns 0 and that span has
        // zero length.
        if (analysisEvaView == null) {
            analysisEvaView = "";
        }

        analyseWrapper.setVisibility(View.VISIBLE);
        // Scrolls to the top so the header holding the banner is in view.
        listView.setSelection(0);

        if (analysisEva == -1) {
            analysingView.setText(R.string.application_retry_analyzing);
            analyseTipView.setText(R.string.zyb_analyse_fail_tip);
            analyseTipView.setTextColor(getResources().getColor(R.color.zyb_analysis_tip_txt_undo));
            analyseWrapper.setBackgroundResource(R.color.primary_color);
            analysingView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        } else if (analysisEva == 0) {
            analyseTipView.setText(R.string.zyb_analyse_undo_tip);
            analyseTipView.setTextColor(getResources().getColor(R.color.zyb_analysis_tip_txt_undo));
            analyseWrapper.setBackgroundResource(R.color.primary_color);
            analysingView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        } else {

            analysingView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            analyseTipView.setTextColor(getResources().getColor(R.color.zyb_analysis_tip_txt));

            int bgId = ZybFormatUtils.getAnalysisColor(analysisEva);
            analyseWrapper.setBackgroundResource(bgId);

            String tip = "";
            int unreasonableIndex = -1;
            int unreasonableLen = 0;

            // 1 uses the best tip, 3 the unreasonable tip and any other graded value the well tip.
            // The last two show adviseCount plus unreasonableCount, for example 2 and 3 give 5.
            if (analysisEva == 1) {
                tip = getString(R.string.zyb_analyse_tip_best, analysisEvaView);
            } else if (analysisEva == 3) {
                int unreasonable = adviseCount + unreasonableCount;
                tip = getString(R.string.zyb_analyse_tip_unreasonable, analysisEvaView, unreasonable);
                // indexOf finds the first place the count's digits occur in the formatted tip, and
                // the highlight covers their length; for a count of 5 that is one character.
                unreasonableIndex = tip.indexOf(String.valueOf(unreasonable));
                unreasonableLen = String.valueOf(unreasonable).length();
            } else {
                int unreasonable = adviseCount + unreasonableCount;
                tip = getString(R.string.zyb_analyse_tip_well, analysisEvaView, unreasonable);
                unreasonableIndex = tip.indexOf(String.valueOf(unreasonable));
                unreasonableLen = String.valueOf(unreasonable).length();
            }

            SpannableString ss = new SpannableString(tip);
            int index = tip.indexOf(analysisEvaView);
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + analysisEvaView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The count is coloured only when it is found after the first character; at index 0,
            // or when absent (-1), it stays uncoloured.
            if (unreasonableIndex > 0)
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), unreasonableIndex, unreasonableIndex + unreasonableLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            analyseTipView.setText(ss);
        }
    }

    @Override
    public void onAnalysisError(int code, String errMsg) {
        if (!isFinished()) {
            hideProgress();
            // The form is already saved, so a close requested from the leave dialog is carried out.
            if (closeAfterSave) {
                close();
                return;
            }
            // With no close pending, the banner switches to the failure state, where the -1 counts
            // are not shown.
            showAnalysis(-1, -1, -1, null);
        }
    }
}
