/*
 * Lists an "all" entry followed by every entry of the all_province string array for a region
 * popup, marking the selected row with an image. Views are looked up on each getView call rather
 * than cached, and selection changes need a redraw by the caller.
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

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	Context context;
	List<String> items = new ArrayList<String>();
	/**
	 * Defaults to 0, the "all" entry.
	 */
	int selectedPosition = 0;

	public ProvinceAdapter(Context context) {
		this.context = context;

		String[] areas = context.getResources().getStringArray(
				R.array.all_province);
		// Position 0 holds the select_sch_all label; RankingDataLoader.loadSchools compares the
		// region against this same string and sends a fixed province_id instead of looking the
		// name up.
		items.add(context.getString(R.string.select_sch_all));
		for (int i = 0; i < areas.length; i++) {
			items.add(areas[i]);
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_career_poplist, null);
		}

		((TextView) convertView.findViewById(R.id.popup_list_text))
				.setText("" + getItem(position));
		((ImageView) convertView.findViewById(R.id.popup_list_image))
				.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
