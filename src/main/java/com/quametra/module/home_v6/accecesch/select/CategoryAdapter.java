/*
 * List adapter that shows strings with a single highlighted row and an optional arrow on it. The
 * caller sets the highlighted position and the arrow flag from outside, and getView then marks
 * only that row's text as selected.
 */
package com.quametra.module.home_v6.accecesch.select;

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

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> items = new ArrayList<String>();
    /**
     * -1 leaves every row unhighlighted, since no position equals it.
     */
    private int selectedPosition = -1;// 选中的位置
    private boolean arrowVisible = false;

    public CategoryAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout attributes on the row's root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_category_listview2, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.category_item_textview);
        try {
            textView.setText((String) getItem(position));
        } catch (Exception e) {
        }
        // 选中的状态
        if (selectedPosition == position) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }

        ImageView rightArrowIv = (ImageView) convertView.findViewById(R.id.iv_select_right_arrow);
        // The arrow needs both conditions; a selected row with arrowVisible false keeps it GONE.
        rightArrowIv.setVisibility((selectedPosition == position && arrowVisible) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Neither setter redraws, so call notifyDataSetChanged afterwards for visible rows to update.
     */
    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
