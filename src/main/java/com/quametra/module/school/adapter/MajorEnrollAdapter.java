/*
 * Lists a school's majors for one category and batch, showing each major's minimum and average
 * score for the chosen enrollment year, and opens a major detail screen on tap. Callers load
 * majors with setWenliBatch or setBatch and must set the enrollment year before rows are drawn.
 * Rows with no matching year or no positive score are not built.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.school.base.SchoolListSource;
import com.quametra.module.school.model.SchEnrollModel;
import com.quametra.utils.ZybFormatUtils;
import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 公示显示选中年份
 *
 * 
 */
public class MajorEnrollAdapter extends BaseAdapter {
	private List<SchEnrollModel.MajorListEntity> majors = new ArrayList<SchEnrollModel.MajorListEntity>();
	private final SchoolListSource schoolData;

	private final Context context;
	/**
	 * Set when any drawn row has a positive score of that kind and kept until resetScoreFlags
	 * clears it.
	 */
	private boolean hasAvgScore = false;
	private boolean hasMinScore = false;
	private String enrollYear;
	private final String schId;
	private final String schName;
	private final String location;
	private int wenli;
	private int batch;
	private final int score;
	private final String reqSelectLevel;
	private final String optSelectLevel;
	private final int diplomaCode;

	public MajorEnrollAdapter(Context context, String schId, String schName,
			String location, int wenli, int batch, int score,
			String reqSelectLevel, String optSelectLevel, int diplomaCode) {
		this.context = context;
		this.schId = schId;
		this.schName = schName;
		this.location = location;
		this.wenli = wenli;
		this.batch = batch;
		this.score = score;
		this.reqSelectLevel = reqSelectLevel;
		this.optSelectLevel = optSelectLevel;
		this.diplomaCode = diplomaCode;
		schoolData = ModuleClient.getInstance().getSchoolModule();
	}

	/**
	 * 切换批次，文理不变
	 * 
	 * @param batch
	 */
	public void setBatch(int batch) {
		setWenliBatch(wenli, batch);
	}
	
	/**
	 * @param enrollYear
	 *            the enrollYear to set
	 */
	public void setEnrollYear(String enrollYear) {
		this.enrollYear = enrollYear;
	}

	/**
	 * 根据批次从map中取出专业
	 * 
	 * @param wenli
	 * @param batch
	 */
	public void setWenliBatch(int wenli, int batch) {
		//没问题，当数据没准备好时，为null
		this.wenli = wenli;
		this.batch = batch;
		// Reads the majors from the category's enrollment data keyed by batch; a batch missing
		// from the map yields an empty list, so getCount returns 0.
		this.majors = schoolData.getEnrollData(this.wenli).getMajorBatchMap().get(batch);
		 if (majors == null) {
			 majors =new ArrayList<SchEnrollModel.MajorListEntity>();
		 }
	}

	@Override
	public int getCount() {
		return majors.size();
	}

	@Override
	public Object getItem(int position) {
		return majors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SchEnrollModel.MajorListEntity major =  majors.get(position);
		final List<SchEnrollModel.MajorScoreListEntity> sl = major.getScore_list();
		// With no score entries or no chosen year there is nothing to show, so no row view is
		// built.
		if (sl.isEmpty() || ZybFormatUtils.isBlank(enrollYear)) {
			return null;
		}

		SchEnrollModel.MajorScoreListEntity maj = null;
		for (SchEnrollModel.MajorScoreListEntity m : sl) {
			// Matches by substring, so a year string containing 2018 matches entry year 2018; the
			// first matching entry in list order wins.
			if (enrollYear.contains(String.valueOf(m.getYear()))) {
				maj = m;
				break;
			}
		}

		// A row is drawn only when a year matches and at least one of the two scores is positive;
		// a non-positive score in the other column is then formatted by formatOrDashLabel.
		if (maj == null
				|| (maj.getAvg_score() <= 0 && maj.getMin_score() <= 0)) {
			return null;
		}
		if (maj.getAvg_score() > 0) {
			hasAvgScore = true;
		}
		if (maj.getMin_score() > 0) {
			hasMinScore = true;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_select_major_enroll_score_list, parent, false);
		final MajorHolder h = new MajorHolder();
		h.minScoreText = (TextView) view.findViewById(R.id.tv_select_enroll_major_score1);
		h.avgScoreText = (TextView) view.findViewById(R.id.tv_select_enroll_major_score2);
		h.majorNameText = (TextView) view.findViewById(R.id.tv_select_enroll_major_list_major_name);
		view.setTag(h);
		h.majorNameText.setText(major.getMajor_name());

		h.minScoreText.setText(ZybFormatUtils.formatOrDashLabel(maj.getMin_score()));
		h.avgScoreText.setText(ZybFormatUtils.formatOrDashLabel(maj.getAvg_score()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMajorDetail(major);
			}
		});

		return view;
	}

	private void openMajorDetail(SchEnrollModel.MajorListEntity major) {
		// Non-standard majors have no detail screen and only show a short hint.
		if (!major.isStandard()) {
			Toast.makeText(context, R.string.application_no_major_info_hint, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, SchMajActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("diploma_id", major.getDiplomaId());
			bundle.putString("major_id", major.getMajor_id());
			bundle.putString("sch_id", schId);
			bundle.putString("sch_name", schName);
			bundle.putString("major_name", major.getMajor_name());
			bundle.putString("location", location);
			bundle.putInt("wenli", wenli);
			bundle.putInt("score", score);
			// Rank, score type and batch come from the account manager, not from this adapter's
			// own batch field.
			bundle.putInt("score_rank", AppClient.getInstance().getAccountManager().getRank());
			bundle.putString("score_type", AppClient.getInstance().getAccountManager().getScoreType());
			bundle.putInt("batch",AppClient.getInstance().getAccountManager().getBatch());
			bundle.putString("req_select_level", reqSelectLevel);
			bundle.putString("opt_select_level", optSelectLevel);
			bundle.putSerializable("diploma_id", Integer.valueOf(diplomaCode));
			intent.putExtras(bundle);
			context.startActivity(intent);
			EventTracker.trackEvent(context, "sch_detail_tab_enroll_major");
		}
	}

	public void resetScoreFlags() {
		hasAvgScore = false;
		hasMinScore = false;
	}

	public class MajorHolder {
		TextView minScoreText;
		TextView avgScoreText;
		TextView majorNameText;
	}

}
