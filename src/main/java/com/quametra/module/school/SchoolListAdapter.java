/*
 * Fills list rows from a SchoolListSource, each row showing logo, name, city, a year, batch and
 * minimum-score line, and a rank line, with the score and rank picked out in colour, larger size
 * and bold. Count and items come straight from the source, so the list shows whatever the source
 * has loaded whenever it is redrawn.
 */
package com.quametra.module.school;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.school.base.SchoolListSource;
import com.quametra.module.school.model.SelectSchModelV2;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.widgets.IpinImageView;

public class SchoolListAdapter extends BaseAdapter {
    private final Context context;
    private final SchoolListSource dataSource;

    public SchoolListAdapter(Context context, SchoolListSource source) {
        this.context = context;
        this.dataSource = source;
    }

    @Override
    public int getCount() {
        return dataSource.getSchCount();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getSchool(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_listview_another, null);
            holder = new ListViewHolder();

            holder.logoView = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
            holder.nameView = (TextView) convertView.findViewById(R.id.mSchNameTv);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
            holder.scoreView = (TextView) convertView.findViewById(R.id.mScoreTv);
            holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);

            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(ListViewHolder holder, int position) {
        SelectSchModelV2.SchListEntity model = (SelectSchModelV2.SchListEntity) getItem(position);
        // A null school leaves the row showing whatever it last held.
        if (model == null) {
            return;
        }

        // The placeholder shows while a logo URL loads; a school with no logo gets the same
        // default image set directly.
        holder.logoView.setPlaceholderImage(R.drawable.icon_school_logo_default);
        if (!TextUtils.isEmpty(model.getSchLogo())) {
            holder.logoView.setImageUrl(model.getSchLogo());
        } else {
            holder.logoView.setImageResource(R.drawable.icon_school_logo_default);
        }

        holder.nameView.setText(model.getSchName());
        holder.cityView.setText(model.getCityView());

        String tempString = context.getString(R.string.year_batch_min_score,
                ZybFormatUtils.formatYearOrDash(model.getScoreYear()),
                ZybFormatUtils.lookupName(model.getMinScoreBatch()),
                ZybFormatUtils.formatOrDashLabel(model.getMinScore()));
        // the score follows the non-breaking space (U+00A0) in the formatted text
        int startIndex = tempString.indexOf(160);
        // Span end is exclusive and covers the non-breaking space plus the score digits: with the
        // space at index 10 and a minimum score of 612, the end is 10 + 3 + 1 = 14, so characters
        // 10 to 13 are styled.
        int scoreIndex = startIndex + String.valueOf(model.getMinScore()).length() + 1;

        SpannableString spanString = CommonUtils.createSpan(tempString,
                new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                startIndex, scoreIndex);
        spanString = CommonUtils.createSpan(spanString, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                startIndex, scoreIndex);
        spanString = CommonUtils.createSpan(spanString, new StyleSpan(Typeface.BOLD),
                startIndex, scoreIndex);
        holder.scoreView.setText(spanString);
        holder.scoreView.setText(spanString);

        String levelString = context.getString(R.string.select_sch_level,
                (model.getSchRankIndex() < 0 || model.getSchRankIndex() == 0) ? "--" : model.getSchRankIndex());
        // The size, colour and bold spans all run from index 5 to the end of the rank text.
        spanString = CommonUtils.createSpan(levelString, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false), 5,
                levelString.length());
        spanString = CommonUtils.createSpan(spanString,
                new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 5, levelString.length());
        spanString = CommonUtils.createSpan(spanString, new StyleSpan(Typeface.BOLD), 5, levelString.length());
        holder.levelView.setText(spanString);
    }

    /**
     * Row views cached in the row's tag by getView().
     */
    static class ListViewHolder {
        IpinImageView logoView;
        TextView nameView;
        TextView cityView;
        TextView scoreView;
        TextView levelView;
    }
}
