/*
 * Shows a school's introduction tab: the layout is inflated once and kept, and data is requested
 * only the first time the tab becomes visible to the user. The request takes location, wenli and
 * batch-independent diploma from the hosting SchoolDetailActivity plus the school id from the
 * arguments. The SchoolListSource then calls back onSuccess or onFailure. onSuccess hides the
 * progress dialog, reveals the content and scroll listener on the first success, and fills the
 * intro text, gender ratio, phone links, location facts, percentages and up to three photos from
 * getSchIntro(). A tap on the photo area opens the album only when at least three pictures
 * arrived.
 */
package com.quametra.module.school.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.model.PicModel;
import com.quametra.module.school.model.SchIntroModel;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.widgets.FemaleRatioView;
import com.quametra.widgets.parallax.NotifyingScrollView;
import com.pelnenex.lib.utils.CommonUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.List;

import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.widgets.IpinImageView;

public class SchoolIntroFragment extends BaseSchFragment implements
		OnClickListener, SchoolListSource.EnrollLoadListener {
	/**
	 * Becomes true only after the first onSuccess; until then every time the tab becomes visible
	 * triggers loadData again, so a failed load is retried on the next visit.
	 */
	private boolean dataLoaded = false;
	private String schId;
	private SchoolListSource introPresenter;
	private TextView reliabilityView, addressView, websiteView, cityView,
			populationView, areaView, climateView, climateDescView,
			scenicSpotView, morePhotoView, photoDescView1, photoDescView2,
			photoDescView3, masterRatioView, abroadRatioView;
	private IpinImageView photoView1, photoView2, photoView3;
	private ExpandableTextView introTextView;
	private FemaleRatioView femaleRatioView;
	private LinearLayout telPhoneLayout, schPicsLayout, introPicLayout;
	private View rootView;
	/**
	 * Set in onSuccess when three or more pictures are returned; onClick ignores taps on the photo
	 * area while it is false.
	 */
	private boolean hasMorePhotos = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view re-creation, so view lookups and click listeners are
		// bound once and already-filled content survives.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_select_sch_intro, null);
			initViews(rootView);
			bindClickListeners();
		}
		return rootView;
	}

	private void bindClickListeners() {
		morePhotoView.setOnClickListener(this);
		schPicsLayout.setOnClickListener(this);
	}

	/**
	 * Shows the progress dialog; only onSuccess or onFailure hides it. The cast to
	 * SchoolDetailActivity means this fragment must be hosted by that activity.
	 */
	private void loadData() {
		((BaseActivity) getActivity())
				.showProgress(R.string.loading, true);
		// Falls back to an empty id when the argument is missing, and an empty id sends no
		// request.
		schId = getArguments().getString("sch_id", "");
		if (!TextUtils.isEmpty(schId)) {
			introPresenter = ModuleClient.getInstance().getSchoolModule();
			introPresenter.loadIntro(location, wenli, ((SchoolDetailActivity) getActivity()).resolveDiploma(),
					schId, this);
		}
	}

	private void initViews(View rootView) {
		scrollView = (NotifyingScrollView) rootView
				.findViewById(R.id.scrollView);
		reliabilityView = (TextView) rootView
				.findViewById(R.id.tv_select_sch_intro_reliability);
		introTextView = (ExpandableTextView) rootView
				.findViewById(R.id.tv_sch_detail_intro);
		femaleRatioView = (FemaleRatioView) rootView
				.findViewById(R.id.frv_sch_intro);
		telPhoneLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_tel_phone);
		addressView = (TextView) rootView.findViewById(R.id.tv_address);
		websiteView = (TextView) rootView.findViewById(R.id.tv_website);
		cityView = (TextView) rootView.findViewById(R.id.tv_city);
		populationView = (TextView) rootView
				.findViewById(R.id.tv_population);
		areaView = (TextView) rootView.findViewById(R.id.tv_area);
		climateView = (TextView) rootView.findViewById(R.id.tv_climate);
		climateDescView = (TextView) rootView
				.findViewById(R.id.tv_climate_desc);
		scenicSpotView = (TextView) rootView
				.findViewById(R.id.tv_senic_spot);
		morePhotoView = (TextView) rootView.findViewById(R.id.tv_more_photo);
		photoView1 = (IpinImageView) rootView.findViewById(R.id.iiv_photo1);
		photoDescView1 = (TextView) rootView
				.findViewById(R.id.tv_photo_desc1);
		photoView2 = (IpinImageView) rootView.findViewById(R.id.iiv_photo2);
		photoDescView2 = (TextView) rootView
				.findViewById(R.id.tv_photo_desc2);
		photoView3 = (IpinImageView) rootView.findViewById(R.id.iiv_photo3);
		photoDescView3 = (TextView) rootView
				.findViewById(R.id.tv_photo_desc3);
		masterRatioView = (TextView) rootView
				.findViewById(R.id.tv_master_ratio);
		abroadRatioView = (TextView) rootView
				.findViewById(R.id.tv_abord_ratio);
		schPicsLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_sch_pics);
		photoView1.setPlaceholderImage(R.drawable.icon_sch_photo_default);
		photoView2.setPlaceholderImage(R.drawable.icon_sch_photo_default);
		photoView3.setPlaceholderImage(R.drawable.icon_sch_photo_default);
		introPicLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_sch_intro_pic);
		// The intro tab sets pagePosition to 1; the major tab sets it to 2.
		pagePosition = 1;
		ProgressBar bar = (ProgressBar) rootView
				.findViewById(R.id.pb_loading);
		// SRC_IN keeps the spinner's own shape and alpha but replaces its color with the primary
		// color.
		bar.getIndeterminateDrawable()
				.setColorFilter(getResources().getColor(R.color.primary_color),
						PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSuccess() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).hideProgress();
			// showContent and initScrollListener run only on the first successful load; later loads only
			// refresh the fields below.
			if (!dataLoaded) {
				showContent();
				initScrollListener();
				dataLoaded = true;
			}
			SchIntroModel.DataEntity data = introPresenter.getSchIntro();
			String introText = data.getSch_intro();
			if (!TextUtils.isEmpty(introText)) {
				// Both case forms of the break tag become newlines, then the first remaining
				// newline is removed wherever it is. Example: "<BR>A<br>B" becomes "\nA<br>B", is
				// trimmed to "A<br>B", becomes "A\nB", and ends as "AB". Other casings such as
				// "<Br>" are left as they are.
				introText = introText.replaceAll("<BR>", "\n").trim()
						.replaceAll("<br>", "\n").trim().replaceFirst("\n", "")
						.trim();
			} else {
				introText = getString(R.string.no_intro_data_warn);
			}
			introTextView.setText(introText.trim());
			femaleRatioView.bindData(new FemaleRatioView.RatioData(data.getFemale_cnt(), data
					.getMale_cnt(), data.getFemale_ratio(),
					data.getMale_ratio(), data.getSample_cnt()), true);
			websiteView.setText(TextUtils.isEmpty(data.getSchWebsite()) ? ""
					: data.getSchWebsite());
			// Numbers are split on ";". For example, "111; 222" gives two views. The second view
			// shows five spaces plus " 222" untrimmed, while the dialed number is the trimmed
			// "222".
			String telPhone = data.getSchTel().trim();
			if (!TextUtils.isEmpty(telPhone)) {
				final String telArray[] = telPhone.split(";");
				for (int i = 0; i < telArray.length; i++) {
					String t = telArray[i].trim();
					final String telNumber = t;
					TextView telView = new TextView(getActivity());
					telView.setTextColor(getResources().getColor(R.color.primary_color));
					telView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					if (i == 0) {
						telView.setText(telArray[i]);
					} else {
						telView.setText("     " + telArray[i]);
					}
					telView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// ACTION_CALL places the call directly instead of opening the dialer.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + telNumber));
							startActivity(intent);
							EventTracker.onEvent(getActivity(),
									"sch_detail_tab_phone");
						}
					});
					telPhoneLayout.addView(telView);
				}
			}
			SchIntroModel.LocInfo locInfo = data.getLocInfo();
			addressView.setText(TextUtils.isEmpty(data.getAddress()) ? ""
					: data.getAddress());
			// A negative master ratio shows "--", but zero still shows "0%". Example: 0.456 rounds
			// to 46, giving "46%". The span shrinks only the last character, "%", to 40% size.
			if (data.getMaster_ratio() < 0) {
				masterRatioView.setText("--");
			} else {
				String masterRatio = Math.round(data.getMaster_ratio() * 100)
						+ "%";
				SpannableString masterSpan = CommonUtils
						.createSpan(
								masterRatio,
								new RelativeSizeSpan(0.4f),
								masterRatio.length() - 1,
								masterRatio.length());
				masterRatioView.setText(masterSpan);
			}
			// Unlike the master ratio, zero also shows "--" here.
			if (data.getAbord_ratio() <= 0) {
				abroadRatioView.setText("--");
			} else {
				String abroadRatio = Math.round(data.getAbord_ratio() * 100)
						+ "%";
				SpannableString abroadSpan = CommonUtils
						.createSpan(
								abroadRatio,
								new RelativeSizeSpan(0.4f),
								abroadRatio.length() - 1,
								abroadRatio.length());
				abroadRatioView.setText(abroadSpan);
			}
			// When locInfo is null the location views keep whatever text they had before.
			if (locInfo != null) {
				cityView.setText(TextUtils.isEmpty(locInfo.getSchLoc()) ? ""
						: locInfo.getSchLoc());
				populationView
						.setText(TextUtils.isEmpty(locInfo.getPopulation()) ? ""
								: locInfo.getPopulation());
				areaView.setText(TextUtils.isEmpty(locInfo.getArea()) ? ""
						: locInfo.getArea());
				climateView.setText(TextUtils.isEmpty(locInfo.getClimate()) ? ""
						: locInfo.getClimate());
				climateDescView
						.setText(TextUtils.isEmpty(locInfo.getClimateDesc()) ? ""
								: locInfo.getClimateDesc());
				scenicSpotView
						.setText(TextUtils.isEmpty(locInfo.getScenicSpot()) ? ""
								: locInfo.getScenicSpot());
			}
			// Photo slots are filled in order until pics runs out, which raises the exception
			// caught below.
			if (data.getPics().isEmpty()) {
				introPicLayout.setVisibility(View.GONE);
			} else {
				introPicLayout.setVisibility(View.VISIBLE);
				List<PicModel> pics = data.getPics();
				try {
					PicModel pic1 = pics.get(0);
					photoView1.setImageUrl(pic1.getThumbUrl());
					photoDescView1.setText(pic1.getPicName());
					PicModel pic2 = pics.get(1);
					photoView2.setImageUrl(pic2.getThumbUrl());
					photoDescView2.setText(pic2.getPicName());
					PicModel pic3 = pics.get(2);
					photoView3.setImageUrl(pic3.getThumbUrl());
					photoDescView3.setText(pic3.getPicName());
				} catch (Exception e) {
					// fewer than three pictures: the remaining slots stay empty
				}
				// Three or more pictures reveal the arrow and the "more" link and enable the album
				// tap, even when exactly three are all already on screen.
				if (pics.size() >= 3) {
					hasMorePhotos = true;
					rootView.findViewById(R.id.iv_arrow).setVisibility(
							View.VISIBLE);
					morePhotoView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only the progress dialog is cleared; dataLoaded stays false, so the next time the tab
	 * becomes visible the load runs again.
	 */
	@Override
	public void onFailure(int code, String msg) {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).hideProgress();
		}
	}

	/**
	 * The pager calls this when the tab is shown or hidden; loading waits for the first time it is
	 * shown.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !dataLoaded) {
			loadData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSelectionChanged(String enrollCode, boolean initiative) {
		// Stores the batch id only; this tab does not reload when the selection changes.
		this.batch = EnrollmentCodes.batchCodeToId(enrollCode);
	}

	@Override
	public void onClick(View v) {
		// The picture row and the "more" text share this handler and open the album with the same
		// school id.
		if (v.getId() == R.id.ll_sch_pics || v.getId() == R.id.tv_more_photo) {
			if (hasMorePhotos) {
				Intent i = new Intent(getActivity(), SchoolAlbumActivity.class);
				i.putExtra("sch_id", schId);
				startActivity(i);
				EventTracker.onEvent(getActivity(), "sch_detail_tab_img_more");
			}
		}
	}
}
