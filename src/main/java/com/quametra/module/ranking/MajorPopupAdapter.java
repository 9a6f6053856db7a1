/*
 * Supplies a two-row popup list whose labels come from the major_bk and major_zk string resources,
 * marking one row with a visible image. Rows are inflated once, their child views cached in a
 * ViewHolder stored as the view tag, and rebound on every reuse through bindView. Callers change
 * the marked row with setSelectedPosition, which does not notify the list, so the caller must
 * trigger a redraw.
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

public class MajorPopupAdapter extends BaseAdapter {
	Context context;
	List<String> items = new ArrayList<String>();
	int selectedPosition = 0;

	public MajorPopupAdapter(Context context) {
		this.context = context;
		items.add(context.getString(R.string.major_bk));
		items.add(context.getString(R.string.major_zk));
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_career_poplist, null);
			hold = new ViewHolder();
			hold.text = (TextView) convertView.findViewById(R.id.popup_list_text);
			hold.image = (ImageView) convertView.findViewById(R.id.popup_list_image);
			// Storing the holder as the tag lets reused views skip the findViewById lookups.
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		bindView(hold, position);
		return convertView;
	}

	public void bindView(ViewHolder hold, int position) {
		hold.text.setText("" + getItem(position));
		// INVISIBLE rather than GONE keeps the image's space, so the text stays aligned whether or
		// not the row is marked.
		hold.image.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public class ViewHolder {
		TextView text;
		ImageView image;

	}
}
