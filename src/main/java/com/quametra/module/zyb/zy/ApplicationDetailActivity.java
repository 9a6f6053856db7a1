/*
 * Detail screen for one school in an application form, kept up to date by callbacks from the zyb
 * module it registers with in onCreate. onCreate reads the list position and editing flag from the
 * intent, builds the header and major adapter, and then records the school id it started with.
 * Model callbacks fill the header and route to bindVolunteerModel or bindScores by the same
 * province check. onBack compares the module's final model with the starting school and first
 * major to choose between RESULT_OK with the new choice and RESULT_CANCELED.
 */
package com.quametra.module.zyb.zy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.search.MajorModel;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.module.zyb.volunteer.zj.VolunteerSchActivity;
import com.quametra.module.zyb.zy.base.ApplicationDetailBaseActivity;
import com.quametra.module.zyb.zy.base.ApplicationDetailListener;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import java.text.NumberFormat;

import m.ipin.common.AppClient;
import m.ipin.common.widgets.IpinImageView;

/**
 * Shows one school and its majors. The province id decides the header layout and the adapter. One
 * id gets the header built in readIntentExtras and VolunteerMajorAdapter; all others get
 * initViews.
 */
public class ApplicationDetailActivity extends ApplicationDetailBaseActivity implements ApplicationFormManager.FormChangeListener, ApplicationDetailListener {
    /**
     * Row index from the caller, -1 when the intent has none; it goes back unchanged in the result
     * intent so the caller can match the result to its row.
     */
    private int listPosition = -1;
    /**
     * The school id as it stands once setup is done; onBack compares against it to detect a new
     * school.
     */
    private String originalSchId;
    /**
     * Editing flag from the launching intent, kept apart from the base class's editing field; it
     * sets the header's first visibility state and keeps the modify layout shown.
     */
    private boolean editing2 = false;

    private View headerView;
    /**
     * touchRatioView and salaryView are found only in the full header; with the other layout they
     * stay null, which is why bindScores checks them before use.
     */
    private TextView scoreView, touchRatioView, levelView, salaryView;
    private RelativeLayout zyContentLayout, emptyLayout;
    private LinearLayout modifyLayout, emptyAddLayout, emptyTipLayout;

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListener(this);
        listPosition = getIntent().getIntExtra("position",-1);
        editing2 = getIntent().getExtras().getBoolean("editing");

        // Registers this screen with the zyb module so its change callbacks reach it.
        ModuleClient.getInstance().getZybModule().addListener(this);
        // For this one province id string readIntentExtras builds the volunteer header and
        // adapter; for any other value initViews does.
        if(TextUtils.equals(provinceId,"330000000000")){
            readIntentExtras();
        }else{
            initViews();
        }

        // Read after the header is built, so it holds the school id left by setup.
        originalSchId = schoolId;
    }

    // Init methods

    private void initViews() {
        // Logged-in users with permission 6 get the header that also has safe-ratio and salary
        // views; everyone else gets the shorter header without them.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()
            && AppClient.getInstance().getPayManager().hasPermission(6)) {
            headerView = LayoutInflater.from(this).inflate(R.layout.layout_application_detail_header, null);
            schoolLogo = (IpinImageView) headerView.findViewById(R.id.ipinImageView);
            schoolNameView = (TextView) headerView.findViewById(R.id.mSchNameTv);
            schoolLocView = (TextView) headerView.findViewById(R.id.tv_city);
            scoreView = (TextView) headerView.findViewById(R.id.mScoreTv);
            touchRatioView = (TextView) headerView.findViewById(R.id.mTouchRationTv);
            levelView = (TextView) headerView.findViewById(R.id.tv_level);
            salaryView = (TextView) headerView.findViewById(R.id.tv_salary);
        } else {
            headerView = LayoutInflater.from(this).inflate(R.layout.layout_application_detail_header_another, null);
            schoolLogo = (IpinImageView) headerView.findViewById(R.id.ipinImageView);
            schoolNameView = (TextView) headerView.findViewById(R.id.mSchNameTv);
            schoolLocView = (TextView) headerView.findViewById(R.id.tv_city);
            scoreView = (TextView) headerView.findViewById(R.id.mScoreTv);
            levelView = (TextView) headerView.findViewById(R.id.tv_level);
        }

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchoolDetail();
            }
        });

        listView.addHeaderView(headerView);
        majorAdapter = new MajorListAdapter(this, diplomaId, batch, schoolId, adjust, wenli, score, scoreRank, scoreType, provinceId, majorIds, reqSelectLevel, optSelectLevel);
        listView.setAdapter(majorAdapter);
    }

    /**
     * Builds the volunteer header: tapping the content opens school detail, the modify area opens
     * school selection, and the empty area opens selection for this school unless the empty tip is
     * showing.
     */
    public void readIntentExtras() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_application_detail_header_zj, null);
        schoolLogo = (IpinImageView) headerView.findViewById(R.id.ipinImageView);
        schoolNameView = (TextView) headerView.findViewById(R.id.mSchNameTv);
        schoolLocView = (TextView) headerView.findViewById(R.id.tv_city);
        zyContentLayout = (RelativeLayout) headerView.findViewById(R.id.rl_zy_content);
        zyContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchoolDetail();
            }
        });
        modifyLayout = (LinearLayout) headerView.findViewById(R.id.ll_zy_modify);
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindListeners();
            }
        });
        TextView tvUnaddSch = (TextView) headerView.findViewById(R.id.tv_unadd_sch_tip);
        SpannableString span = new SpannableString(getString(R.string.zyb_add_sch_edit));
        // Colors the last five characters of the add-school prompt; the rest keeps its default
        // color.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
            span.length() - 5, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUnaddSch.setText(span);
        emptyLayout = (RelativeLayout) headerView.findViewById(R.id.rl_zy_empty);
        emptyAddLayout = (LinearLayout) headerView.findViewById(R.id.ll_zy_empty_add);
        emptyTipLayout = (LinearLayout) headerView.findViewById(R.id.ll_zy_empty_tip);
        tvUnaddSch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the prompt are forwarded to the top bar's own click handler.
                topBarContainer.callOnClick();
            }
        });
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the empty tip is visible the empty area does nothing; it launches
                // selection only when the add layout is showing instead.
                if(emptyTipLayout.getVisibility() == View.VISIBLE){
                    return;
                }
                Intent it = new Intent(ApplicationDetailActivity.this, VolunteerSchActivity.class);
                // Passes the current school plus the score, batch and diploma context so the
                // selection screen works from the same inputs.
                it.putExtra("sch_id", schoolId);
                it.putExtra("province_id", provinceId);
                it.putExtra("wenli", wenli);
                it.putExtra("score", score);
                it.putExtra("score_rank", scoreRank);
                it.putExtra("score_type", scoreType);
                it.putExtra("batch", batch);
                it.putExtra("diploma_id", diplomaId);
                startActivity(it);
            }
        });
        listView.addHeaderView(headerView);
        // The adapter gets only the first major id, or an empty string when none were passed.
        String majorId = majorIds != null && !majorIds.isEmpty() ? majorIds.get(0) : "";
        majorAdapter = new VolunteerMajorAdapter(this, topBarContainer, batch, this.schoolId, schoolLocation, adjust, wenli, score, provinceId, majorId, scoreRank, scoreType, editing2);
        listView.setAdapter(majorAdapter);

        // In editing mode the top bar is hidden and the add layout replaces the tip; the two
        // empty-state layouts always get opposite visibility.
        topBarContainer.setVisibility(editing2 ? View.GONE : View.VISIBLE);
        emptyAddLayout.setVisibility(editing2 ? View.VISIBLE : View.GONE);
        emptyTipLayout.setVisibility(editing2 ? View.GONE : View.VISIBLE);
    }
    private void bindListeners() {
        // Same launch as the empty-area tap but without sch_id, so the selection screen is not
        // tied to the current school.
        Intent it = new Intent(this, VolunteerSchActivity.class);
        it.putExtra("province_id", provinceId);
        it.putExtra("wenli", wenli);
        it.putExtra("score", score);
        it.putExtra("score_rank", scoreRank);
        it.putExtra("score_type", scoreType);
        it.putExtra("batch", batch);
        it.putExtra("diploma_id", diplomaId);
        startActivity(it);
    }

    // Interface implementations

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Acts only when the account manager treats provinceId as a primary code; modifyLayout
        // stays visible unless both editMode and editing2 are false.
        if (AppClient.getInstance().getAccountManager().isPrimaryCode(provinceId)) {
            modifyLayout.setVisibility(!editMode && !editing2 ? View.GONE : View.VISIBLE);
            emptyAddLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            emptyTipLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(com.quametra.module.zyb.model.ApplicationModel model) {
        // Same province check as onCreate, so the binder matches the header that was inflated.
        if(TextUtils.equals(provinceId,"330000000000")){
            bindVolunteerModel(model);
        }else{
            bindScores(model);
        }
    }

    private void bindScores(com.quametra.module.zyb.model.ApplicationModel model) {
        // Min scores
        String minScoreInfo = getString(R.string.year_batch_min_score,
            ZybFormatUtils.formatYearOrDash(model.getMinYear()),
            ZybFormatUtils.lookupName(model.getMinScoreBatch()),
            ZybFormatUtils.formatOrDashLabel(model.getMinScore()));
        // A non-empty select level is appended in parentheses after the score text.
        if (!TextUtils.isEmpty(model.getSelectLevel())) {
            minScoreInfo = minScoreInfo + " (" + model.getSelectLevel() + ")";
        }
        // The span starts at the first character with code 160 and covers it plus the score's
        // digits; a min score of 612 spans startIndex to startIndex + 4. The formatted string must
        // contain that character just before the score for the span to land on it.
        int startIndex = minScoreInfo.indexOf((char) 160);
        int endIndex = startIndex + String.valueOf(model.getMinScore()).length() + 1;
        SpannableString span = CommonUtils.createSpan(
            minScoreInfo,
            new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
            startIndex,
            endIndex);
        span = CommonUtils.createSpan(span,
            new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16), false), startIndex, endIndex);
        span = CommonUtils.createSpan(span,
            new StyleSpan(Typeface.BOLD), startIndex, endIndex);
        scoreView.setText(span);

        // School level
        String levelStrTemp = getString(R.string.select_sch_level,
            model.getSchRanKIndex() == -1 || model.getSchRanKIndex() == 0 ? "--" : model.getSchRanKIndex());
        // Rank index -1 or 0 shows "--"; size, color and bold all start at index 5 and run to the
        // end.
        SpannableString spanLevel = CommonUtils.createSpan(
            levelStrTemp,
            new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16), false),
            5,
            levelStrTemp.length());
        spanLevel = CommonUtils.createSpan(
            spanLevel,
            new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
            5,
            levelStrTemp.length());
        spanLevel = CommonUtils.createSpan(
            spanLevel,
            new StyleSpan(Typeface.BOLD),
            5,
            levelStrTemp.length());
        levelView.setText(spanLevel);

        // Login plus permission 7 gate the safe-ratio and salary lines; without them those views
        // are left as the layout sets them.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()
            && AppClient.getInstance().getPayManager().hasPermission(7)) {
            // Safe ratio of select major
            String safeStr;
            float safeRatio = model.getSafeRatio();
            // Negative ratios show "--" and ratios below 0.1 show a fixed below-10 text. Larger
            // ones show as a percent capped at 0.99, so 0.456 shows 46% and 1.2 shows 99%.
            if (safeRatio < 0) {
                safeStr = getString(R.string.select_safe_ratio, "--");
            } else if (safeRatio >= 0 && safeRatio < 0.1) {
                safeStr = getString(R.string.select_safe_ratio, getString(R.string.home_v5_below_10));
            } else {
                safeStr = getString(R.string.select_safe_ratio,
                    NumberFormat.getPercentInstance().format(safeRatio > 0.99 ? 0.99 : safeRatio));
            }

            SpannableString spanSafe = CommonUtils.createSpan(
                safeStr,
                new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
                5,
                safeStr.length());
            // The size span stops one character before the color and bold spans, leaving the final
            // character at normal size.
            spanSafe = CommonUtils.createSpan(
                spanSafe,
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                5,
                safeStr.length() - 1);
            spanSafe = CommonUtils.createSpan(
                spanSafe,
                new StyleSpan(Typeface.BOLD),
                5,
                safeStr.length());
            if (touchRatioView != null) {
                touchRatioView.setText(spanSafe);
            }

            // Salary ratio of select major
            float salaryRatio = model.getSalaryRatio();
            // Non-positive ratios show "--"; others are capped at 0.99 before percent formatting.
            String salaryStr = getString(R.string.select_salary_compare,
                salaryRatio <= 0 ? "--" : NumberFormat.getPercentInstance().format(salaryRatio > 0.99 ? 0.99 : salaryRatio));
            // Color and bold cover index 7 up to three characters before the end; the size span
            // stops one character earlier still.
            SpannableString spanCompare = CommonUtils.createSpan(
                salaryStr,
                new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
                7,
                salaryStr.length() - 3);
            spanCompare = CommonUtils.createSpan(
                spanCompare,
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                7,
                salaryStr.length() - 4);
            spanCompare = CommonUtils.createSpan(
                spanCompare,
                new StyleSpan(Typeface.BOLD),
                7,
                salaryStr.length() - 3);
            if (salaryView != null) {
                salaryView.setText(spanCompare);
            }
        }
    }

    /**
     * A null model shows the empty layout in place of the content; a non-null one shows the
     * content and passes the school id and name to the adapter.
     */
    private void bindVolunteerModel(com.quametra.module.zyb.model.ApplicationModel model) {
        if(model != null){
            // schoolLocation receives the school name, or an empty string when the name is
            // missing.
            schoolLocation = (TextUtils.isEmpty(model.getSchName())) ? "" : model.getSchName();
            emptyLayout.setVisibility(View.GONE);
            zyContentLayout.setVisibility(View.VISIBLE);
            // Uses the base editing flag together with editing2: the modify layout is hidden only
            // when neither is set.
            modifyLayout.setVisibility(!editing && !editing2 ? View.GONE : View.VISIBLE);
            majorAdapter.setLevels(model.getSchId(), model.getSchName());
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            zyContentLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onFormChanged(int formField, String oldFormId, String newFormId) {
        // Every form change redraws all rows, whatever field or form ids changed.
        majorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModelChanged(ApplicationModel model2) {
        // A non-null model refreshes the header, moves schoolId to the model's school and
        // re-applies edit-mode visibility before data binding.
        if (model2 != null) {
            schoolLogo.setImageUrl(model2.getSchLogo());
            String schName = TextUtils.isEmpty(model2.getSchName()) ? "" : model2.getSchName();
            schoolNameView.setText(schName);
            String schLoc = (TextUtils.isEmpty(model2.getSchLoc())) ? "" : model2.getSchLoc();
            schoolLocView.setText(schLoc);
            schoolId = model2.getSchId();
            schoolLocation = model2.getSchName();

            majorAdapter.setLevels(schoolId, schoolLocation);
            onEditModeChanged(editing);
        }

        // Called for null models too, so the volunteer header falls back to its empty layout.
        onDataLoaded(model2);
    }
    @Override
    public void onMajorSelected(MajorModel major) {
        super.onMajorSelected(major);
    }
    @Override
    protected boolean onBack() {

        // The result comes from the module's current model, not from this screen's fields.
        com.quametra.module.zyb.model.ApplicationModel model = ModuleClient.getInstance().getZybModule().getApplicationModel();

        // With no model there is nothing to return, so the caller gets RESULT_CANCELED.
        if(model == null){
            setResult(Activity.RESULT_CANCELED,null);
            return super.onBack();
        }
        Intent it = new Intent();
        it.putExtra("position",listPosition);
        it.putExtra("sch_id",model.getSchId());
        it.putExtra("sch_name",model.getSchName());
        it.putExtra("city_view", model.getSchLoc());

        // With no major chosen the result depends only on whether the school differs from
        // originalSchId; a null school id counts as changed.
        if(model.getMajorList() == null || model.getMajorList().isEmpty()){
            //未选择专业

            if(model.getSchId() == null || !model.getSchId().equals(originalSchId)){
                //选择新的学校
                setResult(Activity.RESULT_OK,it);
            }else{
                setResult(Activity.RESULT_CANCELED,null);
            }
            return super.onBack();
        }
        // Only the first major in the list is compared and returned.
        m.ipin.common.model.globle.MajorModel globalModel = model.getMajorList().get(0);

        // The same school and the same first major as at start mean nothing changed, so the caller
        // gets RESULT_CANCELED; otherwise the new major's details go back with RESULT_OK.
        if(model.getSchId() != null
            && model.getSchId().equals(originalSchId)
            && globalModel.getMajorId() != null
            && globalModel.getMajorId().equals(majorIds != null && !majorIds.isEmpty() ? majorIds.get(0) : "")){
            setResult(Activity.RESULT_CANCELED,null);
        }else{
            //选择新的学校和专业
            it.putExtra("major_id",globalModel.getMajorId());
            it.putExtra("major_name",globalModel.getMajorName());
            it.putExtra("year",globalModel.getAvgYear());
            it.putExtra("avg_score_li",globalModel.getAvgScoreLi());
            it.putExtra("avg_score_wen",globalModel.getAvgScoreWen());
            it.putExtra("safe_ratio",globalModel.getSafeRatio());
            setResult(Activity.RESULT_OK,it);
        }
        return super.onBack();
    }
}
