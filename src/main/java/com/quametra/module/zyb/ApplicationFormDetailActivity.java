/*
 * Shows one application form as an expandable list of batches and their groups, under a header
 * with the province, subject, score or rank, remarks and an analysis bar. How the form loads
 * depends on an intent extra: type 0 loads a form config, type 1 fetches a saved form by id, and
 * type 2 starts from the form the module already holds. Edits made through the adapter, or through
 * the remark editor, set a pending-release flag that enables saving. A save builds an upload
 * model, serialises it to JSON and submits it. Unless the province has a special code, a
 * successful save then requests an analysis, whose result colours the bar.
 */
package com.quametra.module.zyb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.callback.ProgressListener;
import com.quametra.module.zyb.callback.ResultListener;
import com.quametra.module.zyb.callback.RetryListener;
import com.quametra.module.zyb.callback.StatusListener;
import com.quametra.module.zyb.model.ApplicationBatchListModel;
import com.quametra.module.zyb.model.ApplicationFormModel;
import com.quametra.module.zyb.model.ApplicationGroupListModel;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.module.zyb.model.UploadAppFormModel;
import com.quametra.module.zyb.model.ZybAnalyseModel;
import com.quametra.module.zyb.model.ZybAnalyseResp;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.location.LocationManager;
import m.ipin.common.model.globle.MajorModel;

/**
 * Implements the form manager's and module's callback interfaces so that loads, saves and analyses
 * all report back into this activity. It registers itself as a listener in bindListeners and
 * unregisters in onDestroy.
 */
@Route(path = "/zyb/cm/home")
public class ApplicationFormDetailActivity extends BaseActivity implements View.OnClickListener,
        ApplicationFormManager.FormChangeListener, ApplicationFormManager.ModelListener,
        ResultListener, StatusListener, RetryListener, ProgressListener,
        ZybCallbacks.AnalyseCallback {

    private ExpandableListView listView;
    private View headerView;
    private FrameLayout rightContainer;
    private TextView updateButton;
    private ApplicationFormAdapter adapter;
    private long accountId;
    /**
     * Selects the loading path in loadForm and is the key passed to getFormModel everywhere, so
     * every read and write here touches the module's model for this type. Absent extras leave it
     * at 0.
     */
    private int formType = 0;
    /**
     * Starts from the intent extra and is replaced by the model's form id in onProgress, so a
     * newly created form gets an id after its first save. fetchFormDetail and fetchAnalysis do
     * nothing while it is empty.
     */
    private String formId;
    private TextView formNameView;
    private TextView updateTimeView;
    private TextView remarkView;
    private TextView contentView;
    private View saveLayout;
    private Button saveButton;
    private TextView filterView;
    /**
     * These location and industry extras are read only when formType is 2.
     */
    private String industry;
    private String realIndustry;
    private String type;
    private String cityView;
    private String locProvince;
    private String location;
    private TextView analysingView;
    private ImageView arrowView;
    private RelativeLayout analyseWrapper;
    private TextView analyseTipView;
    /**
     * Holds the last result given to showAnalysisTip. -1 marks a failed analysis and 0 one not yet
     * done, and the analysing-label click uses it to choose between a fetch with a progress dialog
     * and a plain retry.
     */
    private int analyseResult = 0;
    /**
     * Set for types 0 and 2 when loading starts and cleared only in onProgress. While it is set,
     * onResume does not auto-save and back does not just leave edit mode.
     */
    private boolean initialLoading = false;
    private boolean saveInProgress = false;
    /**
     * Set by the save choice in the back dialog. It is cleared where the close actually happens,
     * in onProgress, onAnalysisResult or onAnalysisError, and when the save fails.
     */
    private boolean closeAfterSave = false;
    /**
     * Kept in step with the model title in refreshHeader and onActivityResult, and passed to the
     * analysis page.
     */
    private String formTitle;

    /**
     * readIntentExtras must run before initViews, because the adapter and the type-2 footer are
     * built from formType. initViews must run before bindListeners, which uses the views it finds.
     * refreshHeader runs before the load so that a model the module already holds shows at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_form_detail);
        readIntentExtras();
        initViews();
        bindListeners();
        refreshHeader();
        loadForm();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * A progress dialog is shown for every type. Which callback hides it depends on the request
     * that was made.
     */
    private void loadForm() {
        showProgress(R.string.loading, true);
        // For a new form the save bar is shown but disabled, and the update button and analysis
        // bar stay hidden. The save bar is hidden again in onProgress.
        if (formType == 0) {
            initialLoading = true;
            analyseWrapper.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
            saveButton.setEnabled(false);
            // Provinces with a special code save without an analysis afterwards, so the button
            // gets the plain save label.
            if (LocationManager.isSpecialCode(AppClient.getInstance().getAccountManager().getProvinceId())) {
                saveButton.setText(R.string.application_save);
            }
            registerFormListener();
            accountId = AppClient.getInstance().getAccountManager().getUid();
        } else if (formType == 1) {
            fetchFormDetail();
        } else if (formType == 2) {
            initialLoading = true;
            clearState();
        }
    }

    private void clearState() {

    }

    /**
     * Requests the stored form by id and the account token, with this activity as the
     * StatusListener. Nothing is requested when there is no form id.
     */
    private void fetchFormDetail() {
        if (!TextUtils.isEmpty(formId)) {
            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            ModuleClient.getInstance().getZybModule().loadFormDetail("", 0,
                    accountManager.getToken(), formId, (StatusListener) this);
        }
    }

    /**
     * Asks the plan module to analyse the saved form. The answer arrives in onAnalysisResult or
     * onAnalysisError.
     */
    private void fetchAnalysis() {
        if (!TextUtils.isEmpty(formId)) {
            ModuleClient.getInstance().getZybPlanModule().fetchAnalysis(formId, this);
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a missing type is treated as type 0.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            formType = bundle.getInt("application_form_type");
            formId = bundle.getString("application_form_id");
            if (formType == 2) {
                industry = bundle.getString("industry");
                realIndustry = bundle.getString("real_industry");
                type = bundle.getString("type");
                cityView = bundle.getString("city_view");
                locProvince = bundle.getString("loc_province");
                location = bundle.getString("location");
            }
        }
    }

    /**
     * Each clickable view routes through onClick by id. The update button has no listener of its
     * own, because its taps land on the right container that holds it.
     */
    private void bindListeners() {
        rightContainer.setOnClickListener(this);
        analyseTipView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        analysingView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Opens the remark editor with the current title and remarks. The edited values come back
        // in onActivityResult under the same extra keys, and nothing opens while the module has no
        // model.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationFormModel model = ModuleClient.getInstance().getZybModule().getFormModel(formType);
                if (model != null) {
                    Intent i = new Intent(ApplicationFormDetailActivity.this, EditFormRemarkActivity.class);
                    i.putExtra("application_form_name", model.getTitle());
                    i.putExtra("application_form_remarks", model.getRemarks());
                    ApplicationFormDetailActivity.this.startActivityForResult(i, EDIT_REQ);
                }
            }
        });
        // These registrations are undone in onDestroy. Without that, the module would keep calling
        // a destroyed activity.
        ModuleClient.getInstance().getZybModule().addListener(this);
        ModuleClient.getInstance().getZybModule().setModelListener(this);

    }

    /**
     * The update button is built in code and filled into the top-bar container. Its label switches
     * between update and finish in toggleEditMode and onProgress.
     */
    private void initViews() {
        rightContainer = (FrameLayout) findViewById(R.id.fl_topbar_right);
        updateButton = new TextView(this);
        updateButton.setText(R.string.application_update);
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        updateButton.setTextColor(getResources().getColor(R.color.first_title_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateButton.setLayoutParams(params);
        updateButton.setGravity(Gravity.CENTER);
        rightContainer.addView(updateButton);

        saveLayout = findViewById(R.id.ll_save);
        saveButton = (Button) findViewById(R.id.btn_zyb_save);

        TextView title = (TextView) findViewById(R.id.tv_topbar_title);
        title.setText(R.string.application_form_detail);

        listView = (ExpandableListView) findViewById(R.id.elv_application);
        headerView = LayoutInflater.from(this)
                .inflate(R.layout.layout_application_form_header, null);
        formNameView = (TextView) headerView.findViewById(R.id.tv_form_name);
        updateTimeView = (TextView) headerView.findViewById(R.id.tv_form_update_time);
        contentView = (TextView) headerView.findViewById(R.id.tv_form_content);
        remarkView = (TextView) headerView.findViewById(R.id.tv_form_remark);
        filterView = (TextView) headerView.findViewById(R.id.tv_form_filter);

        analyseWrapper = (RelativeLayout) findViewById(R.id.ll_analyse_wrapper);
        analyseTipView = (TextView) analyseWrapper.findViewById(R.id.tv_analyse_tip);
        analysingView = (TextView) analyseWrapper.findViewById(R.id.tv_reason_analyzing);
        arrowView = (ImageView) analyseWrapper.findViewById(R.id.iv_arrow_right);
        // The header is added before setAdapter, which older ListView versions require. Hiding the
        // group indicator leaves the adapter to draw its own.
        listView.addHeaderView(headerView);
        listView.setGroupIndicator(null);
        adapter = new ApplicationFormAdapter(this, formType);
        listView.setAdapter(adapter);
        // Only type 2 gets a blank background-coloured footer, whose height comes from a dimension
        // resource.
        if (formType == 2) {
            View footerView = new View(this);
            footerView.setBackgroundResource(R.color.common_bg);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(
                            R.dimen.application_form_detail_b));
            footerView.setLayoutParams(lp);
            listView.addFooterView(footerView);
        }
    }

    /**
     * Returning from another screen can leave changes pending, so the button state is refreshed
     * and a save may start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSaveButton();
        analyseIfNeeded();
    }

    /**
     * Auto-saves pending changes only outside edit mode and after the initial load. For example,
     * after a remark edit, onActivityResult sets the pending flag before onResume runs, so the
     * form is saved as soon as this screen returns.
     */
    private void analyseIfNeeded() {
        if (!initialLoading && !adapter.getEditMode() && adapter.getPendingRelease()) {
            saveForm();
        }
    }

    /**
     * Only matters while the save bar is visible, which is during the initial load of types 0 and
     * 2. The button is enabled exactly when changes are pending.
     */
    private void updateSaveButton() {
        if (saveLayout.getVisibility() == View.VISIBLE) {
            if (adapter != null && adapter.getPendingRelease()) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBack();
        } else if (id == R.id.fl_topbar_right) {
            // Leaving edit mode with pending changes saves first. The mode is toggled either way,
            // so entering edit mode never saves.
            if (adapter.getEditMode() && adapter.getPendingRelease()) {
                saveForm();
            }
            toggleEditMode();
        } else if (id == R.id.tv_reason_analyzing) {
            // Pending edits must be saved before any analysis, since the analysis reads the stored
            // form.
            if (adapter.getPendingRelease()) {
                saveForm();
            } else {
                // -1 marks a failed analysis
                if (analyseResult == -1) {
                    showProgress(R.string.zyb_analysis_ing, true);
                    fetchAnalysis();
                } else {
                    // For results other than -1, a new analysis is requested without a progress
                    // dialog.
                    retryAnalysis();
                }
            }
        } else if (id == R.id.tv_analyse_tip) {
            openAnalysisPage();
        } else if (id == R.id.btn_zyb_save) {
            saveForm();
        }
    }

    private void openAnalysisPage() {
        // The boolean tells the analysis page whether this is a type-0 form.
        NavigationHelper.openReasonAnalysis(this, formId, formTitle, formType == 0, false);
    }

    private void retryAnalysis() {
        fetchAnalysis();
    }

    /**
     * Flips the adapter's edit mode and relabels the update button to match. The boolean it
     * returns is not used here.
     */
    private boolean toggleEditMode() {
        adapter.setEditMode(!adapter.getEditMode());
        updateButton.setText(adapter.getEditMode() ? R.string.finish : R.string.application_update);
        return true;
    }

    /**
     * Finishes with RESULT_OK and then opens the form list. It is used after type-2 save failures
     * and by the retry callbacks.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
        startActivity(new Intent(this, ApplicationFormListActivity.class));
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * With pending changes, a dialog offers to save or to discard. Saving sets closeAfterSave, so
     * the close waits for the save and, where one follows, the analysis. Without pending changes,
     * back first leaves edit mode, unless the initial load is still running, and otherwise closes.
     * It always reports the event as handled.
     */
    @Override
    protected boolean onBack() {
        if (adapter.getPendingRelease()) {
            showCommonAlert(R.string.dialog_title, R.string.zyb_unsave_msg,
                    R.string.application_save, R.string.unsave,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeAfterSave = true;
                            saveForm();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close();
                        }
                    });
        } else {
            if (!initialLoading && adapter.getEditMode()) {
                toggleEditMode();
            } else {
                close();
            }
        }
        return true;
    }

    /**
     * Loads the form config for the account's province and subject type, reporting back to this
     * activity. This is the type-0 loading path.
     */
    private void registerFormListener() {
        ApplicationFormManager formManager = ModuleClient.getInstance().getZybModule();
        AccountManager account = AppClient.getInstance().getAccountManager();
        formManager.loadFormConfig(account.getProvinceId(), account.getWenLi(), this);
    }

    /**
     * Hides the progress dialog and redraws the header and list from the module's current model.
     */
    @Override
    public void onSuccess() {
        hideProgress();
        refreshHeader();
        adapter.notifyDataSetChanged();
    }

    /**
     * When the module has no model for formType, no JSON is produced, so no request is made and no
     * progress dialog appears.
     */
    private void saveForm() {
        UploadAppFormModel uploadAppFormModel = buildUploadModel();
        String zyInfo = "";
        String zybName = "";
        String zybId = "";
        String remark = "";
        if (uploadAppFormModel != null) {
            zybName = uploadAppFormModel.getName();
            zybId = uploadAppFormModel.getZyb_id();
            remark = uploadAppFormModel.getRemarks();
            zyInfo = JSON.toJSONString(uploadAppFormModel);
        }
        if (!TextUtils.isEmpty(zyInfo)) {
            Logger.debug("ApplicationFormDetailActivity#saveFrom", "zyInfo:" + zyInfo);
            submitForm(zyInfo, zybId, zybName, uploadAppFormModel.getDiplomaId(), remark);
        }
    }

    /**
     * The account's province, subject type, token, score, rank and subject levels are sent
     * alongside the form JSON. The progress text announces an analysis only for provinces with a
     * special code.
     */
    private void submitForm(String zyInfo, String zybId, String zybName, int currentDiplomaId, String mRemark) {
        ApplicationFormManager formManager = ModuleClient.getInstance().getZybModule();
        AccountManager account = AppClient.getInstance().getAccountManager();
        formManager.saveForm(account.getProvinceId(), account.getWenLi(),
                account.getToken(), account.getScore(), account.getScoreType(), account.getRank(), currentDiplomaId,
                account.getReqSelectLevel(), account.getOptSelectLevel(), zybId, zybName, mRemark, 1, zyInfo, this);
        showProgress(LocationManager.isSpecialCode(account.getProvinceId()) ? R.string.application_saving_and_analyse : R.string.application_saving, true);
    }

    /**
     * Copies the module's nested model into the upload shape: batches hold groups, groups hold
     * application entries and entries hold major ids. Null sublists become empty lists and null
     * ids become empty strings, so the JSON never carries nulls there. For example, one batch with
     * two groups, where the first group has three applications of two majors each, gives a
     * batch_list of one, a group_list of two, then three zy_list entries each with two major ids.
     */
    @Nullable
    private UploadAppFormModel buildUploadModel() {
        ApplicationFormModel mZybModel = ModuleClient.getInstance().getZybModule().getFormModel(formType);
        if (mZybModel == null) {
            return null;
        }
        UploadAppFormModel model = new UploadAppFormModel();
        model.setProvince_id(AppClient.getInstance().getAccountManager().getProvinceId());
        // A form that already has an id keeps its own diploma id. A new form takes the account's.
        if (!TextUtils.isEmpty(mZybModel.getFormId())) {
            model.setZyb_id(mZybModel.getFormId());
            model.setDiplomaId(mZybModel.getDiplomaId());
        }else {
            model.setDiplomaId(AppClient.getInstance().getAccountManager().getDiplomaId());
        }
        // The model's subject type is converted to the upload code, the same conversion
        // refreshHeader uses.
        model.setWl(EnrollmentCodes.toWenliCode(mZybModel.getWenli()));
        model.setScore(mZybModel.getScore());
        model.setScoreType(mZybModel.getScoreType());
        model.setScoreRank(mZybModel.getRank());
        model.setName(mZybModel.getTitle());
        model.setRemarks(mZybModel.getRemarks());

        if (mZybModel != null) {
            model.setName(mZybModel.getTitle());
            List<UploadAppFormModel.BatchListEntity> batchEntityList = new ArrayList<>();
            model.setBatch_list(batchEntityList);
            List<ApplicationBatchListModel> batchListModels = mZybModel.getBatchList();
            if (batchListModels != null) {
                for (ApplicationBatchListModel batchModel : batchListModels) {
                    UploadAppFormModel.BatchListEntity batchListEntity = new UploadAppFormModel.BatchListEntity();
                    batchListEntity.setBatch_ex(batchModel.getBatchEx());
                    batchEntityList.add(batchListEntity);
                    batchListEntity.setBatch(batchModel.getBatch());
                    batchListEntity.setBatch_ex(batchModel.getBatchEx());
                    List<UploadAppFormModel.BatchListEntity.GroupListEntity> groupListEntityList = new ArrayList<>();
                    batchListEntity.setGroup_list(groupListEntityList);
                    List<ApplicationGroupListModel> groupListModels = batchModel.getGroupList();
                    if (groupListModels != null) {
                        for (ApplicationGroupListModel groupModel : groupListModels) {
                            UploadAppFormModel.BatchListEntity.GroupListEntity groupListEntity = new UploadAppFormModel.BatchListEntity.GroupListEntity();
                            groupListEntity.setZy_no(groupModel.getZyNo());
                            groupListEntity.setMajor_no(groupModel.getMajorNo());
                            groupListEntityList.add(groupListEntity);
                            List<UploadAppFormModel.BatchListEntity.GroupListEntity.ZyListEntity> zyListEntityList = new ArrayList<>();
                            groupListEntity.setZy_list(zyListEntityList);
                            if (groupModel != null) {
                                List<ApplicationModel> applicationModels = groupModel.getApplicationModelList();
                                if (applicationModels != null) {
                                    for (ApplicationModel applicationModel : applicationModels) {
                                        UploadAppFormModel.BatchListEntity.GroupListEntity.ZyListEntity zyListEntity =
                                                new UploadAppFormModel.BatchListEntity.GroupListEntity.ZyListEntity();
                                        zyListEntityList.add(zyListEntity);
                                        zyListEntity.setAdjust(applicationModel.getAdjust());
                                        // A missing school id is sent as an empty string, which
                                        // expandFilledGroups also treats as an unfilled slot.
                                        if (applicationModel.getSchId() == null) {
                                            zyListEntity.setSch_id("");
                                        }else {
                                            zyListEntity.setSch_id(applicationModel.getSchId());
                                        }
                                        List<String> majorIdList = new ArrayList<>();
                                        zyListEntity.setMajor_list(majorIdList);
                                        List<MajorModel> majorModels = applicationModel.getMajorList();
                                        if (majorModels != null) {
                                            for (MajorModel majorModel : majorModels) {
                                                if (majorModel.getMajorId() == null) {
                                                    majorIdList.add("");
                                                }else {
                                                    majorIdList.add(majorModel.getMajorId());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return model;
    }

    @Override
    public void onError(int errorCode, String errorInfo) {
        hideProgress();
    }

    /**
     * Takes the form out of its editing state, with no pending changes, the initial load ended and
     * the save bar swapped for the update button. It then reads the form id and province back from
     * the model. For ordinary provinces it requests an analysis and leaves the progress dialog up
     * until that answers. For special-code provinces it hides the dialog and carries out any close
     * requested from the back dialog.
     */
    @Override
    public void onProgress(int progress) {
        if (!isFinished()) {
            if (adapter.getEditMode()) {
                adapter.setEditMode(false);
                updateButton.setText(adapter.getEditMode() ? R.string.finish : R.string.application_update);

            }
            adapter.setPendingRelease(false);
            initialLoading = false;
            adapter.notifyDataSetChanged();
            if (saveLayout.getVisibility() == View.VISIBLE) {
                saveLayout.setVisibility(View.GONE);
            }
            if (updateButton.getVisibility() == View.GONE) {
                updateButton.setVisibility(View.VISIBLE);
            }
            // Stays null when there is no model. In that case the result of isSpecialCode(null)
            // decides the branch.
            String provinceId = null;
            ApplicationFormModel model = ModuleClient.getInstance().getZybModule().getFormModel(formType);
            if (model != null) {
                formId = model.getFormId();
                provinceId = model.getProvinceId();
            }
            if (!LocationManager.isSpecialCode(provinceId)) {
                retryAnalysis();
            } else {
                hideProgress();
                if (closeAfterSave) {
                    closeAfterSave = false;
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Clears the close request so that a later successful save does not close unexpectedly. Type-2
     * forms leave for the list instead.
     */
    @Override
    public void onProgressFail(int errorCode, String errorInfo) {
        hideProgress();
        closeAfterSave = false;
        if (formType == 2) {
            finishWithResult();
        }
    }

    /**
     * Hides the progress dialog, redraws the list with animation enabled, opens the batches that
     * hold a chosen school, and refreshes the header.
     */
    @Override
    public void onCancel() {
        hideProgress();
        adapter.notifyDataSetChanged();
        adapter.setAnimationEnabled(true);
        expandFilledGroups();
        refreshHeader();
    }

    /**
     * Fills the header from the module's model and shows the stored analysis only for provinces
     * without a special code. The score line is built from the province name, a subject label, and
     * either the score or the rank depending on isNotZhejiang. For example, a non-Zhejiang account
     * with a science subject and 600 points gets the province, the science label and 600 followed
     * by the points suffix. Jiangsu also appends the required and optional subject levels when
     * both are set.
     */
    private void refreshHeader() {
        ApplicationFormModel model = ModuleClient.getInstance().getZybModule().getFormModel(formType);
        if (model != null) {
            ZybAnalyseModel zybAnalyseModel = model.getmZybAnalyseModel();
            String provinceId = model.getProvinceId();
            if (zybAnalyseModel != null && !LocationManager.isSpecialCode(provinceId)) {
                showAnalysisTip(zybAnalyseModel.getAnalysis_eva(), zybAnalyseModel.getUnreasonable_count(),
                        zybAnalyseModel.getAdvise_count(), zybAnalyseModel.getAnalysis_eva_view());
            }
            formTitle = model.getTitle();
            // The type-2 header leaves the form name field untouched.
            if (formType != 2) {
                formNameView.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
            }

            updateTimeView.setText(TextUtils.isEmpty(model.getTime()) ? "" : getString(R.string.application_update_time, model.getTime()));
            String remark = model.getRemarks();
            remarkView.setText(TextUtils.isEmpty(model.getRemarks()) ? getString(R.string.application_no_remarks) : getString(R.string.application_remark, remark));
            filterView.setText(getString(R.string.zyb_header_filter, TextUtils.isEmpty(model.getFilterView()) ? "" : model.getFilterView()));

            String provinceName = model.getProvinceView();
            String wenli = EnrollmentCodes.toWenliCode(model.getWenli());
            int score = model.getScore();
            int rank = model.getRank();
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(provinceName)) {
                sb.append(provinceName);
            }
            if (!TextUtils.isEmpty(wenli)) {
                // Any code other than "li" gets the other subject label.
                sb.append(" ").append(getString("li".equals(wenli) ? R.string.home_v2_subject_li : R.string.home_v2_subject_wen));
            }
            if (AppClient.getInstance().getAccountManager().isNotZhejiang()) {
                sb.append(" ").append(String.valueOf(score));
                sb.append(getString(R.string.home_v2_fen));
            } else {
                sb.append(" ").append(String.valueOf(rank));
                sb.append(getString(R.string.add_score_rank_suffix));
            }
            if (getString(R.string.prov_jiangshu).equals(provinceName)) {
                String subject = model.getOptLevel();
                String subjectLevel = model.getReqLevel();
                if (!TextUtils.isEmpty(subjectLevel) && !TextUtils.isEmpty(subject)) {
                    sb.append(" ").append(subjectLevel).append(subject);
                }
            }
            contentView.setText(getString(R.string.application_score, sb.toString()));
        }
    }

    private static final int EDIT_REQ = 3;

    @Override
    public void onFail(int errorCode, String errorInfo) {
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited title and remarks are written straight into the shared model, which
        // buildUploadModel reads. Marking the adapter pending makes onResume save them
        // automatically.
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_REQ) {
            String remarks = data.getStringExtra("application_form_remarks");
            formTitle = data.getStringExtra("application_form_name");
            ApplicationFormModel model = ModuleClient.getInstance().getZybModule().getFormModel(formType);
            model.setTitle(formTitle);
            model.setRemarks(remarks);
            formNameView.setText(formTitle);
            remarkView.setText(TextUtils.isEmpty(remarks) ? getString(R.string.application_no_remarks) : getString(R.string.application_remark, remarks));
            if (adapter != null) {
                adapter.setPendingRelease(true);
            }
        }
    }

    @Override
    public void onFormChanged(int diplomaId, String formName, String provinceId) {

    }

    /**
     * Replaces the edited application in the adapter and marks the form as needing a save.
     */
    @Override
    public void onModelChanged(ApplicationModel model) {
        if (model != null) {
            adapter.updateChild(model);
            adapter.setPendingRelease(true);
        }
    }

    /**
     * Applies a check or uncheck to the adapter's selection and marks the form as needing a save.
     */
    @Override
    public void onModelToggled(ApplicationModel model, boolean checked) {
        if (model != null) {
            adapter.updateSelectedModel(model, checked);
            adapter.setPendingRelease(true);
        }
    }

    /**
     * Group i of the adapter is matched with batch i of the module's list. A batch is expanded
     * when any of its applications has a non-empty school id, and the search stops at the first
     * one found.
     */
    private void expandFilledGroups() {
        List<ApplicationBatchListModel> batchListModels = ModuleClient.getInstance().getZybModule().getBatchList2(formType);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            boolean isEmpty = true;
            try {
                List<ApplicationGroupListModel> groupListModels = batchListModels.get(i).getGroupList();
                for (ApplicationGroupListModel groupModel : groupListModels) {
                    List<ApplicationModel> applicationModels = groupModel.getApplicationModelList();
                    for (ApplicationModel model : applicationModels) {
                        if (!TextUtils.isEmpty(model.getSchId())) {
                            isEmpty = false;
                            break;
                        }
                    }
                    if (!isEmpty) {
                        break;
                    }
                }
                if (!isEmpty) {
                    listView.expandGroup(i);
                }
            } catch (Exception e) {
                // groups with missing data stay collapsed
            }
        }
    }

    /**
     * Unregisters both listeners and releases this type's model in the module, so that the next
     * screen using this type does not see this form.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModuleClient.getInstance().getZybModule().removeListener(this);
        ModuleClient.getInstance().getZybModule().setModelListener(null);
        ApplicationFormModel model = ModuleClient.getInstance().getZybModule().getFormModel(formType);
        if (model != null) {
            model.release();
        }
    }

    /**
     * Both retry outcomes end the same way, with the dialog hidden and the form list opened.
     */
    @Override
    public void onRetry() {
        hideProgress();
        finishWithResult();
    }

    @Override
    public void onRetryFail(int errorCode, String errorInfo) {
        hideProgress();
        finishWithResult();
    }

    /**
     * Does nothing once the activity reports it has finished. A null result only hides the dialog.
     * A close requested from the back dialog takes priority over showing the new result.
     */
    @Override
    public void onAnalysisResult(ZybAnalyseResp.ZybAnalysisResult result) {
        if (!isFinished()) {
            hideProgress();
            if (result != null) {
                if (closeAfterSave) {
                    closeAfterSave = false;
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showAnalysisTip(result.getAnalysisEva(), result.getUnreasonableCount(),
                            result.getAdviseCount(), result.getAnalysisResultView());
                }
            }
        }
    }

    /**
     * result selects the state: -1 is failed, 0 is not analysed, and any other value is a
     * completed rating whose background colour comes from ZybFormatUtils. er and eer are summed
     * into the count shown for ratings other than 1, and str is the rating text, highlighted in
     * white. For -1 and 0 the analysing label stays visible, so tapping it retries, and the arrow
     * is hidden.
     */
    private void showAnalysisTip(int result, int er, int eer, String str) {
        analyseResult = result;
        analyseWrapper.setVisibility(View.VISIBLE);
        if (result == -1) {
            analysingView.setText(R.string.application_retry_analyzing);
            analyseTipView.setText(R.string.zyb_analyse_fail_tip);
            analyseTipView.setTextColor(getResources().getColor(R.color.zyb_analysis_tip_txt_undo));
            analyseWrapper.setBackgroundResource(R.color.primary_color);

            analysingView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        } else if (result == 0) {
            analyseTipView.setText(R.string.zyb_analyse_undo_tip);
            analyseTipView.setTextColor(getResources().getColor(R.color.zyb_analysis_tip_txt_undo));
            analyseWrapper.setBackgroundResource(R.color.primary_color);

            analysingView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        } else {
            analysingView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);

            analyseTipView.setTextColor(getResources().getColor(R.color.zyb_analysis_tip_txt));
            int backgroundColor = ZybFormatUtils.getAnalysisColor(result);
            analyseWrapper.setBackgroundResource(backgroundColor);
            // For example, er 2 and eer 3 give a count of 5. The count's white span then starts at
            // the first "5" in the tip and runs for one character.
            int count = eer + er;
            String tip;
            int start = -1;
            int end = -1;
            if (result == 1) {
                tip = getString(R.string.zyb_analyse_tip_best, str);
            } else if (result == 3) {
                tip = getString(R.string.zyb_analyse_tip_unreasonable, str, count);
                end = String.valueOf(count).length();
                start = tip.indexOf(String.valueOf(count));
            } else {
                tip = getString(R.string.zyb_analyse_tip_well, str, count);
                end = String.valueOf(count).length();
                start = tip.indexOf(String.valueOf(count));
            }
            SpannableString spannableString = new SpannableString(tip);
            int index = tip.indexOf(str);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The count is only highlighted when it is found after position 0. It is skipped when
            // absent (indexOf gives -1) or when it is at the very start.
            if (start > 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            analyseTipView.setText(spannableString);
        }
    }

    @Override
    public void onAnalysisError(int errorCode, String errorInfo) {
        // Ignored once the activity reports it has finished, so that a late error does not touch
        // its views.
        if (!isFinished()) {
            hideProgress();
            ApplicationFormModel formModel = ModuleClient.getInstance().getZybModule().getFormModel(formType);
            // The form is already saved, so a close requested from the back dialog is carried out.
            // Special provinces have no analysis bar, so an error there only hides the progress.
            if (closeAfterSave) {
                closeAfterSave = false;
                setResult(Activity.RESULT_OK);
                finish();
            } else if (formModel != null && !LocationManager.isSpecialCode(formModel.getProvinceId())) {
                showAnalysisTip(-1, -1, -1, null);
            }
        }
    }
}
