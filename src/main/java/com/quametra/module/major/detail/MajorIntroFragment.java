/*
 * Shows a major's introduction, a gender-ratio chart and a list of similar majors inside a
 * parallax scroll page. The fragment reads the diploma and major ids from its arguments, asks the
 * major module for the detail using the user's province, subject type and token, and gets the
 * answer back through onDetailLoaded. That callback caches the detail in majorDetail and binds it
 * to the views. loadState stops a recreated view from sending a second request, while a cached
 * detail is rebound at once in onCreateView. When the user is logged out, the fragment registers
 * for login results so that a later successful login requests the detail again.
 */
package com.quametra.module.major.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.MajorApi;
import com.quametra.widgets.FemaleRatioView;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.quametra.widgets.parallax.ParallaxScrollFragment;
import com.pelnenex.lib.utils.log.Logger;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.global.BaseActivity;

public class MajorIntroFragment extends ParallaxScrollFragment implements MajorApi.DetailCallback, LoginCallback {

    private final static String TAG = MajorIntroFragment.class.getSimpleName();
    // 1 未加载, 2 加载中, 3 加载完成
    private byte loadState = 1;

    private ExpandableTextView introView;
    private FemaleRatioView femaleRatioView;

    private LinearLayout similarContainer;

    /**
     * Rebuilt on every bind; fillSimilarMajors uses it only to produce child views, not as a list
     * adapter.
     */
    private SimilarMajorAdapter similarAdapter = null;

    /**
     * Reuses the caller's Bundle when one is given, so "position" is written into that same
     * object; a null args gets a fresh Bundle. onCreate reads diploma_id and major_id from it; if
     * they are absent, getInt yields 0 and getString yields null.
     */
    public static MajorIntroFragment newInstance(Bundle args, int position) {
        Logger.debug(TAG, "newInstance.....");
        MajorIntroFragment fragment = new MajorIntroFragment();

        Bundle param = args;
        if (param == null) {
            param = new Bundle();
        }
        param.putInt("position", position);
        fragment.setArguments(param);
        return fragment;
    }


    private int diplomaId;
    private String majorId;
    /**
     * Last loaded detail; kept across view recreation so onCreateView can rebind without waiting
     * for the network.
     */
    private MajorDetailModel majorDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate .........");
        // Arguments take priority; saved state is read only when the fragment has no arguments at
        // all. pagePosition is inherited from ParallaxScrollFragment.
        Bundle bundle = getArguments();
        if (bundle != null) {
            diplomaId = bundle.getInt("diploma_id");
            majorId = bundle.getString("major_id");
            pagePosition = bundle.getInt("position");
        } else if (savedInstanceState != null) {
            diplomaId = savedInstanceState.getInt("diploma_id");
            majorId = savedInstanceState.getString("major_id");
            pagePosition = savedInstanceState.getInt("position");
        }



    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onActtach.....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView .........");
        View rootView = inflater.inflate(R.layout.fragment_major_intro, container, false);
        // Must run before bindMajorDetail, because it assigns the view fields that binding writes
        // into.
        bindViews(rootView);

        // On a recreated view the cached detail is shown right away; on the first creation it is
        // null and the views wait for onDetailLoaded.
        if (majorDetail != null) {
            bindMajorDetail(majorDetail);
        }
        registerLoginListener();
        // Requests only while loadState is 1, so rebuilding the view after the first request has
        // started sends nothing new.
        loadDataOnce();
        return rootView;
    }

    /**
     * Registers only while logged out, since a logged-in user needs no login notification; the
     * registration is removed in onDestroy rather than onDestroyView.
     */
    private void registerLoginListener() {
        if (!AppClient.getInstance().getAccountInfoManager()
                .isLoggedIn()) {
            AppClient.getInstance().getDataManager().registerCallback(this);
        }
    }

    @Override
    public void onLoginIpinFinished(boolean b) {
        if (b) {
            requestMajorDetail();
        }
    }

    @Override
    public void onLogoutFinished(boolean b) {

    }

    private void bindViews(View root) {

        // scrollView is inherited from ParallaxScrollFragment and is set here, before
        // initScrollListener runs below.
        scrollView = (NotifyingScrollView) root.findViewById(R.id.scrollView);

        introView = (ExpandableTextView) root.findViewById(R.id.tv_major_detail_intro);
        femaleRatioView = (FemaleRatioView) root.findViewById(R.id.female_ratio_view);


        similarContainer = (LinearLayout) root.findViewById(R.id.ll_similar_parent);

        initScrollListener();
    }

    /**
     * 执行一次网络请求
     */
    private void loadDataOnce() {
        // Moves 1 to 2 on the first call; nothing in this class sets it back to 1, so any later
        // call does nothing.
        if (loadState == 1) {
            requestMajorDetail();
            loadState = 2;
        }
    }

    /**
     * Province, subject type and token are read fresh on every call, so a request made after login
     * carries the current account data; the result comes back through onDetailLoaded or onFailure.
     */
    private void requestMajorDetail() {
        String provinceId = AppClient.getInstance().getAccountManager().getProvinceId();
        int subjectCode = AppClient.getInstance().getAccountManager().getSubjectType();
        String token = AppClient.getInstance().getAccountManager().getToken();

        ModuleClient.getInstance().getMajorModule().loadMajorDetail(diplomaId, provinceId, subjectCode, majorId, token, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, "onDetach.....");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads, so a fragment recreated without arguments can
        // recover its ids and page position.
        Logger.debug(TAG, "onSaveInstanceState .........");
        outState.putInt("position", pagePosition);
        outState.putInt("diploma_id", diplomaId);
        outState.putString("major_id", majorId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        Logger.debug(TAG, "onViewStateRestored .........");
        if (bundle != null) {
            bundle.putInt("position", pagePosition);
            bundle.putInt("diploma_id", diplomaId);
            bundle.putString("major_id", majorId);
        }
        super.onViewStateRestored(bundle);
    }

    @Override
    public void onDetailLoaded(MajorDetailModel response) {
        // A result that arrives after the fragment has left its activity is dropped, leaving both
        // the cache and loadState unchanged.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
            // A null response only hides the progress dialog and leaves loadState at 2.
            if (response != null) {
                ((MajorDetailActivity)getActivity()).setMajorCode(response.getMajorCode());
                majorDetail = response;
                bindMajorDetail(response);
                loadState = 3;
                ((MajorDetailActivity) getActivity()).setCollected(majorDetail.isCollected());
            }
        }
    }

    private void bindMajorDetail(MajorDetailModel detail) {
        // TextUtils.isEmpty covers both null and "" intro text, and either case shows the no-data
        // warning instead.
        introView.setText(TextUtils.isEmpty(detail.getMajorIntro()) ? getString(R.string.no_intro_data_warn) : detail.getMajorIntro());

        Logger.debug(TAG, "initData");
        FemaleRatioView.RatioData ratioData = new FemaleRatioView.RatioData();
        ratioData.setFemale(detail.getmGenderInfoModel().getFemaleCount());
        ratioData.setFemale(detail.getmGenderInfoModel().getFemaleRatio());
        ratioData.setMale(detail.getmGenderInfoModel().getMaleCount());
        ratioData.setMale(detail.getmGenderInfoModel().getMaleRatio());
        // The total is the sum of the two counts; for example, 30 female and 70 male give a total
        // of 100.
        ratioData.setTotal(detail.getmGenderInfoModel().getFemaleCount() + detail.getmGenderInfoModel()
                .getMaleCount());
        femaleRatioView.bindData(ratioData, true);

        // The activity is the adapter's context, which it uses both to inflate rows and to launch
        // detail screens on tap.
        similarAdapter = new SimilarMajorAdapter(detail.getSimilarMajors(), getActivity());
        fillSimilarMajors(similarAdapter);

        ((MajorDetailActivity) getActivity()).setMajorName(detail.getMajorName());
    }

    /**
     * 将adapter的每一项直接添加到容器中
     */
    private void fillSimilarMajors(SimilarMajorAdapter adapter) {
        int count = adapter.getCount();
        // An empty similar list hides the whole container instead of leaving an empty block.
        if (count == 0) {
            similarContainer.setVisibility(View.GONE);
        } else {
            // Each row gets full width and a fixed height from this dimension, through the layout
            // params passed to addView.
            int itemHeight = getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.search_history_item_height);
            // Clearing first means a second bind, such as after a login reload, replaces the rows
            // instead of appending them.
            similarContainer.removeAllViews();
            similarContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is inflated fresh with a null convertView, since a LinearLayout does
                // not recycle children.
                View childView = adapter.getView(i, null, similarContainer);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                similarContainer.addView(childView, param);
            }
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // Only hides the progress dialog; loadState stays at 2, so loadDataOnce will not retry,
        // though a later successful login still calls requestMajorDetail directly.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerCallback in registerLoginListener and runs even when nothing was
        // registered, because the user was already logged in.
        AppClient.getInstance().getDataManager()
                .removeListener(this);
    }



}
