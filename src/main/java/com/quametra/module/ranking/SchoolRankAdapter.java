/*
 * Renders the school list held by a RankDataSource as ranked rows, reading the list on each call
 * so it reflects the latest loads. Each row shows its 1-based position as the rank, plus name,
 * city, 985/211 badges, category and a mark column chosen by rankType. rankType starts at the
 * total-rank label and changes through setRankType; it must equal one of five string resources for
 * the mark to be set.
 */
package com.quametra.module.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import java.text.DecimalFormat;

import m.ipin.common.model.globle.SchoolModel;

public class SchoolRankAdapter extends BaseAdapter {
	Context context;
	RankDataSource dataSource;
	String rankType;

	public SchoolRankAdapter(Context context, RankDataSource dataSource) {
		this.context = context;
		this.dataSource = dataSource;
		this.rankType = context.getString(R.string.rank_sch_total_rank);
	}

	@Override
	public int getCount() {
		// Count comes straight from the data source, so the adapter must be notified after a load
		// changes the list.
		return dataSource.getSchoolList().size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getSchoolList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolRowViewHolder viewHolder;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_rank_sch_list, parent, false);
			viewHolder = new SchoolRowViewHolder();
			viewHolder.rankNumberView = (TextView) convertView
					.findViewById(R.id.tv_rank_sch_item_number);
			viewHolder.schoolNameView = (TextView) convertView
					.findViewById(R.id.tv_rank_sch_item_name);
			viewHolder.locationView = (TextView) convertView
					.findViewById(R.id.tv_rank_sch_item_location);
			viewHolder.badge985View = (TextView) convertView
					.findViewById(R.id.tv_rank_sch_item_985);
			viewHolder.badge211View = (TextView) convertView
					.findViewById(R.id.tv_rank_sch_item_211);
			viewHolder.categoryView = (TextView) convertView
					.findViewById(R.id.tv_rank_sch_item_category);
			viewHolder.markView = (TextView) convertView
					.findViewById(R.id.tv_rank_sch_item_mark);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SchoolRowViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}

	private void bindView(SchoolRowViewHolder viewHolder, int position) {
		SchoolModel schoolModel = (SchoolModel) getItem(position);

		// Rank is the list position plus one, not a model value; e.g. position 0 shows 1.
		viewHolder.rankNumberView.setText(String.valueOf(position + 1));
		// Ranks 1 to 10 get a filled primary background with white text, rank 11 onward a bordered
		// background with primary-colored text; both branches set both properties, so a reused row
		// never keeps the other style.
		if (position < 10) {
			viewHolder.rankNumberView.setBackgroundResource(R.drawable.bg_corner_primary);
			viewHolder.rankNumberView.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			viewHolder.rankNumberView.setBackgroundResource(R.drawable.shape_rec_primary_color_border);
			viewHolder.rankNumberView.setTextColor(context.getResources().getColor(R.color.primary_color));
		}
		viewHolder.schoolNameView.setText(schoolModel.getSchName());
		viewHolder.locationView.setText(schoolModel.getCityView());

		// rankType is compared with string resources on every bind; the competitive type blanks
		// the mark, and a value matching none of the five leaves markView untouched in this bind.
		if (rankType.equals(context.getString(R.string.rank_sch_total_rank))) {
			viewHolder.markView.setText(schoolModel.getIpinRank());
		} else if (rankType.equals(context.getString(R.string.rank_sch_total_fame))) {
			viewHolder.markView.setText(schoolModel.getPopularityRank());
		} else if (rankType.equals(context.getString(R.string.rank_sch_total_competitive))) {
			viewHolder.markView.setText("");
		} else if (rankType.equals(context.getString(R.string.rank_sch_total_salary))) {
			// The salary factor is shown with a yen sign in its default String form.
			viewHolder.markView.setText("¥"
					+ String.valueOf(schoolModel.getSalaryFactor()));
		} else if (rankType.equals(context.getString(R.string.rank_sch_total_female_ratio))) {
			float femaleRatio = schoolModel.getFemaleRatio();
			// A ratio of zero or below is shown as "--%".
			if (femaleRatio <= 0) {
				viewHolder.markView.setText("--%");
			} else {
				viewHolder.markView.setText(formatFemaleRatio(femaleRatio) + "%");
			}
		}

		// GONE removes each badge's space when the school lacks it.
		viewHolder.badge985View.setVisibility(schoolModel.is985() ? View.VISIBLE : View.GONE);
		viewHolder.badge211View.setVisibility(schoolModel.is211() ? View.VISIBLE : View.GONE);
		viewHolder.categoryView.setText(schoolModel.getSchTypeA());
	}

	public class SchoolRowViewHolder {
		TextView rankNumberView;
		TextView schoolNameView;
		TextView locationView;
		TextView badge985View;
		TextView badge211View;
		TextView categoryView;
		TextView markView;
	}

	/**
	 * Takes effect only when rows are rebound; the adapter does not notify itself.
	 */
	public void setRankType(String rankType) {
		this.rankType = rankType;
	}

	/**
	 * Converts a fraction to whole-percent digits without the % sign: 0.456 × 100 = 45.6 formats
	 * as "46" under DecimalFormat's default half-even rounding.
	 */
	private String formatFemaleRatio(double femaleRatio) {
		String out_format = "#####00";
		String out_prefix = "";
		// Below 0.1 the result has one digit, so a leading space pads it: 0.05 gives " 5".
		if (femaleRatio - 0.1 < 0) {
			out_format = "######0";
			out_prefix = " ";
		}
		DecimalFormat myformat = new DecimalFormat(out_format);
		return out_prefix + myformat.format(femaleRatio * 100);
	}
}
