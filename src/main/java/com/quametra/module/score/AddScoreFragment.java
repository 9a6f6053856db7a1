/*
 * Runs a two-page form: on one page the user picks a province and a track (the wen/li rows, or
 * exactly three courses for province 330000000000), and on the other the user enters a score and a
 * rank, which are then saved or sent according to the add_score_type argument. onCreateView loads
 * the cached account values into fields, finds the views, wires the listeners and opens one of the
 * two pages. Clicks and text edits keep the two done buttons enabled only while canProceed or
 * isInputValid passes. onRankDone parses the inputs, validates them and hands off to
 * submitScoreInput. That method either finishes at once, saves locally through submitByPageType,
 * sends a score-convert request or uploads through saveScoreInfo, sometimes after a confirm
 * dialog. provinceCode, subjectType, batchType, score, rank and the four subject and level strings
 * are shared by every step and rewritten by several of them, so the order of calls matters.
 */
package com.quametra.module.score;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.module.location.LocationActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.MultiChoiceDialog;
import com.quametra.widgets.dialogs.TypeRankDialog;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.global.ScoreType;
import m.ipin.common.location.LocationManager;
import m.ipin.common.location.LocationModel;
import app.ipin.common.misc.ScoreConvertCallback;
import ipin.common.network.SubjectCodes;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.widgets.dialog.SlidingUpDialog;

public class AddScoreFragment extends BaseFragment implements TextWatcher, View.OnClickListener
        , ItemSelectAdapter.OnItemSelectedListener, MultiChoiceDialog.OnChoiceListener, CardInfoCallback, ConfigCallback
        , LocationManager.CityListener, LocationManager.ProvinceCallback, ScoreConvertCallback {

    /**
     * The four page types arrive through the ADD_SCORE_TYPE argument and decide whether the topbar
     * shows, which page opens first, and which branch of submitByPageType finishes the flow.
     */
    private static final int ADD_SCORE_TYPE_QUIT = 0;
    private static final int ADD_SCORE_TYPE_MODIFY = 2;
    private static final int ADD_SCORE_TYPE_BIND_ACCOUNT = 3;
    private static final int ADD_SCORE_TYPE_COMMON = 1;
    /**
     * Bundle key read in onCreateView; getArguments() must be non-null there, so the fragment is
     * built through newInstance with a bundle, and a bundle without this key reads as 0, the quit
     * type.
     */
    private static final String ADD_SCORE_TYPE = "add_score_type";


    private TextView scoreTipText;
    private EditText zjScoreInput;

    private EditText zjRankInput;

    private GridView zjCourseGrid;

    private LinearLayout zhejiangScoreLayout;

    private TextView provDoneButton;
    private TextView rankDoneButton;

    private View commonScoreLayout;

    /**
     * Level labels from R.array.test_level; a position chosen in either dialog indexes this list,
     * and the label text itself is what gets stored in necessaryLevel or unnecessaryLevel.
     */
    private List<String> testLevels;

    /**
     * Display names from R.array.unnecessary_subject; positions 0 to 3 must stay in the same order
     * as the codes in getSubjectCodeByIndex and getUnnecessarySubjectName, or names and codes stop
     * matching.
     */
    private List<String> unnecessarySubjects;


    private MultiChoiceDialog levelDialog;
    private SlidingUpDialog slideUpDialog;

    private ItemSelectAdapter rightLevelAdapter;

    private LeftListAdapter leftSubjectAdapter;

    private CourseAdapter courseAdapter;
    /**
     * Filled by onCitiesLoaded, which appends on every call and never clears the list.
     */
    private ArrayList<String> itemNames = new ArrayList<String>();
    /**
     * score and rank start from the account, are overwritten by onRankDone from the text fields
     * (an empty field gives 0), and are reloaded from the account in the network callbacks; 0
     * means not entered.
     */
    private int score;
    private int rank;
    /**
     * Subject codes such as "chemistry" and level labels from testLevels; they come from the
     * account in initData and from dialog picks in onItemSelected, and they are saved or uploaded
     * as they are.
     */
    private String unnecessarySubject;
    private String necessarySubject;
    private String necessaryLevel;
    private String unnecessaryLevel;

    /**
     * Fetched lazily by the two keyboard helpers, since getActivity() is only needed at that
     * point.
     */
    private InputMethodManager mInputMethodManager;

    private TextView originLocText;
    private View originAreaLayout;

    /**
     * Twelve-digit region id, compared as a string throughout; it is written by initData,
     * setProvince, resolveProvince and the rollback in exitPage.
     */
    private String provinceCode;
    /**
     * Province names whose selection makes resolveProvince fail, which keeps the province-page
     * button disabled.
     */
    private List<String> noDataProvinces;

    private TextView rankTabText;
    private TextView scoreTabText;
    private EditText scoreInput;
    private EditText commonRankInput;
    private RelativeLayout scoreLayout;
    private RelativeLayout rankLayout;

    /**
     * Batch id compared against SubjectCodes.Codes.zkBatch and bkBatch; it is only shown and
     * changed when the province has the bk/zk row.
     */
    private int batchType;

    private TextView inputHintText;


    private TextView wlAndProvText;
    private RelativeLayout bkLayout;
    private RelativeLayout zkLayout;
    private RelativeLayout wenSubjectLayout;
    private RelativeLayout liSubjectLayout;

    private ImageView wenSubjectIcon;
    private ImageView liSubjectIcon;
    private ImageView wlAndProvModifyIcon;
    private ImageView zkIcon;
    private ImageView bkIcon;
    private View zcWarnView;
    private TextView unnecessaryLevelText;

    /**
     * Stays -1 until onCreateView reads the argument, so it must not be read before the view is
     * created.
     */
    private int addScoreType = -1;
    /**
     * Province to restore when the user leaves the province page without confirming; exitPage
     * copies it back into provinceCode.
     */
    private String previousProvince;
    /**
     * Called after a successful save, and only in the common type; a null value is skipped.
     */
    private Callback scoreSubmitter;

    private int modifyMode = 0;
    /**
     * Either "score" or "rank"; it picks the focused field and the visible layout, and it becomes
     * the score type written by saveAccountInfo and sent by uploadScore.
     */
    private String inputMode = "score";
    private View necessarySubjectLayout;
    private TextView necessarySubjectText;
    private TextView necessaryLevelText;
    private TextView unnecessarySubjectText;
    private View unnecessarySubjectLayout;
    private LinearLayout predictLevelLayout;
    /**
     * Compares the values about to be submitted; a match lets submitScoreInput finish without a
     * request.
     */
    private ScoreLimitChecker scoreChecker;

    /**
     * 2 selects the li row and 1 the wen row; the two select methods, canProceed and
     * saveAccountInfo all rewrite it from the selected row.
     */
    private int subjectType;
    private TextView topbarTitle;
    private View backButton;
    private View rootView;


    /**
     * Set to 1 before the level dialog opens and to 2 before the subject dialog opens; both
     * dialogs report through onItemSelected, which branches on this value.
     */
    private int pendingSubjectType;

    /**
     * Use this factory: onCreateView reads ADD_SCORE_TYPE from the arguments and has no fallback
     * when they are absent.
     */
    public static AddScoreFragment newInstance(Bundle args) {
        AddScoreFragment fragment = new AddScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters. initData fills courseList and subjectType, which findSubjectViews
        // needs to build CourseAdapter and select a row. setupViews finds every view, including
        // courseAdapter, that bindListeners attaches to.
        rootView = inflater.inflate(R.layout.fragment_add_score, container, false);
        addScoreType = getArguments().getInt(ADD_SCORE_TYPE);
        initData();
        setupViews();
        bindListeners();
        showInitialPage();

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Puts focus in the field that matches inputMode, commonRankInput for "rank" and scoreInput
     * for anything else, and forces the keyboard open on it.
     */
    private void showSoftKeyboard() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (TextUtils.equals(inputMode, "rank")) {
            commonRankInput.requestFocus();
            mInputMethodManager.showSoftInput(commonRankInput, InputMethodManager.SHOW_FORCED);
        } else {
            scoreInput.requestFocus();
            mInputMethodManager.showSoftInput(scoreInput, InputMethodManager.SHOW_FORCED);
        }

    }


    /**
     * Uses scoreInput's window token to close the keyboard; any view attached to the same window
     * would close it the same way.
     */
    private void hideSoftKeyboard() {
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        scoreInput.requestFocus();
        mInputMethodManager.hideSoftInputFromWindow(scoreInput.getWindowToken(), 0);

    }

    /**
     * Copies the cached account state into the fields. It also registers this fragment as the city
     * listener, and onDestroy removes that registration.
     */
    private void initData() {

        LocationManager.getInstance().setListener(this);
        LocationManager.getInstance().loadCities();
        getResources().getStringArray(R.array.no_touch_ratio_province);
        this.noDataProvinces = Arrays.asList(getResources().getStringArray(R.array.no_data_province));

        score = AppClient.getInstance().getAccountManager().getScore();
        subjectType = AppClient.getInstance().getAccountManager().getWenLi();
        provinceCode = AppClient.getInstance().getAccountManager().getProvinceId();
        rank = AppClient.getInstance().getAccountManager().getRank();
        AppClient.getInstance().getAccountManager().getScoreType();
        courseList = AppClient.getInstance().getAccountManager().getSelectCourseList();
        batchType = AppClient.getInstance().getAccountManager().getBatch();

        // A stored track of 0 or less falls back to li (2), so one of the two rows is always
        // selected in findSubjectViews.
        if (subjectType <= 0) {
            subjectType = 2;
        }

        testLevels = Arrays.asList(getResources().getStringArray(R.array.test_level));
        unnecessarySubjects = Arrays.asList(getResources().getStringArray(R.array.unnecessary_subject));

        necessarySubject = AppClient.getInstance().getAccountManager().getNecessarySubject();
        necessaryLevel = AppClient.getInstance().getAccountManager().getNecessaryLevel();
        unnecessarySubject = AppClient.getInstance().getAccountManager().getUnnecessarySubject();
        unnecessaryLevel = AppClient.getInstance().getAccountManager().getUnnecessaryLevel();

        scoreChecker = new ScoreLimitChecker();

    }

    /**
     * The fragment is the TextWatcher for all four fields, so any edit re-runs isInputValid
     * through afterTextChanged.
     */
    private void bindListeners() {

        scoreInput.addTextChangedListener(this);
        zjScoreInput.addTextChangedListener(this);
        zjRankInput.addTextChangedListener(this);

        provDoneButton.setOnClickListener(this);
        rankDoneButton.setOnClickListener(this);
        originAreaLayout.setOnClickListener(this);

        liSubjectLayout.setOnClickListener(this);

        wenSubjectLayout.setOnClickListener(this);
        bkLayout.setOnClickListener(this);
        zkLayout.setOnClickListener(this);

        necessarySubjectLayout.setOnClickListener(this);
        unnecessarySubjectLayout.setOnClickListener(this);
        rankTabText.setOnClickListener(this);
        scoreTabText.setOnClickListener(this);
        wlAndProvModifyIcon.setOnClickListener(this);
        commonRankInput.addTextChangedListener(this);
        // Done on the keyboard, or Enter, calls submitToServer directly. It skips the parsing and
        // checks in onRankDone and sends whatever score and rank the fields last held.
        scoreInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitToServer();
                    handled = true;
                }
                return handled;
            }

        });


        // A course tap can change whether exactly three courses are picked, so the province-page
        // button is re-evaluated on every tap.
        courseAdapter.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                provDoneButton.setEnabled(canProceed());

            }
        });


    }

    /**
     * Finds the views, styles the tips, and then either opens the province page (modify type) or
     * fills in the score page from the cached values.
     */
    private void setupViews() {

        backButton = rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        // The common type hides the topbar along with its title and back button.
        if (addScoreType == ADD_SCORE_TYPE_COMMON) {
            rootView.findViewById(R.id.rl_topbar).setVisibility(View.GONE);


        }
        topbarTitle = (TextView) rootView.findViewById(R.id.tv_topbar_title);

        provDoneButton = (TextView) rootView.findViewById(R.id.tv_wl_prov_done);
        rankDoneButton = (TextView) rootView.findViewById(R.id.tv_score_rank_done);
        findSubjectViews();
        findScoreViews();


        zjScoreInput.setHintTextColor(getResources().getColor(R.color.et_bg_line_color));
        zjRankInput.setHintTextColor(getResources().getColor(R.color.et_bg_line_color));
        String tip = getString(R.string.score_input_top_tip2);
        // One foreground span covers the whole tip, from 0 to its length.
        SpannableString tipSpan = CommonUtils.createSpan(tip, new ForegroundColorSpan(getResources().getColor(R.color.primary_yellow)), 0, tip.length());
        scoreTipText.setText(tipSpan);

        // Needs provinceCode from initData, because the hints and the red-rank label depend on the
        // LbsManager flags for that province.
        refreshPredictHints();


        // In the modify type only the province page matters, so the score prefill and the summary
        // line are skipped.
        if (addScoreType == ADD_SCORE_TYPE_MODIFY) {
            modifyMode = 1;
            provDoneButton.setEnabled(canProceed());
            showWlProvPage();


        } else {
            // Snapshot of the saved province so that exitPage can restore it if the user opens the
            // province page and backs out.
            previousProvince = AppClient.getInstance().getAccountManager().getProvinceId();
            modifyMode = 0;
            provDoneButton.setText(R.string.exp_modify_score);
            rankDoneButton.setText(R.string.exp_result_tip);
            scoreInput.requestFocus();
            fillInitialScores();
            String wlProv = LocationManager.getInstance().findCityName(provinceCode);
            if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
                // The summary reads "city | track"; for these provinces the track is the saved
                // course text, otherwise the li or wen label chosen from subjectType.
                wlAndProvText.setText(wlProv + " | " + AppClient.getInstance().getAccountManager().getSelectCourseText());
            } else {
                wlAndProvText.setText(wlProv + " | " + (2 == subjectType ? getString(R.string.home_v2_subject_li) : getString(R.string.home_v2_subject_wen)));
            }
            updateSubjectAndLevelText();
            updateBatchLayout();
            // Evaluated after fillInitialScores so that prefilled values count toward enabling the
            // buttons.
            rankDoneButton.setEnabled(isInputValid());

            provDoneButton.setEnabled(canProceed());
        }


    }

    /**
     * The zj score layout is shown and the common one hidden here; isInputValid and onRankDone
     * read from zjScoreInput and zjRankInput.
     */
    private void findScoreViews() {

        predictLevelLayout = (LinearLayout) rootView.findViewById(R.id.ll_choose_predict_level);

        necessarySubjectLayout = rootView.findViewById(R.id.rl_necessary_subject);
        necessarySubjectText = (TextView) rootView.findViewById(R.id.tv_necessary_subject);
        necessaryLevelText = (TextView) rootView.findViewById(R.id.tv_necessary_level);
        unnecessarySubjectLayout = rootView.findViewById(R.id.rl_unnecessary_subject);
        unnecessarySubjectText = (TextView) rootView.findViewById(R.id.tv_unnecessary_subject);
        unnecessaryLevelText = (TextView) rootView.findViewById(R.id.tv_unnecessary_level);
        rankTabText = (TextView) rootView.findViewById(R.id.tv_add_score_input_rank);
        scoreTabText = (TextView) rootView.findViewById(R.id.tv_add_score_input_score);

        scoreInput = (EditText) rootView.findViewById(R.id.et_home_v2_add_score);

        commonRankInput = (EditText) rootView.findViewById(R.id.et_home_v2_rank);

        rankLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_score_rank);
        scoreLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_score_score);

        scoreTipText = (TextView) rootView.findViewById(R.id.tv_score_tip_display);

        commonScoreLayout = rootView.findViewById(R.id.ll_common_score_layout);
        zhejiangScoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_zhejiang_score_layout);
        zjScoreInput = (EditText) rootView.findViewById(R.id.et_score_zj_score);
        zjRankInput = (EditText) rootView.findViewById(R.id.et_score_zj_rank);
        inputHintText = (TextView) rootView.findViewById(R.id.tv_input_hint);

        wlAndProvText = (TextView) rootView.findViewById(R.id.tv_wl_and_prov);
        wlAndProvModifyIcon = (ImageView) rootView.findViewById(R.id.iv_wl_and_prov_modify);

        zhejiangScoreLayout.setVisibility(View.VISIBLE);
        commonScoreLayout.setVisibility(View.GONE);

    }

    /**
     * Needs courseList and subjectType from initData. The row that is shown as selected must agree
     * with subjectType, because canProceed reads the track back from liSubjectLayout.isSelected().
     */
    private void findSubjectViews() {

        liSubjectIcon = (ImageView) rootView.findViewById(R.id.iv_add_score_subject_li);
        liSubjectLayout = (RelativeLayout) rootView.findViewById(R.id.tv_add_score_subject_li);
        wenSubjectIcon = (ImageView) rootView.findViewById(R.id.iv_add_score_subject_wen);
        wenSubjectLayout = (RelativeLayout) rootView.findViewById(R.id.tv_add_score_subject_wen);

        bkIcon = (ImageView) rootView.findViewById(R.id.iv_add_score_bk);
        bkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_score_bk);
        zkIcon = (ImageView) rootView.findViewById(R.id.iv_add_score_zk);
        zkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add_score_zk);


        zjCourseGrid = (GridView) rootView.findViewById(R.id.gv_score_zj_course);

        courseAdapter = new CourseAdapter(getActivity(), courseList);
        zjCourseGrid.setAdapter(courseAdapter);

        originAreaLayout = rootView.findViewById(R.id.rl_origin_area);
        originLocText = (TextView) rootView.findViewById(R.id.tv_origin_loc);

        zcWarnView = rootView.findViewById(R.id.tv_zc_warn);

        if (subjectType == 2) {
            liSubjectLayout.setSelected(true);
            wenSubjectLayout.setSelected(false);
            liSubjectIcon.setVisibility(View.VISIBLE);
            wenSubjectIcon.setVisibility(View.GONE);
        } else {
            liSubjectIcon.setVisibility(View.GONE);
            wenSubjectIcon.setVisibility(View.VISIBLE);
            wenSubjectLayout.setSelected(true);
            liSubjectLayout.setSelected(false);

        }

        // Only an incomplete profile listens for onProvinceChanged; onDestroy removes the callback
        // in either case.
        if (!AppClient.getInstance().getAccountManager().isProfileComplete(false)) {
            LocationManager.getInstance().addProvinceCallback(this);
        }


    }

    /**
     * Two LbsManager flags for provinceCode drive the hints. A score-limited province gets the
     * tip1 score hint and the count-down tip. A province-limited one also gets the tip1 rank hint
     * and the red-rank label, and isInputValid then requires a rank.
     */
    private void refreshPredictHints() {
        rankDoneButton.setEnabled(isInputValid());
        refreshCountDownTip();
        boolean isCountDown = AppClient.getInstance().getLbsManager().isScoreLimited(provinceCode);
        boolean isRedRank = AppClient.getInstance().getLbsManager().isProvinceLimited(provinceCode);
        rootView.findViewById(R.id.tv_score_zj_red_rank).setVisibility(isRedRank ? View.VISIBLE : View.INVISIBLE);

        zjScoreInput.setHint(isCountDown || isRedRank ? R.string.add_score_predict_score_tip1 : R.string.add_score_predict_score_tip);
        zjRankInput.setHint(isRedRank ? R.string.add_score_predict_rank_tip1 : R.string.add_score_predict_rank_tip);
    }

    /**
     * Hides the tip unless the province is score-limited; when it is limited, the tip is shown
     * with its highlighted character.
     */
    private void refreshCountDownTip() {
        boolean isCountDown = AppClient.getInstance().getLbsManager().isScoreLimited(provinceCode);
        if (!isCountDown) {
            rootView.findViewById(R.id.tv_score_count_down_tip).setVisibility(View.INVISIBLE);
        } else {
            TextView countDownTip = (TextView) rootView.findViewById(R.id.tv_score_count_down_tip);
            countDownTip.setVisibility(View.VISIBLE);
            String text = getString(R.string.add_score_zj_tip);

            // highlight the count-down digit near the end of the tip
            countDownTip.setText(CommonUtils.createSpan(CommonUtils.createSpan(CommonUtils.createSpan(text,
                    new ForegroundColorSpan(getResources().getColor(R.color.promo_code_money_color)), text.length() - 3, text.length() - 2),
                    new StyleSpan(Typeface.BOLD), text.length() - 3, text.length() - 2),
                    new RelativeSizeSpan(1.1f), text.length() - 3, text.length() - 2));
        }
    }

    /**
     * Modify goes to the province page; every other type starts on the score and rank page with a
     * full refresh.
     */
    private void showInitialPage() {
        if (addScoreType == ADD_SCORE_TYPE_MODIFY) {
            showWlProvPage();
        } else {


            showScoreRankPage();
        }
    }

    /**
     * Only positive values are prefilled. The rank appears only when the saved score type equals
     * ScoreType.RANK's value, and the caret is placed after the text.
     */
    private void fillInitialScores() {
        if (score > 0) {
            zjScoreInput.setText(String.valueOf(score));
            zjScoreInput.setSelection(String.valueOf(score).length());
        }

        if (rank > 0 && AppClient.getInstance().getAccountManager().getScoreType().equals(ScoreType.RANK.getValue())) {
            zjRankInput.setText(String.valueOf(rank));
            // An IndexOutOfBoundsException from setSelection is swallowed, so the rank text stays
            // set even if the caret cannot be moved.
            try {
                zjRankInput.setSelection(String.valueOf(rank).length());
            } catch (IndexOutOfBoundsException ex) {

            }
        }

    }


    /**
     * Acts only for province 320000000000. The necessary-subject label follows subjectType
     * (physics for the li code, history otherwise), and stored levels are shown only when
     * non-empty.
     */
    private void updateSubjectAndLevelText() {


        if (TextUtils.equals("320000000000", provinceCode)) {
            if (!TextUtils.isEmpty(necessaryLevel)) {
                necessaryLevelText.setText(necessaryLevel);
            }
            showUnnecessarySubject(getUnnecessarySubjectName(unnecessarySubject), unnecessaryLevel);

            if (SubjectCodes.Codes.li == subjectType) {
                necessarySubjectText.setText(R.string.subject_physics);
            } else {
                necessarySubjectText.setText(R.string.subject_history);
            }

        }
    }

    /**
     * zkBatch selects the zk row; every other value, including 0, selects bk.
     */
    private void updateBatchSelection() {
        if (batchType == SubjectCodes.Codes.zkBatch) {
            selectZkBatch();
        } else {
            selectBkBatch();
        }
    }

    /**
     * A null or empty subject leaves both labels unchanged, so a level is never shown without its
     * subject.
     */
    private void showUnnecessarySubject(String subject, String level) {

        if (!TextUtils.isEmpty(subject)) {
            unnecessarySubjectText.setText(subject);
            unnecessaryLevelText.setText(level);
        }

    }

    /**
     * Index 0 to 3 of the left list maps to the stored subject code; -1, meaning no pick, or any
     * index outside that range returns null.
     */
    private String getSubjectCodeByIndex(int index) {
        String subject = null;
        switch (index) {
            case 0:
                subject = "politics";
                break;
            case 1:
                subject = "geography";
                break;
            case 2:
                subject = "chemistry";
                break;
            case 3:
                subject = "biology";
                break;
            default:
        }
        return subject;
    }

    /**
     * Inverse of getSubjectCodeByIndex, giving the display name; null, empty or unknown codes
     * return null, which showUnnecessarySubject then ignores.
     */
    private String getUnnecessarySubjectName(String code) {
        String subjectName = null;
        if (!TextUtils.isEmpty(code)) {
            switch (code) {
                case "politics":
                    subjectName = unnecessarySubjects.get(0);
                    break;
                case "geography":

                    subjectName = unnecessarySubjects.get(1);
                    break;
                case "chemistry":
                    subjectName = unnecessarySubjects.get(2);
                    break;
                case "biology":

                    subjectName = unnecessarySubjects.get(3);
                    break;

            }
        }
        return subjectName;
    }


    /**
     * Dispatches on the clicked view's id; each branch also logs an analytics event where tracking
     * is wanted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_wl_and_prov_modify) {
            onModifyProvince();

        } else if (id == R.id.tv_wl_prov_done) {
            onProvinceDone();
        } else if (id == R.id.tv_score_rank_done) {
            onRankDone();

        } else if (id == R.id.rl_origin_area) {
            // The picker returns later through onActivityResult, so the canProceed check right
            // after it still sees the province that was already shown.
            openLocationPicker();
            provDoneButton.setEnabled(canProceed());

            EventTracker.logEvent(getActivity(), "score_province");
        } else if (id == R.id.tv_add_score_subject_li) {
            selectLiSubject();
            EventTracker.logEvent(getActivity(), "score_wl");
        } else if (id == R.id.tv_add_score_subject_wen) {
            selectWenSubject();
            EventTracker.logEvent(getActivity(), "score_wl");
        } else if (id == R.id.rl_add_score_bk) {
            selectBkBatch();

        } else if (id == R.id.rl_add_score_zk) {
            selectZkBatch();
        } else if (id == R.id.rl_necessary_subject) {
            // The dialogs share onItemSelected, so the pending type must be set before the dialog
            // opens.
            pendingSubjectType = 1;
            showLevelDialog();
        } else if (id == R.id.rl_unnecessary_subject) {
            pendingSubjectType = 2;
            showSubjectDialog();
        } else if (id == R.id.tv_add_score_input_rank) {
            setInputMode("rank");
            EventTracker.logEvent(getActivity(), "score_tab_rank");
        } else if (id == R.id.tv_add_score_input_score) {
            setInputMode("score");
            EventTracker.logEvent(getActivity(), "score_tab_score");
        } else if (id == R.id.iv_back) {
            getActivity().onBackPressed();
        }

    }

    /**
     * On the province page, outside the modify type, back acts as a cancel: the province and
     * courses return to their earlier values and the score page is shown without a refresh.
     * Otherwise the activity finishes, with RESULT_OK only when resultOK is true.
     */
    public void exitPage(boolean resultOK) {

        if (rootView.findViewById(R.id.ll_module_wl_prov).getVisibility() == View.VISIBLE && addScoreType != ADD_SCORE_TYPE_MODIFY) {
            provinceCode = previousProvince;
            courseAdapter.setSelectedCourses(AppClient.getInstance().getAccountManager().getSelectCourseList());
            courseAdapter.notifyDataSetChanged();
            showRankPage(false);

        } else {

            hideSoftKeyboard();
            getActivity().finish();

            if (resultOK) {
                getActivity().setResult(Activity.RESULT_OK);
            }

        }
    }

    /**
     * Saves the current province first so that backing out of the province page restores it.
     */
    private void onModifyProvince() {

        previousProvince = provinceCode;
        showWlProvPage();


    }

    /**
     * Modify saves immediately; the other types go on to the score and rank page.
     */
    private void onProvinceDone() {
        if (addScoreType == ADD_SCORE_TYPE_MODIFY) {
            submitByPageType();
        } else {
            showScoreRankPage();

        }

    }


    /**
     * Trimmed field text is parsed into rank and score, and an empty field gives 0.
     * Integer.parseInt throws NumberFormatException on text that is not a number or is beyond int
     * range.
     */
    public void onRankDone() {

        hideSoftKeyboard();

        if (!TextUtils.isEmpty(zjRankInput.getText().toString().trim())) {
            rank = Integer.parseInt(zjRankInput.getText().toString().trim());
        } else {
            rank = 0;
        }

        if (!TextUtils.isEmpty(zjScoreInput.getText().toString().trim())) {
            score = Integer.parseInt(zjScoreInput.getText().toString().trim());
        } else {
            score = 0;
        }


        // A false result may mean a TypeRankDialog is showing; its button calls submitScoreInput
        // itself, so nothing more is done here.
        if (validateBeforeSubmit()) {

            submitScoreInput();
        }


    }

    /**
     * Sets inputMode from rank (above 0 means "rank"), and province 320000000000 always uses
     * "score". Logged-out modify saves locally, and logged-out bind converts through
     * submitToServer. Otherwise unchanged values just finish with RESULT_OK; a province without
     * the score limit submits, and a limited one is gated by the account's modify count.
     */
    private void submitScoreInput() {

        updateInputMode();
        if (TextUtils.equals("320000000000", provinceCode)) {
            setInputMode("score");
        }


        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn() && addScoreType == ADD_SCORE_TYPE_MODIFY) {
            submitByPageType();
        } else if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn() && addScoreType == ADD_SCORE_TYPE_BIND_ACCOUNT) {
            submitToServer();
        } else {
            if (checkScoreValid()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                int modifyCount = AppClient.getInstance().getAccountManager().getModifyCount();
                boolean isCountDown = AppClient.getInstance().getLbsManager().isScoreLimited(provinceCode);
                if (!isCountDown) {
                    submitToServer();
                } else {
                    // With a count of 0 or less, the toast blocks the change. With 1 to 3, say 2,
                    // the confirm dialog runs submitToServer only if confirmed. With more than 3,
                    // submission goes ahead directly.
                    if (modifyCount <= 0) {
                        Toast.makeText(getActivity(), getString(R.string.home_v5_score_can_not_modify), Toast.LENGTH_LONG).show();
                    } else if (modifyCount <= 3) {
                        // The province label, compared with the prov_zhejiang resource, decides
                        // whether the track shown is the joined course names or the wen/li name
                        // for subjectType.
                        String prov = originLocText.getText().toString();

                        String wenli = "";
                        if (prov.equals(getString(R.string.prov_zhejiang))) {

                            wenli = EnrollmentCodes.joinSubjectNames(courseAdapter.getSelectedCourses());

                        } else {
                            wenli = EnrollmentCodes.getWenliName(subjectType);
                        }

                        // Detail is filled only when the label equals prov_jiangshu: the
                        // necessary-subject literal for subjectType, a space, necessaryLevel, two
                        // spaces, the Chinese name of unnecessarySubject, a space and
                        // unnecessaryLevel.
                        String detail = "";
                        if (prov.equals(getString(R.string.prov_jiangshu))) {
                            String necessary = "";
                            if (SubjectCodes.Codes.li == subjectType) {
                                necessary = "物理";
                            } else {

                                necessary = "历史";
                            }
                            detail = necessary + " " + necessaryLevel + "  " + EnrollmentCodes.subjectEnglishToChinese(unnecessarySubject) + " " + unnecessaryLevel;


                        }
                        ScoreLimitDialog confirmDialog = createConfirmDialog(getActivity(), 0, prov, wenli, detail, score + "", rank + "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                submitToServer();
                            }
                        });

                        confirmDialog.show();
                    } else {

                        submitToServer();
                    }
                }

            }
        }
    }


    /**
     * Wraps the caller's listener so that the dialog closes after the confirm action has run; type
     * and the strings are passed to ScoreLimitDialog unchanged.
     */
    public ScoreLimitDialog createConfirmDialog(Context context, int type, String prov, String wenli, String detail, String score, String rank, final View.OnClickListener listener) {

        final ScoreLimitDialog dialog = new ScoreLimitDialog(context, type, prov, wenli, detail, score, rank);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Switches the tabs and the two input layouts, sets the hint (add_score_desc for rank mode,
     * add_score_rank_explain for score mode), and then re-checks the done button.
     */
    private void setInputMode(String mode) {
        inputMode = mode;
        scoreTabText.setSelected(TextUtils.equals(mode, "score"));
        rankTabText.setSelected(TextUtils.equals(mode, "rank"));
        rankLayout.setVisibility(TextUtils.equals(mode, "rank") ? View.VISIBLE : View.GONE);
        scoreLayout.setVisibility(TextUtils.equals(mode, "score") ? View.VISIBLE : View.GONE);

        inputHintText.setText(TextUtils.equals(mode, "rank") ? R.string.add_score_desc : R.string.add_score_rank_explain);
        rankDoneButton.setEnabled(isInputValid());
    }

    /**
     * Passes every value that submitScoreInput would send; a true result lets it finish with
     * RESULT_OK and skip the request.
     */
    private boolean checkScoreValid() {

        return scoreChecker.matches(score, rank, subjectType, batchType, provinceCode, courseAdapter.getSelectedCourses(), necessarySubject, necessaryLevel, unnecessarySubject, unnecessaryLevel);
    }


    /**
     * A positive rank selects rank mode, and 0 or below selects score mode.
     */
    private void updateInputMode() {
        if (rank > 0) {
            setInputMode("rank");
        } else {
            setInputMode("score");
        }

    }

    /**
     * A tap on the row that is already selected does nothing; otherwise the selection, the icons
     * and subjectType (1) move together, and the Jiangsu-style labels refresh.
     */
    private void selectWenSubject() {
        if (!wenSubjectLayout.isSelected()) {
            wenSubjectLayout.setSelected(true);
            liSubjectLayout.setSelected(false);

            liSubjectIcon.setVisibility(View.GONE);
            wenSubjectIcon.setVisibility(View.VISIBLE);

            subjectType = 1;

            updateSubjectAndLevelText();
        }
    }

    /**
     * Mirrors selectWenSubject for the li row, setting subjectType to 2.
     */
    private void selectLiSubject() {
        if (!liSubjectLayout.isSelected()) {
            liSubjectLayout.setSelected(true);
            wenSubjectLayout.setSelected(false);

            liSubjectIcon.setVisibility(View.VISIBLE);
            wenSubjectIcon.setVisibility(View.GONE);
            subjectType = 2;
            updateSubjectAndLevelText();
        }

    }

    /**
     * Selects bk only when it is not already selected, which keeps the rows, the icons and
     * batchType in step.
     */
    private void selectBkBatch() {
        if (!bkLayout.isSelected()) {
            bkLayout.setSelected(true);
            zkLayout.setSelected(false);

            bkIcon.setVisibility(View.VISIBLE);
            zkIcon.setVisibility(View.GONE);
            batchType = SubjectCodes.Codes.bkBatch;
        }
    }

    /**
     * Mirrors selectBkBatch for the zk row and SubjectCodes.Codes.zkBatch.
     */
    private void selectZkBatch() {
        if (!zkLayout.isSelected()) {
            bkLayout.setSelected(false);
            zkLayout.setSelected(true);

            bkIcon.setVisibility(View.GONE);
            zkIcon.setVisibility(View.VISIBLE);
            batchType = SubjectCodes.Codes.zkBatch;
        }

    }

    /**
     * Shows progress, then uploads the score when logged in, or asks for a conversion when logged
     * out: "to_rank" when no rank was entered and "to_score" when one was. The reply lands in this
     * fragment's callbacks, which hide the progress.
     */
    private void submitToServer() {
        ((BaseActivity) getActivity()).showProgress(R.string.loading, false);
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            uploadScore();
        } else {

            if (rank <= 0) {

                submitByType("to_rank");
            } else {
                submitByType("to_score");
            }
        }
        EventTracker.logEvent(getActivity(), "score_finish");
    }

    /**
     * This fragment is the ScoreConvertCallback, so the result comes back to onSuccess, onComplete
     * or onError here.
     */
    private void submitByType(String action) {
        AppClient.getInstance().getMiscManager().requestScoreConvert(provinceCode, subjectType, score, rank, batchType, action, this);
    }

    /**
     * Has side effects: resolveProvince rewrites provinceCode from the label, and outside
     * 330000000000 subjectType is rewritten from the li row. Province 330000000000 also needs
     * exactly three courses.
     */
    private boolean canProceed() {
        boolean result = true;
        if (!resolveProvince()) {
            result = false;
        } else {
            if (TextUtils.equals(provinceCode, "330000000000")) {

                if (!isCourseSelectionValid()) {
                    result = false;

                }
            } else {

                subjectType = liSubjectLayout.isSelected() ? 2 : 1;


            }
        }


        return result;
    }


    /**
     * Saved course selection from the account; CourseAdapter is built over it, and exitPage resets
     * the adapter to it on cancel.
     */
    private List<String> courseList;

    /**
     * Needs a province. Province 320000000000 also needs both levels and the optional subject. A
     * non-blank zj score is required, and province-limited ones also need a non-blank zj rank.
     * Example: limited province, score "600", rank "" gives false.
     */
    private boolean isInputValid() {
        boolean result = false;
        if (!TextUtils.isEmpty(provinceCode)) {
            if (TextUtils.equals(provinceCode, "320000000000")) {//江苏
                if (TextUtils.isEmpty(necessaryLevel) || TextUtils.isEmpty(unnecessaryLevel) || TextUtils.isEmpty(unnecessarySubject)) {
                    return false;
                }
            }


            String score = zjScoreInput.getText().toString().trim();
            String rank = zjRankInput.getText().toString().trim();

            if (!ZybFormatUtils.isBlank(score)) {
                result = true;
                boolean isRedReank = AppClient.getInstance().getLbsManager().isProvinceLimited(provinceCode);
                if (isRedReank) {
                    if (ZybFormatUtils.isBlank(rank)) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Null or any count other than three fails, so both two and four picks are rejected.
     */
    private boolean isCourseSelectionValid() {
        List<String> selectedCourses = courseAdapter.getSelectedCourses();
        return selectedCourses != null && selectedCourses.size() == 3;
    }


    /**
     * Writes each field with the false flag, then commits through the data manager and saves the
     * user config. Province 330000000000 saves course ids; otherwise the track comes from the li
     * row (2) or else 1. The score type follows inputMode.
     */
    private void saveAccountInfo() {
        int sub = 1;


        if (addScoreType != ADD_SCORE_TYPE_COMMON && addScoreType == ADD_SCORE_TYPE_BIND_ACCOUNT) {
        }

        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        accountManager.setProvinceId(provinceCode, false);

        accountManager.setScore(score, false);
        accountManager.setRank(rank, false);
        if (TextUtils.equals("330000000000", provinceCode)) {

            accountManager.setSelectCourse(EnrollmentCodes.subjectNamesToIds(courseAdapter.getSelectedCourses()), false);
        } else {

            subjectType = liSubjectLayout.isSelected() ? 2 : sub;
            accountManager.setWenLi(subjectType, false);

        }
        accountManager.setNecessarySubject(necessarySubject, false);
        accountManager.setNecessaryLevel(necessaryLevel, false);
        accountManager.setUnnecessarySubject(unnecessarySubject, false);
        accountManager.setUnnecessaryLevel(unnecessaryLevel, false);

        if (TextUtils.equals(inputMode, "rank")) {
            accountManager.setScoreType("rank", false);
        } else {
            accountManager.setScoreType("score", false);
        }
        AppClient.getInstance().getDataManager().commit();
        accountManager.saveUserConfig();
    }

    /**
     * The necessary subject sent here is derived from subjectType and not taken from
     * necessarySubject; this fragment receives the result callback.
     */
    private void uploadScore() {
        AppClient.getInstance().getAccountInfoManager().saveScoreInfo(provinceCode, subjectType, score, rank, inputMode, batchType, EnrollmentCodes.subjectNamesToIds(courseAdapter.getSelectedCourses()), SubjectCodes.Codes.li == subjectType ? "physics" : "history", unnecessarySubject, necessaryLevel, unnecessaryLevel, this);
    }

    /**
     * The score must be in range, or a toast is shown. With no saved score for the province, no
     * rank is needed. Province-limited ones require rank above 0. An empty rank field opens
     * TypeRankDialog and returns false; otherwise the rank must be above 0.
     */
    private boolean validateBeforeSubmit() {

        boolean result = false;

        if (checkScoreFilled()) {
            if (!AppClient.getInstance().getAccountManager().hasScore(provinceCode)) {
                return true;
            } else if (AppClient.getInstance().getLbsManager().isProvinceLimited(provinceCode)) {
                return checkRankFilled();
            } else if (zjRankInput.getText().toString().isEmpty()) {
                // The dialog's button goes straight to submitScoreInput without a rank; dismissing
                // it moves focus to the rank field.
                final TypeRankDialog typeRankDialog = new TypeRankDialog(getActivity(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitScoreInput();
                    }
                });
                typeRankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        zjRankInput.setFocusable(true);
                        zjRankInput.requestFocus();
                    }
                });
                typeRankDialog.show();
            } else {
                return checkRankFilled();
            }
        }

        return result;
    }

    /**
     * Rank of 0 or less shows the rank error toast and fails.
     */
    private boolean checkRankFilled() {
        boolean result = false;
        if (rank <= 0) {
            Toast.makeText(getActivity(), getString(R.string.add_score_intput_rank_error), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Score outside isScoreInRange shows the score error toast and fails.
     */
    private boolean checkScoreFilled() {
        boolean result = false;
        if (!isScoreInRange()) {
            Toast.makeText(getActivity(), getString(R.string.add_score_intput_score_error), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Score of 0 or less fails. The cap is 940 for 460000000000, 480 for 320000000000, 660 for
     * 310000000000 and 750 for all others. Example: 700 fails for 320000000000 but passes for
     * 110000000000.
     */
    private boolean isScoreInRange() {
        if (score <= 0) {
            return false;
        }
        boolean result = true;
        if (TextUtils.equals("460000000000", provinceCode)) {
            if (score > 940) {
                result = false;
            }
        } else if (TextUtils.equals(provinceCode, "320000000000")) {
            if (score > 480) {
                result = false;
            }

        } else if (TextUtils.equals("310000000000", provinceCode)) {
            if (score > 660) {
                result = false;
            }

        } else {
            if (score > 750) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Fails on an empty label, on the "locating" placeholder, or on a name in noDataProvinces.
     * Otherwise it looks up the region by the trimmed label and overwrites provinceCode.
     */
    private boolean resolveProvince() {
        boolean result = false;
        if (TextUtils.isEmpty(originLocText.getText().toString())) {
            result = false;
        } else if (originLocText.getText().equals(getString(R.string.locating))) {
            result = false;
        } else if (noDataProvinces.contains(originLocText.getText().toString())) {
            result = false;

        } else {
            provinceCode = LocationManager.getInstance().findRegionByName(originLocText.getText().toString().trim());
            result = true;
        }
        return result;
    }

    /**
     * 选择省份
     */
    private void openLocationPicker() {
        // Request code 16 is matched in onActivityResult; addScoreType goes to the picker as
        // "intent_from".
        Intent intent = new Intent(getActivity(), LocationActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("intent_from", addScoreType);
        startActivityForResult(intent, 16);
    }

    /**
     * Collects city names from each load into itemNames.
     */
    @Override
    public void onCitiesLoaded(ArrayList<LocationModel> cities) {
        for (int i = 0; i < cities.size(); i++) {
            itemNames.add(cities.get(i).getName());

        }
    }

    @Override
    public void onIndexesLoaded(ArrayList<String> titles, HashMap<Integer, Integer> lettersIndex, HashMap<Integer, Integer> sectionsIndex) {

    }

    /**
     * Keeps the old province as the rollback point before applying the new one.
     */
    @Override
    public void onProvinceChanged(String provinceId) {
        previousProvince = provinceCode;
        setProvince(provinceId);
    }

    /**
     * Returns early once the fragment is detached, since the views and resources need an attached
     * activity. An empty id still sets provinceCode and the track layout but leaves the label and
     * the button unchanged.
     */
    public void setProvince(String provinceId) {
        if (getActivity() == null) return;
        if (!isAdded()) {
            return;
        }
        provinceCode = provinceId;


        updateProvinceViews(provinceId);

        if (!TextUtils.isEmpty(provinceId)) {
            String city = LocationManager.getInstance().findCityName(provinceId);
            originLocText.setText(city);

            provDoneButton.setEnabled(canProceed());
        }
    }


    /**
     * For 320000000000 the level picker replaces the rank input; the labels then refresh for the
     * current track.
     */
    private void updateRankLayout() {

        if (TextUtils.equals("320000000000", provinceCode)) { //江苏
            predictLevelLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_add_score_rank_content).setVisibility(View.GONE);
        } else {
            predictLevelLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_add_score_rank_content).setVisibility(View.VISIBLE);

        }
        updateSubjectAndLevelText();
    }

    /**
     * The bk/zk row is shown only for provinces where isSecondaryCode holds, and it then reflects
     * batchType.
     */
    private void updateBatchLayout() {
        if (AppClient.getInstance().getAccountManager().isSecondaryCode(provinceCode)) {
            rootView.findViewById(R.id.ll_add_score_bzk).setVisibility(View.VISIBLE);
            updateBatchSelection();
        } else {
            rootView.findViewById(R.id.ll_add_score_bzk).setVisibility(View.GONE);
        }


    }

    /**
     * 根据不同省份不同布局
     *
     * @param provinceId
     */
    private void updateProvinceViews(String provinceId) {
        // Province 110000000000 shows the zc warning; 330000000000 swaps the wen/li rows for the
        // course grid.
        if (TextUtils.equals(provinceId, "110000000000")) {  //北京

            zcWarnView.setVisibility(View.VISIBLE);

        } else {
            zcWarnView.setVisibility(View.GONE);
        }

        if (TextUtils.equals(provinceId, "330000000000")) {   //浙江
            rootView.findViewById(R.id.ll_score_wen_li).setVisibility(View.GONE);
            zjCourseGrid.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_score_wen_li).setVisibility(View.VISIBLE);
            zjCourseGrid.setVisibility(View.GONE);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs for any of the four watched fields, so the rank button follows every edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        rankDoneButton.setEnabled(isInputValid());

    }

    /**
     * A RESULT_OK reply to request 16 must carry extras with a "location" id. setProvince applies
     * it, and the button is checked again against the new label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            setProvince(data.getExtras().getString("location"));
            provDoneButton.setEnabled(canProceed());
        }
    }

    /**
     * Finishes the flow according to the page type. Quit saves, then waits on a data refresh;
     * common saves and calls scoreSubmitter; bind saves, clears the first-exp flag and goes back
     * with RESULT_OK. Modify saves only the track, score type and province, then exits.
     */
    private void submitByPageType() {
        if (addScoreType == ADD_SCORE_TYPE_QUIT) {

            saveAccountInfo();
            ((BaseActivity) getActivity()).showProgress(R.string.loading, false);
            // This listener is removed in onDestroy. A callback that arrives after the activity is
            // gone returns early on the null activity check. It is added first, since a logged-out
            // refresh reports at once.
            AppClient.getInstance().getDataManager().addListener(this);
            AppClient.getInstance().getPayManager().refresh();


        } else if (addScoreType == ADD_SCORE_TYPE_COMMON) {

            saveAccountInfo();

            if (scoreSubmitter != null) {
                scoreSubmitter.invoke();
            }


        } else if (addScoreType == ADD_SCORE_TYPE_BIND_ACCOUNT) {

            saveAccountInfo();
            GlobalPrefs.setFirstExp(getActivity(), false);

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().onBackPressed();

        } else if (addScoreType == ADD_SCORE_TYPE_MODIFY) {


            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            if (TextUtils.equals(provinceCode, "330000000000")) {

                accountManager.setSelectCourse(EnrollmentCodes.subjectNamesToIds(courseAdapter.getSelectedCourses()), false);
                // Province 330000000000 stores the rank score type and the others store score;
                // score and rank values are not written in this branch.
                accountManager.setScoreType(ScoreType.RANK.getValue());
            } else {

                AppClient.getInstance().getAccountManager().setWenLi(subjectType, false);
                accountManager.setScoreType(ScoreType.SCORE.getValue());
            }
            accountManager.setProvinceId(provinceCode, false);


            accountManager.saveUserConfig();
            getActivity().setResult(Activity.RESULT_OK);
            // In the modify type, exitPage skips the rollback branch and finishes with RESULT_OK.
            exitPage(true);
            // The Lb config is fetched again after the new province is saved, so it is read with
            // the updated id.
            AppClient.getInstance().getLbsManager().fetchLbConfig();
        }


    }

    /**
     * setProvince re-applies provinceCode so that the label, the track layout and the button match
     * it; the keyboard is closed because this page has no text field.
     */
    private void showWlProvPage() {

        topbarTitle.setText(getString(R.string.add_score_title_2));
        rootView.findViewById(R.id.ll_module_wl_prov).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_module_score_rank).setVisibility(View.GONE);
        setProvince(provinceCode);
        hideSoftKeyboard();
    }

    private void showScoreRankPage() {

        showRankPage(true);
    }

    /**
     * refresh is false only when returning from a cancelled province change, so the hints, layouts
     * and summary keep their earlier state.
     */
    private void showRankPage(boolean refresh) {
        topbarTitle.setText(getString(R.string.add_score_title_3));
        rootView.findViewById(R.id.ll_module_wl_prov).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_module_score_rank).setVisibility(View.VISIBLE);


        if (refresh) {
            refreshPredictHints();
            updateRankLayout();
            updateBatchLayout();
            // The summary shows the course summary for 330000000000 and the li or wen label
            // otherwise, after the city name.
            String wlTxt = TextUtils.equals("330000000000", provinceCode) ? courseAdapter.getSelectedSummary() : (2 == subjectType ? getString(R.string.home_v2_subject_li) : getString(R.string.home_v2_subject_wen));
            wlAndProvText.setText(LocationManager.getInstance().findCityName(provinceCode) + " | " + wlTxt);
            showSoftKeyboard();
        }
    }


    /**
     * Unregisters from LocationManager and the data manager so that later callbacks do not reach
     * this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationManager.getInstance().setListener(null);
        LocationManager.getInstance().removeProvinceCallback(this);
        AppClient.getInstance().getDataManager().removeListener(this);

    }

    /**
     * Built once and reused; the title is set again on each show because subjectType can change
     * between opens.
     */
    private void showLevelDialog() {
        if (levelDialog == null) {
            levelDialog = new MultiChoiceDialog(getActivity());
            ItemSelectAdapter adapter = new ItemSelectAdapter(getActivity(), testLevels);
            levelDialog.setAdapter(adapter);
            levelDialog.setChoiceListener(this);


        }

        levelDialog.setTitle(SubjectCodes.Codes.li == subjectType ? R.string.add_score_please_choose_physics_level : R.string.add_score_please_choose_history_level);
        levelDialog.show();
    }

    /**
     * Built once, so the left and right selections persist between openings.
     */
    private void showSubjectDialog() {

        if (slideUpDialog == null) {
            slideUpDialog = new SlidingUpDialog(getActivity());

            View view = createSubjectDialogView();
            slideUpDialog.setContentView(view);
        }
        slideUpDialog.show();
    }

    @NonNull
    private View createSubjectDialogView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_second_select_slidingup_dialog, null, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                slideUpDialog.dismiss();
            }
        });

        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(R.string.add_score_please_choose_subject_and_level);
        ListView leftList = (ListView) view.findViewById(R.id.lv_left);
        final ListView rightList = (ListView) view.findViewById(R.id.lv_right);


        leftSubjectAdapter = new LeftListAdapter(getActivity(), unnecessarySubjects);
        leftSubjectAdapter.setSelectedPosition(-1);
        leftList.setAdapter(leftSubjectAdapter);
        leftSubjectAdapter.setOnItemSelectedListener(new LeftListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (rightList.getVisibility() == View.GONE) {
                    rightList.setVisibility(View.VISIBLE);
                }


            }
        });


        rightLevelAdapter = new ItemSelectAdapter(getActivity(), testLevels);
        rightLevelAdapter.setOnItemSelectedListener(this);
        rightLevelAdapter.setSelectedPosition(-1);
        rightList.setAdapter(rightLevelAdapter);
        return view;

    }

    /**
     * The level dialog reports its pick here; it is handled like a pick in the subject dialog.
     */
    @Override
    public void onChoice(int position) {
        onItemSelected(position);
    }

    /**
     * Case 1 stores physics or history from subjectType and the level label. Case 2 takes the left
     * pick. Example: left 2 and right 0 give "chemistry" with testLevels.get(0); the dialog closes
     * and the row shows both. A right pick with no left pick sets unnecessarySubject to null and
     * leaves the dialog open.
     */
    @Override
    public void onItemSelected(int position) {


        switch (pendingSubjectType) {
            case 1:
                necessarySubject = SubjectCodes.Codes.li == subjectType ? "physics" : "history";
                necessaryLevel = testLevels.get(position);

                necessaryLevelText.setText(necessaryLevel);


                break;
            case 2:

                int lefPosition = leftSubjectAdapter.getSelectedPosition();

                unnecessarySubject = getSubjectCodeByIndex(lefPosition);

                if (lefPosition != -1) {
                    unnecessaryLevel = testLevels.get(position);
                    slideUpDialog.cancel();

                    showUnnecessarySubject(unnecessarySubjects.get(lefPosition), testLevels.get(position));

                }


                break;
            default:


        }

        // A pick can complete the subject and level fields that isInputValid needs, so the button
        // is re-checked.
        rankDoneButton.setEnabled(isInputValid());
    }

    /**
     * Ignored once detached. Score and rank are reloaded from the account before submitByPageType
     * finishes the page flow.
     */
    @Override
    public void onSuccess() {
        if (getActivity() == null)
            return;

        ((BaseActivity) getActivity()).hideProgress();

        score = AppClient.getInstance().getAccountManager().getScore();
        rank = AppClient.getInstance().getAccountManager().getRank();
        submitByPageType();

    }

    /**
     * Only hides progress; the user stays on the page with the inputs unchanged.
     */
    @Override
    public void onError(int code, String message) {
        if (getActivity() == null || !isAdded())
            return;
        ((BaseActivity) getActivity()).hideProgress();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Same steps as onSuccess: hide the progress, reload score and rank, and finish through
     * submitByPageType.
     */
    @Override
    public void onComplete() {
        if (getActivity() == null)
            return;

        ((BaseActivity) getActivity()).hideProgress();
        score = AppClient.getInstance().getAccountManager().getScore();
        rank = AppClient.getInstance().getAccountManager().getRank();
        submitByPageType();
    }


    /**
     * Sets RESULT_OK, hides progress and leaves the page.
     */
    @Override
    public void onGetCardInfoSuccess() {
        if (getActivity() == null)
            return;

        getActivity().setResult(Activity.RESULT_OK);
        ((BaseActivity) getActivity()).hideProgress();
        getActivity().onBackPressed();
    }


    /**
     * Leaves the page without setting a result.
     */
    @Override
    public void onGetCardInfoFail(int code, String message) {
        if (getActivity() == null)
            return;

        ((BaseActivity) getActivity()).hideProgress();
        getActivity().onBackPressed();
    }


}
