/*
 * Shows the majors held by a RankDataSource as a numbered ranking list, reading getMajorList() on
 * every call so the row count follows whatever the source has loaded. getView reuses recycled rows
 * through a MajorRankViewHolder kept in the view tag and hands each row to bindItem, which writes
 * the rank number, name, category and salary figure.
 */
package com.quametra.module.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import m.ipin.common.model.globle.MajorModel;

public class MajorRankAdapter extends BaseAdapter {

    Context context;
    RankDataSource source;

    public MajorRankAdapter(Context context, RankDataSource source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public int getCount() {
        return source.getMajorList().size();
    }

    @Override
    public Object getItem(int position) {
        return source.getMajorList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorRankViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_rank_major_list, parent, false);
            viewHolder = new MajorRankViewHolder();
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.tv_rank_maj_item_number);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_rank_maj_item_name);
            viewHolder.categoryView = (TextView) convertView.findViewById(R.id.tv_rank_maj_item_category);
            viewHolder.markView = (TextView) convertView.findViewById(R.id.tv_rank_maj_item_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MajorRankViewHolder) convertView.getTag();
        }

        bindItem(viewHolder, position);
        return convertView;
    }

    private void bindItem(MajorRankViewHolder viewHolder, int position) {
        MajorModel model = (MajorModel) getItem(position);
        // The rank shown is the list position plus one, so it follows list order rather than any
        // field of the model; positions 0 to 9 get the filled badge with white text.
        viewHolder.numberView.setText(String.valueOf(position + 1));
        // Both branches set the background and the text color because a recycled row may still
        // carry the other style.
        if (position < 10) {
            viewHolder.numberView.setBackgroundResource(R.drawable.bg_corner_primary);
            viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.numberView.setBackgroundResource(R.drawable.shape_rec_primary_color_border);
            viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.primary_color));
        }
        viewHolder.nameView.setText(model.getMajorName());
        viewHolder.markView.setText("\u00a5 " + String.valueOf(model.getSalaryFactor()));
        viewHolder.categoryView.setText(model.getMajorCate());
    }

    public class MajorRankViewHolder {
        TextView numberView;            // 序号
        TextView nameView;              // 名称
        TextView categoryView;          // 分类
        TextView markView;              // 薪酬
    }
}
