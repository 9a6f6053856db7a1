/*
 * Shows a school-major's admission score lines for one subject track (wenli2), fetching them
 * through the shared schmaj data source and caching each track's result in this fragment.
 * onCreateView reads the arguments, builds the views, registers the card listeners and requests
 * data if the tab is already visible; setUserVisibleHint covers the tab becoming visible later.
 * requestScore renders from scoreCache on a hit; otherwise it starts a request, and onComplete
 * then marks the track loaded and fills the cache. Card activation and card-info callbacks
 * re-render the cached list, so the privilege-gated rows and the blur overlay follow the current
 * card state.
 */
package com.quametra.module.schmaj;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.schmaj.model.SchMajorScoreResult;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.BatchConfig;
import m.ipin.common.location.LocationManager;
import m.ipin.common.pay.callback.CardActivateListener;

/**
 * Fragment (自填成绩)
 */
public class SchMajorScoreFragment extends SchMajBaseFragment
        implements RadioGroup.OnCheckedChangeListener, SchMajQueryListener, CardInfoCallback,
        CardActivateListener {

    private View rootView;
    /**
     * Both the inflated selector and its stub stay null unless initViews found a logged-in user.
     */
    private View inflatedView;
    private ViewStub wenliStub;
    private RadioGroup wenliGroup;
    private LinearLayout scoreContainer;
    private String schId2;
    private String majorId2;
    private String schName2;
    private String majorName2;
    /**
     * Current track: 1 checks the rb_wen button and uses the liberal-arts title string, and 2
     * comes from rb_li. Its String form is the key for loadedWenliKeys and scoreCache.
     */
    private int wenli2;
    private String location2;
    private int score2;
    private int zhScore;
    private int zxScore;
    private int jsScore;
    private int ysyScore;
    /**
     * Assigned in readArguments, so it stays null until onCreateView has run; setUserVisibleHint
     * depends on this to postpone early requests.
     */
    private SchMajDataSource scoreRequester;
    /**
     * 已加载的文理科
     */
    private HashSet<String> loadedWenliKeys = new HashSet<String>();
    /**
     * Holds a copy of each track's batch list, keyed like loadedWenliKeys, so that switching back
     * to a track renders without a new request. An empty list marks a track whose response had no
     * rows.
     */
    private HashMap<String,List<SchMajorScoreResult.SchMajBatchScoreListModel>> scoreCache = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pagePosition = 2;
        rootView = inflater.inflate(R.layout.fragment_schmaj_score, null);
        readArguments();
        initViews();
        // Must run before any rendering, because createBatchView turns batch codes into display
        // names through BatchConfig.
        BatchConfig.getInstance().init(getActivity());
        registerListeners();
        // Only a visible tab loads on creation; hidden tabs wait for setUserVisibleHint(true).
        if (getUserVisibleHint() && !loadedWenliKeys.contains(String.valueOf(wenli2))) {
            requestScore();
        }
        return rootView;
    }

    private void registerListeners() {
        // These registrations route card events into refreshScores and must be undone in
        // onDestroyView.
        AppClient.getInstance().getDataManager().addCardActivateListener((CardActivateListener)SchMajorScoreFragment.this);
        AppClient.getInstance().getDataManager().addCardInfoCallback((CardInfoCallback)SchMajorScoreFragment.this);
    }

    private void unregisterListeners() {
        AppClient.getInstance().getDataManager().removeCardActivateListener((CardActivateListener)SchMajorScoreFragment.this);
        AppClient.getInstance().getDataManager().removeCardInfoCallback((CardInfoCallback)SchMajorScoreFragment.this);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // getArguments must be non-null here. Missing string keys fall back to empty strings, and
        // missing int keys give 0 through Bundle's defaults.
        schId2 = args.getString("sch_id", "");
        majorId2 = args.getString("major_id", "");
        schName2 = args.getString("sch_name", "");
        majorName2 = args.getString("major_name", "");
        wenli2 = args.getInt("wenli");
        location2 = args.getString("location", "");
        score2 = args.getInt("score");
        ysyScore = args.getInt("ysy_score");
        zhScore = args.getInt("zh_score");
        jsScore = args.getInt("js_score");
        zxScore = args.getInt("zx_score");
        this.scoreRequester = ModuleClient.getInstance().getSchmajModule();
    }

    private void initViews() {
        scrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollView);
        scoreContainer = (LinearLayout)rootView.findViewById(R.id.ll_sch_maj_score_fill);
        // The track selector is built only for a logged-in user; otherwise wenliGroup stays null
        // and the track comes only from the arguments.
        boolean userLogined = AppClient.getInstance().getAccountManager().isLoggedIn();
        if (userLogined) {
            // User Logined
            initWenliSelect();
        }
    }

    private void initWenliSelect() {
        // A ViewStub can be inflated only once, so this guard keeps repeated calls from inflating
        // it again.
        if (wenliStub == null) {
            wenliStub = (ViewStub)
                    rootView.findViewById(R.id.vs_xz_wenli_select);
            inflatedView = wenliStub.inflate();
            wenliGroup = (RadioGroup)
                    inflatedView.findViewById(R.id.rg_wenli_select);
            // Only track 1 is checked here; any other value leaves the layout's own default
            // selection.
            if (wenli2 == 1) {
                RadioButton rbtn = (RadioButton)inflatedView.findViewById(R.id.rb_wen);
                rbtn.setChecked(true);
            }
            // Attached after setChecked, so the initial selection does not fire onCheckedChanged
            // and start a request.
            wenliGroup.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Renders the cached list for the current wenli; before that wenli's response has arrived
     * nothing is cached or rendered. Only the first list seen for a wenli key is copied into
     * the cache, so later refreshes for that key leave the cached copy unchanged.
     */
    private void refreshScores() {
        String key = String.valueOf(wenli2);
        List<SchMajorScoreResult.SchMajBatchScoreListModel> batchScoreModelList = ModuleClient.getInstance().getSchmajModule().getScoreList();
        if (!scoreCache.containsKey(key) && batchScoreModelList != null && loadedWenliKeys.contains(key)) {
            List<SchMajorScoreResult.SchMajBatchScoreListModel> val = new ArrayList<>(batchScoreModelList);
            scoreCache.put(key, val);
            Logger.debug("ipin", "put wenli key " +
                    key + " cache size " + scoreCache.size() + " " + batchScoreModelList);
        }
        if (scoreCache.containsKey(key)) {
            showBatchScores(scoreCache.get(key));
        }
        initScrollListener();
    }

    private void showBatchScores(List<SchMajorScoreResult.SchMajBatchScoreListModel> batchScoreModelList) {
        // Removes the previous rows so that switching tracks does not append to the old list.
        scoreContainer.removeAllViews();
        Logger.debug("ipin", "batchScoreModelList hashCode " + batchScoreModelList.hashCode());
        for (SchMajorScoreResult.SchMajBatchScoreListModel model : batchScoreModelList) {
            LinearLayout lll = createBatchView(model);
            // A null row means the batch had no model or no scores, so the batch is skipped.
            if (lll != null) {
                scoreContainer.addView(lll);
            }
        }
    }

    private LinearLayout createBatchView(SchMajorScoreResult.SchMajBatchScoreListModel model) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout lll = (LinearLayout)inflater.inflate(
                R.layout.item_schmaj_batch_score_line, scoreContainer, false);
        TextView tvTitle = (TextView) lll.findViewById(R.id.tv_batch);
        LinearLayout scoreItemContainerLL = (LinearLayout) lll.findViewById(R.id.ll_score_history);
        LinearLayout llBlur = (LinearLayout)lll.findViewById(R.id.rl_sch_maj_score_blur);
        TextView tvBlurVipShop = (TextView)lll.findViewById(R.id.tv_go_to_shop);
        TextView tvBlurVipLogin = (TextView)lll.findViewById(R.id.tv_go_to_login);
        // A null model yields no row, and the row inflated above is discarded.
        if (model == null) {
            return null;
        }
        // The batch number becomes a code and then display text. An unknown code gives null, and
        // the title then uses an empty batch name.
        String batchKey = EnrollmentCodes.batchToCode(Integer.valueOf(model.getBatch()));
        String batchStr = BatchConfig.getInstance().getBatchValue(batchKey);
        String wenli =
                wenli2 == 1 ? getString(R.string.score_liberal_art) :
                        getString(R.string.score_science);
        String city2 = LocationManager.getInstance().findCityName(location2);
        String text =
                getString(R.string.schmaj_score_title, batchStr != null ? batchStr : "", city2, wenli);

        // The text from the first full-width parenthesis to the end is shrunk to 80% by the inner
        // span and greyed by the outer span over the same range.
        tvTitle.setText(CommonUtils.createSpan(
                CommonUtils.createSpan(text, new RelativeSizeSpan(0.80f), text.indexOf("（"), text.length()),
                // 设置颜色span
                new ForegroundColorSpan(getResources().getColor(R.color.select_gray_text_color_b5)),
                text.indexOf("（"), text.length()));

        int dispCount = model.getSchMajorScoreList() == null ?
                0 : model.getSchMajorScoreList().size();
        if (dispCount == 0) {
            return null;
        }

        // Rows are taken from the adapter one at a time and added directly to the container,
        // instead of binding the adapter to a list view.
        SchMajScoreAdapter adapter = new SchMajScoreAdapter(getActivity(), model.getSchMajorScoreList());
        Logger.debug("ipin", "getAdapter count " + adapter.getCount());
        scoreItemContainerLL.removeAllViews();
        for (int i=0; i < model.getSchMajorScoreList().size(); ++i) {
            View item = adapter.getView(i, null, null);
            scoreItemContainerLL.addView(item);
            // Without the privilege the loop stops after the first row. For example, a batch with
            // 5 entries shows 1 row to a user without the privilege and all 5 rows otherwise.
            if (!AppClient.getInstance().getPayManager().hasPrivilege(26)) {
                // 非vip, 只展示一条
                break;
            }
        }

        // Without the privilege, the overlay shows the shop link and two tip texts. With it, the
        // whole overlay, login link included, is gone.
        if (!AppClient.getInstance().getPayManager().hasPrivilege(26)) {
            // 非vip
            llBlur.setVisibility(View.VISIBLE);
            tvBlurVipLogin.setVisibility(View.GONE);
            tvBlurVipShop.setVisibility(View.VISIBLE);
            lll.findViewById(R.id.tv_safe_ratio_blur_tip1).setVisibility(View.VISIBLE);
            lll.findViewById(R.id.tv_safe_ratio_blur_tip2).setVisibility(View.VISIBLE);
        } else {
            llBlur.setVisibility(View.GONE);
        }

        // A tap opens the card shop with a source tag and logs an event under the same name. The
        // null check covers taps after the fragment has detached.
        tvBlurVipShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), VipCardShopActivity.class);
                intent.putExtra("intent_from",
                        EventParamBuilder.buildFrom("sch_major_detail_tab_score_line_vip_shop"));
                SchMajorScoreFragment.this.startActivity(intent);
                EventTracker.onEvent(getActivity(),
                        "sch_major_detail_tab_score_line_vip_shop");
            }
        });

        tvBlurVipLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                SchMajorScoreFragment.this.startActivity(intent);
            }
        });
        return lll;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        int dispKind = wenli2;
        // Before onCreateView, scoreRequester is null, so early hints do nothing and onCreateView
        // performs the visibility check instead. A track already marked loaded is not requested
        // again.
        if (isVisibleToUser && getActivity() != null && scoreRequester != null) {
            if (loadedWenliKeys.contains(String.valueOf(dispKind))) {
                return;
            }
            requestScore();
        }
    }

    private void requestScore() {
        String key = String.valueOf(wenli2);
        // On a cache hit, the cached list decides between the low-sample notice and the score
        // container, and is then rendered without a network call.
        if (scoreCache.containsKey(key)) {
            Logger.debug("ipin", "wenli " + key + " cache size " + scoreCache.size() + "  " + scoreCache);
            List<SchMajorScoreResult.SchMajBatchScoreListModel> list = scoreCache.get(key);
            Logger.debug("ipin", "requestScore key " + key + " val " + list);
            if (list.isEmpty()) {
                // 无数据
                rootView.findViewById(R.id.tv_sample_low).setVisibility(View.VISIBLE);
                scoreContainer.setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_sch_maj_score_line_tip).setVisibility(View.GONE);
            } else {
                // 有数据
                rootView.findViewById(R.id.tv_sample_low).setVisibility(View.GONE);
                scoreContainer.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_sch_maj_score_line_tip).setVisibility(View.VISIBLE);
            }
            showBatchScores(list);
        } else {
            ((BaseActivity)getActivity()).showProgress(R.string.loading, true);
            scoreRequester.requestScoreData(location2, wenli2, majorId2, schId2, score2,
                    scoreRank, scoreType, diplomaId, this);
        }
    }

    @Override
    public void onComplete() {
        // isAdded also covers a response that arrives after the fragment has left its activity.
        if(getActivity() == null || !isAdded()){
            return;
        }
        ((BaseActivity)getActivity()).hideProgress();
        int dispIndex = wenli2;
        String key = String.valueOf(dispIndex);
        // The track is marked loaded before rendering because refreshScores copies the shared list
        // into scoreCache only for loaded keys.
        loadedWenliKeys.add(key);
        // An empty response is cached as an empty list, so a later requestScore for this track
        // shows the low-sample notice without asking again.
        if (ModuleClient.getInstance().getSchmajModule().getScoreList().size() == 0) {
            //无数据
            rootView.findViewById(R.id.tv_sample_low).setVisibility(View.VISIBLE);
            scoreContainer.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_sch_maj_score_line_tip).setVisibility(View.GONE);
            scoreCache.put(key, new ArrayList<SchMajorScoreResult.SchMajBatchScoreListModel>());
        } else {
            rootView.findViewById(R.id.tv_sample_low).setVisibility(View.GONE);
            scoreContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_sch_maj_score_line_tip).setVisibility(View.VISIBLE);
            refreshScores();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Only the progress indicator is cleared. The track is not marked loaded, so the request
        // is made again when the tab next becomes visible or the track is chosen.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity)getActivity()).hideProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerListeners in onCreateView, so the data manager stops calling
        // refreshScores for a view that no longer exists.
        unregisterListeners();
    }

    @Override
    public void onCardActivate() {
        if ( getActivity() == null) {
            return;
        }
        // Re-rendering the cached list runs the privilege check in createBatchView again, so all
        // rows appear and the blur goes away once a card is active.
        refreshScores();
    }

    @Override
    public void onGetCardInfoSuccess() {
        if ( getActivity() == null) {
            return;
        }
        refreshScores();
    }

    @Override
    public void onGetCardInfoFail(int code, String message) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The selector exists only for logged-in users, and this guard still stops requests if the
        // login state has changed since.
        if (!AppClient.getInstance().getAccountManager().isLoggedIn()) {
            return;
        }
        // Any other id leaves wenli2 unchanged and re-requests the current track, which
        // requestScore serves from the cache if that track is cached.
        if (checkedId == R.id.rb_li) {
            wenli2 = 2;
        } else if (checkedId == R.id.rb_wen) {
            wenli2 = 1;
        }
        requestScore();
    }

}
