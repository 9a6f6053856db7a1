/*
 * Renders the introduction tab of a school–major detail page: the major's intro text, gender split
 * and enrollment summary, plus a four-part analysis (difficulty, salary prospect, intent match,
 * character match) for users holding card type 20. onCreateView finds the views, registers this
 * fragment with the ceping module and the data manager, then fires the intro request once.
 * onComplete reads the intro from the shared dataSource, and onZhiYuanKaLoaded renders the
 * analysis model. Login, card and test-result callbacks re-issue requests or toggle the start
 * button, and onDestroy unregisters. Query fields such as schId, majorId, location, wenli and
 * score are inherited from SchMajBaseFragment.
 */
package com.quametra.module.schmaj;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.ceping.ceping2.callback.MajorResultCallback;
import com.quametra.module.ceping.ceping2.callback.SubmitCallback;
import com.quametra.module.home_v5.employsituation.EmploySituationIntroActivity;
import com.quametra.module.home_v5.employsituation.EmploySituationMajActivity;
import com.quametra.module.home_v6.NotOpenActivity;
import com.quametra.module.schmaj.model.SchMajIntroResult;
import com.quametra.module.schmaj.model.ZhiYuanKaModel;
import com.quametra.module.web.WebActivity;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.FemaleRatioView;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.pelnenex.lib.utils.CommonUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.location.LocationManager;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.model.globle.GenderStats;
import ipin.common.network.RequestUtils;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.PayManagerImpl;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.widgets.FullWidthDialog;

/**
 * The fragment implements every listener interface itself, so registration calls cast this to pick
 * the interface each registry expects.
 */
public class SchMajIntroFragment extends SchMajBaseFragment implements View.OnClickListener,
        SubmitCallback, MajorResultCallback, SchMajStatusListener, ZhiYuanKaListener, CardInfoCallback,
        LoginCallback, CardActivateListener {

    private View rootView;
    private TextView startUseButton;
    private TextView enrollDescText;
    private TextView prospectDescText;
    private TextView intentDescText;
    private TextView characterDescText;

    private TextView analyseResultText;
    private TextView enrollLevelText;
    private TextView prospectLevelText;
    private TextView intentText;
    private TextView characterText;
    private FullWidthDialog vipDialog;
    private TextView zhiyuankaAnalysisLink;
    private TextView employSituationContentText;
    private RelativeLayout employSituationButton;
    private ExpandableTextView majorIntroText;
    private FemaleRatioView femaleRatioView;
    private LinearLayout similarMajorParent;
    private View interestMajorView;
    /**
     * Guards loadDataOnce so the intro and enrollment requests go out at most once per fragment
     * instance, even if onCreateView runs again.
     */
    private boolean dataRequested = false;

    /**
     * Indexed by the position chosen in showAnalyseLevel (0 unknown, 1 careful, 2 consider, 3
     * recommend); must keep the same order and length as analyseResultIcons.
     */
    private int[] analyseResultTitles = new int[]{
            R.string.schmaj_analayse_result_unkonw,
            R.string.schmaj_analayse_result_careful,
            R.string.schmaj_analayse_result_consider,
            R.string.schmaj_analayse_result_recommend
    };
    private int[] analyseResultIcons = new int[]{
            R.drawable.icon_analyse_no_result,
            R.drawable.icon_analyse_cafeful,
            R.drawable.icon_analyse_consider,
            R.drawable.icon_analyse_advise
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout root's layout_ attributes are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_schmaj_intro,null);
        pagePosition = 0;

        // Order matters: initViews must find the views before registerListeners attaches click
        // handlers to them, and both must finish before loadDataOnce so callbacks have views to
        // write into.
        initViews();

        registerListeners();

        loadDataOnce();

        return rootView;
    }

    private void registerListeners() {
        startUseButton.setOnClickListener(this);
        zhiyuankaAnalysisLink.setOnClickListener(this);
        registerLoginCallback();
        registerPayCallback();
        // These ceping registrations are undone in onDestroy; onCpMajorResult and onFinish2 arrive
        // through them.
        ModuleClient.getInstance().getCepingModule().addMajorCallback((MajorResultCallback) this);
        ModuleClient.getInstance().getCepingModule().addSubmitCallback((SubmitCallback) this);
        //注册卡信息变更事件
        AppClient.getInstance().getDataManager().addCardInfoCallback((CardInfoCallback)this);
    }

    private void registerPayCallback() {
        PayManagerImpl payManager = (PayManagerImpl) AppClient.getInstance().getPayManager();
        // The activation listener is only added when the user lacks card type -1; onCardActivate
        // then reloads enrollment data and updates the start button.
        if (!payManager.hasCardType(-1)) {
            AppClient.getInstance().getDataManager().addCardActivateListener((CardActivateListener)this);
        }
    }

    private void registerLoginCallback() {
        // The login listener is only added while logged out; a successful login then reruns both
        // requests in onLoginIpinFinished.
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            AppClient.getInstance().getDataManager().addLoginCallback((LoginCallback)this);
        }
    }

    private void initViews() {
        scrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollView);
        majorIntroText = (ExpandableTextView) rootView.findViewById(R.id.tv_major_detail_intro);
        femaleRatioView = (FemaleRatioView) rootView.findViewById(R.id.female_ratio_view);
        similarMajorParent = (LinearLayout) rootView.findViewById(R.id.ll_similar_parent);
        interestMajorView = rootView.findViewById(R.id.ll_interest_major);
        startUseButton = (TextView) rootView.findViewById(R.id.tv_schmaj_start_use);
        //专业分析部分
        enrollDescText = (TextView) rootView.findViewById(R.id.tv_schmaj_enroll_desc);
        enrollLevelText = (TextView) rootView.findViewById(R.id.tv_schmaj_enroll);
        prospectDescText = (TextView) rootView.findViewById(R.id.tv_schmaj_prosepects_desc);
        prospectLevelText = (TextView) rootView.findViewById(R.id.tv_schmaj_pros);
        intentDescText = (TextView) rootView.findViewById(R.id.tv_schmaj_intent_desc);
        intentText = (TextView) rootView.findViewById(R.id.tv_schmaj_intent);
        characterDescText = (TextView) rootView.findViewById(R.id.tv_schmaj_charcter_desc);
        characterText = (TextView) rootView.findViewById(R.id.tv_schmaj_charcter);

        analyseResultText = (TextView) rootView.findViewById(R.id.tv_schmaj_zhiyuan_analyse_result);
        zhiyuankaAnalysisLink = (TextView) rootView.findViewById(R.id.tv_zhiyuanka_ananysis);

        employSituationContentText= (TextView) rootView.findViewById(R.id.tv_major_info_employ_situation_content);
        employSituationButton = (RelativeLayout) rootView.findViewById(R.id.rl_major_info_employ_situation_btn);
        PayManager payManager = AppClient.getInstance().getPayManager();

        employSituationButton.setOnClickListener(this);

        // The start button and the analysis result badge are mutually exclusive: with card type -1
        // the badge shows and the button hides, otherwise the reverse.
        startUseButton.setVisibility(payManager.hasCardType
                (-1) ? View.GONE : View.VISIBLE);
        analyseResultText.setVisibility(
                payManager.hasCardType
                        (-1) ? View.VISIBLE : View.GONE);
    }

    private void loadMajorIntro() {
        // Both ids are required; if either is empty nothing is requested and no progress dialog
        // appears, so onComplete never runs for this load.
        if(!TextUtils.isEmpty(schId) && !TextUtils.isEmpty(majorId)){
            ((BaseActivity)getActivity()).showProgress(R.string.loading,true);
            // The progress dialog shown here is hidden by onComplete or onError, which receive
            // this request's result.
            dataSource.requestIntroData(location, wenli, majorId, schId, score, scoreRank, scoreType, diplomaId, this);
        }
    }

    private void loadEnrollSituation() {
        // No progress dialog here, unlike loadMajorIntro; callers decide whether the user may see
        // this data, since the method itself does not check the card.
        if(!TextUtils.isEmpty(schId) && !TextUtils.isEmpty(majorId)) {
            dataSource.requestDetailData(location, wenli, score, scoreRank, scoreType, diplomaId, batch, majorId, schId, reqSelectLevel, optSelectLevel, this);
        }
    }

    @Override
    public void onComplete() {
        // A null activity means the fragment is detached; returning early avoids casting and
        // touching views that are gone.
        if (getActivity() == null)
            return;
        ((BaseActivity)getActivity()).hideProgress();
        // Set before updateSafeRatioList, which reads this flag to decide whether to store the list
        // or apply it.
        dataLoaded = true;
        // Passing null only re-applies a list stored earlier: if updateSafeRatioList received a
        // list before dataLoaded became true, hasSafeRatioList is set and the stored flag is now
        // applied to the view.
        updateSafeRatioList(null);
        SchMajIntroResult.DataEntity intro = dataSource.getIntroData();
        if(intro != null) {
            /**
             * 通用部分
             */
            majorIntroText.setText(TextUtils.isEmpty(intro.getMajorIntro()) ? getString(R.string.no_intro_data_warn) : intro.getMajorIntro());
            GenderStats genderInfo = intro.getGenderInfo();
            // The total is derived from the two counts, e.g. 30 female and 70 male give a total of
            // 100.
            femaleRatioView.bindData(new FemaleRatioView.RatioData(genderInfo.getFemaleCount(), genderInfo.getMaleCount(), genderInfo.getFemaleRatio(), genderInfo.getMaleRatio(), genderInfo.getFemaleCount() + genderInfo.getMaleCount()), true);

            /** 录取情况 */
            if (dataSource.getIntroData().getEnrollCount() <= 0) {
                rootView.findViewById(R.id.v_enroll_situation_first).setVisibility(View.GONE);
                rootView.findViewById(R.id.v_enroll_situation_second).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_enroll_situation).setVisibility(View.GONE);
            } else {
                employSituationContentText.setText(
                        getString(R.string.major_employ_situation_content,
                                dataSource.getIntroData().getEnrollYear(),
                                dataSource.getIntroData().getEnrollCount(),
                                LocationManager.getInstance().findCityName(location),
                                wenli == 2
                                        ? getString(R.string.home_v2_subject_li)
                                        : getString(R.string.home_v2_subject_wen)));
            }
            ((SchMajActivity)getActivity()).setCollectedState(intro.isCollect());
        }
    }

    @Override
    public void onError(int reason, String info) {
        // Failure only dismisses the progress dialog; views keep whatever they showed before.
        if (getActivity() == null)
            return;
        ((BaseActivity)getActivity()).hideProgress();
    }

    private void loadDataOnce(){
        if(!dataRequested){
            loadMajorIntro();
            PayManager payManager = AppClient.getInstance().getPayManager();
            // Enrollment data is requested up front only for card type 20; without it,
            // onCardActivate, onFinish2 or a login fetch it later.
            if(payManager.hasCardType(20)){
                loadEnrollSituation();
            }
            // Set after both requests so a later call is a no-op regardless of which requests
            // actually went out.
            dataRequested = true;
        }
    }

    @Override
    public void onZhiYuanKaLoaded(ZhiYuanKaModel zhiYuanKaModel) {
        PayManager payManager = AppClient.getInstance().getPayManager();
        // Analysis is skipped when detached, when the model is missing, or when the user lacks
        // card type 20, leaving the views in their initial state.
        if (getActivity() == null || zhiYuanKaModel == null ||
                !payManager.hasCardType(20))
            return;
        RecommendParamModel recommendParam = AppClient.getInstance().getCacheManager().getRecommendParam();
        String character = GlobalPrefs.getCepingCharacter(getActivity());
        // A selectCount of 0 sends showIntentMatch into its no-selection-needed branch.
        int selectCount = recommendParam.getSelectCount();
        // showDifficulty runs after showAnalyseLevel and ends by calling updateSafeRatioList, so
        // the Zhejiang text swap sees the freshly written difficulty text.
        showAnalyseLevel(zhiYuanKaModel);
        showDifficulty(zhiYuanKaModel);
        showProspect(zhiYuanKaModel);
        showIntentMatch(zhiYuanKaModel, selectCount);
        showCharacterMatch(zhiYuanKaModel, character);
    }

    private void showCharacterMatch(ZhiYuanKaModel zhiYuanKaModel, String character) {
        // No stored character: shows a prompt whose part after the first full-width comma is
        // coloured lite blue and made clickable to open the test; if the comma is absent, indexOf
        // gives -1, so the span starts at 0 and colours the whole text.
        if (TextUtils.isEmpty(character)) {
            String text = getString(R.string.schmaj_character_not_cp);
            characterDescText.setText(CommonUtils.createSpan(text, new ForegroundColorSpan(getResources().getColor(R.color.lite_blue)), text.indexOf("，") + 1, text.length()));
            characterDescText.setOnClickListener(this);
        } else if (zhiYuanKaModel.isCpMatch()) {
            characterDescText.setText(getString(R.string.schmaj_character_match));
            setLeftIcon(R.drawable.icon_zhiyuanka_right, characterText);
            characterDescText.setTextColor(getResources().getColor(R.color.primary_color));
        } else {
            characterDescText.setText(getString(R.string.schmaj_character_not_match));
            setLeftIcon(R.drawable.icon_zhiyuanka_false, characterText);
            characterDescText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    private void showIntentMatch(ZhiYuanKaModel zhiYuanKaModel, int selectCount) {
        // With no selection count the right icon is shown without changing the text colour, unlike
        // the match branches.
        if (selectCount == 0) {
            intentDescText.setText(R.string.select_not_need);
            setLeftIcon(R.drawable.icon_zhiyuanka_right, intentText);
        } else if (zhiYuanKaModel.isIntentMatch()) {
            intentDescText.setText(R.string.schmaj_intent_match);
            setLeftIcon(R.drawable.icon_zhiyuanka_right, intentText);
            intentDescText.setTextColor(getResources().getColor(R.color.primary_color));
        } else {
            intentDescText.setText(R.string.schmaj_intent_no_match);
            setLeftIcon(R.drawable.icon_zhiyuanka_false, intentText);
            intentDescText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    private void showProspect(ZhiYuanKaModel zhiYuanKaModel) {
        String prospectLevel = zhiYuanKaModel.getProspectLevel();
        float salaryRatio = zhiYuanKaModel.getSalaryRatio();
        int prospectColor = -1;
        String prospectResult;
        // An empty level leaves the prospect views untouched; a level outside the listed cases
        // keeps the defaults set next (no-level text, primary colour, no icon change).
        if (!TextUtils.isEmpty(prospectLevel)) {
            prospectResult = getString(R.string.prospect_level_no);
            prospectColor = R.color.primary_color;
            switch (prospectLevel) {
                case "top":
                    prospectResult = getString(R.string.prospect_level_top);
                    setLeftIcon(R.drawable.icon_zhiyuanka_right, prospectLevelText);
                    break;
                case "height":
                    prospectResult = getString(R.string.prospect_level_height);
                    setLeftIcon(R.drawable.icon_zhiyuanka_right, prospectLevelText);
                    break;
                case "general":
                    prospectColor = R.color.red;
                    prospectResult = getString(R.string.prospect_level_general);
                    setLeftIcon(R.drawable.icon_zhiyuanka_false, prospectLevelText);
                    break;
                case "low":
                    prospectColor = R.color.red;
                    prospectResult = getString(R.string.prospect_level_low);
                    setLeftIcon(R.drawable.icon_zhiyuanka_false, prospectLevelText);
                    break;
                case "very_low":
                    prospectColor = R.color.red;
                    prospectResult = getString(R.string.prospect_level_very_low);
                    setLeftIcon(R.drawable.icon_zhiyuanka_false, prospectLevelText);
                    break;
                case "unknown":
                    prospectColor = R.color.sch_lab_color;
                    prospectResult = getString(R.string.prospect_level_no);
                    setLeftIcon(R.drawable.icon_zhinengka_queset, prospectLevelText);
                    break;
            }

            // The unknown level or a non-positive salary ratio overrides any icon set by the
            // switch with the question icon and plain no-data text.
            if ("unknown".equals(prospectLevel) || salaryRatio <= 0.0f) {
                setLeftIcon(R.drawable.icon_zhinengka_queset, prospectLevelText);
                prospectDescText.setText(getString(R.string.prospect_level_no));
            } else {
                // The ratio becomes a rounded percentage, e.g. 0.234 gives Math.round(23.4) = 23
                // and "23%"; the colour span covers the first prospectResult.length() characters
                // of the formatted string.
                SpannableString spannableString = CommonUtils.createSpan(getString(R.string.schmaj_prospect_result,
                                prospectResult,
                                salaryRatio < 0 ? "？"
                                        : (Math.round(salaryRatio * 100)) + "%"),
                        new ForegroundColorSpan(getResources().getColor(prospectColor)),
                        0, prospectResult.length());
                prospectDescText.setText(spannableString);
            }
        }
    }

    private void showDifficulty(ZhiYuanKaModel zhiYuanKaModel) {
        // Shanghai accounts get a fixed sentence and return early, which also skips
        // updateSafeRatioList.
        if (AppClient.getInstance().getAccountManager().isShanghai()) {
            enrollDescText.setText(R.string.schmaj_difficult_level_shanghai);
            return;
        }
        String difficultLevel = zhiYuanKaModel.getDifficultLevel();
        float safeRatio = zhiYuanKaModel.getSafeRatio();
        int difficultColor = -1;
        String difficultLevelResult;
        // Only null stops here; an empty string passes and falls through the switch to the
        // defaults set below.
        if (difficultLevel == null)
            return;
        // Defaults used when the level matches no case: the no-level text in the label colour,
        // with no icon change.
        difficultLevelResult = getString(R.string.schmaj_difficult_level_no);
        difficultColor = R.color.sch_lab_color;
        switch (difficultLevel) {
            case "chong":
                difficultColor = R.color.primary_color;
                difficultLevelResult = getString(R.string.schmaj_difficult_level_chong);
                setLeftIcon(R.drawable.icon_zhiyuanka_right, enrollLevelText);
                break;
            case "wen":
                difficultColor = R.color.primary_color;
                difficultLevelResult = getString(R.string.schmaj_difficult_level_wen);
                setLeftIcon(R.drawable.icon_zhiyuanka_right, enrollLevelText);
                break;
            case "bao":
                difficultColor = R.color.primary_color;
                difficultLevelResult = getString(R.string.schmaj_difficult_level_bao);
                setLeftIcon(R.drawable.icon_zhiyuanka_right, enrollLevelText);
                break;
            case "impossible":
                difficultColor = R.color.red;
                difficultLevelResult = getString(R.string.schmaj_difficult_level_impossible);
                setLeftIcon(R.drawable.icon_zhiyuanka_false, enrollLevelText);
                break;
        }

        // Three ranges of safeRatio: negative shows only the level text, 0 up to below 0.1 shows
        // the below-10 wording, and anything higher shows a rounded percentage.
        if (safeRatio < 0) {
            enrollDescText.setText(difficultLevelResult);
        } else if (safeRatio >= 0 && safeRatio < 0.1) {
            if (Math.round(safeRatio * 100) == 100) {

            }
            String result;
            // Zhejiang accounts use a different sentence template; the same split repeats in the
            // percentage branch.
            if (AppClient.getInstance().getAccountManager().isZhejiang()) {
                result = getString(R.string.schmaj_enroll_result,
                        difficultLevelResult,
                        getString(R.string.home_v5_below_10));
            } else {
                result = getString(R.string.schmaj_enroll_result_1,
                        difficultLevelResult,
                        getString(R.string.home_v5_below_10));
            }
            // The colour span covers only the first difficultLevelResult.length() characters of
            // the formatted sentence.
            SpannableString spannableString = CommonUtils.createSpan(
                    result,
                    new ForegroundColorSpan(getResources().getColor(difficultColor)),
                    0,
                    difficultLevelResult.length());
            enrollDescText.setText(spannableString);
        } else {
            // A ratio that would round to 100% is clamped, e.g. 0.996 gives Math.round(99.6) =
            // 100, so it becomes 0.99 and reads "99%".
            if (Math.round(safeRatio * 100) == 100) {
                safeRatio = 0.99f;
            }
            String result;
            if (AppClient.getInstance().getAccountManager().isZhejiang()) {
                result = getString(R.string.schmaj_enroll_result, difficultLevelResult,
                        safeRatio == -1 ? "？" : (Math.round(safeRatio * 100)) + "%");
            } else {
                result = getString(R.string.schmaj_enroll_result_1, difficultLevelResult,
                        safeRatio == -1 ? "？" : (Math.round(safeRatio * 100)) + "%");
            }
            SpannableString spannableString = CommonUtils.createSpan(
                    result,
                    new ForegroundColorSpan(getResources().getColor(difficultColor)),
                    0,
                    difficultLevelResult.length());
            enrollDescText.setText(spannableString);
        }
        // Re-applies any stored safe-ratio state now that the description text has been replaced.
        updateSafeRatioList(null);
    }

    /**
     * Set once a non-null list has been seen; from then on a null argument still triggers the
     * update logic.
     */
    boolean hasSafeRatioList = false;
    /**
     * Holds the result of ZybFormatUtils.isInUserSet for the recorded list; only a false value
     * allows the Zhejiang text swap.
     */
    boolean safeRatioListEmpty = false;
    /**
     * Becomes true in onComplete; before that, updateSafeRatioList only records state and leaves
     * the view alone.
     */
    boolean dataLoaded = false;

    public void updateSafeRatioList(List<Integer> list) {
        // Does nothing when given null before any list has been recorded.
        if (list != null || hasSafeRatioList) {
            if (!dataLoaded) {
                safeRatioListEmpty = ZybFormatUtils.isInUserSet(list);
                hasSafeRatioList = true;
            } else {
                // After data has loaded the flag is only recomputed from the argument if no list
                // was recorded earlier; otherwise the stored flag wins.
                if (!hasSafeRatioList)
                    safeRatioListEmpty = ZybFormatUtils.isInUserSet(list);
                // The swap needs three things together: the flag false, the description exactly
                // equal to the no-level string, and a Zhejiang account.
                if (!safeRatioListEmpty && enrollDescText.getText().equals(getString(R.string.schmaj_difficult_level_no))) {
                    if (AppClient.getInstance().getAccountManager().isZhejiang()) {
                        enrollDescText.setText(getString(R.string.schmaj_difficult_level_no_zj));
                    }
                }
            }
        }
    }

    private void showAnalyseLevel(ZhiYuanKaModel zhiYuanKaModel) {
        // Shanghai accounts keep the badge and button as initViews set them.
        if (AppClient.getInstance().getAccountManager().isShanghai()) {
            return;
        }
        String analyseLevel = zhiYuanKaModel.getAnalyseLevel();
        int position = -1;
        if (!TextUtils.isEmpty(analyseLevel)) {
            switch (analyseLevel) {
                case "unknown":
                    position = 0;
                    break;
                case "careful":
                    position = 1;
                    break;
                case "consider":
                    position = 2;
                    break;
                case "recommend":
                    position = 3;
                    break;
            }
            // An unrecognised level leaves the previous title and background, yet the badge is
            // still made visible below.
            if (position != -1) {
                analyseResultText.setText(analyseResultTitles[position]);
                analyseResultText.setBackgroundResource(analyseResultIcons[position]);
            }
            analyseResultText.setVisibility(View.VISIBLE);
            PayManager payManager = AppClient.getInstance().getPayManager();
            startUseButton.setVisibility(payManager.hasCardType
                    (-1) ? View.GONE : View.VISIBLE);
        }
    }

    private void setLeftIcon(int resourceId, TextView target) {
        Drawable drawable = getResources().getDrawable(resourceId);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
        // size first; the icon replaces any drawables on the other sides too.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        target.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * A failed analysis load is ignored; the analysis views keep their previous content.
     */
    @Override
    public void onZhiYuanKaFailed(int reason, String info) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_schmaj_start_use) {
            showVipDialog();
        } else if (id == R.id.tv_schmaj_charcter_desc) {
            openMbtiTest();
            EventTracker.trackEvent(getActivity(), "sch_major_detail_tab_introduce_ceping");
        } else if (id == R.id.tv_zhiyuanka_ananysis) {
            NavigationHelper.openWebPage(getActivity(), "", ApiUrls.PageUrls.manDataAnalysisUrl);
        } else if (id == R.id.rl_major_info_employ_situation_btn) {
            try {
                openEmploySituation();
            } catch (NullPointerException e) {

            }
        }
    }

    private void openMbtiTest() {

        // The test page receives the account token and a recommend source as query parameters,
        // opened in WebActivity with its share button hidden through the nested bundle.
        Map<String, String> params = new HashMap<>();
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        params.put("source", "recommend");
        String url = RequestUtils.buildUrl("https://ceping.example/mbti.html?", params);
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("key_url", url);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void openEmploySituation() {
        // Zhejiang accounts are sent to a not-open page with a message instead of employment data.
        if(AppClient.getInstance().getAccountManager().isZhejiang()){
            Intent intent = new Intent(getActivity(),NotOpenActivity.class);
            intent.putExtra("msg",getString(R.string.home_v6_search_for_admission));
            startActivity(intent);
            return;
        }
        Intent intent;
        PayManager payManager = AppClient.getInstance().getPayManager();
        // Card type 17 opens the detailed page, which reads intro and enrollment models from
        // dataSource, so both must have loaded; without the card the intro page opens instead.
        if (payManager.hasCardType(17)) {
            intent = new Intent(getActivity(), EmploySituationMajActivity.class);
            intent.putExtra("major_name",
                    ((SchMajActivity) getActivity()).getMajorName());
            intent.putExtra("major_id", dataSource.getIntroData().getMajorId());
            intent.putExtra("diploma_id", diplomaId);
            intent.putExtra("sch_name", dataSource.getErollModel().getSchName());
            intent.putExtra("sch_id", dataSource.getErollModel().getSchId());
            intent.putExtra("year", "" + dataSource.getIntroData().getEnrollYear());
            intent.putExtra("years", "");
            intent.putExtra("loc_province", location);
            intent.putExtra("wenli", wenli);
            EventTracker.trackEvent(getActivity(), "sch_major_detail_tab_introduce_employ_situation");
        } else {
            intent = new Intent(getActivity(), EmploySituationIntroActivity.class);
            EventTracker.trackEvent(getActivity(), "sch_major_detail_tab_introduce_employ_situation_info");
            intent.putExtra("intent_from", "sch_major_detail_tab_introduce");
        }
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showVipDialog() {
        // Created lazily once and reused; the event is tracked only when the dialog actually goes
        // from hidden to shown.
        if (vipDialog == null)
            vipDialog = new FullWidthDialog(getActivity(), EventParamBuilder.build("sch_major_zyk_shop"), 20, 0);
        if (!vipDialog.isShowing()) {
            vipDialog.show();
            EventTracker.onEvent(getActivity(), "sch_major_zyk_vip_dialog");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners registered in registerListeners, registerLoginCallback and
        // registerPayCallback.
        ModuleClient.getInstance().getCepingModule().removeSubmitCallback((SubmitCallback) this);
        ModuleClient.getInstance().getCepingModule().removeMajorCallback((MajorResultCallback) this);
        AppClient.getInstance().getDataManager().removeLoginCallback((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeCardInfoCallback((CardInfoCallback)this);
    }

    @Override
    public void onCardActivate() {
        // Reloads enrollment data unconditionally, then hides the start button if card type 20 is
        // now held.
        loadEnrollSituation();
        PayManager payManager = AppClient.getInstance().getPayManager();
        startUseButton.setVisibility(payManager.hasCardType(20) ?
                View.GONE : View.VISIBLE);
    }

    @Override
    public void onFinish2() {
        PayManager payManager = AppClient.getInstance().getPayManager();
        // Enrollment is refetched only while attached and only for card type 20 holders.
        if (getActivity() == null || !payManager.hasCardType(20))
            return;
        loadEnrollSituation();
    }

    @Override
    public void onError2(int reason, String error) {

    }

    @Override
    public void onCpMajorResult(boolean success) {
        if (getActivity() == null)
            return;
        // Any completed test result, successful or not, triggers a fresh major request while
        // attached.
        ModuleClient.getInstance().getCepingModule().requestMajor();
    }

    @Override
    public void onLoginIpinFinished(boolean result) {
        // A failed login is ignored; a successful one reruns the intro and the enrollment
        // requests.
        if(!result)
            return;
        loadMajorIntro();
        loadEnrollSituation();
    }

    @Override
    public void onLogoutFinished(boolean result) {

    }

    @Override
    public void onGetCardInfoSuccess() {
        // Refreshes the start button after card info changes: hidden with card type 20, shown
        // otherwise.
        startUseButton.setVisibility(AppClient.getInstance()
                .getPayManager()
                .hasCardType(20)?View.GONE:View.VISIBLE);
    }

    @Override
    public void onGetCardInfoFail(int errorCode, String error) {

    }
}
