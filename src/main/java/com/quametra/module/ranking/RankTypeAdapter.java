/*
 * Lists rank types whose set depends on majorType: when it equals the major_bk string the rows are
 * the rank_sch_type array, otherwise the two fixed salary and female-ratio labels. getCount and
 * getItem re-read the string resource and compare on each call, so setMajorType changes count and
 * content on the next redraw. Row views are cached in a RankTypeViewHolder kept as the view tag.
 */
package com.quametra.module.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

public class RankTypeAdapter extends BaseAdapter {
	Context context;
	String majorType;
	String[] schoolTypes;
	String[] rankTypes;
	int selectedPosition = 0;

	public RankTypeAdapter(Context context) {
		this.context = context;
		// Starts in the major_bk mode, so the rank_sch_type array is shown first.
		majorType = context.getString(R.string.major_bk);
		schoolTypes = context.getResources().getStringArray(R.array.rank_sch_type);
		rankTypes = new String[2];
		rankTypes[0] = context.getString(R.string.rank_sch_total_salary);
		// These two labels match strings SchoolRankAdapter.bindView checks to pick the salary and
		// female-ratio mark columns.
		rankTypes[1] = context.getString(R.string.rank_sch_total_female_ratio);
	}

	@Override
	public int getCount() {
		// Any majorType other than the major_bk label selects the two-item list; e.g. a five-entry
		// rank_sch_type array gives 5 rows, otherwise 2.
		return majorType.equals(context.getString(R.string.major_bk)) ? schoolTypes.length
				: rankTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return majorType.equals(context.getString(R.string.major_bk)) ? schoolTypes[position]
				: rankTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankTypeViewHolder hold;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_career_poplist, null);
			hold = new RankTypeViewHolder();
			hold.text = (TextView) convertView.findViewById(R.id.popup_list_text);
			hold.image = (ImageView) convertView.findViewById(R.id.popup_list_image);
			convertView.setTag(hold);
		} else {
			hold = (RankTypeViewHolder) convertView.getTag();
		}

		bindView(hold, position);
		return convertView;
	}

	public void bindView(RankTypeViewHolder hold, int position) {
		hold.text.setText("" + getItem(position));
		hold.image.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Does not reset selectedPosition; if the old selection is at or beyond the new count, no row
	 * is marked.
	 */
	public void setMajorType(String majorType) {
		this.majorType = majorType;
	}

	public class RankTypeViewHolder {
		TextView text;
		ImageView image;
	}
}
