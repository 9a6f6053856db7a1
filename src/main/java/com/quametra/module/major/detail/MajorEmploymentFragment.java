/*
 * Shows employment statistics for one major on a parallax scroll page, along with a sample
 * graduate ("good mate") card. newInstance stores the page position in the arguments, and onCreate
 * reads the diploma id, major id and position. onCreateView looks up every view, and onViewCreated
 * calls loadData, which starts both async requests through ModuleClient's major module with this
 * fragment as the callback. onEmploymentLoaded keeps the data in employmentData and fills each
 * section, and onResult fills the classmate card. The pie chart, showZhiNeng and the arrow buttons
 * all share jobIndex and jobCount.
 */
package com.quametra.module.major.detail;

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
import android.widget.Toast;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.MajorApi.EmploymentCallback;
import com.quametra.module.schmaj.model.CompanyModel;
import com.quametra.module.schmaj.model.SchMajZhiNengModel;
import com.quametra.module.school.adapter.CompanyAdapter;
import com.quametra.module.school.adapter.JobAdapter;
import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.school.model.SchEmployModel;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.CircleProgressLinearLayout;
import com.quametra.widgets.CityDistributionView;
import com.quametra.widgets.IndustryRatioView;
import com.quametra.widgets.ZhiNengPieChart;
import com.quametra.widgets.chartview.SalaryLineChartView;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.quametra.widgets.parallax.ParallaxScrollFragment;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.DateUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.globle.CityDistributionModel;
import m.ipin.common.model.globle.GoodMateResult;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.analytics.EventTracker;

/**
 * This instance is its own click listener, employment callback, good-mate callback and pie-chart
 * selection listener, so every async result and UI event arrives here.
 */
public class MajorEmploymentFragment extends ParallaxScrollFragment implements
		View.OnClickListener, EmploymentCallback, GoodMateCallback,com.github.mikephil.charting.listener.OnChartValueSelectedListener {

	private static final String LOG_TAG = MajorEmploymentFragment.class.getSimpleName();

	// views
	private TextView tvDate,tvDataResource,tvSchEmployReportSummary,tvClassmateName,tvClassmateSex,tvGraduateInfo,
			tvGraduateMajor,tvChangeOne,tvJobName,tvJobContent,tvIndustry,tvIndustryRatio,tvSalaryRank,tvSalary5,
			tvTopCityRatio,tvSchLocalRatio,tvSchLocation,tvToBsgsRatio,tvCity,tvSalarySummary,tvJobSalary,tvIndustrySummary,
			tvGoodClassmateSummary;
	private LinearLayout llCompany, llWorkExp;
	private CircleProgressLinearLayout cpllIndustry, cpllCity;
	private IndustryRatioView irvMajorEmploymentIndustry;
	private SalaryLineChartView mSalaryLineChartView;
	private CityDistributionView cdvSchEmploy;
	private ZhiNengPieChart pcJobDistribute;
	private ImageView ivJobLeft, ivJobRight;

	/**
	 * llGraduateCompany is hidden when there are no companies, and llGoodMateLayout when the
	 * classmate has no jobs. tvSampleLow replaces the whole scroll view when the sample is too
	 * small.
	 */
	private View llGraduateCompany, llGoodMateLayout, tvSampleLow;

	/**
	 * jobCount is the zhineng list size set in bindZhiNengChart. jobIndex is the highlighted
	 * slice, written by showZhiNeng and stepped with wrap-around by the arrow buttons.
	 */
	private int jobCount, jobIndex;

	// arguments
	private String majorId;
	private int diplomaId;
	/**
	 * Last loaded data entity; showZhiNeng reads it each time a pie slice is selected.
	 */
	private MajorEmploymentResult.DataEntity employmentData;
	private boolean dataLoaded;

	/**
	 * The caller's Bundle is reused, so "position" is written into it; with a null Bundle a new
	 * one is made and holds only the position.
	 */
	public static MajorEmploymentFragment newInstance(Bundle args, int position) {
		Logger.debug(LOG_TAG, "newInstance..............");
		MajorEmploymentFragment fragment = new MajorEmploymentFragment();
		if (args == null) {
			args = new Bundle();
		}
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(LOG_TAG, "onCreate..............");
		Bundle arguments = getArguments();
		if (arguments != null) {
			readArguments(arguments);
		} else if (savedInstanceState != null) {
			readArguments(savedInstanceState);
		}
	}

	/**
	 * Missing keys fall back to the Bundle defaults, 0 for the ints and null for majorId;
	 * pagePosition is inherited from the parent fragment.
	 */
	private void readArguments(Bundle args) {
		if (args != null) {
			this.diplomaId = args.getInt("diploma_id");
			this.majorId = args.getString("major_id");
			this.pagePosition = args.getInt("position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(LOG_TAG, "onCreateView..............");
		View v = inflater.inflate(
				R.layout.fragment_major_employment, container,
				false);
		// initViews must run before bindClickListeners, because the listeners are set on fields
		// that initViews assigns.
		initViews(v);
		bindClickListeners();
		return v;
	}

	private void bindClickListeners() {
		tvDataResource.setOnClickListener(this);
		pcJobDistribute.setOnChartValueSelectedListener(this);
		ivJobLeft.setOnClickListener(this);
		ivJobRight.setOnClickListener(this);
		tvChangeOne.setOnClickListener(this);
	}

	private void initViews(View v) {
		// scrollView, an inherited field, is set before initScrollListener runs.
		scrollView = (NotifyingScrollView) v.findViewById(R.id.scrollView);
		tvSampleLow = v.findViewById(R.id.tv_sample_low);
		initScrollListener();

		initSummaryViews(v);
		initSalaryViews(v);
		initCompanyViews(v);
		initIndustryViews(v);
		initJobViews(v);
		initLocationViews(v);
		initClassmateViews(v);

		// tvDate is looked up in initLocationViews, so this must come after that call; it shows
		// today's date formatted by DateUtils.
		tvDate.setText(DateUtils.formatDate(new Date()));
	}

	private void initLocationViews(View v) {
		tvSchLocalRatio = (TextView) v
				.findViewById(R.id.tv_sch_local_ratio);
		tvSchLocation = (TextView) v
				.findViewById(R.id.tv_sch_location);
		tvToBsgsRatio = (TextView) v
				.findViewById(R.id.tv_to_bsgs_ratio);
		cdvSchEmploy = (CityDistributionView) v
				.findViewById(R.id.cdv_sch_employ);
		tvDate = (TextView) v
				.findViewById(R.id.tv_date);
	}

	private void initJobViews(View v) {
		pcJobDistribute = (ZhiNengPieChart) v
				.findViewById(R.id.pc_job_distribute);
		ivJobLeft = (ImageView) v.findViewById(R.id.iv_job_left);
		ivJobRight = (ImageView) v
				.findViewById(R.id.iv_job_right);
		tvJobName = (TextView) v.findViewById(R.id.tv_job_name);
		tvJobSalary = (TextView) v
				.findViewById(R.id.tv_job_salary);
		tvJobContent = (TextView) v
				.findViewById(R.id.tv_job_content);
	}

	private void initIndustryViews(View v) {
		tvIndustrySummary = (TextView) v.findViewById(R.id.tv_industry_summary);
		irvMajorEmploymentIndustry = (IndustryRatioView) v
				.findViewById(R.id.irv_major_employment_industry);
	}

	private void initCompanyViews(View v) {
		llCompany = (LinearLayout) v.findViewById(R.id.ll_company);
		llGraduateCompany = v.findViewById(R.id.ll_graduate_company);
	}

	private void initClassmateViews(View v) {
		tvGoodClassmateSummary = (TextView) v.findViewById(R.id.tv_good_classmate_summary);
		tvClassmateName = (TextView) v
				.findViewById(R.id.tv_classmate_name);
		tvClassmateSex = (TextView) v
				.findViewById(R.id.tv_classmate_sex);
		tvChangeOne = (TextView) v
				.findViewById(R.id.tv_change_one);
		tvGraduateInfo = (TextView) v
				.findViewById(R.id.tv_graduate_info);
		tvGraduateMajor = (TextView) v
				.findViewById(R.id.tv_graduate_major);
		llWorkExp = (LinearLayout) v.findViewById(R.id.ll_work_exp);
		llGoodMateLayout = v
				.findViewById(R.id.ll_good_mate_layout);
		tvChangeOne = (TextView) v
				.findViewById(R.id.tv_change_one);

		((TextView) v.findViewById(R.id.tv_good_case))
				.setText(R.string.major_good_case);
	}

	private void initSalaryViews(View v) {
		tvSalarySummary = (TextView) v
				.findViewById(R.id.tv_salary_summary);
		mSalaryLineChartView = (SalaryLineChartView) v.findViewById(R.id.mSalaryLineChartView);
		// The chart is set up once here, before bindSalaryChart hands it data through setLineData.
		mSalaryLineChartView.setupChart();
	}

	private void initSummaryViews(View v) {
		tvSchEmployReportSummary = (TextView) v.findViewById(R.id.tv_sch_employ_report_summary);
		tvDataResource = (TextView) v
				.findViewById(R.id.tv_data_resource);
		tvSalaryRank = (TextView) v.findViewById(R.id.tv_salary_rank);
		tvSalary5 = (TextView) v.findViewById(R.id.tv_salary5);
		cpllIndustry = (CircleProgressLinearLayout) v.findViewById(R.id.id_cpll_industry);
		tvIndustry = (TextView) v.findViewById(R.id.tv_industry);
		tvIndustryRatio = (TextView) v.findViewById(R.id.tv_industry_ratio);
		cpllCity = (CircleProgressLinearLayout) v.findViewById(R.id.cpll_city);
		tvTopCityRatio = (TextView) v.findViewById(R.id.tv_top_city_ratio);
		tvCity = (TextView) v.findViewById(R.id.tv_city);
		// The same stroke width is applied again in bindStatItem after the rings get their
		// progress.
		cpllCity.setmStrokeWidth(2.0f);
		cpllIndustry.setmStrokeWidth(2.0f);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug(LOG_TAG, "onDestroyView..............");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts only once the views exist, because every callback writes straight into
		// them.
		loadData();
	}

	@Override
	public void refreshScroll() {
		// Only logs; this fragment does no extra work when it becomes the primary page.
		Logger.debug(LOG_TAG, "setPrimary..............");
	}

	/**
	 * The flag is set before the paid check and the async request, and is cleared when the request
	 * fails. A recreated view does not request again, and if item 15 is not paid this instance
	 * never retries.
	 */
	private void loadData() {
		if (dataLoaded) {
			return;
		}
		dataLoaded = true;
		// Province, wenli and token come from the account manager and are sent together with
		// diplomaId and majorId.
		String province = AppClient.getInstance().getAccountManager()
				.getProvince();
		int wenli = AppClient.getInstance().getAccountManager()
				.getWenLi();
		String token = AppClient.getInstance().getAccountManager()
				.getToken();

		if (AppClient.getInstance().getPayManager()
				.isItemPaid(15)) {
			// Both requests start together and report back on separate callbacks:
			// onEmploymentLoaded/onFailure and onResult/onError, in no fixed order.
			ModuleClient.getInstance().getMajorModule()
					.loadEmployment(token, diplomaId, province, wenli, majorId, this);
			// 请求好同学
			requestGoodMate();

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(LOG_TAG, "onSaveInstanceState..............");
		// These are the same three keys readArguments reads, so the saved bundle can stand in for
		// the arguments in onCreate.
		outState.putInt("diploma_id", diplomaId);
		outState.putString("major_id", majorId);
		outState.putInt("position", pagePosition);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Runs after onCreate and overwrites the ids read there with the saved values when a
		// bundle exists.
		super.onViewStateRestored(savedInstanceState);
		Logger.debug(LOG_TAG, "onViewStateRestored..............");
		if (savedInstanceState != null) {
			diplomaId = savedInstanceState.getInt("diploma_id");
			majorId = savedInstanceState.getString("major_id");
			pagePosition = savedInstanceState.getInt("position");
		}
	}

	@Override
	public void onEmploymentLoaded(MajorEmploymentResult result) {
		// If the fragment is detached or the result is null, nothing is bound and dataLoaded stays
		// true, so no further request is made.
		if (getActivity() == null) {
			return;
		}
		if (result == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}
		dataLoaded = true;
		employmentData = result.getData();
		// Each binder reads its own part of the same entity. hideEmptyState runs last because it
		// may hide the entire scroll view.
		bindIndustry(employmentData);
		bindSalary(employmentData);

		// 位置分布和流向本地高校或一线城市
		bindCityAndBsgs(employmentData);

		// 数据概要
		bindStatItem(employmentData);

		// 公司
		bindCompanyList(employmentData);

		// 职业分布
		bindZhiNengChart(employmentData);
		hideEmptyState(result);
	}

	private void bindZhiNengChart(MajorEmploymentResult.DataEntity result) {
		// The chart gets the list even when it is null or empty, but jobCount changes only for a
		// non-empty list.
		pcJobDistribute.setChartData(result.getZhiNengModels());
		List<SchMajZhiNengModel> list = result.getZhiNengModels();
		if (list == null || list.isEmpty()) {
			return;
		}
		jobCount = list.size();

		// In MPAndroidChart, highlightTouch notifies the selection listener, which is this
		// fragment, so highlighting slice 0 makes showZhiNeng(0) fill the job name and positions.
		pcJobDistribute.highlightTouch(new com.github.mikephil.charting.utils.Highlight(0, 0));
	}

	private void bindCompanyList(MajorEmploymentResult.DataEntity result) {
		List<CompanyModel> companyList = result.getCompanyList();
		if (companyList == null || companyList.isEmpty()) {
			llGraduateCompany.setVisibility(View.GONE);
		} else {

			// The adapter is used only as a row factory: each row is built with no convertView or
			// parent and appended to llCompany.
			CompanyAdapter companyAdapter = new CompanyAdapter(getActivity(),
					companyList);
			for (int i = 0; i < companyAdapter.getCount(); i++) {
				llCompany.addView(companyAdapter.getView(i, null, null));
			}
		}
	}

	private void bindStatItem(MajorEmploymentResult.DataEntity result) {
		MajorEmploymentResult.StatItemEntity statItemEntity = result
				.getStatItemEntity();
		if (statItemEntity != null) {
			// The major name comes from the hosting MajorDetailActivity, and the cast requires
			// that host.
			String majorName = ((MajorDetailActivity)getActivity()).getMajorName();
			String sampleCount=getString(R.string.select_sch_employ_report_desc,statItemEntity.getSampleCount(),TextUtils.isEmpty(majorName)?"":majorName);
			CharSequence employReportSummary = TextUtils.isEmpty(sampleCount)?"--":sampleCount;
			// The colour span assumes the sample count starts at character 6 of the formatted
			// text; a count of 1234 colours characters 6 to 10.
			int highLightStart = 6;
			int highLightEnd=highLightStart+String.valueOf(statItemEntity
					.getSampleCount()).length();
			SpannableString spannable = CommonUtils.createSpan(
					employReportSummary,new ForegroundColorSpan(getResources().getColor(
							R.color.primary_color )),highLightStart,highLightEnd);
			tvSchEmployReportSummary.setText(spannable);

			int salaryIndex = statItemEntity.getSalaryIndex();
			if(salaryIndex<=0){
				tvSalaryRank.setText("--");
			}else {
				// For example, salaryIndex 3 gives "No.3", with the first two characters shrunk to
				// 0.8.
				String salary = "No." +String.valueOf(salaryIndex);
				SpannableString sSalarySummary = CommonUtils.createSpan(salary,
						new RelativeSizeSpan(0.8f), 0, 2);
				tvSalaryRank.setText(sSalarySummary);
			}
			int salary5 = statItemEntity.getSalary5();
			if(salary5<=0){
				tvSalary5.setText("--");
			}else {
				// For example, 8000 gives "￥8000", with only the currency sign shrunk. A value of
				// zero or less shows "--".
				String rmb = "￥" + String.valueOf(salary5);
				SpannableString sSalary5Summary = CommonUtils.createSpan(rmb,
						new RelativeSizeSpan(0.8f), 0, 1);
				tvSalary5.setText(sSalary5Summary);
			}

			SchEmployModel.TopIndustryModel topIndustryModel = statItemEntity.getTopIndustry();
			if (topIndustryModel!=null){
				tvIndustry.setText(TextUtils.isEmpty(topIndustryModel.getIndustryName())?"--":topIndustryModel.getIndustryName());
				float ratio = topIndustryModel.getRatio();
				// Ratios are capped at 0.99 so the ring never shows full: 1.0 gives progress 99
				// and "99%", and 0.456 gives progress 45.6 and "46%". With a ratio of zero or
				// less, tvIndustryRatio keeps its previous text.
				if(ratio>=0.99){
					ratio=0.99f;
				}
				cpllIndustry.setProgress(ratio<=0?0:ratio*100);
				if(ratio>0){
					String percent = Math.round(ratio*100)+"%";
					SpannableString sIndustryRatio = CommonUtils.createSpan(percent,
							new RelativeSizeSpan(0.8f), percent.length()-1, percent.length());
					tvIndustryRatio.setText(sIndustryRatio);
				}
			}


			SchEmployModel.TopCityModel topCityModel = statItemEntity.getTopCity();
			if (topCityModel!=null){
				float cityRatio = topCityModel.getRatio();
				// Same cap as the industry ring; a city ratio of 0.3 gives progress 30 and "30%",
				// with the "%" shrunk.
				if(cityRatio>0.99){
					cityRatio= (float) 0.99;
				}
				cpllCity.setProgress(cityRatio<=0?0:cityRatio*100);
				if(cityRatio>0){
					String percent = Math.round(cityRatio*100)+"%";
					SpannableString sTopCityRatio = CommonUtils.createSpan(percent,
							new RelativeSizeSpan(0.8f), percent.length()-1, percent.length());
					tvTopCityRatio.setText(sTopCityRatio);
				}
				tvCity.setText(TextUtils.isEmpty(topCityModel.getCityName())?"--":topCityModel.getCityName());
			}
			cpllCity.setmStrokeWidth(2.0f);
			cpllIndustry.setmStrokeWidth(2.0f);
		}
	}

	private void bindCityAndBsgs(MajorEmploymentResult.DataEntity result) {
		MajorEmploymentResult.StatItemEntity statItemEntity = result
				.getStatItemEntity();
		if (statItemEntity != null) {
			float bsgsRatio = statItemEntity.getFirstTierRatio();
			// For example, 0.3 gives "30%", and a value of zero or less gives "--".
			if (bsgsRatio>0.99){
				bsgsRatio=(float) 0.99;
			}
			String percent ;
			if (bsgsRatio<=0){
				percent="--";
			}else {
				percent = Math.round(bsgsRatio*100)+"%";
			}
			String bsgs = getString(R.string.major_to_bsgs,percent);
			// 调节显示比例
			SpannableString sLocalRatio = CommonUtils.createSpan(bsgs,
					new RelativeSizeSpan(0.6f), percent.length()-1, percent.length());
			SpannableString displaySpan = CommonUtils.createSpan(sLocalRatio,new ForegroundColorSpan(getResources().getColor(
					R.color.primary_color)),0,percent.length());
			tvToBsgsRatio.setText(displaySpan);
		}
		List<CityDistributionModel> list = result.getCityList();
		// A null or empty city list hides the distribution view instead of giving it a title.
		if (list != null && !list.isEmpty()) {
			cdvSchEmploy.setTitle(R.string.major_city_title);
			cdvSchEmploy.setCityDistributionData(list);
		} else {
			cdvSchEmploy.setVisibility(View.GONE);
		}
	}

	/**
	 * Also used by the "change one" button to fetch another classmate. The blocking progress shown
	 * here is hidden only in onResult, with a non-null result, or in onError.
	 */
	private void requestGoodMate() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).showProgress(
					R.string.loading, true);
			AppClient.getInstance().getAccountManager()
					.getToken();
			ModuleClient.getInstance().getMajorModule()
					.loadSchoolDetail(majorId, this);
		}
	}
	/**
	 * Converts each entry into an IndustryItem in list order, so the summary treats entry 0 as the
	 * leading industry.
	 */
	private void bindIndustry(MajorEmploymentResult.DataEntity result) {
		List<MajorEmploymentResult.IndInfoListEntity> list = result
				.getIndInfoList();
		if (list == null || list.isEmpty()) {
			return;
		}
		List<IndustryRatioView.IndustryItem> industryList = new ArrayList<IndustryRatioView.IndustryItem>();
		for (MajorEmploymentResult.IndInfoListEntity industryModel : list) {
			IndustryRatioView.IndustryItem item = new IndustryRatioView.IndustryItem();
			item.setName(industryModel.getIndustryName());
			item.setRatio(industryModel.getRatio());
			industryList.add(item);
		}
		irvMajorEmploymentIndustry.setTitleText(R.string.major_industry_title);
		irvMajorEmploymentIndustry.setIndustryData(industryList);
		MajorEmploymentResult.IndInfoListEntity model = list.get(0);
		float ratio1 = model.getRatio();
		String industryTitle1 = model.getIndustryName();
		String industrDesc = "";
		industrDesc = getString(
				R.string.major_industry_single_txt, Math
						.round(ratio1 * 100), TextUtils
						.isEmpty(industryTitle1) ? "" : industryTitle1);
		// A second industry is added only when the first is below half. For example, 0.42 and 0.31
		// give two phrases joined by a comma, while 0.6 gives one.
		if (ratio1 < 0.5) {
			if (industryList.size() > 1) {
				MajorEmploymentResult.IndInfoListEntity model2 = list.get(1);
				float ratio2 = model2.getRatio();
				String industryTitle2 = model2.getIndustryName();
				industrDesc += ","
						+ getString(
						R.string.major_industry_single_txt, Math
								.round(ratio2 * 100), TextUtils
								.isEmpty(industryTitle2) ? "" : industryTitle2);
			}
		}
		String summary = getString(R.string.major_industry_distribute_summary,industrDesc);
		// The colour covers the last industrDesc.length() characters, which assumes the
		// description ends the summary template.
		SpannableString sH=CommonUtils.createSpan(summary,new ForegroundColorSpan(getResources().getColor(
				R.color.primary_color)),summary.length()-industrDesc.length(),
				summary.length());
		tvIndustrySummary.setText(sH);
	}

	private void bindSalary(MajorEmploymentResult.DataEntity result) {
		if (result == null){
			return;
		}
		MajorEmploymentResult.StatItemEntity statItemEntity = result
				.getStatItemEntity();
		if(statItemEntity!=null) {
			// Capped at 0.99, so 0.734 gives "73%" and 1.2 gives "99%"; a value of zero or less
			// shows "--". The colour span is the fixed range 6–10 of the formatted text.
			float salaryRatio = statItemEntity.getSalaryRatio();
			if (salaryRatio>0.99f){
				salaryRatio=0.99f;
			}
			String summary;
			if(salaryRatio<=0){
				String percent = "--";
				summary = getString(R.string.major_salary_summary,percent);
			}else{
				String percent = Math.round(salaryRatio*100)+"%";
				summary = getString(R.string.major_salary_summary,percent);
			}

			SpannableString sSalarySummary=CommonUtils.createSpan(summary,
					new ForegroundColorSpan(getResources().getColor(
							R.color.primary_color)), 6, 10);
			tvSalarySummary.setText(sSalarySummary);
		}
			// The salary chart is bound whether or not statItemEntity exists.
			List<MajorEmploymentResult.MajorSalaryListEntity> majorList=result
					.getMajorSalaryList();
			List<MajorEmploymentResult.MajorSalaryListEntity> provinceList=result
					.getGeneralSalaryList();
			bindSalaryChart(majorList, provinceList);
	}

	private void hideEmptyState(MajorEmploymentResult result) {
		// The credibility text is derived from the sample count. When it begins with the
		// low-sample prefix, the whole scroll view is swapped for the tvSampleLow notice.
		String desc = ZybFormatUtils.getCredibilityText(result.getData()
				.getStatItemEntity().getSampleCount(), getActivity());
		String prefix = getString(R.string.select_sch_low_text);
		if (desc.startsWith(prefix)) {
			scrollView.setVisibility(View.GONE);
			tvSampleLow.setVisibility(View.VISIBLE);
		}
	}

	private void sortByYear(
			List<MajorEmploymentResult.MajorSalaryListEntity> majorList) {
		// Sorts in place by ascending year; entries with equal years keep their order because
		// Collections.sort is stable.
		Collections.sort(majorList, new Comparator<MajorEmploymentResult.MajorSalaryListEntity>() {
			@Override
			public int compare(
					MajorEmploymentResult.MajorSalaryListEntity majorSalaryListEntity,
					MajorEmploymentResult.MajorSalaryListEntity t1) {
				return majorSalaryListEntity.getYear() > t1.getYear() ? 1
						: majorSalaryListEntity.getYear() < t1.getYear() ? -1
						: 0;
			}
		});
	}

	private void bindSalaryChart(
			List<MajorEmploymentResult.MajorSalaryListEntity> majorList,
			List<MajorEmploymentResult.MajorSalaryListEntity> provinceList) {

		// Sorting first matters because each entry's x position is simply its rank among the kept
		// entries.
		sortByYear(majorList);
		if (provinceList != null) {
			sortByYear(provinceList);
		}

		List<Entry> yList = new ArrayList<Entry>();
		List<Entry> tempList = new ArrayList<Entry>();
		List<String> xList = Arrays.asList(getResources().getStringArray(
				R.array.zhineng_chart_xvals));

		for (int i = 0; i < majorList.size(); i++) {
			int year = majorList.get(i).getYear();
			// Only years 0, 2, 5 and 10 are plotted. Sorted years [0,1,2,5,10] give entries at x =
			// 0, 1, 2, 3 for years 0, 2, 5 and 10, matched to the labels in zhineng_chart_xvals.
			if (year == 0 || year == 2 || year == 5 || year == 10) {
				yList.add(new Entry(majorList.get(i).getSalary(), yList
						.size()));
			}
		}
		if (provinceList != null) {
			for (int i = 0; i < provinceList.size(); i++) {
				int year = provinceList.get(i).getYear();
				if (year == 0 || year == 2 || year == 5 || year == 10) {
					tempList.add(new Entry(provinceList
							.get(i).getSalary(), tempList.size()));
				}
			}
		}

		LineDataSet set1 = new LineDataSet(yList, "");
		// The second set is passed even when provinceList is null, in which case it is empty.
		LineDataSet set2 = new LineDataSet(tempList, "");
		mSalaryLineChartView.setLineData(set1, set2, xList);
	}

	@Override
	public void onFailure(int responseCode, String responseErrorMessage) {
		// Cleared before the activity check, so a later loadData call requests again even if this
		// failure arrives while detached.
		dataLoaded = false;
		if (getActivity() == null) {
			return;
		}
		// A toast is shown only for a non-empty message; otherwise the failure is silent.
		if (!TextUtils.isEmpty(responseErrorMessage)) {
			Toast.makeText(getActivity(), responseErrorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onValueSelected(Entry entry, int dataSetIndex,
			com.github.mikephil.charting.utils.Highlight h) {
		// The value from entry.getXIndex() is used directly as an index into the zhineng list.
		showZhiNeng(entry.getXIndex());
	}

	private void showZhiNeng(int position) {
		// jobIndex is stored before the data checks, so the arrows continue from the slice the
		// user touched.
		jobIndex = position;
		if ((employmentData == null)
				|| (employmentData.getZhiNengModels() == null)
				|| (employmentData.getZhiNengModels().isEmpty())) {
			return;
		}
		SchMajZhiNengModel model = employmentData.getZhiNengModels().get(
				position);
		if (model != null) {
			String title = model.getZhineng();
			float ratio = model.getRatio();
			List<String> list = model.getPositionList();
			// A title "Dev" with ratio 0.25 gives "Dev 25%": "25%" is coloured and the trailing
			// "%" is shrunk. An empty title leaves the text blank with no spans.
			String ratioStr = Math.round(ratio * 100) + "%";
			CharSequence ratioSummary = TextUtils.isEmpty(title) ? "" : title + " "
					+ ratioStr;
			if (ratioSummary.length() > 0) {
				SpannableString sH = CommonUtils.createSpan(ratioSummary,
						new ForegroundColorSpan(getResources().getColor(
								R.color.primary_color)),
						ratioSummary.length() - ratioStr.length(),
						ratioSummary.length());
				sH = CommonUtils.createSpan(sH,
						new RelativeSizeSpan(0.8f), ratioSummary.length() - 1,
						ratioSummary.length());
				ratioSummary = sH;
			}
			tvJobName.setText(ratioSummary);
			String jobSummary = "";
			// Positions are joined with "、" and no trailing separator; a null or empty list shows
			// a fixed placeholder instead.
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					if (i != list.size() - 1) {
						jobSummary += list.get(i) + "、";
					} else {
						jobSummary += list.get(i);
					}
				}
			} else {
				jobSummary = "暂无";
			}
			tvJobContent.setText(jobSummary);
		}
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_data_resource) {
			NavigationHelper.openWebPage(getActivity(), "",
					ApiUrls.PageUrls.manDataSourceUrl);
			// Opens the data-source page with an empty title and records an analytics event.
			EventTracker.onEvent(getActivity(), "major_detail_tab_employ_data");
		} else if (id == R.id.iv_job_left) {
			// Stepping wraps around. With jobCount 5, left from 0 goes to 4 and right from 4 goes
			// to 0. The highlight then calls back into showZhiNeng with the same index.
			if (jobIndex == 0) {
				jobIndex = jobCount - 1;
			} else {
				jobIndex--;
			}
			pcJobDistribute.highlightTouch(new com.github.mikephil.charting.utils.Highlight(jobIndex, 0));
		} else if (id == R.id.iv_job_right) {
			if (jobIndex == jobCount - 1) {
				jobIndex = 0;
			} else {
				jobIndex++;
			}
			pcJobDistribute.highlightTouch(new com.github.mikephil.charting.utils.Highlight(jobIndex, 0));
		} else if (id == R.id.tv_change_one) {
			requestGoodMate();
		}
	}

	@Override
	public void onResult(GoodMateResult result) {
		// Results for a detached fragment are dropped without hiding the progress.
		if (getActivity() == null || !isAdded()) {
			return;
		}
		if (result != null) {
			((BaseActivity) getActivity()).hideProgress();
			GoodMateResult.GoodMateModel model = result.getGoodMateModel();
			if (model != null) {
				GoodMateResult.MateEntity entity = model
						.getMate();
				if (entity != null) {
					String name = entity.getMateName();
					String sex = entity.getGender();
					String gradDate = entity.getGradDate();
					String gradSch = entity.getGradSch();
					String gradMajor = entity.getGradMajor();
					List<GoodMateResult.JobItemEntity> jobList = entity
							.getJobItems();
					// Missing fields become empty strings, so the card never shows stale null
					// text.
					tvClassmateName.setText(TextUtils.isEmpty(name) ? "" : name);
					tvClassmateSex.setText(TextUtils.isEmpty(sex) ? "" : sex);
					String sch = getResources().getString(R.string.sch_good_mate_sch_txt,
							TextUtils.isEmpty(gradDate) ? ""	: gradDate,
							TextUtils.isEmpty(gradSch) ? "" : gradSch);
					tvGraduateInfo.setText(sch);
					tvGraduateMajor.setText(getResources().getString(
							R.string.sch_good_mate_major_txt,
							TextUtils.isEmpty(gradMajor) ? "" : gradMajor));

					JobAdapter jobAdapter = new JobAdapter(getActivity(),
							jobList);
					// A classmate with no jobs hides the whole good-mate section. Otherwise
					// llWorkExp is cleared first, so "change one" replaces the rows rather than
					// appending to them.
					if (jobAdapter.getCount() == 0) {
						llGoodMateLayout.setVisibility(View.GONE);
					} else {
						llWorkExp.removeAllViews();
						for (int j = 0; j < jobAdapter.getCount(); j++) {
							llWorkExp.addView(jobAdapter.getView(j, null, null));
						}
					}

				}

			}
		}
	}

	@Override
	public void onError(int i, String s) {
		// Only hides the progress; no error message is shown for the good-mate request.
		if (getActivity() == null) {
			return;
		}
		((BaseActivity) getActivity()).hideProgress();
	}

}
