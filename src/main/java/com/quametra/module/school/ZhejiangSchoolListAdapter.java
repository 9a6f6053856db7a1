/*
 * Fills list rows from a SchoolListSource in a layout with two score lines, one for the wen score
 * and one for the li score, plus a plain rank, along with logo, name and city. Count and items
 * come straight from the source. Each score line is formatted from a string resource and its score
 * is picked out in colour, larger size and bold, found from the non-breaking space in the text.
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

public class ZhejiangSchoolListAdapter extends BaseAdapter {

    private final Context context;
    private final SchoolListSource dataSource;

    public ZhejiangSchoolListAdapter(Context context, SchoolListSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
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
        ZhejiangViewHolder holder;
        if (null == convertView) {
            // Inflating against the parent without attaching lets the row's layout parameters come
            // from the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_listview_zhejiang, parent, false);
            holder = new ZhejiangViewHolder();

            holder.logoView = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
            holder.nameView = (TextView) convertView.findViewById(R.id.mSchNameTv);
            holder.wenScoreView = (TextView) convertView.findViewById(R.id.tv_score_wen);
            holder.liScoreView = (TextView) convertView.findViewById(R.id.tv_score_li);
            holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_sch_rank);

            convertView.setTag(holder);
        } else {
            holder = (ZhejiangViewHolder) convertView.getTag();
        }

        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(ZhejiangViewHolder holder, int position) {
        SelectSchModelV2.SchListEntity model = (SelectSchModelV2.SchListEntity) getItem(position);
        if (model == null) {
            return;
        }

        if (!TextUtils.isEmpty(model.getSchLogo())) {
            holder.logoView.setImageUrl(model.getSchLogo());
        } else {
            // Clearing the image keeps a recycled row from showing the logo of the school it held
            // before.
            holder.logoView.setImageDrawable(null);
        }

        holder.nameView.setText(model.getSchName());
        holder.cityView.setText(model.getCityView());

        int rankIndex = model.getSchRankIndex();
        // A positive rank is shown as its number; 0 or below shows "--".
        holder.rankView.setText(rankIndex > 0 ? String.valueOf(rankIndex) : "--");

        String tempString = context.getString(R.string.select_year_avg_score_wen,
                ZybFormatUtils.formatYearOrDash(model.getScoreYear()),
                ZybFormatUtils.formatOrDashLabel(model.getEnrollScoreWen()));
        // the score follows the non-breaking space (U+00A0) in the formatted text
        int startIndex = tempString.indexOf(160);
        // End is exclusive: with the space at index 8 and a wen score of 598, the end is 8 + 3 + 1
        // = 12, so characters 8 to 11 are styled.
        int scoreIndex = startIndex + String.valueOf(model.getEnrollScoreWen()).length() + 1;

        SpannableString spanString = CommonUtils.createSpan(tempString,
                new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                startIndex, scoreIndex);
        spanString = CommonUtils.createSpan(spanString, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                startIndex, scoreIndex);
        spanString = CommonUtils.createSpan(spanString, new StyleSpan(Typeface.BOLD),
                startIndex, scoreIndex);
        holder.wenScoreView.setText(spanString);

        // The li line goes through the same steps; both indexes are worked out again because its
        // text and score length differ from the wen line.
        tempString = context.getString(R.string.select_year_avg_score_li,
                ZybFormatUtils.formatYearOrDash(model.getScoreYear()),
                ZybFormatUtils.formatOrDashLabel(model.getEnrollScoreLi()));
        startIndex = tempString.indexOf(160);
        scoreIndex = startIndex + String.valueOf(model.getEnrollScoreLi()).length() + 1;

        spanString = CommonUtils.createSpan(tempString,
                new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                startIndex, scoreIndex);
        spanString = CommonUtils.createSpan(spanString, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                startIndex, scoreIndex);
        spanString = CommonUtils.createSpan(spanString, new StyleSpan(Typeface.BOLD),
                startIndex, scoreIndex);
        holder.liScoreView.setText(spanString);
    }

    /**
     * Row views cached in the row's tag by getView(), one text view for each score line.
     */
    static class ZhejiangViewHolder {
        IpinImageView logoView;
        TextView nameView;
        TextView cityView;
        TextView wenScoreView;
        TextView liScoreView;
        TextView rankView;
    }
}
