/*
 * Backs a list of batch strings, drawing each as one text row whose color marks the single
 * selected position. setItems swaps the list and refreshes the view. setSelectedPosition only
 * stores the index, so the caller must trigger a redraw, for example through notifyDataSetChanged,
 * before the highlight moves.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 用于选择批次数据
 *
 */
public class BatchSelectAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition = 0;

    private List<String> items = new ArrayList<>();

    public BatchSelectAdapter(Context context, List<String> items) {
        this.context = context;
        // Keeps the caller's list reference, so getCount and getItem read that same list.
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. Text and color are set on every call, so a
        // reused row never keeps stale values.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_batch_sm, parent, false);
        }

        // Null or empty entries show as blank text.
        String batch = (String) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(TextUtils.isEmpty(batch) ? "" : batch);
        ((TextView) convertView.findViewById(R.id.tv_text)).setTextColor(context.getResources().getColor(
                selectedPosition == position ? R.color.primary_color : R.color.first_title_color));
        return convertView;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 设置选择的批次
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
