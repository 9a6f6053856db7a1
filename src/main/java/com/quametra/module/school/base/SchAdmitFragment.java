/*
 * Renders the admission tab of a school detail page. requestData asks the school module to load
 * enrollment data for the current track (wenli) and batch, with this fragment as listener;
 * onSuccess then redraws the safe-ratio, merged-batch tip, score, employment and major sections
 * from the cached entry. The batch picker, the track radio group and the card activation and
 * card-info callbacks all lead back to requestData. updateBlurLayer covers paid sections according
 * to the pay and account managers. pendingAction remembers a gated tap so that onRefresh can
 * reopen the analysis page once access is granted. Listener registration happens in onCreateView
 * and is undone in onDestroy.
 */
package com.quametra.module.school.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.home_v5.employsituation.EmploySituationIntroActivity;
import com.quametra.module.home_v5.employsituation.EmploySituationSchActivity;
import com.quametra.module.home_v6.NotOpenActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.school.adapter.MajorEnrollAdapter;
import com.quametra.module.school.model.SchEnrollModel;
import com.quametra.module.score.AddScoreActivity;
import com.quametra.module.web.WebActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.log.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.BatchConfig;
import m.ipin.common.location.LocationManager;
import ipin.common.network.RequestUtils;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.widgets.dialog.AddScoreDialog;

/** 录取选项卡*/
public class SchAdmitFragment extends BaseSchFragment implements View.OnClickListener, SchoolListSource.MajorLoadListener, CardInfoCallback, RefreshCallback, CardActivateListener {
  private View                mRootView;
  /**
   * Shared school module; requestData fills it and updateAllViews and openEmploySituation read
   * cached entries from it by wenli and batch.
   */
  private SchoolListSource mSchoolModel;

  private SchAdmitEmployMajorLayout mMajorLayout;
  private SchAdmitEmployScoreLayout mScoreLayout;
  private MajorEnrollAdapter mAdapter;
  /** 安全论证率*/
  private TextView mAdmitDescTextView, mAdmitRatio, mScoreTextView, mScoreHintTextView, mPredictHintTextView;
  private TextView mSelectLevelText;
  /** 安全论证率 文理科选择*/
  private RadioGroup mWenliSelectGroup;
  private View mSafeRatioExplainView;
  private ViewStub mSafeRatioViewStub;
  private ViewStub mWenliViewStub;
  private TextView mGoToShopTextview;
  private TextView mGoToLoginTextView;
  /** 分批次提示*/
  private TextView mBatchTipTextView;
  /** 就业形势*/
  private TextView mEmploy_situation_content;
  /** 已显示过内容的文理科*/
  private HashSet<String> batchHashMap = new HashSet<>();
  /**
   * Assigned 750 but not read by any of the methods below.
   */
  private int fullScore = 750;
  private RelativeLayout mEmploySituationBtn;
  /**
   * Code of the last gated tap (22, 23 or 24), reset to 0 once the analysis page opens. onRefresh
   * acts only on 22; the others are stored and left as they are.
   */
  private int pendingAction;
  /**
   * Copies of the base class's schId and schName, read again here from the arguments; all requests
   * and intents below use these copies.
   */
  private String schId3, schName3;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Called first so that the base fields, location included, are set before the track override
    // below reads them.
    super.onCreate(savedInstanceState);
    mSchoolModel = ModuleClient.getInstance().getSchoolModule();
    // For locations the account manager marks as primary-code, the argument's track is replaced by
    // 2, which selects the science wording in the titles below.
    if (AppClient.getInstance().getAccountManager().isPrimaryCode(location)) {
      wenli = 2;
    }
    Bundle bundle = getArguments();
    schId3 = bundle.getString("sch_id", "");
    schName3 = bundle.getString("sch_name", "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root view is kept across view re-creation, so inflation, view lookup and the three
    // listener registrations happen once per fragment instance and match the single unregistration
    // in onDestroy.
    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.fragment_select_sch_admit, null);
      initViews(mRootView);
      setListeners();
      AppClient.getInstance().getDataManager().register((CardActivateListener) this);
      AppClient.getInstance().getDataManager().register((CardInfoCallback) this);
      AppClient.getInstance().getDataManager().register((RefreshCallback) this);
    }
    return mRootView;
  }

  private void setListeners() {
    mEmploySituationBtn.setOnClickListener(this);
  }

  private void initViews(View view) {
    scrollView = (NotifyingScrollView) view.findViewById(R.id.scrollView);
    mMajorLayout = (SchAdmitEmployMajorLayout) view.findViewById(R.id.ll_sch_admit_employ_major);
    mScoreLayout = (SchAdmitEmployScoreLayout) view.findViewById(R.id.ll_sch_admit_employ_score);
    // Must follow the mScoreLayout lookup, because updateAvgScore finds its title view inside that
    // layout.
    updateAvgScore();
    mEmploy_situation_content = (TextView) view.findViewById(R.id.tv_enroll_employ_situation_content);
    mEmploySituationBtn = (RelativeLayout) view.findViewById(R.id.rl_enroll_employ_situation_btn);
    pagePosition = 0;
    ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_loading);
    pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
    // Primary-code locations get the track selector. Others get the safe-ratio panel here;
    // updateBlurLayer may still inflate it later.
    if (AppClient.getInstance().getAccountManager().isPrimaryCode(location)) {
      wenli = 2;
     initWenliSelect();
    } else {
      initSafeRatioViews();
    }
  }

  private void initSafeRatioViews() {
    if (hideSafeRatioIfVip()) {
      return;
    }
    // A ViewStub can be inflated only once, so the null check keeps later calls from
    // updateBlurLayer from inflating it a second time.
    if (mSafeRatioViewStub == null) {
      mSafeRatioViewStub = (ViewStub) mRootView.findViewById(R.id.vs_sch_enroll_safe_ratio);
      View rootView = mSafeRatioViewStub.inflate();
      mAdmitDescTextView = (TextView) rootView.findViewById(R.id.tv_admit_desc);
      mAdmitRatio = (TextView) rootView.findViewById(R.id.tv_admit_ratio);
      mScoreTextView = (TextView) rootView.findViewById(R.id.tv_score);
      mScoreHintTextView = (TextView) rootView.findViewById(R.id.tv_score_hint);
      mPredictHintTextView = (TextView) rootView.findViewById(R.id.tv_is_predict_hint);
      mSelectLevelText = (TextView) rootView.findViewById(R.id.tv_select_level);
      // Looked up from the fragment root, not from the inflated stub, so the tip view can exist
      // outside the safe-ratio panel.
      mBatchTipTextView = (TextView) mRootView.findViewById(R.id.tv_sch_admit_safe_ratio_batch_tip);
      mGoToShopTextview = (TextView) rootView.findViewById(R.id.tv_go_to_shop);
      mGoToLoginTextView = (TextView) rootView.findViewById(R.id.tv_go_to_login);
      mGoToShopTextview.setOnClickListener(this);
      mGoToLoginTextView.setOnClickListener(this);
      mSafeRatioExplainView = rootView.findViewById(R.id.rl_safe_ratio_explain);
      mSafeRatioExplainView.setOnClickListener(this);
    }
  }

  private void initWenliSelect() {
    if (mWenliViewStub == null) {
      mWenliViewStub = (ViewStub) mRootView.findViewById(R.id.vs_wenli_select);
      View rootView = mWenliViewStub.inflate();
      mWenliSelectGroup = (RadioGroup) rootView.findViewById(R.id.rg_wenli_select);
      // Checks the radio button that matches the current track before the listener is attached, so
      // this first check does not fire a request.
      if (wenli == 1) {
        RadioButton mWenRadioButton = (RadioButton) rootView.findViewById(R.id.rb_wen);
        mWenRadioButton.setChecked(true);
      } else {
        RadioButton mLiRadioButton = (RadioButton) rootView.findViewById(R.id.rb_li);
        mLiRadioButton.setChecked(true);
      }
      mWenliSelectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.rb_li) {
            wenli = 2;
            updateAvgScore();
          } else if (checkedId == R.id.rb_wen) {
            wenli = 1;
            updateAvgScore();
          }
            // Runs on every check change after setup, including an id that matches neither button,
            // in which case wenli is left unchanged.
            requestData();
        }
      });
    }
  }


  private void updateAvgScore() {
    // The title combines the city name for location with the liberal-arts text when wenli is 1 and
    // the science text otherwise.
    String avgTip = getContext().getString(R.string.select_sch_detail_admit_chart_title,
      LocationManager.getInstance().findCityName(location),
       1 == wenli ? getContext().getString(R.string.score_liberal_art) : getContext().getString(R.string.score_science));
    // Both spans run from index 6 to the end. For a 20-character title, characters 6 to 19 are
    // shrunk to 80% and grayed, and the first six keep the normal style.
    SpannableString avgScoreSpan = CommonUtils.createSpan(CommonUtils.createSpan(avgTip, new RelativeSizeSpan(0.8F),
            6, avgTip.length()),
            new ForegroundColorSpan(getResources().getColor(R.color.select_gray_text_color_b5)), 6, avgTip.length());
    TextView mAvgScoreTextView = (TextView) mScoreLayout.findViewById(R.id.tv_select_enroll_avg_score);
    mAvgScoreTextView.setText(avgScoreSpan);
  }

  /** 隐藏安全论证率*/
  private boolean hideSafeRatioIfVip() {
    // Shanghai accounts never see the safe ratio. The stub is hidden only if it was already looked
    // up, and the true result tells callers to stop.
    if (AppClient.getInstance().getAccountManager().isShanghai()) {
      if (mSafeRatioViewStub != null) {
        mSafeRatioViewStub.setVisibility(View.GONE);
      }
      return true;
    }
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onSuccess() {
    if (getActivity() == null || !isAdded()) {
      return;
    }
    ((BaseActivity) getActivity()).hideProgress();
    // batchHashMap records each track that has already been shown, stored as a string. Example:
    // the first success with wenli 2 reveals the content, sets up scrolling and adds "2".
    // Switching to 1 adds "1". Returning to 2 only redraws the views.
    if (!batchHashMap.contains(String.valueOf(wenli))) {
      showContent();
      initScrollListener();
      batchHashMap.add(wenli + "");
    }
    long t = SystemClock.elapsedRealtime();
    updateAllViews();
    long t2 = SystemClock.elapsedRealtime();
    Logger.log("acme", "display data spead time " + (t2 - t));
  }

  private void updateAllViews() {
    // Reads the entry that loadEnroll cached for the current track and batch, so this must run
    // after a successful load for that pair.
    final SchEnrollModel.DataEntity dataEntity = mSchoolModel.getEnrollData(wenli, batch);
    //1.安全论证率
    if (!(AppClient.getInstance().getAccountManager().isZhejiang() || AppClient.getInstance().getAccountManager().isShanghai())) {
      ///1.1安全论证率
      updateSafeRatioDetail(dataEntity);
    }
    // Any exception while building the tip hides it rather than aborting the rest of the redraw.
    try {
      //1.2 分批次提示
      updateMergeBatchTip(dataEntity);
    } catch (Exception e) {
      if (mBatchTipTextView != null) {
        mBatchTipTextView.setVisibility(View.GONE);
      }
    }
    //2.2录取平均分和组成员的分数
    mScoreLayout.setData(dataEntity);
    //3.就业形势
    updateEnrollSituation(dataEntity.getEnrollCount(), dataEntity.getEnrollYear());
    //4.4专业录取详情
    if (mAdapter == null) {
      mAdapter = new MajorEnrollAdapter(getActivity(), schId3, schName3, location, wenli, batch, score, reqSelectLevel, optSelectLevel, diplomaId);
    } else {
      mAdapter.setWenliBatch(wenli, batch);
    }
    mMajorLayout.setData(dataEntity, mAdapter);
    mMajorLayout.setListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap in the major section only records code 24; onRefresh does not act on it.
        setPendingAction(24);
      }
    });
    // Runs last, so the blur reflects current permissions over the freshly filled sections.
    updateBlurLayer();
  }

  private void updateMergeBatchTip(SchEnrollModel.DataEntity dataEntity2) {
    if (AppClient.getInstance().getAccountManager().isShanghai() || AppClient.getInstance().getAccountManager().isZhejiang()) {
      if (mBatchTipTextView != null) {
        mBatchTipTextView.setVisibility(View.GONE);
      }
    }else {
      if (!dataEntity2.getMergeBatchList().isEmpty()) {
        mBatchTipTextView.setVisibility(View.VISIBLE);
        String province = AppClient.getInstance().getAccountManager().getProvince();
        String mergeBatchNames = "";
        // Joins batch names with "、" and then drops the trailing separator. Example: batches that
        // map to A and B give "A、B、", then "A、B".
        for (Integer i : dataEntity2.getMergeBatchList()) {
          mergeBatchNames += (BatchConfig.getInstance().getBatchValue2(EnrollmentCodes.batchToCode(i)));
          mergeBatchNames += "、";
        }
        mergeBatchNames = mergeBatchNames.substring(0, mergeBatchNames.length() - 1);
        String hadMergeBatchNames = "";
        for (Integer i : dataEntity2.getMergeBatchSch()) {
          hadMergeBatchNames += (BatchConfig.getInstance().getBatchValue2(EnrollmentCodes.batchToCode(i)));
          hadMergeBatchNames += "、";
        }
        // If getMergeBatchSch is empty, the string is empty and substring(0, -1) throws;
        // updateAllViews catches this and hides the tip.
        hadMergeBatchNames = hadMergeBatchNames.substring(0, hadMergeBatchNames.length() - 1);
        String tipText = getString(R.string.sch_admit_ratio_batch_tip, "17", LocationManager.getInstance().findCityName(province), mergeBatchNames, hadMergeBatchNames);
        mBatchTipTextView.setText(tipText);
      } else {
        mBatchTipTextView.setVisibility(View.GONE);
      }
    }
  }

  /** 就业形势*/
  private void updateEnrollSituation(int count, int year) {
    // A count of zero or less hides the block and both of its dividers; otherwise all three are
    // shown again, because an earlier redraw may have hidden them.
    if (count <= 0) {
      mRootView.findViewById(R.id.v_enroll_situation_first).setVisibility(View.GONE);
      mRootView.findViewById(R.id.v_enroll_situation_second).setVisibility(View.GONE);
      mRootView.findViewById(R.id.ll_enroll_situation).setVisibility(View.GONE);
    } else {
      mRootView.findViewById(R.id.v_enroll_situation_first).setVisibility(View.VISIBLE);
      mRootView.findViewById(R.id.v_enroll_situation_second).setVisibility(View.VISIBLE);
      mRootView.findViewById(R.id.ll_enroll_situation).setVisibility(View.VISIBLE);
      String locationStr = LocationManager.getInstance().findCityName(location);
      mEmploy_situation_content.setText(getString(R.string.select_sch_enroll_employ_situation_content,
              year,
              count,
              locationStr,
              1 == wenli ? getString(R.string.score_liberal_art) : getString(R.string.score_science)));
    }
  }

  /** 安全论证率*/
  private void updateSafeRatioDetail(SchEnrollModel.DataEntity dataEntity) {
    updateSafeRatio(dataEntity.getSafe_ratio());
    mAdmitDescTextView.setText(ZybFormatUtils.touchRatioDesc(dataEntity.getDifficult_level(), getContext()));
    mAdmitDescTextView.setTextColor(getResources().getColor(ZybFormatUtils.touchRatioColor(dataEntity.getDifficult_level())));
    // The last character of the formatted minimum score is drawn at 40% size.
    String scoreText = getString(R.string.application_score_suffix, ZybFormatUtils.formatOrDashLabel(dataEntity.getMinScore()));
    mScoreTextView.setText(CommonUtils.createSpan(scoreText,
            new RelativeSizeSpan(0.4F),
            scoreText.length() - 1, scoreText.length()));
    String scoreHintText = getString(R.string.sch_admit_low_score,
            ZybFormatUtils.formatYearOrDash(dataEntity.getMinYear()),
            BatchConfig.getInstance().getBatchName(dataEntity.getMinScoreBatch()));
    // For predicted data the hint also gets the predict suffix, and the separate predict marker is
    // shown.
    if (dataEntity.isPredict()) {
      mPredictHintTextView.setVisibility(View.VISIBLE);
      scoreHintText += getString(R.string.is_predict);
    } else {
      mPredictHintTextView.setVisibility(View.GONE);
    }
    mScoreHintTextView.setText(scoreHintText);
    if (!TextUtils.isEmpty(dataEntity.getSelectLevel())) {
      String selectedLevel = getString(R.string.select_sch_select_level, dataEntity.getSelectLevel());
      // Colors from the first non-breaking space (char 160) to the end, so the text before it
      // keeps the default color.
      SpannableString spanText = CommonUtils.createSpan(selectedLevel,
              new ForegroundColorSpan(getResources().getColor(R.color.first_title_color)), selectedLevel.indexOf((char) 160), selectedLevel.length());
      mSelectLevelText.setText(spanText);
      mSelectLevelText.setVisibility(View.VISIBLE);
    } else {
      mSelectLevelText.setVisibility(View.GONE);
    }
  }

  /** 安全论证率，百分号缩小显示*/
  private void updateSafeRatio(float rate) {
    String rateString = ZybFormatUtils.formatPercent(rate, getContext());
    // The last character, the percent sign, is drawn at 40% size.
    mAdmitRatio.setText(CommonUtils.createSpan(rateString, new RelativeSizeSpan(0.4F), rateString.length() - 1, rateString.length()));
  }

  @Override
  public void onFailure(int errCode, String errMsg) {
    // Only the progress indicator is cleared; the views keep whatever the last successful load
    // drew.
    if (getActivity() != null) {
      ((BaseActivity) getActivity()).hideProgress();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mScoreLayout != null) {
      // Refreshes the score section each time the fragment resumes, before any new data arrives.
      mScoreLayout.refresh();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    Logger.log("acme", "setUserVisibleHint isVisibleToUser " + isVisibleToUser);
  }

  private void requestData() {
    if (getActivity() != null) {
      Logger.log("acme", "requestData wenli " + wenli);
      // A batch of zero or less means none has been chosen, so nothing loads and no progress is
      // shown. No method in this class requests data at creation; the first load comes from one of
      // the callbacks that call this method.
      if (batch <= 0) {
        Logger.log("acme", "invalidate batch retuan requestData batch " + batch);
        return;
      }
      ((BaseActivity) getActivity()).showProgress(R.string.loading, true);
      // Replies come back through onSuccess or onFailure.
      mSchoolModel.loadEnroll(location, wenli, schId3, score, scoreRank, scoreType, diplomaId, batch, this);
      if (mRootView != null) {
        // Updates the blur right away from current permissions instead of waiting for the reply.
        updateBlurLayer();
      }
    }
  }

  /** 选择批次后刷新数据*/
  @Override
  public void onSelectionChanged(String value, boolean dropSeat) {
    // The batch code is converted to an id; dropSeat is ignored.
    batch = EnrollmentCodes.batchCodeToId(value);
    requestData();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.rl_safe_ratio_explain) {
      // Recorded before opening so that onRefresh can reopen this after a purchase or
      // score entry.
      setPendingAction(22);
      openSafeRatioExplain();
    } else if (id == R.id.rl_enroll_employ_situation_btn) {
      openEmploySituation();
    } else if (id == R.id.tv_go_to_shop) {
      // Recorded before opening the shop; onRefresh stores this code but does not act on it.
      setPendingAction(23);
      openVipShop(EventParamBuilder.build("sch_detail_tab_enroll_ratio_vip_shop"));
    } else if (id == R.id.tv_go_to_login) {
      openLogin();
    }
  }

  public void setPendingAction(int action) {
    this.pendingAction = action;
  }

  //弹出报名录取分析
  private void openSafeRatioExplain() {
    // There are three gates in order: Zhejiang gets a not-open page; without permission 22 the
    // intro page opens; without a saved score a dialog asks for one. Only when all three pass does
    // the analysis page open.
    if (AppClient.getInstance().getAccountManager().isZhejiang()) {
      Intent intent = new Intent(getActivity(), NotOpenActivity.class);
      intent.putExtra("msg", getString(R.string.home_v6_admission_ratio));
      startActivity(intent);
    } else {
      if (!AppClient.getInstance().getPayManager().hasPermission(22)) {
        //无权限跳转介绍页
        Intent i = new Intent(getActivity(), WebActivity.class);
        i.putExtra("key_url", ApiUrls.PageUrls.enrollSampleUrl);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_intro_h5", true);
        i.putExtra("bundle", bundle);
        // Started from the host activity with request code 1003, so the result goes to the
        // activity, not to this fragment.
        getActivity().startActivityForResult(i, 1003);
      } else if (!AppClient.getInstance().getAccountManager().hasScore()) {
        //Dialog添加分数
        AddScoreDialog mAddScoreDialog = new AddScoreDialog(getActivity(), 1003);
        mAddScoreDialog.show();
      } else {
        //进入录取分析
        setPendingAction(0);
        Map<String, String> params = new HashMap<>();
        params.put("sch_id", schId3);
        // A batch of zero or less is sent as an empty value.
        params.put("batch", batch <= 0 ? "" : String.valueOf(batch));
        // The same parameters are sent both as cookies and in the URL query.
        String cookies = RequestUtils.buildCookie(params);
        String webUrl = RequestUtils.buildUrl(ApiUrls.PageUrls.admitAnalyzeUrl, params);
        Intent i = new Intent(getActivity(), WebActivity.class);
        i.putExtra("key_url", webUrl);
        Bundle mBundle = new Bundle();
        i.putExtra("bundle", mBundle);
        mBundle.putBoolean("hidden_tool_bar", true);
        mBundle.putString("key_cookies", cookies);
        startActivity(i);
        EventTracker.onEvent(getActivity(), "sch_detail_tab_enroll_probability");
      }
    }
  }

  private void openVipShop(String from) {
    if (getActivity() != null) {
      Intent shopIntent = new Intent(getActivity(), VipCardShopActivity.class);
      // The same string serves as the shop's source extra and as the tracked event name.
      shopIntent.putExtra("intent_from", from);
      startActivity(shopIntent);
      EventTracker.onEvent(getActivity(), from);
    }
  }

  private void openLogin() {
    if (getActivity() != null) {
      // Logged-out users go to login; logged-in users go to the add-score page with type 0.
      if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(getActivity(), AddScoreActivity.class);
        intent.putExtra("add_score_type", 0);
        startActivity(intent);
      }
    }
  }

  /** 就业形势的权限*/
  private void openEmploySituation() {
    if (AppClient.getInstance().getAccountManager().isZhejiang()) {
      Intent intent = new Intent(getActivity(), NotOpenActivity.class);
      intent.putExtra("msg", getString(R.string.home_v6_search_for_admission));
      startActivity(intent);
    } else {
      Intent intent;
      // With permission 17 the school's situation page opens with the school name from the
      // module's school info and the id and year from the enrollment entry for the current track
      // and batch; without it, the intro page opens.
      if (AppClient.getInstance().getPayManager().hasPermission(17)) {
        intent = new Intent(getActivity(), EmploySituationSchActivity.class);
        intent.putExtra("sch_name", mSchoolModel.getSchInfo().getSchName());
        intent.putExtra("sch_id", mSchoolModel.getEnrollData(wenli, batch).getSch_id());
        intent.putExtra("year", "" + mSchoolModel.getEnrollData(wenli, batch).getEnrollYear());
        intent.putExtra("years", "");
        intent.putExtra("loc_province", location);
        intent.putExtra("wenli", wenli);
        EventTracker.onEvent(getActivity(), "sch_detail_tab_enroll_employ_situation");
      } else {
        intent = new Intent(getActivity(), EmploySituationIntroActivity.class);
        intent.putExtra("intent_from", "sch_detail_tab_enroll");
        EventTracker.onEvent(getActivity(), "sch_detail_tab_enroll_employ_situation_info");
      }
      startActivity(intent);
    }
  }

  /** Blur 专业分数线&安全论证率*/
  private void updateBlurLayer() {
    // Major permissions are refreshed only when the adapter exists and has rows.
    if (mAdapter != null && mAdapter.getCount()>0) {
      mMajorLayout.refreshPermission();
    }
    if (!(AppClient.getInstance().getAccountManager().isZhejiang() || AppClient.getInstance().getAccountManager().isShanghai())) {
      // Makes sure the safe-ratio views exist, since primary-code locations skip this in
      // initViews.
      initSafeRatioViews();
      //1.安全论证率
      View mBlurView = mRootView.findViewById(R.id.rl_safe_ratio_blur);
      // The blur is removed only when permission 23 and a saved score are both present.
      if (AppClient.getInstance().getPayManager().hasPermission(23)
              && AppClient.getInstance().getAccountManager().hasScore()) {
        mBlurView.setVisibility(View.GONE);
      } else {
        mBlurView.setVisibility(View.VISIBLE);
        // Without permission 23 the tips and the shop button show. With it but no score, the tips
        // hide and the login button shows instead.
        if (!AppClient.getInstance().getPayManager().hasPermission(23)) {
          mRootView.findViewById(R.id.tv_safe_ratio_blur_tip1).setVisibility(View.VISIBLE);
          mRootView.findViewById(R.id.tv_safe_ratio_blur_tip2).setVisibility(View.VISIBLE);
          String tipText2 = getString(R.string.sch_admit_blur_tip2);
          // The color span starts at index 7 of the tip text and runs to its end.
          SpannableString spannable = CommonUtils.createSpan(tipText2, new ForegroundColorSpan(getResources().getColor(R.color.promo_code_money_color)), 7, tipText2.length());
          ((TextView) mRootView.findViewById(R.id.tv_safe_ratio_blur_tip2)).setText(spannable);
          mGoToShopTextview.setVisibility(View.VISIBLE);
          mGoToLoginTextView.setVisibility(View.GONE);
        } else {
          mRootView.findViewById(R.id.tv_safe_ratio_blur_tip1).setVisibility(View.GONE);
          mRootView.findViewById(R.id.tv_safe_ratio_blur_tip2).setVisibility(View.GONE);
          mGoToShopTextview.setVisibility(View.GONE);
          mGoToLoginTextView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the same three roles registered in onCreateView.
    AppClient.getInstance().getDataManager().unregister((CardActivateListener) this);
    AppClient.getInstance().getDataManager().unregister((CardInfoCallback) this);
    AppClient.getInstance().getDataManager().unregister((RefreshCallback) this);
  }

  @Override
  public void onCardActivate() {
    if (getActivity() != null) {
      // A newly activated card can change permissions, so the data and the blur (through
      // requestData) are reloaded.
      requestData();
    }
  }

  @Override
  public void onGetCardInfoSuccess() {
    if (getActivity() != null) {
      requestData();
    }
  }

  @Override
  public void onGetCardInfoFail(int code, String msg) {
    if (getActivity() != null) {
      // On failure only the blur is recomputed from the permissions already known.
      updateBlurLayer();
    }
  }

  @Override
  public void onRefresh() {
    if (getActivity() == null) {
      return;
    }
    if (hideSafeRatioIfVip()) {
      return;
    }
    boolean hasAdmitPermission = AppClient.getInstance().getPayManager().hasPermission(22);
    boolean userInfoHasLogin = AppClient.getInstance().getAccountManager().hasScore();
    // Example: a tap on the explanation without permission 22 stores 22 and opens the intro page.
    // A later refresh that finds permission 22 and a score reopens the analysis, whose final
    // branch resets the code to 0.
    if (hasAdmitPermission && userInfoHasLogin) {
      if (pendingAction == 22) {
        openSafeRatioExplain();
      }
      return;
    }
  }
}
