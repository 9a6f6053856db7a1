/*
 * Lists the majors a school offers for the chosen enrollment batch, with a title, an optional tip
 * and an optional course-match filter checkbox. Loading needs a batch id above zero, which comes
 * from onSelectionChanged. Loading runs when the tab first becomes visible and again whenever the
 * user actively changes the selection. onSuccess caches the presenter's data, and refreshMajorList
 * rebuilds the rows from it. The rows are also rebuilt on card activation, on card info success
 * and when the checkbox is toggled. The fragment registers with the data manager in onCreateView
 * and unregisters in onDestroy. Choosing a major opens SchMajActivity with the fragment's score
 * context.
 */
package com.quametra.module.school.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.school.adapter.OpenMajorAdapter;
import com.quametra.module.school.callback.MajorSelectListener;
import com.quametra.module.school.model.SchOpenMajorModel;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import m.ipin.common.pay.callback.CardActivateListener;

public class SchoolMajorFragment extends BaseSchFragment implements
		OnCheckedChangeListener, MajorSelectListener,
		SchoolListSource.DetailLoadListener, CardInfoCallback,
		CardActivateListener {

	/**
	 * Turns true after the first onSuccess; until then each time the tab becomes visible it
	 * requests the majors again.
	 */
	private boolean introLoaded = false;
	/**
	 * Stays 0 until onSelectionChanged supplies a batch, and loadMajors sends nothing while it is
	 * not positive.
	 */
	private int majorBatch;
	private String schId;
	private String schName;
	private SchoolListSource majorPresenter;
	private View rootView;
	private TextView openMajorTitleView, majorTopTipView;
	private SchOpenMajorModel.DataEntity majorTipData;
	private LinearLayout majorListLayout;
	private CheckBox matchCourseCheckBox;
	/**
	 * Mirrors the checkbox and is passed to the adapter's filter on every rebuild. It stays false
	 * when the checkbox is not set up.
	 */
	private boolean matchCourseChecked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		schId = b.getString("sch_id", "");
		schName = b.getString("sch_name", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_sch_open_major, null);
			initViews(rootView);
		}
		// Registration runs on every onCreateView, even when the cached root view is reused.
		// Removal happens once, in onDestroy.
		registerListeners();
		return rootView;
	}

	private void initViews(View rootView) {
		majorTopTipView = (TextView) rootView
				.findViewById(R.id.tv_sch_open_maj_top_tip);
		majorListLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_select_open_major_list);
		openMajorTitleView = (TextView) rootView
				.findViewById(R.id.tv_select_open_major);
		scrollView = (NotifyingScrollView) rootView
				.findViewById(R.id.scrollView);
		pagePosition = 2;
		ProgressBar bar = (ProgressBar) rootView
				.findViewById(R.id.pb_loading);
		bar.getIndeterminateDrawable()
				.setColorFilter(
						getResources().getColor(R.color.primary_color),
						PorterDuff.Mode.SRC_IN);
		// The checkbox is wired only for those accounts; elsewhere matchCourseCheckBox stays null.
		if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
			initMatchCourseCheckBox();
		}
	}

	private void initMatchCourseCheckBox() {
		matchCourseCheckBox = (CheckBox) rootView
				.findViewById(R.id.icbv_match_course);
		matchCourseCheckBox.setVisibility(View.VISIBLE);
		matchCourseCheckBox.setOnCheckedChangeListener(this);
	}

	private void registerListeners() {
		AppClient.getInstance().getDataManager().addListener((CardInfoCallback) this);
		AppClient.getInstance().getDataManager()
				.addListener((CardActivateListener) this);
	}

	private void unregisterListeners() {
		AppClient.getInstance().getDataManager().removeListener((CardInfoCallback) this);
		AppClient.getInstance().getDataManager()
				.removeListener((CardActivateListener) this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !introLoaded) {
			loadArguments();
		}
	}

	/**
	 * Re-reads the school id from the arguments before requesting, overwriting the value set in
	 * onCreate.
	 */
	private void loadArguments() {
		schId = getArguments().getString("sch_id", "");
		loadMajors();
	}

	@Override
	public void onSuccess() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).hideProgress();
			if (!introLoaded) {
				showContent();
				initScrollListener();
				introLoaded = true;
			}
			majorTipData = majorPresenter.getOpenMajor();
			refreshMajorList();
		}
	}

	private void refreshMajorList() {
		// Card callbacks and the checkbox can fire before the views exist or before any data has
		// loaded, so nothing is drawn until both are present.
		if (majorListLayout == null || majorTipData == null) {
			return;
		}
		// Clears the previous rows so that repeated rebuilds do not stack duplicates.
		majorListLayout.removeAllViews();
		if (ZybFormatUtils.isBlank(majorTipData.getTip())) {
			majorTopTipView.setVisibility(View.GONE);
		} else {
			majorTopTipView.setVisibility(View.VISIBLE);
			majorTopTipView.setText(majorTipData.getTip());
		}
		OpenMajorAdapter adapter = new OpenMajorAdapter(getActivity());
		// The filter flag is set before the count and the rows are read from the adapter.
		adapter.setFilterEnabled(matchCourseChecked);
		int size = adapter.countMajors();
		if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
			openMajorTitleView.setText(getString(
					R.string.select_open_major_title_xz,
					size));
		} else {
			// A wenli of 1 selects the liberal-arts label; any other value selects the science
			// label.
			String category = getString(1 == wenli ? R.string.score_liberal_art
					: R.string.score_science);
			String province = LocationManager.getInstance().findCityName(
					location);
			String title = getString(
					R.string.select_open_major_title, province, category,
					size);
			// the part of the title after the first 8 characters is shown smaller and in gray
			SpannableString titleSpan = CommonUtils
					.createSpan(
							title,
							new AbsoluteSizeSpan(
									getResources()
											.getDimensionPixelSize(
													R.dimen.sp_12),
									false), 8, title.length());
			// Colors the same range that was resized. For example, a 20-character title gets both
			// spans over characters 8 to 20.
			titleSpan = CommonUtils.createSpan(
					titleSpan,
					new ForegroundColorSpan(getResources().getColor(
							R.color.select_gray_text_color_b5)), 8,
					titleSpan.length());
			openMajorTitleView.setText(titleSpan);
		}
		// Every row is created fresh, with no view to reuse, and added directly to the layout, so
		// all rows exist at once inside the scroll view.
		for (int i = 0; i < adapter.getCount(); i++) {
			majorListLayout.addView(adapter.getView(i, null, null));
		}
		adapter.setOnMajorSelectListener(this);
	}

	@Override
	public void onFailure(int code, String msg) {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).hideProgress();
		}
	}

	@Override
	public void onBatchSelected(int categoryId) {

	}

	@Override
	public void onSelectionChanged(String enrollCode, boolean initiative) {
		// The batch is always updated, but the request is resent only for a user-initiated change;
		// other changes take effect on the next load.
		majorBatch = EnrollmentCodes.batchCodeToId(enrollCode);
		if (initiative) {
			loadMajors();
		}
	}

	private void loadMajors() {
		// The progress dialog is shown only when a request is actually sent; otherwise it is not
		// shown at all.
		if (majorBatch > 0) {
			((BaseActivity) getActivity()).showProgress(R.string.loading, true);
			majorPresenter = ModuleClient.getInstance().getSchoolModule();
			majorPresenter.loadOpenMajor(location, wenli, schId, score, scoreRank,
					scoreType, diplomaId, majorBatch, this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterListeners();
	}

	/**
	 * The rows are rebuilt from the cached data without a new request, and only while the fragment
	 * is attached.
	 */
	@Override
	public void onCardActivate() {
		if (getActivity() != null) {
			refreshMajorList();
		}
	}

	@Override
	public void onGetCardInfoSuccess() {
		if (getActivity() != null) {
			refreshMajorList();
		}
	}

	@Override
	public void onGetCardInfoFail(int errorCode, String errorString) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rebuilds the list at once from the cached data, applying the new filter state.
		matchCourseChecked = isChecked;
		refreshMajorList();
	}

	@Override
	public void onMajorSelected(int position, SchOpenMajorModel.MajorListEntity model) {
		// A missing model, an empty major id or a non-standard major shows a hint instead of
		// opening the detail screen.
		if (getActivity() == null || model == null
				|| TextUtils.isEmpty(model.getMajor_id())
				|| !model.is_standard()) {
			Toast.makeText(getActivity(),
					R.string.application_no_major_info_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String majorId = model.getMajor_id();
		String majorName = model.getMajor_name();
		Intent i = new Intent(getActivity(), SchMajActivity.class);
		i.setAction(Intent.ACTION_VIEW);
		Bundle b = new Bundle();
		b.putString("major_id", majorId);
		b.putString("major_name", majorName);
		b.putString("sch_id", schId);
		b.putString("sch_name", schName);
		b.putInt("wenli", wenli);

		b.putString("location", location);
		b.putInt("score", score);
		b.putInt("score_rank", scoreRank);
		b.putString("score_type", scoreType);
		b.putInt("batch", majorBatch);
		// The diploma id comes from the selected major, not from the fragment's diplomaId field
		// used in the request.
		b.putInt("diploma_id", model.getDiploma());
		b.putString("req_select_level", reqSelectLevel);
		b.putString("opt_select_level", optSelectLevel);

		b.putInt("ysy_score", ysyScore);
		b.putInt("zh_score", zhScore);
		b.putInt("zx_score", zxScore);
		b.putInt("js_score", jsScore);

		i.putExtras(b);
		startActivity(i);
		EventTracker.onEvent(getActivity(), "sch_detail_tab_major_detail");
	}
}
