/*
 * Builds the employment tab for one school major from two asynchronous requests. loadData sends
 * both requests once. The employment request fills the stat, salary, industry, company, job and
 * graduate-location sections through onComplete. The classmate request fills the profile card
 * through onResult. onComplete reads the sample count first: a count of zero leads to the
 * low-sample hint, and any other count renders each section from the DataEntity. The pie chart,
 * the two arrow buttons and the jobIndex/jobCount fields work together to move the highlighted
 * job. Each job selection refills the detail texts through onValueSelected and showJobDetail.
 */
package com.quametra.module.schmaj;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.schmaj.model.CompanyModel;
import com.quametra.module.schmaj.model.SchMajZhiNengModel;
import com.quametra.module.schmaj.model.SchMajorEmployResult.DataEntity;
import com.quametra.module.schmaj.model.SchMajorEmployResult.IndInfoListEntity;
import com.quametra.module.schmaj.model.SchMajorEmployResult.MajorSalaryListEntity;
import com.quametra.module.schmaj.model.SchMajorEmployResult.StatItemEntity;
import com.quametra.module.school.adapter.CompanyAdapter;
import com.quametra.module.school.adapter.JobAdapter;
import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.school.model.SchEmployModel.TopCityModel;
import com.quametra.module.school.model.SchEmployModel.TopIndustryModel;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.CircleProgressLinearLayout;
import com.quametra.widgets.CityDistributionView;
import com.quametra.widgets.IndustryRatioView;
import com.quametra.widgets.ZhiNengPieChart;
import com.quametra.widgets.chartview.SalaryLineChartView;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.model.globle.CityDistributionModel;
import m.ipin.common.model.globle.GoodMateResult;
import m.ipin.common.model.globle.GoodMateResult.GoodMateModel;
import m.ipin.common.model.globle.GoodMateResult.JobItemEntity;
import m.ipin.common.model.globle.GoodMateResult.MateEntity;

/**
 * 招生专业－就业tab
 * 
 */
public class MajorEmploymentFragment extends SchMajBaseFragment implements View.OnClickListener, SchMajResultListener,
        GoodMateCallback, OnChartValueSelectedListener {

    // 就业报告info
    private TextView              reportSummary;             // 就业报告摘要
    /**
     * Tapping it opens the data-source web page and logs a tracking event.
     */
    private TextView              dataResource;              // 数据来源

    // 就业质量
    private TextView              salaryRank;                // 就业质量对应显示数字
    /**
     * Shows "￥" plus the five-year salary, or "--" when that salary is zero or negative.
     */
    private TextView              salary5Text;               // 五年平均薪资
    /**
     * Left unchanged when the top industry ratio is zero or below, because showStatItems only
     * writes it for positive ratios.
     */
    private TextView              industryRatio;             // 主要集中的行业占比
    private TextView              industryName;              // 主要集中的行业text
    /**
     * Receives the top industry ratio as a percentage clamped to 0..99.
     */
    private CircleProgressLinearLayout industryProgress;         // 主要集中行业占比progress

    /**
     * Same rules as industryRatio, applied to the top city.
     */
    private TextView              topCityRatio;              // 主要城市的占比
    private TextView              cityName;                  // 主要城市的text
    private CircleProgressLinearLayout cityProgress;             // 主要城市占比progress

    // 薪资
    private TextView              salarySummary;
    /**
     * setupChart runs on it while the views are built, before any data reaches showSalaryChart.
     */
    private SalaryLineChartView   salaryChartView;

    // 我的优秀同学
    private TextView              goodClassmateSummary;
    private TextView              classmateName;             // 名字
    private TextView              classmateSex;              // 性别
    private TextView              changeOneButton;           // 换一个
    private TextView              graduateInfo;              // 毕业信息
    private TextView              graduateMajor;             // 毕业专业
    /**
     * Holds one row per work-experience item of the current classmate; each onResult clears it and
     * refills it.
     */
    private LinearLayout          workExpLayout;

    // 行业分布
    private IndustryRatioView     industryRatioView;         // 行业分布图
    /**
     * Holds the one- or two-industry sentence built in showIndustrySummary, with the industry part
     * tinted.
     */
    private TextView              industrySummary;           // 行业分布摘要

    // 常见就业单位
    private LinearLayout          companyLayout;

    // 热门职业分布
    private ZhiNengPieChart       jobPieChart;
    /**
     * Shows the selected job name plus its rounded percentage; the percentage is tinted and the
     * "%" sign is shrunk.
     */
    private TextView              jobName;                   // 分布最多的职业＋百分比
    private TextView              jobSalary;
    /**
     * Shows the job's positions joined by "、", or "暂无" when there are none.
     */
    private TextView              jobContent;                // 分布最多的普遍岗位情况
    /**
     * The left and right arrows step jobIndex backward and forward, wrapping at both ends.
     */
    private ImageView             jobLeftArrow;
    private ImageView             jobRightArrow;

    // 毕业生分布
    private TextView              schLocation;               // 院校所在地XX省
    /**
     * Shows the share of graduates who stay in the school's own province, or "--" when that share
     * is not positive.
     */
    private TextView              localRatio;                // 留本省就业比例
    private TextView              toBsgsRatio;               // 去北上广深就业比例
    /**
     * Hidden when the data has no province list.
     */
    private CityDistributionView  cityDistributionView;      // 去哪个省份就业分布
    /**
     * Shows the current device date, formatted when the employment data is rendered, not a date
     * taken from the data.
     */
    private TextView              dateText;
    /**
     * Index of the highlighted pie slice; showJobDetail and the arrow clicks keep it in the range
     * 0..jobCount-1.
     */
    private int                   jobIndex;                  // 职业index
    /**
     * Set from the job list size in showJobDistribution; it stays 0 when no job data arrives.
     */
    private int                   jobCount;

    /**
     * Kept so that onComplete and the show helpers can look up views long after onCreateView has
     * returned.
     */
    private View                  rootView;
    /**
     * Hidden when the classmate has no job items.
     */
    private View                  goodMateLayout;
    /**
     * Hidden when the data has no company list.
     */
    private View                  graduateCompanyLayout;    // 知名企业
    /**
     * Set once both requests have been sent, so later loadData calls send nothing.
     */
    private boolean               loaded = false;           // 避免页面重复加载接口

    /**
     * rootView is assigned before initViews, because the init helpers read the rootView field
     * instead of their parameter. Listeners are bound last, since they go on fields that initViews
     * fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null root, the inflater does not apply the layout params of the root element from
        // any parent.
        rootView = inflater.inflate(R.layout.fragment_schmaj_employment, null);
        pagePosition = 1;
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    /**
     * 添加监听
     * 
     */
    private void bindListeners() {
        // Chart selections are passed to onValueSelected on this fragment.
        jobPieChart.setOnChartValueSelectedListener(this);
        jobLeftArrow.setOnClickListener(this);
        jobRightArrow.setOnClickListener(this);
        dataResource.setOnClickListener(this);
        changeOneButton.setOnClickListener(this);
    }

    /**
     * Every helper after initTopViews is given rootView, which is the same object as view here,
     * because onCreateView passes rootView in.
     */
    private void initViews(View view) {

        // scrollView is an inherited field; showLowSampleHint hides it when the sample is too
        // small.
        scrollView = (NotifyingScrollView) view.findViewById(R.id.scrollView);

        // top
        initTopViews(view);

        // salary
        initSalaryViews(rootView);

        // good classmate
        initGoodMateViews(rootView);

        // graduate company
        initCompanyViews(rootView);

        // industry
        initIndustryViews(rootView);

        // jobs
        initJobViews(rootView);

        // graduates
        initGraduateViews(rootView);
    }

    /**
     * 初始化校友分布相关view
     * 
     */
    private void initGraduateViews(View view) {
        // localRatio
        localRatio = (TextView) view.findViewById(R.id.tv_sch_local_ratio);
        // school location
        schLocation = (TextView) view.findViewById(R.id.tv_sch_location);
        // to bgsg ratio
        toBsgsRatio = (TextView) view.findViewById(R.id.tv_to_bsgs_ratio);
        // city distribution view
        cityDistributionView = (CityDistributionView) view.findViewById(R.id.cdv_sch_employ);
        // date
        dateText = (TextView) view.findViewById(R.id.tv_date);

        // company
        graduateCompanyLayout = view.findViewById(R.id.ll_graduate_company);
    }

    /**
     * 初始化职能相关view
     * 
     */
    private void initJobViews(View view) {
        jobPieChart = (ZhiNengPieChart) view.findViewById(R.id.pc_job_distribute);
        jobLeftArrow = (ImageView) view.findViewById(R.id.iv_job_left);
        jobRightArrow = (ImageView) view.findViewById(R.id.iv_job_right);

        jobName = (TextView) view.findViewById(R.id.tv_job_name);
        jobSalary = (TextView) view.findViewById(R.id.tv_job_salary);
        jobContent = (TextView) view.findViewById(R.id.tv_job_content);
    }

    /**
     * 初始化行业相关view
     * 
     */
    private void initIndustryViews(View view) {
        industrySummary = (TextView) view.findViewById(R.id.tv_industry_summary);

        // industry ratio
        industryRatioView = (IndustryRatioView) view.findViewById(R.id.irv_major_employment_industry);
    }

    /**
     * 初始化企业相关view
     * 
     */
    private void initCompanyViews(View view) {
        // showCompanies appends one adapter-built child view per company to this layout.
        companyLayout = (LinearLayout) view.findViewById(R.id.ll_company);
    }

    /**
     * 初始化优秀同学相关view
     * 
     */
    private void initGoodMateViews(View view) {
        // Finds the views of the classmate card that onResult fills.
        goodClassmateSummary = (TextView) view.findViewById(R.id.tv_good_classmate_summary);
        classmateName = (TextView) view.findViewById(R.id.tv_classmate_name);
        classmateSex = (TextView) view.findViewById(R.id.tv_classmate_sex);
        changeOneButton = (TextView) view.findViewById(R.id.tv_change_one);
        graduateInfo = (TextView) view.findViewById(R.id.tv_graduate_info);
        graduateMajor = (TextView) view.findViewById(R.id.tv_graduate_major);
        workExpLayout = (LinearLayout) view.findViewById(R.id.ll_work_exp);
        goodMateLayout = view.findViewById(R.id.ll_good_mate_layout);

        changeOneButton = (TextView) view.findViewById(R.id.tv_change_one);

    }

    /**
     * 初始化薪资相关view
     * 
     */
    private void initSalaryViews(View view) {
        salarySummary = (TextView) view.findViewById(R.id.tv_salary_summary);
        salaryChartView = (SalaryLineChartView) view.findViewById(R.id.mSalaryLineChartView);
        // Prepares the chart before any line data is set on it.
        salaryChartView.setupChart();
    }

    /**
     * top views
     * 
     */
    private void initTopViews(View view) {
        ((TextView) view.findViewById(R.id.tv_rank_name)).setText(R.string.schmaj_inner_rank);
        // report summary
        reportSummary = (TextView) view.findViewById(R.id.tv_sch_employ_report_summary); // 就业报告摘要
        // 数据来源
        dataResource = (TextView) view.findViewById(R.id.tv_data_resource);
        // 就业质量
        salaryRank = (TextView) view.findViewById(R.id.tv_salary_rank);
        // Target of the "￥" salary text built in showStatItems.
        salary5Text = (TextView) view.findViewById(R.id.tv_salary5);
        // 行业
        industryProgress = (CircleProgressLinearLayout) view.findViewById(R.id.id_cpll_industry);
        industryName = (TextView) view.findViewById(R.id.tv_industry);
        industryRatio = (TextView) view.findViewById(R.id.tv_industry_ratio);
        // 城市
        cityProgress = (CircleProgressLinearLayout) view.findViewById(R.id.cpll_city);
        topCityRatio = (TextView) view.findViewById(R.id.tv_top_city_ratio);
        cityName = (TextView) view.findViewById(R.id.tv_city);
        dataResource = (TextView) view.findViewById(R.id.tv_data_resource);

        // set strock width
        industryProgress.setmStrokeWidth(2);
        // Both progress rings get the same stroke width of 2.
        cityProgress.setmStrokeWidth(2);
    }

    /**
     * Called from outside the fragment. The loaded flag is set even if the requests later fail, so
     * a later call does not send them again.
     */
    public void loadData() {
        if (!loaded) {
            // request data
            requestEmployData();

            // request good mate
            requestGoodMate();

            loaded = true;
        }
    }

    /**
     * The hint appears only when the credibility text starts with the low-sample string. In that
     * case the whole scroll content is hidden and the low-sample view is shown; otherwise nothing
     * changes.
     */
    private void showLowSampleHint(int sampleCount) {
        // low sample text
        String lowSampleText = ZybFormatUtils.getCredibilityText(sampleCount, getActivity());
        String lowText = getString(R.string.select_sch_low_text);
        if (lowSampleText.startsWith(lowText)) {
            scrollView.setVisibility(View.GONE); // 隐藏
            rootView.findViewById(R.id.tv_sample_low).setVisibility(View.VISIBLE); // 显示
        }
    }

    /**
     * Skipped while the fragment has no activity. All the query values come from the base class,
     * and the result comes back through the listener methods of this fragment.
     */
    private void requestEmployData() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgress(R.string.loading, true);
            dataSource.requestEmployData(location, wenli, majorId, schId, score, scoreRank, scoreType, batch,
                    diplomaId, this);
        }
    }

    /**
     * Returns before touching any view when the fragment is detached. Without this check,
     * getString, getResources and the activity cast could fail after the fragment leaves its
     * activity.
     */
    @Override
    public void onComplete() {
        if (getActivity() == null || !isAdded())
            return;
        ((BaseActivity) getActivity()).hideProgress();
        
        // Defaults to 0, so a missing link in the chain counts the same as an empty sample.
        int sampleCount = 0;
        try {
			// Any exception thrown while walking the chain, such as a null intermediate object, is
			// swallowed and leaves sampleCount at 0.
			sampleCount = ModuleClient.getInstance().getSchmajModule().getEmployData().getStatItemEntity().getSampleCount();
		} catch (Exception e) {
		}
        // Only a count of exactly zero leads to the hint; every other count makes the page visible
        // and fills in the sections.
        if (sampleCount == 0) {
            // show low tips
            showLowSampleHint(sampleCount);
        } else {
            // 设置可见
            rootView.setVisibility(View.VISIBLE);

            initScrollListener();

            // The sections are rendered from dataSource, while the sample count above comes from
            // the ModuleClient module.
            DataEntity dataEntity = dataSource.getEmployData();
            if (dataEntity != null) {
                // show stat items
                showStatItems(dataEntity);

                // show industry summary
                showIndustrySummary(dataEntity);

                // show salary overview
                showSalarySummary(dataEntity);

                // show city distribution arc
                showLocationStats(dataEntity);

                // show companies
                showCompanies(dataEntity);

                // show job distribution
                showJobDistribution(dataEntity);

                // show date
                dateText.setText(DateUtils.formatDate(new Date()));
            }
        }
    }

    /**
     * jobCount is stored so the arrow clicks can wrap around. When the list is null or empty, the
     * arrow row is hidden and jobCount keeps its old value.
     */
    private void showJobDistribution(DataEntity dataEntity) {
        List<SchMajZhiNengModel> items = dataEntity.getZhiNengModels();
        if (items != null && !items.isEmpty()) {
            jobPieChart.setChartData(dataEntity.getZhiNengModels());
            jobCount = items.size();
            // 高亮第一个
            jobPieChart.highlightTouch(new Highlight(0, 0));
        } else {
            // 隐藏
            rootView.findViewById(R.id.rl_job_distribute_change).setVisibility(View.GONE);
        }
    }

    /**
     * CompanyAdapter serves only as a view factory here: getView is called with null arguments for
     * each position, and every result is added to companyLayout.
     */
    private void showCompanies(DataEntity dataEntity) {
        List<CompanyModel> companies = dataEntity.getCompanyList();
        if (companies == null || companies.isEmpty()) {
            graduateCompanyLayout.setVisibility(View.GONE);
        } else {
            CompanyAdapter adapter = new CompanyAdapter(getActivity(), companies);
            adapter.setParent(companyLayout);
            for (int i = 0; i < adapter.getCount(); i++) {
                companyLayout.addView(adapter.getView(i, null, null));
            }
        }
    }

    /**
     * 加载就业概况
     * 
     */
    private void showStatItems(DataEntity dataEntity) {
        // Does nothing when the stat item is null, so the top views keep their layout defaults.
        StatItemEntity statItem = dataEntity.getStatItemEntity();
        if (statItem != null) {
            // 报告摘要
            String desc = getString(R.string.select_sch_employ_report_desc, statItem.getSampleCount(), schName);
            // The span below starts at character 6, so the string template must place the sample
            // count at that offset. For example, a count of 1234 tints characters 6 to 9.
            if (TextUtils.isEmpty(desc))
                desc = "--";
            // span
            SpannableString countSpan = CommonUtils.createSpan(desc, new ForegroundColorSpan(getResources().getColor(
                    R.color.primary_color)), 6, 6 + String.valueOf(statItem.getSampleCount()).length());
            reportSummary.setText(countSpan);
            // 薪资排名
            int salaryIndex = statItem.getSalaryIndex();
            // A rank of zero or below shows "--". A rank of 12 shows "No.12", with "No" scaled to
            // 0.8.
            if (salaryIndex <= 0) {
                salaryRank.setText("--");
            } else {
                SpannableString countSpan2 = CommonUtils.createSpan("No." + String.valueOf(salaryIndex),
                        new RelativeSizeSpan(0.8f), 0, 2);
                salaryRank.setText(countSpan2);
            }
            // 薪资
            int salary5 = statItem.getSalary5();
            // For example, a salary of 8500 becomes "￥8500" with only the "￥" shrunk.
            if (salary5 <= 0) {
                salary5Text.setText("--");
            } else {
                SpannableString countSpan3 = CommonUtils.createSpan("￥" + String.valueOf(salary5),
                        new RelativeSizeSpan(0.8f), 0, 1);
                salary5Text.setText(countSpan3);
            }
            // 主要集中行业
            TopIndustryModel model = statItem.getTopIndustry();
            if (model != null) {
                String indName = model.getIndustryName();
                industryName.setText(TextUtils.isEmpty(indName) ? "--" : indName);
                float indRatio = model.getRatio();
                // The ratio is capped at 0.99, so the ring never fills completely and the text
                // peaks at 99%. For example, 0.996 becomes 0.99, which gives a progress of 99 and
                // the text "99%". A negative ratio gives a progress of 0.
                indRatio = (indRatio >= 0.99) ? 0.99f : indRatio;
                industryProgress.setProgress(indRatio <= 0 ? 0 : indRatio * 100);
                // ratio
                if (indRatio > 0) {
                    // Math.round(0.456 * 100) gives 46, so the text is "46%". The span shrinks
                    // only the trailing "%".
                    String ratioText = Math.round(indRatio * 100) + "%";
                    SpannableString indRatioSpan = CommonUtils.createSpan(ratioText, new RelativeSizeSpan(0.8f),
                            ratioText.length() - 1, ratioText.length());
                    industryRatio.setText(indRatioSpan);
                }
            }
            // 主要分布城市
            TopCityModel topCityModel = statItem.getTopCity();
            if (topCityModel != null) {
                float cityRatio = topCityModel.getRatio();
                // The same clamp and formatting as for the industry. The city name below is
                // written whatever the ratio is.
                cityRatio = cityRatio > 0.99 ? 0.99f : cityRatio;
                cityProgress.setProgress(cityRatio <= 0 ? 0 : cityRatio * 100);
                // ratio
                if (cityRatio > 0) {
                    String cityRatioText = Math.round(cityRatio * 100) + "%";
                    SpannableString cityRatioSpan = CommonUtils.createSpan(cityRatioText, new RelativeSizeSpan(0.8f),
                            cityRatioText.length() - 1, cityRatioText.length());
                    topCityRatio.setText(cityRatioSpan);
                }
                cityName.setText(TextUtils.isEmpty(topCityModel.getCityName()) ? "--" : topCityModel.getCityName());
            }

        }
    }

    /**
     * 加载graduate local stat
     * 
     */
    private void showLocationStats(DataEntity dataEntity) {
        // sch loc
        String schLoc = getString(R.string.sch_employ_local, TextUtils.isEmpty(dataEntity.getSchLoc()) ? "" : dataEntity
                .getSchLoc());
        // A missing school location is passed to the template as an empty string.
        schLocation.setText(schLoc);

        // local ratio
        StatItemEntity statItems = dataEntity.getStatItemEntity();
        if (statItems != null) {
            // local ratio
            float localRatioFloat = statItems.getSchLocRatio();
            localRatioFloat = localRatioFloat > 0.99 ? 0.99f : localRatioFloat;
            // For example, 0.3 becomes "30%", while 0 or less becomes "--". The 0.6 size span
            // always covers the last character, so in the "--" case it shrinks the final dash.
            String localRatioText = localRatioFloat <= 0 ? "--" : Math.round(localRatioFloat * 100) + "%";
            SpannableString localRatioSpan = CommonUtils.createSpan(localRatioText, new RelativeSizeSpan(0.6f),
                    localRatioText.length() - 1, localRatioText.length());
            localRatio.setText(localRatioSpan);

            // to bgsg ratio
            float toBsgsRatioFloat = statItems.getFirstTierRatio();
            // Same 0.99 cap and "--" fallback as the local ratio.
            toBsgsRatioFloat = toBsgsRatioFloat > 0.99 ? 0.99f : toBsgsRatioFloat;
            String toBsgsRatioText = toBsgsRatioFloat <= 0 ? "--" : Math.round(toBsgsRatioFloat * 100) + "%";
            SpannableString toBsgsRatioSpan = CommonUtils.createSpan(toBsgsRatioText, new RelativeSizeSpan(0.6f),
                    toBsgsRatioText.length() - 1, toBsgsRatioText.length());
            toBsgsRatio.setText(toBsgsRatioSpan);
        }

        // city distribution
        List<CityDistributionModel> provinces = dataEntity.getCityList();
        // When the province list is empty, the distribution view is hidden and the title is never
        // set.
        if (provinces == null || provinces.isEmpty()) {
            cityDistributionView.setVisibility(View.GONE);
        } else {
            cityDistributionView.setTitle(R.string.major_city_title);
            cityDistributionView.setCityDistributionData(provinces);
        }
    }

    /**
     * 加载行业分布相关信息
     * 
     */
    private void showIndustrySummary(DataEntity dataEntity) {
        // Returns without touching the ratio view or the summary when the data has no industries.
        List<IndInfoListEntity> indList = dataEntity.getIndInfoList();
        if (indList == null || indList.isEmpty()) {
            return;
        }

        // 行业详情
        List<IndustryRatioView.IndustryItem> industrys = new ArrayList<IndustryRatioView.IndustryItem>();
        // Copies each industry's name and ratio, in list order, into the item type that the ratio
        // view expects.
        for (IndInfoListEntity ind : indList) {
            IndustryRatioView.IndustryItem item = new IndustryRatioView.IndustryItem();
            item.setName(ind.getIndustryName());
            item.setRatio(ind.getRatio());
            industrys.add(item);
        }
        // title
        industryRatioView.setTitleText(R.string.major_industry_title);
        industryRatioView.setIndustryData(industrys);

        // 摘要
        IndInfoListEntity ind1 = indList.get(0);
        float indRatio = ind1.getRatio();
        String indName = ind1.getIndustryName();
        String indResult = "" + getString(R.string.major_industry_single_txt, Math.round(indRatio * 100),
                TextUtils.isEmpty(indName) ? "" : indName);

        // When the first industry holds less than half, a second phrase is added after a comma.
        // For example, ratios 0.42 and 0.21 give two phrases with 42 and 21. A first ratio of 0.5
        // or more, or a one-item list, gives a single phrase.
        if (indRatio < 0.5) {
            // 第二个行业
            if (indList.size() > 1) {
                IndInfoListEntity ind2 = indList.get(1);
                float indRatio2 = ind2.getRatio();
                String indName2 = ind2.getIndustryName();
                indResult += ",";
                indResult += getString(R.string.major_industry_single_txt, Math.round(indRatio2 * 100),
                        TextUtils.isEmpty(indName2) ? "" : indName2);
            }
        }

        // The span runs from industryText.length() - indResult.length() to the end, so this
        // template must end with the industry phrase for the tint to land on it.
        String industryText = getString(R.string.major_industry_distribute_summary, indResult);
        SpannableString industrySpan = CommonUtils.createSpan(industryText, new ForegroundColorSpan(getResources()
                .getColor(R.color.primary_color)), industryText.length() - indResult.length(), industryText.length());

        industrySummary.setText(industrySpan);
    }

    /**
     * 加载薪资概况
     * 
     */
    private void showSalarySummary(DataEntity dataEntity) {
        // A null stat item gives a ratio of 0, so the summary shows "--". The chart is still drawn
        // from the two salary lists.
        if (dataEntity != null) {
            StatItemEntity statItem = dataEntity.getStatItemEntity();
            float salaryRatio = statItem != null ? statItem.getSalaryRatio() : 0;
            // 薪资概况text
            salaryRatio = salaryRatio > 0.99 ? 0.99f : salaryRatio;
            // The ratio text feeds the span bounds. For example, 0.35 gives "35%" (3 characters),
            // so the span runs from 6 to 6 + 3 + 1 = 10.
            String salaryRatioText = Math.round(salaryRatio * 100) + "%";
            String salaryText = salaryRatio <= 0 ? getString(R.string.major_salary_summary, "--")
                    : getString(R.string.major_salary_summary, Math.round(salaryRatio * 100) + "%");
            SpannableString salarySpan = CommonUtils.createSpan(salaryText, new ForegroundColorSpan(getResources()
                    .getColor(R.color.primary_color)), 6, 6 + salaryRatioText.length() + 1);
            salarySummary.setText(salarySpan);

            // 薪资chart
            showSalaryChart(dataEntity.getMajorSalaryList(), dataEntity.getGeneralSalaryList());
        }
    }

    /**
     * 加载优秀同学
     * 
     */
    private void requestGoodMate() {
        ((BaseActivity) getActivity()).showProgress(R.string.loading, true);
        // The result comes back through onResult or onError. This method runs from loadData and
        // from the "换一个" button, and each call shows the progress dialog again.
        ModuleClient.getInstance().getSchmajModule().requestSchoolInfo(schId, majorId, this);
    }

    /**
     * 隐藏progress
     * 
     */
    @Override
    public void onLoadFailed(int errorCode, String message) {
        // Only hides the progress dialog; the sections keep whatever they already show.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgress();

    }

    /**
     * Returns when the major list is null, or when both lists are empty. A null general list with
     * a non-empty major list still draws a chart.
     */
    private void showSalaryChart(List<MajorSalaryListEntity> majorSalary, List<MajorSalaryListEntity> generalSalary) {
        if (majorSalary == null || (majorSalary.isEmpty() && (generalSalary == null || generalSalary.isEmpty())))
            return;

        List<String> xVals = new ArrayList<String>();
        List<Entry> yValsMajor = new ArrayList<Entry>();
        List<Entry> yValsGeneral = new ArrayList<Entry>();

        // The four x slots are a blank start label, then 2, 5 and 10 years after graduation.
        xVals.add("");
        xVals.add("毕业2年");
        xVals.add("5年");
        xVals.add("10年");

        // 院校专业年薪
        for (int i = 0; i < majorSalary.size(); i++) {
            int salaryYear = majorSalary.get(i).getYear();
            // Major points are placed by their year field: year 0 goes to x 0, 2 to x 1, 5 to x 2
            // and 10 to x 3. Other years and salaries of zero or below are dropped. For example,
            // year 5 with salary 9000 becomes Entry(9000, 2).
            if ((salaryYear == 0 || salaryYear == 2 || salaryYear == 5 || salaryYear == 10)
                    && majorSalary.get(i).getSalary() > 0) {
                if (salaryYear == 0) {
                    yValsMajor.add(new Entry(majorSalary.get(i).getSalary(), 0));
                }
                if (salaryYear == 2) {
                    yValsMajor.add(new Entry(majorSalary.get(i).getSalary(), 1));
                }
                if (salaryYear == 5) {
                    yValsMajor.add(new Entry(majorSalary.get(i).getSalary(), 2));
                }
                if (salaryYear == 10) {
                    yValsMajor.add(new Entry(majorSalary.get(i).getSalary(), 3));
                }
            }
        }

        // General points are chosen by list position, not by year. Positions 0, 2, 5 and 10 get
        // the consecutive x values 0 to 3. For example, a 6-item list yields points at x 0, 1 and
        // 2.
        int index = 0;
        // 总体年薪
        for (int i = 0; generalSalary != null && i < generalSalary.size(); i++) {
            if (i == 0 || i == 2 || i == 5 || i == 10) {
                yValsGeneral.add(new Entry(generalSalary.get(i).getSalary(), index));
                index++;
            }
        }

        LineDataSet setGeneral = new LineDataSet(yValsGeneral, "");
        LineDataSet setMajor = new LineDataSet(yValsMajor, "");

        // The axis ceiling is the larger of the two data sets' getYMax() values plus 6000, so the top
        // point of either line keeps 6000 of headroom.
        float maxValue = setMajor.getYMax() > setGeneral.getYMax() ? setMajor.getYMax() : setGeneral.getYMax();

        salaryChartView.getAxisLeft().setAxisMaxValue(maxValue + 6000f);
        // The major set is passed first and the general set second.
        salaryChartView.setLineData(setMajor, setGeneral, xVals);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the id of the clicked view; the four ids match the listeners set in
        // bindListeners.
        if (id == R.id.tv_data_resource) {
            // 数据来源
            NavigationHelper.openWebPage(this.getActivity(), "", ApiUrls.PageUrls.manDataSourceUrl);
            EventTracker.trackEvent(getActivity(), "sch_major_detail_tab_employ_data");
        } else if (id == R.id.iv_job_left) {
            // Wraps from the first job to the last. For example, with jobCount 5, index 0 becomes
            // 4.
            if (jobIndex == 0) {
                jobIndex = jobCount - 1;
            } else {
                jobIndex--;
            }
            // 高亮
            jobPieChart.highlightTouch(new Highlight(jobIndex, 0));
        } else if (id == R.id.iv_job_right) {
            // Wraps from the last job to the first. For example, with jobCount 5, index 4 becomes
            // 0.
            if (jobIndex == jobCount - 1) {
                jobIndex = 0;
            } else {
                jobIndex++;
            }
            // 高亮
            jobPieChart.highlightTouch(new Highlight(jobIndex, 0));
        } else if (id == R.id.tv_change_one) {
            // 请求新数据
             requestGoodMate();
        }
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // e.getXIndex() is passed as the job index for showJobDetail.
        showJobDetail(e.getXIndex());
    }

    /**
     * Stores the index first, so the arrows continue from a slice the user tapped.
     */
    private void showJobDetail(int index) {
        jobIndex = index;
        // Data is read from the ModuleClient module, not from dataSource. The index is used directly
        // on getZhiNengModels.
        DataEntity dataEntity = ModuleClient.getInstance().getSchmajModule().getEmployData();
        if (dataEntity != null) {
            // A null entry returns early and leaves the previous job texts on screen.
            SchMajZhiNengModel selItem = dataEntity.getZhiNengModels().get(index);
            if (selItem == null)
                return;
            String name = selItem.getZhineng();
            float ratio = selItem.getRatio();
            List<String> jobList = selItem.getPositionList();

            // 名字 百分比
            String ratioText = Math.round(ratio * 100) + "%";
            // An empty name gives empty text with no spans. For example, the name "Sales" with
            // ratio 0.237 gives "Sales 24%": "24%" is tinted and the final "%" is shrunk.
            String nameText = TextUtils.isEmpty(name) ? "" : name + " " + ratioText;
            SpannableString nameSpan = new SpannableString(nameText);
            if (!TextUtils.isEmpty(name)) {
                nameSpan = CommonUtils.createSpan(nameText, new ForegroundColorSpan(getResources().getColor(
                        R.color.primary_color)), nameText.length() - ratioText.length(), nameText.length());
                nameSpan = CommonUtils.createSpan(nameSpan, new RelativeSizeSpan(0.8f),
                        nameText.length() - 1, nameText.length());
            }

            jobName.setText(nameSpan);

            // job content
            String jobText = "";
            // With positions A, B and C, the loop builds "A、B、C", with a separator between items
            // and none after the last.
            if (jobList == null || jobList.isEmpty()) {

                jobText = "暂无";
            } else {
                for (int i = 0; i < jobList.size(); i++) {
                    if (i != jobList.size() - 1) {
                        jobText += jobList.get(i) + "、";
                    } else {
                        jobText += jobList.get(i);
                    }
                }
            }
            jobContent.setText(jobText);
        }
    }

    /**
     * Clearing the selection leaves the last job details on screen.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Returns when detached, like onComplete. The progress dialog is hidden only for a non-null
     * result, and any missing text field is shown as an empty string.
     */
    @Override
    public void onResult(GoodMateResult result) {
        if (getActivity() == null || !isAdded())
            return;
        if (result != null) {
            ((BaseActivity) getActivity()).hideProgress();
            GoodMateModel model = result.getGoodMateModel();
            if (model != null) {
                MateEntity mateEntity = model.getMate();
                if (mateEntity != null) {
                    String mateName = mateEntity.getMateName();
                    String mateSex = mateEntity.getGender();
                    String gradDate = mateEntity.getGradDate();
                    String gradSchool = mateEntity.getGradSch();
                    String gradMajor = mateEntity.getGradMajor();
                    List<JobItemEntity> jobList = mateEntity.getJobItems();
                    // name
                    classmateName.setText(TextUtils.isEmpty(mateName) ? "" : mateName);
                    // sex
                    classmateSex.setText(TextUtils.isEmpty(mateSex) ? "" : mateSex);
                    // schoolinfo
                    graduateInfo.setText(getString(R.string.sch_good_mate_sch_txt,
                            TextUtils.isEmpty(gradDate) ? "" : gradDate, TextUtils.isEmpty(gradSchool) ? ""
                                    : gradSchool));
                    // major
                    graduateMajor.setText(getString(R.string.sch_good_mate_major_txt,
                            TextUtils.isEmpty(gradMajor) ? "" : gradMajor));
                    // A classmate with no job items hides the whole classmate block. Otherwise the
                    // old rows are removed before the new ones are added, so "换一个" replaces the
                    // rows instead of adding to them.
                    JobAdapter adapter = new JobAdapter(getActivity(), jobList);
                    if (adapter.getCount() == 0) {
                        goodMateLayout.setVisibility(View.GONE);
                    } else {
                        workExpLayout.removeAllViews();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            workExpLayout.addView(adapter.getView(i, null, null));
                        }
                    }
                }
            }
        }
    }

    /**
     * Only hides the progress dialog, if the fragment still has an activity.
     */
    @Override
    public void onError(int errorCode, String message) {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgress();
    }
}
