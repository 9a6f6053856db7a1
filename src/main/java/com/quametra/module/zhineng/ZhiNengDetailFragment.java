/*
 * Fills a career detail screen from one network result. onCreateView binds the views, then
 * loadDetail reads the "zhineng_id" argument and asks the module's data source for the detail with
 * the account's province, wenli and token, passing this fragment as the callback. onSuccess writes
 * job text, salary index, gender ratio, salary chart and diploma figures into the bound views and
 * reports the favorite state to the host activity. The views must be bound before the load starts,
 * since the callback writes straight into them.
 */
package com.quametra.module.zhineng;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zhineng.a.MajorListAdapter;
import com.quametra.module.zhineng.models.SalaryListModel;
import com.quametra.module.zhineng.models.ZhiNengDetailResult;
import com.quametra.module.zhineng.models.ZhiNengModel;
import com.quametra.widgets.BarProgressView;
import com.quametra.widgets.FemaleRatioView;
import com.quametra.widgets.RecProgressBar;
import com.quametra.widgets.chartview.SalaryLineChartView;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.quametra.widgets.parallax.ParallaxScrollFragment;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.model.globle.GenderStats;

public class ZhiNengDetailFragment extends ParallaxScrollFragment implements View.OnClickListener, ZhiNengDataSource.DetailCallback{

    /**
     * Set from the arguments in loadDetail; stays null when no arguments bundle was passed.
     */
    private String zhiNengId;
    private LinearLayout matchMajorLayout;
    private FemaleRatioView femaleRatioView;
    private MajorListAdapter matchMajorAdapter;
    private TextView salaryIndexText, diplomaDescText;
    private TextView jobContentText, diplomaText;
    private SalaryLineChartView salaryChart;
    private BarProgressView salaryRatioBar;
    private RecProgressBar diplomaProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhineng_detail, null);
        bindViews(view);
        initListeners();
        // Must run after bindViews, because onSuccess writes directly into these fields.
        loadDetail();
        return view;
    }

    private void initListeners() {

    }

    private void loadDetail() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            zhiNengId = bundle.getString("zhineng_id", "");
            // A missing or empty id sends no request, so the layout keeps its default content.
            if (!TextUtils.isEmpty(zhiNengId)) {
                AccountManager accountManager = AppClient.getInstance().getAccountManager();
                ModuleClient.getInstance().getZhinengModule().loadCareerDetail(accountManager.getProvinceId(), accountManager.getWenLi(), accountManager.getToken(), zhiNengId, this);
            }
        }

    }

    private void bindViews(View view) {
        // scrollView is inherited and must be assigned before initScrollListener uses it.
        scrollView = (NotifyingScrollView) view.findViewById(R.id.scrollView);
        initScrollListener();
        jobContentText = (TextView) view.findViewById(R.id.tv_job_content);
        matchMajorLayout = (LinearLayout) view.findViewById(R.id.ll_match_major);
        salaryIndexText = (TextView) view.findViewById(R.id.tv_salary_index_num);
        salaryChart = (SalaryLineChartView) view.findViewById(R.id.slc_salary);
        // The chart is configured once here; bindSalaryChart later only supplies the data.
        salaryChart.setupChart();
        femaleRatioView = (FemaleRatioView) view.findViewById(R.id.frv_zhineng_detail);
        diplomaDescText = (TextView) view.findViewById(R.id.tv_diploma_desc);
        diplomaProgress = (RecProgressBar) view.findViewById(R.id.rpb_diploma);
        diplomaText = (TextView) view.findViewById(R.id.tv_diploma);
        salaryRatioBar = (BarProgressView) view.findViewById(R.id.bpv_salary_ratio);
        salaryRatioBar.setBarColorRes(R.color.primary_color);
        salaryRatioBar.setBgColorRes(R.color.common_bg);
    }
    @Override
    public void onSuccess(ZhiNengDetailResult result) {
        // The result can arrive after the fragment has left its activity; returning early avoids
        // getString and getResources calls that need an attached activity.
        if (getActivity() == null) {
            return;
        }

        if (result == null ) {
            return;
        }
        ZhiNengModel model = result.getZhiNengModel();
        String content = model.getJobContent();
        if (TextUtils.isEmpty(content))
            jobContentText.setText(getString(R.string.zhineng_no_job_content));
        else
            jobContentText.setText(content);
        addMajorViews();
        // The rank is a fraction; e.g. 0.876 becomes 88. A rank that rounds to 100 is shown as
        // "99%".
        int salaryRatio = Math.round(model.getSalaryRank() * 100);
        String indexText = getString(R.string.zhineng_salary_index, salaryRatio == 100 ? "99%" : salaryRatio + "%");
        // The spans are anchored on the first space and the first "%" of the formatted text. The
        // number between them is enlarged and colored, and the "%" is set smaller but keeps the
        // color.
        SpannableString ss = CommonUtils.createSpan(indexText, new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_20), false), indexText.indexOf(" "), indexText.indexOf("%"));
        ss = CommonUtils.createSpan(ss, new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), indexText.indexOf(" "), indexText.indexOf("%") + 1);
        ss = CommonUtils.createSpan(ss, new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_12), false), indexText.indexOf("%"), indexText.indexOf("%") + 1);
        salaryIndexText.setText(ss);
        salaryRatioBar.setProgress(model.getSalaryRank() * 100);
        GenderStats gender = model.getGenderInfo();
        // Without gender stats the ratio view keeps whatever it already shows.
        if (gender != null) {
            int femaleCount = gender.getFemaleCount();
            int maleCount = gender.getMaleCount();
            float femaleRatio = gender.getFemaleRatio();
            float maleRatio = gender.getMaleRatio();
            int femalePeople = gender.getFemaleCount();
            // The total is the female count plus the male count, passed alongside the server's own
            // ratios.
            int totalPeople = femalePeople + gender.getMaleCount();
            FemaleRatioView.RatioData ratioData = new FemaleRatioView.RatioData(femaleCount, maleCount, femaleRatio, maleRatio, totalPeople);
            femaleRatioView.bindData(ratioData, false);
        }
        bindSalaryChart(model.getSalaryList(), model.getGeneralSalaryList());
        // The bachelor ratio is shown as a rounded percent; e.g. 0.456 gives "46%".
        diplomaText.setText(getString(R.string.zhineng_diploma, Math.round(model.getBkRatio() * 100) + "%"));
        // The description line is set only when an over-level value is present.
        if (!TextUtils.isEmpty(model.getBkOverLevel())) {
            diplomaDescText.setText(getString(R.string.zhineng_diplpma_desc, model.getBkOverLevel()));
        }
        diplomaProgress.setProgress(model.getBkRatio());
        ((ZhiNengDetailActivity)getActivity()).setFavorState(model.getIsMark());
    }

    private void addMajorViews() {
        // The adapter is created on first use and reused on later calls.
        if (matchMajorAdapter == null) {
            matchMajorAdapter = new MajorListAdapter(getActivity());
        }
        for ( int i = 0; i < matchMajorAdapter.getCount(); i++) {
            // Rows are appended rather than replaced, so each call adds the adapter's rows to the
            // layout again.
            matchMajorLayout.addView(matchMajorAdapter.getView(i, null, null));
        }

    }

    private void bindSalaryChart(List<SalaryListModel> defaultData, List<SalaryListModel> disData) {

        List<Entry> defaultSalary = new ArrayList<>();
        List<Entry> disSalary = new ArrayList<>();
        int year;
        List<String> xVals = Arrays.asList(getResources().getStringArray(R.array.zhineng_chart_xvals));
        // Only the 0, 2, 5 and 10 year points are charted
        if (defaultData != null) {
            for(int i = 0; i < defaultData.size(); i++){
                year = defaultData.get(i).getYears();
                if (year == 0 || year == 2 || year == 5  || year == 10) {
                    // The x index is the entry's position in the filtered list, not its year, so
                    // the four kept years land on x 0 to 3 and line up with the xVals labels; e.g.
                    // years 0, 1, 2, 5, 10 give points for 0, 2, 5, 10 at x 0, 1, 2, 3.
                    defaultSalary.add(new Entry(defaultData.get(i).getSalary(), defaultSalary.size()));
                }
            }
        }
        if (disData != null) {
            for(int i = 0; i < disData.size(); i++){
                year = disData.get(i).getYears();
                if (year == 0 || year == 2 || year == 5  || year == 10) {
                    disSalary.add(new Entry(disData.get(i).getSalary(), disSalary.size()));
                }
            }
        }

        // The labels are empty. A null input list yields an empty set rather than dropping the
        // line.
        LineDataSet defaultSalarySet = new LineDataSet(defaultSalary, "");
        LineDataSet disSalarySet = new LineDataSet(disSalary, "");
        // The first set comes from getSalaryList, the second from getGeneralSalaryList.
        salaryChart.setLineData(defaultSalarySet, disSalarySet, xVals);
    }

    @Override
    public void onError(int code, String message) {
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
    }
}
