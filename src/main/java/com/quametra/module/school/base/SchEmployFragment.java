/*
 * Displays a school's graduate employment statistics: a summary block, a salary curve, high-salary
 * majors, industry, city and employer-type breakdowns, alumni entries and one featured graduate
 * with work history. onCreateView inflates the layout once, looks up every view, wires click
 * handlers and then starts two independent loads: school employment stats through the school
 * module presenter, and the featured graduate through loadGoodMate. onSuccess reads the
 * presenter's SchEmployModel and fills each section in turn, while onResult fills the graduate
 * card. Three flags track these loads so loadDataIfNeeded only requests what has not arrived yet.
 * A batch change from onSelectionChanged re-requests the stats and rebinds them into the same
 * views.
 */
package com.quametra.module.school.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.school.adapter.FamousClassmateAdapter;
import com.quametra.module.school.adapter.IndustryAdapter;
import com.quametra.module.school.adapter.IndustryProgressAdapter;
import com.quametra.module.school.adapter.JobAdapter;
import com.quametra.module.school.adapter.MajorSalaryAdapter;
import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.school.model.SchEmployModel;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.CircleProgressLinearLayout;
import com.quametra.widgets.CityDistributionView;
import com.quametra.widgets.chartview.SalaryLineChartView;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ipin.common.network.RequestUtils;
import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.model.globle.CityDistributionModel;
import m.ipin.common.model.globle.GoodMateResult;

/**
 * des: 职业发展
 */
public class SchEmployFragment extends BaseSchFragment
        implements SchoolListSource.SchoolRefreshListener, GoodMateCallback, View.OnClickListener,
        MajorSalaryAdapter.OnSalaryItemClickListener {

    /**
     * Inflated layout kept across view re-creation, so views, adapters and listeners are set up
     * once and the same tree is returned on later onCreateView calls.
     */
    private View rootView;
    private TextView employReportSummary;
    private TextView dataResourceView;
    private TextView salaryRankView;
    private TextView salary5View;
    private CircleProgressLinearLayout industryProgressLayout;
    private TextView topIndustryView;
    private TextView topIndustryRatioView;
    private CircleProgressLinearLayout cityProgressLayout;

    private TextView topCityRatioView;
    private CityDistributionView cityDistributionView;
    private TextView topCityView;
    private TextView topMajorView;
    private TextView salarySummaryView;

    private TextView highMajorSummaryView;
    private TextView industrySummaryView;

    private TextView localRatioView;
    private TextView schLocationView;
    private TextView toBsgsRatioView;
    private TextView dateView;
    private TextView viewMajorEmployView;

    private IndustryProgressAdapter industryAdapter;
    private MajorSalaryAdapter majorSalaryAdapter;

    private TextView classmateNameView;
    private TextView classmateSexView;
    private TextView changeOneView;

    private TextView graduateInfoView;
    private TextView graduateMajorView;
    private LinearLayout workExpLayout;
    private LinearLayout famousClassmateLayout;
    private TextView orgDistributeSummary;

    private LinearLayout orgDistributeLayout;
    private View viewMajorEmployReportLayout;
    private View highMajorLayout;
    private View famousClassmateContainer;
    private View orgDistributeContainer;
    private View goodMateLayout;
    private TextView viewMajorXjbView;
    private View viewMajorXjbLayout;
    private TextView sampleLowView;


    /**
     * True while a stats request is in flight; set only when requestSchoolData actually sends one
     * and cleared by onSuccess or onFailure, so loadDataIfNeeded does not fire a second concurrent
     * request.
     */
    private boolean isLoading = false;
    /**
     * Becomes true after the first successful stats load; onSuccess uses it to run the one-time
     * content setup, and loadDataIfNeeded uses it to skip refetching.
     */
    private boolean isStatLoaded = false;
    /**
     * Set in onResult once a graduate result arrives; it stays false after onError, so the next
     * loadDataIfNeeded asks again.
     */
    private boolean isGoodMateLoaded = false;

    private LinearLayout majorSalaryListLayout;
    private LinearLayout industryListLayout;
    /**
     * Assigned in requestSchoolData and read back in onSuccess via getSchEmploy, so onSuccess
     * depends on a prior request having set it.
     */
    private SchoolListSource presenter;
    private SalaryLineChartView salaryLineChartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole setup runs only when no view exists yet; a fragment whose view is recreated
        // gets the cached tree with its bound data intact.
        if (rootView == null) {
            // No parent is passed, so the root element's layout attributes are not turned into
            // layout params at inflation time.
            rootView = inflater.inflate(R.layout.fragment_select_sch_employ, null);
            initViews(rootView);
            bindListeners();
            // Loading starts last because the success callbacks write into views and adapters
            // created by initViews.
            loadDataIfNeeded();
        }

        return rootView;
    }

    private void bindListeners() {
        // majorSalaryAdapter is created inside initMajorSalaryViews, so this method must run after
        // initViews or it hits a null adapter.
        majorSalaryAdapter.setOnItemClickListener(this);

        dataResourceView.setOnClickListener(this);
        changeOneView.setOnClickListener(this);
        viewMajorEmployView.setOnClickListener(this);
        viewMajorXjbView.setOnClickListener(this);

    }

    private void initViews(View view) {
        initSummaryViews(view);
        initSalaryViews(view);
        initMajorSalaryViews(view);
        initGoodMateViews(view);
        initClassmateViews(view);
        initOrgViews(view);
        initIndustryViews(view);
        initLocationViews(view);
        initMajorEmployViews(view);
        initMajorXjbViews(view);
        // dateView is found in initLocationViews, which is why this line comes after all the init
        // helpers.
        dateView.setText(DateUtils.formatDate(new Date()));
        sampleLowView = (TextView) view.findViewById(R.id.tv_sample_low);
        // scrollView is later hidden or shown by showLowSampleHint and reset to the top in
        // onSuccess.
        scrollView = (NotifyingScrollView) view.findViewById(R.id.scrollView);
        pagePosition = 3;
    }

    private void initMajorXjbViews(View view) {
        viewMajorXjbView = (TextView) view.findViewById(R.id.tv_view_major_xjb);
        viewMajorXjbLayout = view.findViewById(R.id.ll_view_major_xjb);
    }

    private void initOrgViews(View view) {
        orgDistributeSummary = (TextView) view.findViewById(R.id.tv_org_distribute_summary);
        orgDistributeLayout = (LinearLayout) view.findViewById(R.id.ll_org_distribute);
        orgDistributeContainer = view.findViewById(R.id.ll_org_distribute_layout);
    }

    private void initClassmateViews(View view) {
        famousClassmateLayout = (LinearLayout) view.findViewById(R.id.ll_sch_famous_classmate);
        famousClassmateContainer = view.findViewById(R.id.ll_famous_classmate_layout);
    }

    private void initGoodMateViews(View view) {
        classmateNameView = (TextView) view.findViewById(R.id.tv_classmate_name);
        classmateSexView = (TextView) view.findViewById(R.id.tv_classmate_sex);
        changeOneView = (TextView) view.findViewById(R.id.tv_change_one);

        graduateInfoView = (TextView) view.findViewById(R.id.tv_graduate_info);
        graduateMajorView = (TextView) view.findViewById(R.id.tv_graduate_major);
        workExpLayout = (LinearLayout) view.findViewById(R.id.ll_work_exp);
        goodMateLayout = view.findViewById(R.id.ll_good_mate_layout);
    }

    private void initMajorEmployViews(View view) {
        viewMajorEmployView = (TextView) view.findViewById(R.id.tv_view_major_employ);
        viewMajorEmployReportLayout = view.findViewById(R.id.ll_view_major_employ_report);
    }

    private void initLocationViews(View view) {
        localRatioView = (TextView) view.findViewById(R.id.tv_sch_local_ratio);
        schLocationView = (TextView) view.findViewById(R.id.tv_sch_location);
        toBsgsRatioView = (TextView) view.findViewById(R.id.tv_to_bsgs_ratio);
        cityDistributionView = (CityDistributionView) view.findViewById(R.id.cdv_sch_employ);
        dateView = (TextView) view.findViewById(R.id.tv_date);
    }

    private void initIndustryViews(View view) {
        industrySummaryView = (TextView) view.findViewById(R.id.tv_industry_summary);
        // The adapter built here is what refreshIndustryList iterates; it is created once and
        // reused on every rebind.
        industryAdapter = new IndustryProgressAdapter(getActivity());
        industryListLayout = (LinearLayout) view.findViewById(R.id.select_sch_employ_industry_list);
    }

    private void initMajorSalaryViews(View view) {
        // Created before bindListeners registers this fragment as its item click listener.
        majorSalaryAdapter = new MajorSalaryAdapter(getActivity());
        majorSalaryListLayout = (LinearLayout) view.findViewById(R.id.select_sch_employ_major_salary_list);
        highMajorSummaryView = (TextView) view.findViewById(R.id.tv_high_major_summary);
        highMajorLayout = view.findViewById(R.id.ll_high_major);
    }

    private void initSalaryViews(View view) {
        salarySummaryView = (TextView) view.findViewById(R.id.tv_salary_summary);
        salaryLineChartView = (SalaryLineChartView) view.findViewById(R.id.mSalaryLineChartView);
        // The chart is configured once here; bindSalaryChart only supplies new data sets later.
        salaryLineChartView.setupChart();
    }

    private void initSummaryViews(View view) {
        employReportSummary = (TextView) view.findViewById(R.id.tv_sch_employ_report_summary);
        dataResourceView = (TextView) view.findViewById(R.id.tv_data_resource);
        salaryRankView = (TextView) view.findViewById(R.id.tv_salary_rank);
        salary5View = (TextView) view.findViewById(R.id.tv_salary5);
        industryProgressLayout = (CircleProgressLinearLayout) view.findViewById(R.id.id_cpll_industry);
        topIndustryView = (TextView) view.findViewById(R.id.tv_industry);
        topIndustryRatioView = (TextView) view.findViewById(R.id.tv_industry_ratio);

        cityProgressLayout = (CircleProgressLinearLayout) view.findViewById(R.id.cpll_city);
        topCityRatioView = (TextView) view.findViewById(R.id.tv_city_ratio);
        topCityView = (TextView) view.findViewById(R.id.tv_city);
        topMajorView = (TextView) view.findViewById(R.id.tv_best_major);

        // Both circular progress views use the same stroke width of 2 so the two summary rings
        // match.
        industryProgressLayout.setmStrokeWidth(2);
        cityProgressLayout.setmStrokeWidth(2);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void requestSchoolData() {
        // Stats are requested only when the pay manager grants permission 14 and both school id
        // and name are present; otherwise nothing is sent and isLoading stays false.
        if (AppClient.getInstance().getPayManager().hasPermission(14) &&
                !TextUtils.isEmpty(schId) && !TextUtils.isEmpty(schName)) {
            //请求职业发展列表
            presenter = ModuleClient.getInstance().getSchoolModule();
            // The presenter reference is kept so onSuccess can read the loaded model; the diploma
            // comes from the hosting SchoolDetailActivity, so this fragment must live in that
            // activity.
            presenter.loadEmploy(location, wenli,
                    schId, score, scoreRank, scoreType,
                    ((SchoolDetailActivity) getActivity()).resolveDiploma(),
                    batch, this);
            // Marked only after the request is sent, so a skipped request does not block later
            // retries.
            isLoading = true;
        }
    }

    private void requestGoodMate() {
        ((BaseActivity) getActivity()).showProgress(R.string.loading, true);
        ModuleClient.getInstance().getSchoolModule().loadGoodMate(schId, diplomaId, this);
    }

    @Override
    public void onSuccess() {
        // Callbacks can arrive after the fragment is detached; touching resources or views then
        // would fail, so the result is dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        isLoading = false;
        // showContent and initScrollListener run only on the first successful load. Reloads after a
        // batch change just rebind the data.
        if (!isStatLoaded) {
            showContent();
            initScrollListener();
        }

        isStatLoaded = true;
        // After a rebind the content may be shorter, so the scroll position is reset to the top.
        scrollView.scrollTo(0, 0);
        SchEmployModel.DataEntity data = presenter.getSchEmploy();
        if (data != null) {
            // The sample-size check runs first because it decides whether the scroll content or
            // the low-sample notice is visible at all.
            showLowSampleHint(data.getStat_item().getSample_count());
            //bind statistic item
            bindStatItem(data.getStat_item());
            // bind salary
            bindSalary(data);

            // bind high salary major
            bindHighSalaryMajor(data);

            // bind industry distribute
            bindIndustryDistribution(data);

            //当地就业和城市分布
            bindLocationAndCity(data);

            //校友动态
            bindFamousClassmates(data);

            // bind org stat
            bindOrgDistribution(data);

            // bind major employ
            bindMajorEmploy(data);

            // 已开通新就业专列的专业个数
            bindMajorXjb(data);
        }
    }

    /**
     * Swaps the whole scroll content for the low-sample notice when the credibility text for this
     * sample count begins with the low-sample string resource, and restores the content otherwise,
     * so a later rebind with more samples shows the data again.
     */
    private void showLowSampleHint(int sample_count) {
        Context context = getActivity();
        String mcred_txt = ZybFormatUtils.getCredibilityText(sample_count, context);
        if (mcred_txt.startsWith(getString(R.string.select_sch_low_text))) {
            scrollView.setVisibility(View.GONE);
            sampleLowView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            sampleLowView.setVisibility(View.GONE);
        }
    }

    /**
     * 已开通新就业专列的专业个数
     */
    private void bindMajorXjb(SchEmployModel.DataEntity data) {
        SchEmployModel.StatItemEntity stat_item = data.getStat_item();
        if (stat_item != null) {
            int majorXjbCount = stat_item.getMajorXjbCount();
            // A zero or negative count hides the entry point instead of showing a link to zero
            // majors.
            if (majorXjbCount <= 0) {
                viewMajorXjbLayout.setVisibility(View.GONE);
            } else {
                viewMajorXjbLayout.setVisibility(View.VISIBLE);
                String text = getString(R.string.sch_view_open_major_xjb, majorXjbCount);
                viewMajorXjbView.setText(text);
            }
        }
    }

    /**
     * 绑定查看专业就业报告
     */
    private void bindMajorEmploy(SchEmployModel.DataEntity data) {
        SchEmployModel.StatItemEntity statItem = data.getStat_item();
        if (statItem != null) {
            int majorCtn = statItem.getMajorCtn();
            // Same rule as the new-major link: no majors with reports means the report entry is
            // hidden.
            if (majorCtn <= 0) {
                viewMajorEmployReportLayout.setVisibility(View.GONE);
            } else {
                viewMajorEmployReportLayout.setVisibility(View.VISIBLE);
                String text = getString(R.string.sch_view_open_major_employ_report, majorCtn);
                viewMajorEmployView.setText(text);
            }
        }
    }

    /**
     * 绑定就业单位性质分布
     */
    private void bindOrgDistribution(SchEmployModel.DataEntity data) {
        List<SchEmployModel.EntStatModel> list = data.getEntStatList();
        if (list == null || list.isEmpty()) {
            orgDistributeContainer.setVisibility(View.GONE);
        } else {
            orgDistributeContainer.setVisibility(View.VISIBLE);
            float ratio = list.get(0).getRatio();
            String orgName = "" + list.get(0).getEntPropertyName();
            // A dominant first type is shown alone; otherwise the top two are joined and their
            // ratios summed, e.g. 0.30 and 0.25 become "A、B" at 55%, while 0.60 shows only the
            // first type at 60%.
            if (ratio < 0.5f && list.size() >= 2) {
                orgName += "、" + list.get(1).getEntPropertyName();
                ratio += list.get(1).getRatio();
            }
            // Math.round on ratio*100 turns 0.555 into 56, then "%" is appended.
            String loc = getString(R.string.sch_employ_org_summary, orgName, (Math.round(ratio * 100) + "%"));
            // The highlight range starts at character 8 and spans the name's length, matching
            // where the name is expected to sit in the formatted summary string.
            SpannableString span = CommonUtils.createSpan(loc, new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), 8, orgName.length() + 8);
            orgDistributeSummary.setText(span);

            // Old rows are removed first because this method runs again on every batch change.
            orgDistributeLayout.removeAllViews();
            IndustryAdapter adapter = new IndustryAdapter(getActivity(), list);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Every row is built with no recycled view and added directly, since a
                // LinearLayout inside a scroll view does not recycle children.
                orgDistributeLayout.addView(adapter.getView(i, null, null));
            }
        }
    }

    /**
     * 绑定校友动态
     */
    private void bindFamousClassmates(SchEmployModel.DataEntity data) {
        List<SchEmployModel.FamousClassmateModel> list = data.getFamousClassmates();
        if (list == null || list.isEmpty()) {
            famousClassmateContainer.setVisibility(View.GONE);
        } else {
            famousClassmateContainer.setVisibility(View.VISIBLE);
            FamousClassmateAdapter adapter = new FamousClassmateAdapter(getActivity(), list);
            // Cleared before adding so repeated loads do not stack duplicate entries.
            famousClassmateLayout.removeAllViews();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                famousClassmateLayout.addView(adapter.getView(i, null, null));
            }
        }
    }

    /**
     * 绑定当地就业和城市分布
     */
    private void bindLocationAndCity(SchEmployModel.DataEntity data) {

        SchEmployModel.StatItemEntity statItem = data.getStat_item();
        if (statItem != null) {
            float localRatio = statItem.getSchLocRatio();
            // Ratios are capped at 0.99 so the display never shows 100%; 1.0 becomes "99%".
            if (localRatio > 0.99) {
                localRatio = 0.99f;
            }
            // Non-positive ratios show "--"; in both cases the size span shrinks only the last
            // character, the "%" or the final dash.
            String localText = localRatio <= 0 ? "--" : (Math.round(localRatio * 100) + "%");
            SpannableString localSpan = CommonUtils.createSpan(localText,
                    new RelativeSizeSpan(0.6f), localText.length() - 1, localText.length());
            localRatioView.setText(localSpan);

            // A missing school location yields an empty argument rather than the text "null".
            String loc = getString(R.string.sch_employ_local, (TextUtils.isEmpty(data.getSchLoc()) ? "" : (data.getSchLoc())));
            schLocationView.setText(loc);

            float firstRatio = statItem.getFirstTierRatio();
            if (firstRatio > 0.99) {
                firstRatio = 0.99f;
            }
            String firstText = firstRatio <= 0 ? "--" : (Math.round(firstRatio * 100) + "%");
            SpannableString firstSpan = CommonUtils.createSpan(firstText,
                    new RelativeSizeSpan(0.6f), firstText.length() - 1, firstText.length());
            toBsgsRatioView.setText(firstSpan);
        }

        // A null city list leaves the distribution view as it was; an empty list hides it.
        List<SchEmployModel.CityListEntity> cityList = data.getCity_list();
        if (cityList != null) {
            List<CityDistributionModel> cityData = new ArrayList<CityDistributionModel>();
            cityData.clear();
            for (int i = 0; i < cityList.size(); i++) {
                CityDistributionModel model = new CityDistributionModel();
                model.setCityName(cityList.get(i).getCity_name());
                model.setRatio(cityList.get(i).getRatio());
                model.setSampleCount(cityList.get(i).getSample_count());
                cityData.add(model);
            }
            if (cityData == null || cityData.isEmpty()) {
                cityDistributionView.setVisibility(View.GONE);
            } else {
                cityDistributionView.setVisibility(View.VISIBLE);
                cityDistributionView.setTitle(R.string.major_city_title);
                cityDistributionView.setCityDistributionData(cityData);
            }
        }
    }

    /**
     * 绑定行业分布
     */
    private void bindIndustryDistribution(SchEmployModel.DataEntity data) {
        List<SchEmployModel.IndInfoListEntity> ind_info_list = data.getInd_info_list();
        if (ind_info_list != null && !ind_info_list.isEmpty()) {
            SchEmployModel.IndInfoListEntity indInfoModel = ind_info_list.get(0);
            float ratio = indInfoModel.getRatio();
            String indName = indInfoModel.getIndustry_name();
            String loc = "";
            // Each entry is formatted as its rounded percentage and name, e.g. 0.234 with a name
            // gives 23 plus that name.
            loc += getString(R.string.major_industry_single_txt, Math.round(ratio * 100), (TextUtils.isEmpty(indName) ? "" : indName));
            // A second industry is appended only when the first covers under half, e.g. 0.40 and
            // 0.25 produce two entries separated by a comma, while 0.60 produces one.
            if (ratio < 0.5 && ind_info_list.size() > 1) {
                SchEmployModel.IndInfoListEntity model2 = ind_info_list.get(1);
                float ratio2 = model2.getRatio();
                String indName2 = model2.getIndustry_name();
                loc += "," + (getString(R.string.major_industry_single_txt, Math.round(ratio2 * 100), (TextUtils.isEmpty(indName2) ? "" : indName2)));

            }
            String text = getString(R.string.major_industry_distribute_summary, loc);
            // The highlight covers the last loc.length() characters, which assumes the summary
            // format ends with the industry text.
            SpannableString span = CommonUtils.createSpan(text, new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), text.length() - loc.length(), text.length());
            industrySummaryView.setText(span);
            // The industry rows are redrawn from the shared adapter whenever the summary is bound.
            refreshIndustryList();

        }
    }

    /**
     * 绑定高薪专业排名
     */
    private void bindHighSalaryMajor(SchEmployModel.DataEntity data) {
        if (data != null) {
            // Read before the visibility check, so a null stat item fails here even when the
            // section would be hidden.
            int aboveMajorCtn = data.getStat_item().getAboveMajorCtn();
            // Visibility depends on the adapter's row count, not on aboveMajorCtn.
            if (majorSalaryAdapter.getCount() <= 0) {
                highMajorLayout.setVisibility(View.GONE);
            } else {
                highMajorLayout.setVisibility(View.VISIBLE);
                // The colour span starts at 5 and covers the count's digits plus one character;
                // for a count of 12 the range is 5 to 8.
                SpannableString text = CommonUtils.createSpan(getString(R.string.sch_high_salary_major_summary, aboveMajorCtn),
                        new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
                        5, (String.valueOf(aboveMajorCtn).length() + 5 + 1));
                highMajorSummaryView.setText(text);

                refreshMajorSalaryList();
            }
        }
    }

    /**
     * 绑定薪酬
     */
    private void bindSalary(SchEmployModel.DataEntity data) {
        if (data != null) {
            SchEmployModel.StatItemEntity itemEntity = data.getStat_item();
            // Defaults to 0 when no stat item exists, which leads to the "--" text below.
            float salaryRatio = 0;
            if (itemEntity != null) {
                salaryRatio = data.getStat_item().getSalaryRatio();
            }
            if (salaryRatio > 0.99) {
                salaryRatio = 0.99f;
            }
            // prettyRatio is computed even for the "--" case, where it is "0%", and only serves to
            // size the highlight range.
            String prettyRatio = Math.round(salaryRatio * 100) + "%";
            String text = salaryRatio <= 0 ? getString(R.string.sch_salary_summary, "--") : getString(R.string.sch_salary_summary, (Math.round(salaryRatio * 100) + "%"));
            // For a ratio of 0.456 prettyRatio is "46%", so the span covers characters 6 to 10,
            // i.e. the percentage plus one character after it.
            SpannableString span = CommonUtils.createSpan(text,
                    new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), 6, prettyRatio.length() + 6 + 1);
            salarySummaryView.setText(span);


            //bind chart
            bindSalaryChart(data.getSch_salary_year_list(), data.getGeneral_salary_year_list());
        }


    }

    /**
     * Fills the top summary: sample count, salary rank and level, top industry, top city and top
     * major; each missing or non-positive value shows "--", and a null stat item leaves all of
     * them untouched.
     */
    private void bindStatItem(SchEmployModel.StatItemEntity statItem) {
        if (statItem != null) {

            String reportSummary = getString(R.string.select_sch_employ_report_desc,
                    statItem.getSample_count(), schName);

            // The highlight starts at 6 and spans the sample count's digit count, e.g. 1500
            // colours characters 6 to 10.
            SpannableString span = CommonUtils.createSpan(
                    TextUtils.isEmpty(reportSummary) ? "--" : reportSummary,
                    new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
                    6, String.valueOf(statItem.getSample_count()).length() + 6);

            employReportSummary.setText(span);

            //薪酬排名
            int salaryIndex = statItem.getSalaryIndex();
            if (salaryIndex <= 0) {
                salaryRankView.setText("--");
            } else {
                // For rank 7 the text is "No.7" and the 0.8 size span shrinks its first two
                // characters.
                SpannableString spannableString = CommonUtils.createSpan("No." + String.valueOf(salaryIndex), new RelativeSizeSpan(0.8f),
                        0, 2);
                salaryRankView.setText(spannableString);
            }
            //薪酬排水平
            int salary5 = statItem.getSalary5();
            if (salary5 <= 0) {
                salary5View.setText("--");
            } else {
                // Only the leading currency sign is shrunk; the number keeps full size.
                SpannableString salarySpan = CommonUtils.createSpan("￥" + String.valueOf(salary5), new RelativeSizeSpan(0.8f), 0, 1);
                salary5View.setText(salarySpan);
            }
            SchEmployModel.TopIndustryModel topIndustryModel = statItem.getTopIndustry();
            if (topIndustryModel != null) {
                topIndustryView.setText(TextUtils.isEmpty(topIndustryModel.getIndustryName()) ? "--" : topIndustryModel.getIndustryName());
                float ratio = topIndustryModel.getRatio();
                // This clamp uses >= 0.99 while the others use > 0.99; for 0.99 itself both give
                // the same value.
                if (ratio >= 0.99) {
                    ratio = 0.99f;
                }
                // Progress takes a 0 to 100 value, so 0.42 becomes 42 and any non-positive ratio
                // becomes 0.
                industryProgressLayout.setProgress(ratio <= 0 ? 0 : (ratio * 100));
                // With a non-positive ratio the percentage text is not updated, so it keeps
                // whatever it showed before.
                if (ratio > 0) {
                    String text = Math.round(ratio * 100) + "%";
                    SpannableString span2 = CommonUtils.createSpan(text, new RelativeSizeSpan(0.8f), text.length() - 1, text.length());
                    topIndustryRatioView.setText(span2);
                }
            }
            SchEmployModel.TopCityModel topCity = statItem.getTopCity();
            if (topCity != null) {
                float ratio = topCity.getRatio();
                if (ratio > 0.99) {
                    ratio = 0.99f;
                }
                // Same 0 to 100 conversion as the industry ring, e.g. 1.2 is capped to 0.99 and
                // drawn as 99.
                cityProgressLayout.setProgress(ratio <= 0 ? 0 : (ratio * 100));
                if (ratio > 0) {
                    String text = Math.round(ratio * 100) + "%";
                    SpannableString span2 = CommonUtils.createSpan(text, new RelativeSizeSpan(0.8f), text.length() - 1, text.length());
                    topCityRatioView.setText(span2);
                }
                topCityView.setText(TextUtils.isEmpty(topCity.getCityName()) ? "--" : topCity.getCityName());
            }
            SchEmployModel.TopMajorModel topMajor = statItem.getTopMajor();
            if (topMajor != null) {
                topMajorView.setText(TextUtils.isEmpty(topMajor.getMajorName()) ? "--" : topMajor.getMajorName());
            }
        }
    }

    /**
     * Rebuilds the industry list from scratch using every row of industryAdapter, with no view
     * recycling.
     */
    private void refreshIndustryList() {
        industryListLayout.removeAllViews();
        for (int i = 0; i < industryAdapter.getCount(); i++) {
            View view = industryAdapter.getView(i, null, null);
            industryListLayout.addView(view);
        }
    }

    private void refreshMajorSalaryList() {
        majorSalaryListLayout.removeAllViews();
        for (int i = 0; i < majorSalaryAdapter.getCount(); i++) {
            View v = majorSalaryAdapter.getView(i, null, null);
            majorSalaryListLayout.addView(v);
        }
    }


    /**
     * Sorts in place, ascending by years after graduation; Collections.sort is stable, so entries
     * with the same year keep their order.
     */
    private void sortSalaryYears(List<SchEmployModel.SchSalaryYearListEntity> schSalaryYearListEntities) {
        Collections.sort(schSalaryYearListEntities, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAfterGraduationYear((SchEmployModel.SchSalaryYearListEntity) lhs, (SchEmployModel.SchSalaryYearListEntity) rhs);
            }

            public int compareAfterGraduationYear(SchEmployModel.SchSalaryYearListEntity one,
                                                  SchEmployModel.SchSalaryYearListEntity another) {
                // Returns 1, -1 or 0 from an explicit comparison instead of subtraction, which
                // avoids integer overflow on extreme values.
                return (one.getAfter_graduation_year() > another
                        .getAfter_graduation_year()) ? 1 : ((one
                        .getAfter_graduation_year() < another
                        .getAfter_graduation_year()) ? -1 : 0);
            }
        });

    }

    /**
     * 绑定薪酬曲线
     */
    private void bindSalaryChart(List<SchEmployModel.SchSalaryYearListEntity> sch_salary_year_list, List<SchEmployModel.SchSalaryYearListEntity> general_salary_year_list) {

        // Nothing is drawn when the school list is null, or when it is empty and the general list
        // is null or empty; the chart then keeps its previous data.
        if (sch_salary_year_list == null || (sch_salary_year_list.isEmpty() && (general_salary_year_list == null || general_salary_year_list.isEmpty()))) {
            return;
        }
        sortSalaryYears(sch_salary_year_list);
        // A null general list is replaced by an empty one so sorting and the loop below need no
        // null checks.
        if (general_salary_year_list == null) {
            general_salary_year_list = new ArrayList<SchEmployModel.SchSalaryYearListEntity>();
        }
        sortSalaryYears(general_salary_year_list);
        List<Entry> sch_set_vals = new ArrayList<Entry>();
        List<Entry> gen_set_vals = new ArrayList<Entry>();
        // X-axis labels come from a string array; each plotted point's x index refers to a
        // position in it.
        List<String> xVals = Arrays.asList(getResources().getStringArray(R.array.zhineng_chart_xvals));
        for (int i = 0; i < sch_salary_year_list.size(); i++) {
            int after_graduation_year = sch_salary_year_list.get(i).getAfter_graduation_year();
            // Only the years 0, 2, 5 and 10 after graduation are plotted; other years are skipped.
            if (after_graduation_year == 0 || after_graduation_year == 2 || after_graduation_year == 5 || after_graduation_year == 10) {
                // The x index is the number of points accepted so far, so a missing year shifts
                // later points left: years 0, 2 and 10 land at x 0, 1 and 2.
                sch_set_vals.add(new Entry(sch_salary_year_list.get(i).getSalary(), sch_set_vals.size()));
            }
        }
        for (int i = 0; i < general_salary_year_list.size(); i++) {
            int after_graduation_year = general_salary_year_list.get(i).getAfter_graduation_year();
            if (after_graduation_year == 0 || after_graduation_year == 2 || after_graduation_year == 5 || after_graduation_year == 10) {
                gen_set_vals.add(new Entry(general_salary_year_list.get(i).getSalary(), gen_set_vals.size()));
            }
        }
        LineDataSet lineDataSetSch = new LineDataSet(sch_set_vals, "");
        LineDataSet lineDataSetGen = new LineDataSet(gen_set_vals, "");
        // Both series get empty labels and are handed to the chart with the axis labels in one
        // call.
        salaryLineChartView.setLineData(lineDataSetSch, lineDataSetGen, xVals);
    }

    @Override
    public void onFailure(int error, String msg) {
        // Only the in-flight flag is cleared; isStatLoaded stays false so the next
        // loadDataIfNeeded retries.
        isLoading = false;
    }

    @Override
    public void loadDataIfNeeded() {
        // While a stats request is running neither load is started, including the graduate
        // request.
        if (!isLoading) {
            if (!isStatLoaded) {
                requestSchoolData();
            }
            // The graduate request runs independently of the stats flag, so either load can
            // succeed without the other.
            if (!isGoodMateLoaded) {
                requestGoodMate();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(int position, SchEmployModel.SalaryMajorListEntity majorEntity) {
        // Navigation needs a non-empty major id; clicks on rows without one are ignored.
        if (getActivity() != null && majorEntity != null && !TextUtils.isEmpty(majorEntity.getMajor_id())) {
            String majorId = majorEntity.getMajor_id();
            String majorName = majorEntity.getMajor_name();
            Intent intent = new Intent(getActivity(), SchMajActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("major_id", majorId);
            bundle.putString("major_name", majorName);
            bundle.putString("sch_id", schId);
            bundle.putString("sch_name", schName);
            bundle.putInt("score", score);
            bundle.putInt("score_rank", scoreRank);
            bundle.putString("score_type", scoreType);
            bundle.putInt("batch", batch);
            bundle.putString("req_select_level", reqSelectLevel);
            bundle.putString("opt_select_level", optSelectLevel);
            intent.putExtras(bundle);
            startActivity(intent);
            EventTracker.onEvent(getActivity(), "sch_detail_tab_employ_detail");

        }
    }


    @Override
    public void onSelectionChanged(String text, boolean isCheck) {
        // The batch is stored even when unchecked, so a later request uses the latest selection.
        batch = EnrollmentCodes.batchCodeToId(text);
        // Only a checked selection triggers a reload; onSuccess then rebinds without repeating the
        // first-load setup.
        if (isCheck) {
            requestSchoolData();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each branch opens a different destination and logs its own event name.
        if (id == R.id.tv_data_resource) {
            NavigationHelper.openWebPage(getActivity(), "", ApiUrls.PageUrls.manDataSourceUrl);
            EventTracker.onEvent(getActivity(), "sch_detail_tab_employ_data");
        } else if (id == R.id.tv_view_major_employ) {
            Intent intent = new Intent(getActivity(), SchOpenMajorEmployActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sch_id", schId);
            bundle.putString("sch_name", schName);
            bundle.putInt("diploma_id", ((SchoolDetailActivity) getActivity()).resolveDiploma());
            bundle.putInt("score", score);
            bundle.putInt("score_rank", scoreRank);
            bundle.putString("score_type", scoreType);
            bundle.putInt("batch", batch);
            intent.putExtras(bundle);
            startActivity(intent);
            EventTracker.onEvent(getActivity(), "sch_detail_tab_employ_report");
        } else if (id == R.id.tv_change_one) {
            // Sends the graduate request again and shows the progress indicator until the result
            // arrives.
            requestGoodMate();
            EventTracker.onEvent(getActivity(), "sch_detail_tab_employ_alumnus");

        } else if (id == R.id.tv_view_major_xjb) {
            // Builds the shared request parameters and adds location, wenli, score and school id
            // before opening the page with cookies.
            HashMap<String, String> commonMap = RequestUtils.commonParamMap();
            commonMap.put("loc_name", location);
            commonMap.put("wenli", String.valueOf(wenli));
            commonMap.put("score", String.valueOf(score));
            commonMap.put("sch_id", schId);
            NavigationHelper.openWebPageWithCookies(getActivity(), getString(R.string.select_sch_major_xjb), ApiUrls.SchoolUrls.schCpmDetailUrl, true, commonMap);

        }
    }

    @Override
    public void onResult(GoodMateResult goodMateResult) {
        // A detached fragment or a null result is dropped; in the null case the progress indicator
        // stays visible.
        if (getActivity() == null | !isAdded() || goodMateResult == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideProgress();
        // Marked loaded even when the model or mate is missing, so loadDataIfNeeded will not
        // request it again.
        isGoodMateLoaded = true;
        GoodMateResult.GoodMateModel good_mate = goodMateResult.getGoodMateModel();
        if (good_mate != null) {
            GoodMateResult.MateEntity mate = good_mate.getMate();
            if (mate != null) {
                String mate_name = mate.getMateName();
                String gender = mate.getGender();
                String grade_date = mate.getGradDate();
                String grad_sch = mate.getGradSch();
                String grad_major = mate.getGradMajor();
                List<GoodMateResult.JobItemEntity> job_items = mate.getJobItems();
                // Null or empty text fields are shown as empty strings rather than "null".
                classmateNameView.setText(TextUtils.isEmpty(mate_name) ? "" : mate_name);
                classmateSexView.setText(TextUtils.isEmpty(gender) ? "" : gender);
                graduateInfoView.setText(getString(R.string.sch_good_mate_sch_txt, TextUtils.isEmpty(grade_date) ? "" : grade_date, TextUtils.isEmpty(grad_sch) ? "" : grad_sch));
                graduateMajorView.setText(getString(R.string.sch_good_mate_major_txt, TextUtils.isEmpty(grad_major) ? "" : grad_major));
                // The major line is hidden when no major is given instead of showing an empty
                // label.
                graduateMajorView.setVisibility(TextUtils.isEmpty(grad_major) ? View.GONE : View.VISIBLE);
                JobAdapter adapter = new JobAdapter(getActivity(), job_items);
                // No job items hides the whole graduate card; it is not made visible again in this
                // method.
                if (adapter.getCount() == 0) {
                    goodMateLayout.setVisibility(View.GONE);
                } else {
                    // Cleared first because "change one" loads a new graduate into the same
                    // layout.
                    workExpLayout.removeAllViews();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View jobView = adapter.getView(i, null, null);
                        workExpLayout.addView(jobView);
                    }
                }

            }

        }

    }

    @Override
    public void onError(int error, String msg) {
        // Only the progress indicator is hidden; isGoodMateLoaded stays false so a later
        // loadDataIfNeeded retries.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }
}
