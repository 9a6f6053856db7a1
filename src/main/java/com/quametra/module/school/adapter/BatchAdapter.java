/*
 * Lists batch keys and shows each key's display value, looked up through BatchConfig. The row
 * whose position equals the selected index gets a check icon and the highlight color. Callers
 * change the selection with setSelectedIndex and must refresh the list themselves for the new
 * highlight to show.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import m.ipin.common.helper.BatchConfig;

import java.util.ArrayList;
import java.util.List;

public class BatchAdapter extends BaseAdapter {
	private List<String> items = new ArrayList<String>();
	private final Context context;
	/**
	 * Starts at 0, so the first row is highlighted until a caller picks another.
	 */
	private int selectedIndex = 0;
	
	public BatchAdapter(Context context, List<String> items) {
		this.context = context;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the mapped display value, not the raw key held in items; getView casts it to
		// String.
		return BatchConfig.getInstance().getBatchValue(items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_select_batch, parent, false);
		}
		String batch = (String) getItem(position);
		((TextView)view.findViewById(R.id.tv_text)).setText(TextUtils.isEmpty(batch) ? "" : batch);
		view.findViewById(R.id.iv_icon).setVisibility(selectedIndex == position?View.VISIBLE:View.GONE);
		((TextView)view.findViewById(R.id.tv_text)).setTextColor(context.getResources().getColor(selectedIndex == position?R.color.primary_color:R.color.home_intent_item_selected_color));
		return view;
	}


	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
