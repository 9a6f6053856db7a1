/*
 * Runs the assessment home screen in one of two modes chosen by the inherited targetType: 0 shows
 * the major page, any other value shows the position page. onViewCreated picks the mode, binds the
 * shared personality and interest cards, registers with the assessment module and login callbacks,
 * and fills the cards from GlobalPrefs. When the pay check passes it requests data, and dataReady
 * stays false until a finish or error callback arrives. Finish callbacks redraw the cards, then
 * either raise a reminder dialog or animate the counts, depending on showState. Card taps open
 * quiz or report pages in WebActivity.
 */
package com.quametra.module.ceping.ceping2;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.ceping.ceping2.callback.BooleanResultCallback;
import com.quametra.module.ceping.ceping2.callback.MajorResultCallback;
import com.quametra.module.ceping.ceping2.callback.ReportCallback;
import com.quametra.module.ceping.ceping2.callback.SubmitCallback;
import com.quametra.module.web.WebActivity;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.MaterialDialog;
import com.pelnenex.lib.utils.CommonUtils;
import m.ipin.common.AppClient;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.analytics.EventTracker;
import ipin.common.network.RequestUtils;
import m.ipin.common.prefs.GlobalPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the listener for its own clicks, for both request families of the assessment module and
 * for login changes, so one instance receives every result that affects the screen.
 */
public class CepingHomeFragment2 extends CepingHomeFragment implements
		View.OnClickListener, SubmitCallback, ReportCallback, MajorResultCallback, BooleanResultCallback,
		LoginCallback {

	private View backButton;

	private TextView homeTipText;

	private RelativeLayout homeCharacterLayout;

	private LinearLayout homeCharacterEmptyLayout;

	private LinearLayout homeCharacterContentLayout;

	private TextView homeCharacterTitleText;

	private TextView homeCharacterDetailText;

	private TextView homeCharacterTimeText;

	private ImageView homeCharacterArrowImage;

	private RelativeLayout homeInterestLayout;

	private LinearLayout interestEmptyLayout;

	private LinearLayout interestContentLayout;

	private TextView interestTitleText;

	private TextView interestDetailText;

	private TextView interestTimeText;

	private ImageView interestArrowImage;

	private RelativeLayout commonCharacterLayout;

	private TextView characterEmptyText;

	private TextView characterResultText;

	private RelativeLayout commonInterestLayout;

	private TextView interestEmptyText;

	private TextView interestResultText;

	/**
	 * Shared assessment module from ModuleClient; the counts shown on screen are read from its
	 * major and position models.
	 */
	private CepingModule cepingManager;

	private TextView topbarTitleText;

	private CepingMajorAdapter majorAdapter;

	private CepingZhinengAdapter positionAdapter;

	private TextView majorCountText;

	private TextView zhinengCountText;

	/**
	 * True when no request is pending. It starts true, so that without a pay grant taps act at
	 * once. Each request sets it false, and the finish and error callbacks set it back to true.
	 */
	private boolean dataReady = true;

	private int pageState = 0;

	/**
	 * Holds the current reminder dialog so a later call can dismiss it before building a new one.
	 */
	private MaterialDialog noCepingDialog;

	/**
	 * Only stores the arguments; mode and show state are read from them by the parent fragment.
	 */
	public static CepingHomeFragment2 newInstance(Bundle args) {
		CepingHomeFragment2 fragment = new CepingHomeFragment2();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The parent's onViewCreated must run first, because it sets up rootView, the list views and
	 * targetType, which the setup methods below use.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topbarTitleText = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		homeTipText = (TextView) view
				.findViewById(R.id.rl_ceping_home_top_tip);
		backButton = view.findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		cepingManager = ModuleClient.getInstance().getCepingModule();
		if (targetType == 0) {
			setupMajorView();
		} else {
			setupPositionView();
		}
	}

	/**
	 * Major mode. The count label is bound before initCommonViews because refreshViews, called at
	 * its end, writes to majorCountText.
	 */
	private void setupMajorView() {
		majorAdapter = new CepingMajorAdapter(getActivity(), cepingManager);
		majorListView.setAdapter(majorAdapter);
		topbarTitleText
				.setText(getString(R.string.ceping_v2_major_title));
		homeTipText
				.setText(getString(R.string.ceping_v2_home_major_top_tip));
		rootView.findViewById(R.id.rl_ceping_common_count_major)
				.setVisibility(View.VISIBLE);
		majorCountText = (TextView) rootView
				.findViewById(R.id.tv_ceping_common_count_major_maj);
		initCommonViews();
		// 有权限时才请求测评数据
		if (AppClient.getInstance().getPayManager().hasCardType(19)) {
			// Marks loading before the request so any card tap shows the loading toast until
			// onFinish2 or onError2 resets the flag.
			dataReady = false;
			cepingManager.requestMajor();
		}
	}

	/**
	 * Position mode. It mirrors the major setup, and zhinengCountText is bound before
	 * initCommonViews for the same reason.
	 */
	private void setupPositionView() {
		positionAdapter = new CepingZhinengAdapter(getActivity(), cepingManager);
		zhinengListView.setAdapter(positionAdapter);
		rootView.findViewById(R.id.ll_ceping_common_count_zhineng)
				.setVisibility(View.VISIBLE);
		topbarTitleText
				.setText(getString(R.string.ceping_v2_zhineng_title));
		homeTipText
				.setText(getString(R.string.ceping_v2_home_position_top_tip));
		rootView.findViewById(R.id.ll_ceping_common_count_zhineng)
				.setVisibility(View.VISIBLE);
		zhinengCountText = (TextView) rootView
				.findViewById(R.id.tv_ll_ceping_common_count_zhineng_job);
		initCommonViews();
		// 有权限时才请求测评数据
		if (AppClient.getInstance().getPayManager().hasCardType(19)) {
			dataReady = false;
			// Passes this fragment as the report callback, so the result comes back through
			// onFinish or onError.
			cepingManager.requestZhinengModel((ReportCallback) this);
		}
	}

	/**
	 * Binds the home cards first, then the result cards, then registers callbacks, and refreshes
	 * last, once every view it touches exists.
	 */
	private void initCommonViews() {
		initHomeViews();
		commonCharacterLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_ceping_common_character);
		characterEmptyText = (TextView) rootView
				.findViewById(R.id.tv_ceping_common_character_empty);
		characterResultText = (TextView) rootView
				.findViewById(R.id.tv_ceping_common_character_result);
		commonInterestLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_ceping_common_interest);
		interestEmptyText = (TextView) rootView
				.findViewById(R.id.tv_ceping_common_interest_empty);
		interestResultText = (TextView) rootView
				.findViewById(R.id.tv_ceping_common_interest_result);
		commonCharacterLayout.setOnClickListener(this);
		commonInterestLayout.setOnClickListener(this);
		// The major, boolean and submit registrations made here are removed again in onDestroy.
		cepingManager.addBooleanCallback((BooleanResultCallback) this);
		cepingManager.addMajorCallback((MajorResultCallback) this);
		AppClient.getInstance().getDataManager().addLoginCallback(this);
		ModuleClient.getInstance().getCepingModule()
				.addSubmitCallback((SubmitCallback) this);
		refreshViews();
	}

	private void initHomeViews() {
		homeCharacterLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_ceping_home_character);
		homeCharacterEmptyLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_ceping_home_character_empty);
		homeCharacterContentLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_ceping_home_character_content);
		homeCharacterTitleText = (TextView) rootView
				.findViewById(R.id.tv_ceping_home_character_title);
		homeCharacterDetailText = (TextView) rootView
				.findViewById(R.id.tv_ceping_home_character_detail);
		homeCharacterTimeText = (TextView) rootView
				.findViewById(R.id.tv_ceping_home_character_time);
		homeCharacterArrowImage = (ImageView) rootView
				.findViewById(R.id.iv_ceping_home_character_arrow);
		homeInterestLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_ceping_home_interest);
		interestEmptyLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_ceping_home_interest_empty);
		interestContentLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_ceping_home_interest_content);
		interestTitleText = (TextView) rootView
				.findViewById(R.id.tv_ceping_home_interest_title);
		interestDetailText = (TextView) rootView
				.findViewById(R.id.tv_ceping_home_interest_detail);
		interestTimeText = (TextView) rootView
				.findViewById(R.id.tv_ceping_home_interest_time);
		interestArrowImage = (ImageView) rootView
				.findViewById(R.id.iv_ceping_home_interest_arrow);
		homeCharacterLayout.setOnClickListener(this);
		homeInterestLayout.setOnClickListener(this);
	}

	/**
	 * Back closes the activity. Each card is gated by showState and then by dataReady. A result
	 * card opens the report when a result is stored and the quiz when none is. A home card always
	 * opens the quiz.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			getActivity().finish();
		} else if (id == R.id.rl_ceping_common_character) {
			// Result cards respond only when showState is not 0; home cards respond only when it
			// is not 1.
			if (showState == 0) {
				return;
			}
			if (dataReady) {
				String character = GlobalPrefs
						.getCepingCharacter(getActivity());
				// A blank stored character means the test was never taken, so the quiz opens
				// instead of the report.
				if (ZybFormatUtils.isBlank(character)) {
					openMbtiWeb();
				} else {
					openMbtiReport();
				}
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.ceping_v2_loading_toast),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.rl_ceping_home_character) {
			if (showState == 1) {
				return;
			}
			// The home card opens the quiz even when a result exists, which lets the test be taken
			// again.
			if (dataReady) {
				openMbtiWeb();
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.ceping_v2_loading_toast),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.rl_ceping_common_interest) {
			if (showState == 0) {
				return;
			}
			if (dataReady) {
				String interest = GlobalPrefs
						.getCepingInterest(getActivity());
				if (ZybFormatUtils.isBlank(interest)) {
					openHollandWeb();
				} else {
					openHollandReport();
				}
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.ceping_v2_loading_toast),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.rl_ceping_home_interest) {
			if (showState == 1) {
				return;
			}
			if (dataReady) {
				openHollandWeb();
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.ceping_v2_loading_toast),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Animates the major count over 2000 ms and swaps in the suitable-position text once the
	 * animated value equals the model's major count.
	 */
	private void animateMajorCount() {
		ValueAnimator majorAnimator = ValueAnimator.ofInt(cepingManager.getMajorModel()
				.getMajorCount());
		ValueAnimator zhinengAnimator = ValueAnimator.ofInt(cepingManager
				.getMajorModel().getZhinengCount());
		majorAnimator.setDuration(2000);
		zhinengAnimator.setDuration(2000);
		majorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Animation frames can keep arriving after the fragment leaves its activity;
				// getString and the views need the activity, so such frames are skipped.
				if (getActivity() == null) {
					return;
				}
				int value = (Integer) animation.getAnimatedValue();
				majorCountText.setText(String.valueOf(value));
				if (value == cepingManager.getMajorModel().getMajorCount()) {
					showMajorSuitableText();
				}
			}
		});
		majorAnimator.start();
	}

	/**
	 * Formats the position count into the suitable-position string and passes offsets 3 and 7 with
	 * a colour span. It then starts the inherited auto scroll.
	 */
	private void showMajorSuitableText() {
		SpannableString styledText = CommonUtils.createSpan(
				getString(R.string.ceping_v2_major_suitable_position,
						cepingManager.getMajorModel().getZhinengCount()),
				new ForegroundColorSpan(getResources().getColor(R.color.ceping_v2_line)), 3, 7);
		commonCountText.setText(styledText);
		startAutoScroll();
	}

	/**
	 * Position-mode counterpart: counts zhinengCountText to the model's position count over 2000
	 * ms, then starts the auto scroll.
	 */
	private void animateZhinengCount() {
		ValueAnimator zhinengAnimator = ValueAnimator.ofInt(cepingManager
				.getZhinengModel().getZhinengCount());
		zhinengAnimator.setDuration(2000);
		zhinengAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				zhinengCountText.setText(String.valueOf(value));
				if (value == cepingManager.getZhinengModel().getZhinengCount()) {
					startAutoScroll();
				}
			}
		});
		zhinengAnimator.start();
	}

	/**
	 * Builds the quiz URL from the account token and a source of "major" or "position", opens it
	 * in WebActivity under the current top bar title, then logs an event named for the mode.
	 */
	private void openMbtiWeb() {
		Map<String, String> params = new HashMap<String, String>();
		String token = AppClient.getInstance().getAccountManager().getToken();
		params.put("token", token);
		params.put("source", targetType == 0 ? "major" : "position");
		String url = RequestUtils.buildUrl("https://quiz.example/mbti.html?", params);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", topbarTitleText.getText().toString());
		Bundle bundle = new Bundle();
		// WebActivity reads this flag from the nested "bundle" extra, not from a top-level extra.
		bundle.putBoolean("hidden_share_btn", true);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		EventTracker.onEvent(
				getActivity(),
				targetType == 0 ? "ceping_major_mbti"
						: "ceping_position_mbti");
	}

	/**
	 * Same flow as openMbtiWeb, with the interest quiz page and holand event names.
	 */
	private void openHollandWeb() {
		Map<String, String> params = new HashMap<String, String>();
		String token = AppClient.getInstance().getAccountManager().getToken();
		params.put("token", token);
		params.put("source", targetType == 0 ? "major" : "position");
		String url = RequestUtils.buildUrl("https://quiz.example/holland.html?", params);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", topbarTitleText.getText().toString());
		Bundle bundle = new Bundle();
		bundle.putBoolean("hidden_share_btn", true);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		EventTracker.onEvent(
				getActivity(),
				targetType == 0 ? "ceping_major_holand"
						: "ceping_position_holand");
	}

	/**
	 * Like openMbtiWeb, but it opens the result page and adds flag=1 to the query; the report
	 * event name depends on the mode.
	 */
	private void openMbtiReport() {
		Map<String, String> params = new HashMap<String, String>();
		String token = AppClient.getInstance().getAccountManager().getToken();
		params.put("source", targetType == 0 ? "major" : "position");
		params.put("token", token);
		params.put("flag", String.valueOf(1));
		String url = RequestUtils.buildUrl("https://quiz.example/mbti-result.html?",
				params);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", topbarTitleText.getText().toString());
		Bundle bundle = new Bundle();
		bundle.putBoolean("hidden_share_btn", true);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		EventTracker.onEvent(
				getActivity(),
				targetType == 0 ? "ceping_major_mbti_report"
						: "ceping_position_mbti_report");
	}

	/**
	 * Interest counterpart of openMbtiReport, with the same token, source and flag parameters.
	 */
	private void openHollandReport() {
		Map<String, String> params = new HashMap<String, String>();
		String token = AppClient.getInstance().getAccountManager().getToken();
		params.put("source", targetType == 0 ? "major" : "position");
		params.put("token", token);
		params.put("flag", String.valueOf(1));
		String url = RequestUtils.buildUrl(
				"https://quiz.example/holland-result.html?", params);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", topbarTitleText.getText().toString());
		Bundle bundle = new Bundle();
		bundle.putBoolean("hidden_share_btn", true);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		EventTracker.onEvent(
				getActivity(),
				targetType == 0 ? "ceping_major_holand_report"
						: "ceping_position_holand_report");
	}

	/**
	 * Writes the count label for the current mode from the module's model, then redraws all four
	 * cards from GlobalPrefs. It is safe to call repeatedly, since every branch sets visibility
	 * both ways.
	 */
	private void refreshViews() {
		if (targetType == 0) {
			majorCountText.setText(String.valueOf(cepingManager.getMajorModel()
					.getMajorCount()));
			// Same text that showMajorSuitableText sets, so the major page already shows it before
			// any animation runs.
			SpannableString styledText = CommonUtils.createSpan(
					getString(R.string.ceping_v2_major_suitable_position,
							cepingManager.getMajorModel().getZhinengCount()),
					new ForegroundColorSpan(getResources().getColor(R.color.ceping_v2_line)), 3, 7);
			commonCountText.setText(styledText);
		} else {
			zhinengCountText
					.setText(String.valueOf(cepingManager.getZhinengModel().getZhinengCount()));
		}
		refreshCharacterCard();
		refreshInterestCard();
		refreshCharacterResult();
		refreshInterestResult();
	}

	/**
	 * Shows the filled layout with time, title and detail when a character result is stored;
	 * otherwise it shows the empty layout, the tip title and the "to" arrow.
	 */
	private void refreshCharacterCard() {
		String character = GlobalPrefs.getCepingCharacter(getActivity());
		String type = GlobalPrefs.getCepingCharacterType(getActivity());
		String detail = GlobalPrefs.getCepingCharacterDetail(getActivity());
		String time = GlobalPrefs.getCepingCharacterTime(getActivity());
		if (!ZybFormatUtils.isBlank(character)) {
			homeCharacterEmptyLayout.setVisibility(View.GONE);
			homeCharacterContentLayout.setVisibility(View.VISIBLE);
			homeCharacterTimeText.setText(time);
			// The title joins the two values with a space, so character "A" and type "B" show as
			// "A B".
			homeCharacterTitleText.setText(character + " " + type);
			homeCharacterDetailText.setText(detail);
			homeCharacterArrowImage
					.setImageResource(R.drawable.icon_ceping_home_item_finish);
		} else {
			homeCharacterEmptyLayout.setVisibility(View.VISIBLE);
			homeCharacterContentLayout.setVisibility(View.GONE);
			homeCharacterTitleText.setText(getString(R.string.ceping_v2_home_character_tip));
			homeCharacterArrowImage
					.setImageResource(R.drawable.icon_ceping_home_item_to);
		}
	}

	/**
	 * Interest counterpart of refreshCharacterCard, reading the four interest keys from
	 * GlobalPrefs.
	 */
	private void refreshInterestCard() {
		String interest = GlobalPrefs.getCepingInterest(getActivity());
		String type = GlobalPrefs.getCepingInterestType(getActivity());
		String detail = GlobalPrefs.getCepingInterestDetail(getActivity());
		String time = GlobalPrefs.getCepingInterestTime(getActivity());
		if (!ZybFormatUtils.isBlank(interest)) {
			interestEmptyLayout.setVisibility(View.GONE);
			interestContentLayout.setVisibility(View.VISIBLE);
			interestTitleText.setText(interest + " " + type);
			interestDetailText.setText(detail);
			interestTimeText.setText(time);
			interestArrowImage
					.setImageResource(R.drawable.icon_ceping_home_item_finish);
		} else {
			interestEmptyLayout.setVisibility(View.VISIBLE);
			interestContentLayout.setVisibility(View.GONE);
			interestTitleText.setText(getString(R.string.ceping_v2_home_interest_tip));
			interestArrowImage
					.setImageResource(R.drawable.icon_ceping_home_item_to);
		}
	}

	/**
	 * Toggles between the empty text and the result text. The result text joins the values with no
	 * space, so "A" and "B" show as "AB".
	 */
	private void refreshCharacterResult() {
		String character = GlobalPrefs.getCepingCharacter(getActivity());
		String type = GlobalPrefs.getCepingCharacterType(getActivity());
		if (!ZybFormatUtils.isBlank(character)) {
			characterEmptyText.setVisibility(View.GONE);
			characterResultText.setVisibility(View.VISIBLE);
			characterResultText.setText(character + type);
		} else {
			characterEmptyText.setVisibility(View.VISIBLE);
			characterResultText.setVisibility(View.GONE);
		}
	}

	/**
	 * Interest counterpart of refreshCharacterResult.
	 */
	private void refreshInterestResult() {
		String interest = GlobalPrefs.getCepingInterest(getActivity());
		String type = GlobalPrefs.getCepingInterestType(getActivity());
		if (!ZybFormatUtils.isBlank(interest)) {
			interestEmptyText.setVisibility(View.GONE);
			interestResultText.setVisibility(View.VISIBLE);
			interestResultText.setText(interest + type);
		} else {
			interestEmptyText.setVisibility(View.VISIBLE);
			interestResultText.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the position list to fit all its rows. Each row is built from the adapter and measured
	 * unconstrained, the heights are summed, and one extra item height is added when any row
	 * exists. For example, three 100 px rows with an item height of d give 300 + d, and an empty
	 * adapter gives 0.
	 */
	private void updatePositionListHeight() {
		int count = positionAdapter.getCount();
		int height = 0;
		for (int i = 0; i < count; i++) {
			View view = positionAdapter.getView(i, null, zhinengListView);
			// A spec value of 0 means MeasureSpec.UNSPECIFIED, so each row reports its natural
			// height.
			view.measure(0, 0);
			height += view.getMeasuredHeight();
		}
		if (height != 0) {
			height += getResources().getDimensionPixelOffset(
					R.dimen.ceping_zhineng_list_item_height);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		zhinengListView.setLayoutParams(params);
		zhinengListView.invalidate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Major-mode completion. It clears the loading flag, swaps the tip text, redraws and reloads
	 * the major list, then decides between the reminder dialog and the count animation.
	 */
	@Override
	public void onFinish2() {
		// Any requestMajor reaches every submit callback; the position view has no major list.
		if (getActivity() == null || targetType != 0) {
			return;
		}
		dataReady = true;
		homeCountTip.setText(getString(R.string.ceping_v2_common_tip2));
		refreshViews();
		majorListView.refresh();

		String character = GlobalPrefs.getCepingCharacter(getActivity());
		String interest = GlobalPrefs.getCepingInterest(getActivity());
		// 如果都还没有测评结果且 showState 为 1，弹出提醒对话框
		if (ZybFormatUtils.isBlank(character) && ZybFormatUtils.isBlank(interest)) {
			if (showState == 1) {
				showNoCepingDialog();
			}
			return;
		}
		// The count animation runs only when at least one result exists and showState is 0.
		if (showState == 0) {
			animateMajorCount();
		}
	}

	/**
	 * A failed major request only clears the loading flag, so taps work again and the views keep
	 * their earlier values.
	 */
	@Override
	public void onError2(int code, String error) {
		if (getActivity() == null) {
			return;
		}
		dataReady = true;
	}

	/**
	 * Position-mode completion. It resizes the position list to the new adapter contents before
	 * redrawing, then follows the same dialog-or-animate choice as onFinish2.
	 */
	@Override
	public void onFinish() {
		if (getActivity() == null) {
			return;
		}
		dataReady = true;
		cepingManager.getZhinengModel();
		updatePositionListHeight();
		homeCountTip.setText(getString(R.string.ceping_v2_common_tip2));
		refreshViews();

		String character = GlobalPrefs.getCepingCharacter(getActivity());
		String interest = GlobalPrefs.getCepingInterest(getActivity());
		// 如果都还没有测评结果且 showState 为 1，弹出提醒对话框
		if (ZybFormatUtils.isBlank(character) && ZybFormatUtils.isBlank(interest)) {
			if (showState == 1) {
				showNoCepingDialog();
			}
			return;
		}
		if (showState == 0) {
			animateZhinengCount();
		}
	}

	/**
	 * A failed position request only clears the loading flag.
	 */
	@Override
	public void onError(int code, String error) {
		if (getActivity() == null) {
			return;
		}
		dataReady = true;
	}

	/**
	 * After a successful result it switches to the common page and reloads major data, which comes
	 * back through onFinish2.
	 */
	@Override
	public void onCpMajorResult(boolean isSuccess) {
		if (isSuccess) {
			showCommonPage();
			dataReady = false;
			cepingManager.requestMajor();
		}
	}

	/**
	 * Only the position mode reacts to a finished result; it switches pages and reloads the
	 * position data.
	 */
	@Override
	public void onResult(boolean hasFinished) {
		if (hasFinished && targetType != 0) {
			showCommonPage();
			dataReady = false;
			cepingManager.requestZhinengModel((ReportCallback) this);
		}
	}
	
	/**
	 * Only one reminder dialog is kept open at a time. It cannot be cancelled, so it closes only
	 * through the OK button, which also switches to the common page.
	 */
	public void showNoCepingDialog() {
		if (noCepingDialog != null) {
			if (noCepingDialog.isShowing()) {
				noCepingDialog.dismiss();
			}
			noCepingDialog = null;
		}

		noCepingDialog = new MaterialDialog(getActivity());
		noCepingDialog.setTitle(getString(R.string.dialog_title));
		noCepingDialog.setMessage(getString(R.string.ceping_v2_none_ceping));
		noCepingDialog.setCanceledOnTouchOutside(false);
		noCepingDialog.setCancelable(false);
		noCepingDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noCepingDialog.dismiss();
				showCommonPage();
			}
		});
		noCepingDialog.show();
	}

	/**
	 * Unregisters from the module so it no longer calls this fragment, and drops the list
	 * references; the major list first clears its child views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cepingManager.removeMajorCallback((MajorResultCallback) this);
		cepingManager.removeBooleanCallback((BooleanResultCallback) this);
		cepingManager.removeSubmitCallback((SubmitCallback) this);
		if (majorListView != null) {
			majorListView.clearChildViews();
			majorListView = null;
		}
		if (zhinengListView != null) {
			zhinengListView = null;
		}
	}

	/**
	 * After a successful login, the data for the current mode is requested again with the new
	 * account; a failed login changes nothing.
	 */
	@Override
	public void onLoginIpinFinished(final boolean isSuccess) {
		if (getActivity() == null) {
			return;
		}
		if (isSuccess) {
			dataReady = false;
			if (targetType == 0) {
				cepingManager.requestMajor();
			} else {
				cepingManager.requestZhinengModel((ReportCallback) this);
			}
		}
	}

	/**
	 * Logout needs no response; the screen keeps what it last showed.
	 */
	@Override
	public void onLogoutFinished(boolean isLoginChanged) {

	}


}
