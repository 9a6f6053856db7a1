/*
 * Lists a leading category entry followed by every entry of the maj_type_bk string array for a
 * popup selector with one marked row. Unlike the holder-based adapters, getView looks up the text
 * and image views on every call, reused views included, and marks the row equal to
 * selectedPosition.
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

public class MajorTypeAdapter extends BaseAdapter {
	List<String> items;
	Context context;
	/**
	 * Defaults to 0, the leading category entry.
	 */
	int selectedPosition = 0;

	public MajorTypeAdapter(Context context) {
		this.context = context;

		String[] majTypeBks = context.getResources().getStringArray(
				R.array.maj_type_bk);
		items = new ArrayList<String>();
		// The category label goes in first, so array entry i sits at position i + 1; e.g. with
		// three array entries getCount returns 4.
		items.add(context
				.getString(R.string.employ_maj_analyse_category));

		for (int i = 0; i < majTypeBks.length; i++) {
			items.add(majTypeBks[i]);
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

	/**
	 * Does not notify the list; the new mark shows only once rows are redrawn.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
