/*
 * Shows schools for a major on a parallax scroll page: a section of schools that offer it
 * ("plan"), a section of recommended schools ("recommend") and a ranking section. onCreateView
 * binds the views and writes score-based hint texts, creates the two expandable-list adapters, and
 * wires click and card-info listeners. It then asks the major module to load with the type key
 * "all". When the module reports onLoaded, refreshViews reads the "plan", "recommend" and "all"
 * lists back from the module and uses them to set sections, "view all" rows, year labels and tip
 * text. The real recommend list or a blurred prompt is shown depending on card type 27 and on
 * whether the user has a score, and a later card-info success can start a fresh load. loadState
 * keeps requests from overlapping.
 */
package com.quametra.module.major.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.MajorApi;
import com.quametra.module.major.MajorRecommendAdapter;
import com.quametra.module.major.OpenSchActivity;
import com.quametra.module.major.model.MajorRecSchModel;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.score.AddScoreActivity;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.quametra.widgets.parallax.ParallaxScrollFragment;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.location.LocationManager;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.widgets.IpinExpandableListView;

public class MajorRecommendSchFragment extends ParallaxScrollFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, MajorApi.RecommendSchCallback, CardInfoCallback {

    /**
     * Reuses the caller's Bundle when one is given, so "position" is added to that same object; a
     * null args gets a fresh Bundle.
     */
    public static MajorRecommendSchFragment newInstance(Bundle args, int position) {
        MajorRecommendSchFragment fragment = new MajorRecommendSchFragment();
        Bundle bundle = args;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 1 未加载, 2 加载中, 3 加载完成
    private byte loadState = 1;

    private IpinExpandableListView planList;//开设学校
    private IpinExpandableListView recommendList;//推荐学校
    private MajorRecommendAdapter planAdapter;
    private MajorRecommendAdapter recommendAdapter;

    private int diplomaId;
    private String majorId;

    private TextView rankMoreView;
    private TextView planMoreView;
    private TextView recommendMoreView;

    private TextView planYearView;
    private TextView recommendYearView;
    private TextView planHintView;
    private TextView recommendHintView;
    private TextView tipView;

    private View planSection;
    private View recommendSection;
    private View rankSection;

    private View sampleLowView;
    //数据评估
    private View subjectEvaluateView;

    private View planAllView;
    private View recommendAllView;
    private View rankAllView;

    private View rootView;

    /**
     * Set from the module client in refreshViews and null until the first successful load.
     */
    private MajorApi schModel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 2 survives only when there are neither arguments nor saved state; if
        // arguments exist without a "position" key, getInt replaces it with 0.
        pagePosition = 2;
        Bundle args = getArguments();
        if (args != null) {
            diplomaId = args.getInt("diploma_id");
            majorId = args.getString("major_id");
            pagePosition = args.getInt("position");
        } else if (savedInstanceState != null) {
            diplomaId = savedInstanceState.getInt("diploma_id");
            majorId = savedInstanceState.getString("major_id");
            pagePosition = savedInstanceState.getInt("position");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Kept in a field because bindViews, refreshViews and updateRecommendVisibility look views
        // up in it later.
        rootView = inflater.inflate(R.layout.fragment_major_recommond_sch, container, false);
        // bindViews assigns the lists and text views that initAdapters and registerLoginListener
        // use, so this order matters; the load comes last so its callback finds everything set.
        bindViews(inflater);
        initAdapters();
        registerLoginListener();
        // refreshViews later reads the "plan", "recommend" and "all" lists back from the module
        // after this single request.
        loadData("all");
        return rootView;
    }

    /**
     * Besides wiring the three "view all" texts and the evaluation row to onClick, this registers
     * the fragment, which implements CardInfoCallback, with the data manager; onDestroyView
     * removes that registration.
     */
    private void registerLoginListener() {
        planMoreView.setOnClickListener(this);
        rankMoreView.setOnClickListener(this);
        recommendMoreView.setOnClickListener(this);
        subjectEvaluateView.setOnClickListener(this);
        AppClient.getInstance().getDataManager().registerCallback(this);
    }

    private void bindViews(final LayoutInflater inflater) {
        scrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollView);

        planHintView = (TextView) rootView.findViewById(R.id.tv_open_sch_all);
        tipView = (TextView) rootView.findViewById(R.id.tv_maj_top_tip);
        planList = (IpinExpandableListView) rootView.findViewById(R.id.ll_open_major_all);
        planMoreView = (TextView) rootView.findViewById(R.id.tv_view_all_open_sch);
        planYearView = (TextView) rootView.findViewById(R.id.tv_plan_sch_year);

        recommendHintView = (TextView) rootView.findViewById(R.id.tv_open_sch_rec);
        recommendList = (IpinExpandableListView) rootView.findViewById(R.id.ll_open_sch_rec);
        recommendMoreView = (TextView) rootView.findViewById(R.id.tv_view_rec_open_sch);
        recommendYearView = (TextView) rootView.findViewById(R.id.tv_rec_sch_year);

        rankMoreView = (TextView) rootView.findViewById(R.id.tv_view_rank_open_sch);

        planSection = rootView.findViewById(R.id.ll_major_open_major_item_all);
        recommendSection = rootView.findViewById(R.id.ll_major_open_major_item_rec);
        rankSection = rootView.findViewById(R.id.ll_major_open_major_item_rank);

        sampleLowView = rootView.findViewById(R.id.tv_sample_low);
        subjectEvaluateView = rootView.findViewById(R.id.rl_subject_evaluate_intro);

        planAllView = rootView.findViewById(R.id.rl_view_all_open_sch);
        recommendAllView = rootView.findViewById(R.id.rl_view_recommend_open_sch);
        rankAllView = rootView.findViewById(R.id.rl_view_rank_open_sch);


        // The hints are built once, when the view is created, from the account state at that
        // moment: the province name looked up from the province id, the subject type and the
        // score.
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        String provinceId = accountManager.getProvinceId();
        String provinceName = LocationManager.getInstance().findCityName(provinceId);
        String intro1;
        int subjectCode = accountManager.getSubjectType();
        String subjectName;
        // 2 为理科
        if (2 == subjectCode) {
            subjectName = getString(R.string.home_v2_subject_li);
        } else {
            subjectName = getString(R.string.home_v2_subject_wen);
        }

        // A score of 0 or below shows "?" in the recommend hint; for example, 0 gives "?" and 560
        // gives "560".
        int score = accountManager.getScore();

        // When isZhejiangOrShanghai is true, both hints use the selected-course text in place of
        // the subject name chosen from the subject code.
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            intro1 = getString(R.string.major_recommond_sch_type_rec1, provinceName,
                    accountManager.getSelectCourseText(), score <= 0 ? "?" : String.valueOf(score));
            recommendHintView.setText(intro1);

            String intro2 = getString(R.string.major_recommond_sch_type_zj, provinceName,
                    accountManager.getSelectCourseText());
            planHintView.setText(intro2);
        } else {
            intro1 = getString(R.string.major_recommond_sch_type_rec2, provinceName,
                    subjectName, score <= 0 ? "?" : String.valueOf(score));
            recommendHintView.setText(intro1);

            String intro2 = getString(R.string.major_recommond_sch_type_normal, provinceName,
                    subjectName);
            planHintView.setText(intro2);
        }

        // Runs last, after the inherited scrollView has been assigned at the top of this method.
        initScrollListener();

    }

    /**
     * Both adapters take the activity as context, so this runs only once the fragment is attached;
     * refreshViews later calls notifyDataSetChanged on them.
     */
    private void initAdapters() {
        // The type strings are the same keys later passed to getMajorList. A null group indicator
        // hides the default expand arrow.
        this.planAdapter = new MajorRecommendAdapter(getActivity(), "plan");
        planList.setAdapter(planAdapter);
        planList.setGroupIndicator(null);

        this.recommendAdapter = new MajorRecommendAdapter(getActivity(), "recommend");
        recommendList.setAdapter(recommendAdapter);
        recommendList.setGroupIndicator(null);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, so repeated view creation does not stack
        // registrations.
        AppClient.getInstance().getDataManager().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the keys onCreate reads when the fragment has no arguments.
        outState.putInt("diploma_id", diplomaId);
        outState.putString("major_id", majorId);
        outState.putInt("position", pagePosition);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        // Runs after onCreate, so saved values replace those taken from arguments whenever both
        // exist.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            diplomaId = savedInstanceState.getInt("diploma_id");
            majorId = savedInstanceState.getString("major_id");
            pagePosition = savedInstanceState.getInt("position");
        }
    }

    private void loadData(String majorType) {
        // Only state 1 starts a request, and it moves to 2 before the call so a second call during
        // loading is ignored; onFailure and onGetCardInfoSuccess set it back to 1 to allow another
        // load.
        if (loadState == 1) {
            loadState = 2;
            ((BaseActivity) getActivity()).showProgress(R.string.loading, true);
            String provinceId = AppClient.getInstance().getAccountManager().getProvinceId();
            int subjectId = AppClient.getInstance().getAccountManager().getSubjectType();
            int score = AppClient.getInstance().getAccountManager().getScore();
            ModuleClient.getInstance().getMajorModule()
                    .loadMajorList(score, provinceId, subjectId, majorId, majorType, 0, this);
        }
    }

    @Override
    public void onLoaded() {
        // The isAdded check also drops results that arrive after the fragment has left its
        // activity; loadState then stays at 2.
        if (getActivity() != null && isAdded()) {
            ((BaseActivity) getActivity()).hideProgress();
            refreshViews();
            loadState = 3;
        }
    }

    private void refreshViews() {
        MajorRecommondSchResult mMajorRecommondSchResult = ModuleClient
                .getInstance()
                .getMajorModule().getRecommendResult();
        // The tip row appears only when the module's tip is non-blank, and its text is replaced on
        // each refresh.
        if (ZybFormatUtils.isBlank(mMajorRecommondSchResult.getTip())) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(mMajorRecommondSchResult.getTip());
        }
        schModel = ModuleClient.getInstance().getMajorModule();
        List<MajorRecSchModel> planModels = schModel.getMajorList("plan");
        List<MajorRecSchModel> recModels = schModel.getMajorList("recommend");
        List<MajorRecSchModel> rankModels = schModel.getMajorList("all");

        // The low-sample notice is shown only when all three lists are empty at once.
        if (planModels.isEmpty() && recModels.isEmpty() && rankModels.isEmpty()) {
            sampleLowView.setVisibility(View.VISIBLE);
        }

        // Each "view all" row is hidden when its list has fewer than five entries; for example, 4
        // plan schools hide planAllView, while 5 leave it as it is.
        if (planModels.size() < 5) {
            planAllView.setVisibility(View.GONE);
        }

        if (recModels.size() < 5) {
            recommendAllView.setVisibility(View.GONE);
        }

        if (rankModels.size() < 5) {
            rankAllView.setVisibility(View.GONE);
        }

        // Notifies both lists before expandGroups runs below, so expansion works on the updated
        // group counts.
        planAdapter.notifyDataSetChanged();
        recommendAdapter.notifyDataSetChanged();

        String dateStr;
        if (planModels.isEmpty()) {
            rootView.findViewById(R.id.rl_plan_year).setVisibility(View.GONE);
        } else {
            // The year label comes from the first model in the list only.
            dateStr = ZybFormatUtils.formatYearOption(planModels.get(0).getYear(), false);
            planYearView.setText(getString(R.string.major_recommend_avg_score, dateStr));
        }

        if (recModels.isEmpty()) {
            rootView.findViewById(R.id.rl_rec_year).setVisibility(View.GONE);
        } else {
            dateStr = ZybFormatUtils.formatYearOption(recModels.get(0).getYear(), false);
            recommendYearView.setText(getString(R.string.major_recommend_avg_score, dateStr));
        }

        // Year labels are hidden whenever the Lb config hides average scores, even if data exists.
        if (!AppClient.getInstance().getLbsManager().isAvgScoreVisible()) {
            planYearView.setVisibility(View.GONE);
            recommendYearView.setVisibility(View.GONE);
        }

        // Groups with more than one child are opened; groups with a single child stay collapsed.
        expandGroups(recommendList);
        expandGroups(planList);

        // The rank section is not passed here, so its visibility is whatever the layout sets.
        updateSection(planModels, "plan", planSection);
        updateSection(recModels, "recommend", recommendSection);


        // The value from getMajorId for each type key fills the format of the "view all" label.
        planMoreView.setText(getString(R.string.major_view_all_major, schModel.getMajorId("plan")));
        recommendMoreView
                .setText(getString(R.string.major_view_all_major, schModel.getMajorId("recommend")));
    }

    // 默认展开子项多于一个的组
    private void expandGroups(final ExpandableListView listView) {
        // Returns with nothing changed when the list or its adapter is missing, such as before
        // initAdapters has run.
        if (listView == null || listView.getExpandableListAdapter() == null) {
            return;
        }
        // The cast requires the list's adapter to be a BaseExpandableListAdapter.
        BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) listView
                .getExpandableListAdapter();
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            // For example, a group with 1 child stays collapsed and a group with 2 children is
            // expanded.
            if (adapter.getChildrenCount(i) > 1) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * An empty list hides the section. For "recommend", a non-empty list also chooses real or
     * blurred content through updateRecommendVisibility, whose return value is ignored here.
     */
    private void updateSection(final List<MajorRecSchModel> models, final String type, final View layout) {
        if (models.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);

            if (type.equals("recommend")) {
                updateRecommendVisibility();
            }
        }
    }

    /**
     * 显示更新recommend是否可见的view,如果VIPCard可用且有成绩,显示真的recomend,并且不显示模糊显示,反之则反。
     */
    private boolean updateRecommendVisibility() {
        boolean showedBlurView = false;
        // Both conditions must hold to show the real list. Without card 27 the prompt points to
        // the VIP shop whatever the score; with the card but no score, it points to adding a
        // score.
        if (AppClient.getInstance().getPayManager().hasCardType(27) && AppClient.getInstance().getAccountManager().hasScore()) {
            rootView.findViewById(R.id.ll_recommend_sch_content).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_recommend_blur_content).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_recommend_sch_content).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_recommend_blur_content).setVisibility(View.VISIBLE);

            TextView blurTextView = (TextView) rootView.findViewById(R.id.tv_recommend_blur);
            if (!AppClient.getInstance().getPayManager().hasCardType(27)) {
                //vip不可用
                showedBlurView = true;
                blurTextView.setText(getString(R.string.major_recommend_to_vip));

                // The click listener is replaced on each call, so the prompt always opens the
                // screen that matches the latest state.
                blurTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(getActivity(), VipCardShopActivity.class);
                        // The intent_from extra carries a source built from the same event name
                        // that is logged after the launch.
                        intent.putExtra("intent_from", EventParamBuilder.buildSource("major_detail_tab_recommond_sch_vip_shop"));
                        startActivity(intent);
                        EventTracker.onEvent(getActivity(), "major_detail_tab_recommond_sch_vip_shop");
                    }
                });
            } else {
                //成绩不可用
                showedBlurView = true;

                blurTextView.setText(getString(R.string.major_recommend_to_score));

                blurTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(getActivity(), AddScoreActivity.class);
                        intent.putExtra("add_score_type", 0);
                        startActivity(intent);
                        EventTracker.onEvent(getActivity(), "major_detail_tab_recommond_sch_modify_score");
                    }
                });
            }
        }

        // True whenever the blurred prompt is shown, and false when the real recommend content is
        // visible.
        return showedBlurView;
    }


    @Override
    public void onFailure(final int code, final String message) {
        // Going back to 1 lets a later loadData call retry after a failed request.
        loadState = 1;
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.rl_subject_evaluate_intro) {
            NavigationHelper.openWebPage(getActivity(), "", "http://m.app.example/man_data_assessment.html");
        } else if (v.getId() == R.id.tv_view_all_open_sch) {
            Intent intent = new Intent(getActivity(), OpenSchActivity.class);
            intent.putExtra("type", "plan");
            intent.putExtra("major_id", majorId);
            intent.putExtra("diploma_id", diplomaId);
            startActivity(intent);

            EventTracker.onEvent(getActivity(), "major_detail_tab_recommond_sch_open");
        } else if (v.getId() == R.id.tv_view_rank_open_sch) {
            Intent intent = new Intent(getActivity(), OpenSchActivity.class);
            intent.putExtra("type", "rank");
            intent.putExtra("major_id", majorId);
            intent.putExtra("diploma_id", diplomaId);
            startActivity(intent);

            EventTracker.onEvent(getActivity(), "major_detail_tab_recommond_sch_rank");
        } else if (v.getId() == R.id.tv_view_rec_open_sch) {
            Intent intent = new Intent(getActivity(), OpenSchActivity.class);
            intent.putExtra("type", "recommend");
            intent.putExtra("major_id", majorId);
            intent.putExtra("diploma_id", diplomaId);
            startActivity(intent);

            EventTracker.onEvent(getActivity(), "major_detail_tab_recommond_sch_advice");
        }
    }

    @Override
    public void onGetCardInfoSuccess() {
        if (getActivity() != null) {
            // Re-evaluates the blur first, because card info may have changed whether the real
            // list is allowed.
            updateRecommendVisibility();

            boolean recomendEnable = AppClient.getInstance().getPayManager()
                    .hasCardType(27) && AppClient
                    .getInstance().getAccountManager().hasScore();

            // Once both the card and a score are present, loadState is forced back to 1, because
            // after a finished load it is 3 and loadData would otherwise do nothing; for example,
            // buying the card then triggers a fresh "all" load.
            if (recomendEnable) {
                loadState = 1;
                loadData("all");
            }
        }
    }

    @Override
    public void onGetCardInfoFail(int rc, String warn) {

    }
}
