/*
 * Binds a caller-supplied list of school employment rows to list items. The adapter keeps that
 * list reference, so the owner must change the list in place and then notify for changes to show.
 * getView reuses rows through a SchViewHolder kept in the view tag, and bindItem fills the logo,
 * name, rank, salary and a top-city line whose "% " is enlarged by a span. formatRatio fixes the
 * length of the number, which sets where that span starts.
 */
package com.quametra.module.ranking;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import java.text.DecimalFormat;
import java.util.List;

import m.ipin.common.widgets.IpinImageView;

public class SchEmployAdapter extends BaseAdapter {

    Context context;
    List<SchEmployModel> items;

    public SchEmployAdapter(Context context, List<SchEmployModel> items) {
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
        SchViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sch_employ_analyse, parent, false);
            viewHolder = new SchViewHolder();
            viewHolder.logoView = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.iv_sch_name);
            viewHolder.rankView = (TextView) convertView.findViewById(R.id.tv_sch_rank);
            viewHolder.salaryView = (TextView) convertView.findViewById(R.id.tv_sch_salary);
            viewHolder.whereGoneView = (TextView) convertView.findViewById(R.id.tv_sch_where_gone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SchViewHolder) convertView.getTag();
        }
        bindItem(viewHolder, position);
        return convertView;
    }

    private void bindItem(SchViewHolder viewHolder, int position) {
        SchEmployModel model = (SchEmployModel) getItem(position);
        viewHolder.logoView.setImageUrl(model.getmSchLogo());
        viewHolder.nameView.setText(model.getmSchName());
        viewHolder.rankView.setText(String.valueOf(model.getmRankIndex()));

        // -1 marks a missing salary and shows "--"; any other value, 0 included, is printed as is.
        if (model.getmSalaryFactor() != -1) {
            viewHolder.salaryView.setText(String.valueOf(model.getmSalaryFactor()));
        } else {
            viewHolder.salaryView.setText("--");
        }

        // The line is the ratio, then "% ", then the city with any R.string.suffix_city text
        // removed; for example, a ratio of 0.42 gives "42", so the span covers indexes 2 to 4.
        if (model.getmTopWorkerCity() != null && !TextUtils.isEmpty(model.getmTopWorkerCity())) {
            String ratio = formatRatio(model.getmTopWorkerCityRatio());
            int percentIndex = ratio.length();
            ratio += "% " + model.getmTopWorkerCity().replace(context.getString(R.string.suffix_city), "");
            SpannableString spanRatio = new SpannableString(ratio);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
            // Enlarges the "% " that follows the number to 13 dp, whatever the number's length.
            spanRatio.setSpan(sizeSpan, percentIndex, percentIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.whereGoneView.setText(spanRatio);
        } else {
            // With no city, a placeholder with the same "% " position is shown and sized the same
            // way.
            SpannableString spanRatio = new SpannableString("00% --");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
            spanRatio.setSpan(sizeSpan, 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.whereGoneView.setText(spanRatio);
        }
    }

    /**
     * Multiplies the fraction by 100 and rounds it to a whole number padded to at least two
     * digits: 0.05 gives "05", 0.356 gives "36" and 1.0 gives "100".
     */
    private String formatRatio(double ratio) {
        String pattern = "#####00";
        return new DecimalFormat(pattern).format(ratio * 100);
    }

    public class SchViewHolder {
        IpinImageView logoView;     // 学校图标
        TextView nameView;          // 学校名称
        TextView rankView;          // 排名
        TextView salaryView;        // 综合薪酬
        TextView whereGoneView;     // 流向最多的城市
    }

}
