/*
 * Adapts a list of strings for a ListView and marks one row as selected with the primary color and
 * a visible icon. The other rows get a second color and a hidden icon. The selected index starts
 * at 0, and DropDownPopupWindow reads and writes it.
 */
package com.quametra.module.major;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

public class SelectBatchAdapter extends BaseAdapter {

	private int selectedIndex;

	private List<String> items;

	private Context context;

	/**
	 * Leaves items and context null; getCount then reports 0, so no row view is requested.
	 */
	public SelectBatchAdapter() {
	}

	public SelectBatchAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	class ViewHolder {
		TextView title;

		ImageView icon;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets a ViewHolder stored as its tag, and a recycled row reuses that holder
		// instead of looking up its views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_batch, null, false);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.tv_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(items.get(position));
		// Both branches set the color and the icon visibility, so a recycled row never keeps
		// another row's highlight.
		if (position == selectedIndex) {
			holder.title.setTextColor(convertView.getResources().getColor(
					R.color.primary_color));
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.title.setTextColor(convertView.getResources().getColor(
					R.color.home_intent_item_selected_color));
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Stores the index only; a row shows it the next time getView runs for it.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
