/*
 * Supplies the six cells of the more-tools grid from two parallel arrays of string and drawable
 * ids, indexed by position.
 */
package com.quametra.module.home_v5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

public class ToolsGridAdapter extends BaseAdapter {
    private int[] titleIds = {
        R.string.home_v5_school_employment,
        R.string.home_v5_professional_prospects,
        R.string.home_v5_occupational_recommendation,
        R.string.home_v5_sch_rank,
        R.string.home_v5_major_rank,
        R.string.home_v5_batch_line
    };

    /**
     * Index i here pairs with titleIds[i]. getCount uses only titleIds, so both arrays must stay
     * the same length.
     */
    private int[] iconIds = {
        R.drawable.icon_home5_school_employment,
        R.drawable.icon_home5_professional_prospects,
        R.drawable.icon_home5_occupational_recommendation,
        R.drawable.icon_home5_school_ranking,
        R.drawable.icon_home5_manual,
        R.drawable.icon_home5_batch_line
    };

    public ToolsGridAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public int getCount() {
        return titleIds.length;
    }

    /**
     * Cells are identified only by position; getItem and getItemId carry no data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused as is; its icon, title and VIP badge are all reset below, so
        // nothing carries over between positions.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_tools, null, false);
        }

        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iv_icon);
        iconImageView.setImageResource(iconIds[position]);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
        titleTextView.setText(titleIds[position]);
        // The VIP badge shows for positions 0 to 2: school employment, professional prospects and
        // occupational recommendation.
        convertView.findViewById(R.id.iv_vip).setVisibility(
            position <= 2 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
