/*
 * Feeds a list of majors from the shared recommendation cache, which is fetched once in the
 * constructor. The row count and each row's model are read from that cache on every call, so the
 * list shows whatever the cache holds when the view refreshes. getView inflates a row only when no
 * recycled view is passed in, keeps the child views in a holder stored as the row's tag, and then
 * hands the holder to bindView. bindView writes every widget on each call, using "--" for missing
 * values, so a recycled row never keeps data from the major it showed before.
 */
package com.quametra.module.home_v6.accecesch;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.model.accesssch.MajorModel;
import m.ipin.common.recommend.RecommendAccessApi;

public class MajorListAdapter extends BaseAdapter {

    /**
     * Cache from AppClient that supplies both the row count and the MajorModel for each position.
     */
    private RecommendAccessApi dataSource;
    private Context context;

    public MajorListAdapter(Context context) {
        this.context = context;
        dataSource = AppClient.getInstance().getCacheManager();
    }

    @Override
    public int getCount() {
        return dataSource.getMajorCount();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getMajor(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder viewHolder;
        // A null convertView means the list has no row to recycle, so a new one is inflated with
        // attachToRoot false, because the ListView adds the row itself.
        if (convertView == null) {
            viewHolder = new MajorViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_access_maj_list, parent,
                    false);
            viewHolder.tvMajorName = (TextView) convertView.findViewById(R.id.tv_access_major_name);
            viewHolder.tvCourse = (TextView) convertView.findViewById(R.id.tv_access_major_course);
            viewHolder.tvYear = (TextView) convertView.findViewById(R.id.tv_access_major_year);
            viewHolder.tvScoreLi = (TextView) convertView.findViewById(R.id.tv_access_major_score_li);
            viewHolder.tvScoreWen = (TextView) convertView.findViewById(R.id.tv_access_major_score_wen);
            viewHolder.tvSafeRatio = (TextView) convertView.findViewById(R.id.tv_access_major_safe_ratio);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_access_major_type);
            viewHolder.tvZn = (TextView) convertView.findViewById(R.id.tv_access_major_zn);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.tv_access_major_icon);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so no
            // findViewById lookups are repeated.
            viewHolder = (MajorViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(MajorViewHolder viewHolder, int position) {
        // The cast assumes the cache returns a MajorModel for every position below getMajorCount.
        MajorModel major = (MajorModel) getItem(position);
        viewHolder.tvMajorName.setText(major.getMajorName());
        // The course list is turned into display text by EnrollmentCodes.subjectQuery and then
        // inserted into the course template.
        viewHolder.tvCourse.setText(context.getString(R.string.home_v6_access_major_course,
                EnrollmentCodes.subjectQuery(major.getCourseList())));

        // 分数年份，只显示后两位
        int year = major.getScoreYear();
        String strYear;
        // Years of zero or less show "--". Years above 100 are reduced modulo 100, so 2023 becomes
        // 23, while 1 to 100 pass through unchanged.
        if (year <= 0) {
            strYear = "--";
        } else {
            if (major.getScoreYear() > 100) {
                year = major.getScoreYear() % 100;
            }
            strYear = context.getString(R.string.home_v6_access_major_year, year);
        }
        viewHolder.tvYear.setText(strYear);

        // 平均理科分数
        int scoreLi = major.getAvgScoreLi();
        String strScoreLi;
        // A non-positive average counts as missing, and "--" is put into the same template so the
        // label text stays.
        if (scoreLi <= 0) {
            strScoreLi = context.getString(R.string.home_v6_access_major_score_li, "--");
        } else {
            strScoreLi = context.getString(R.string.home_v6_access_major_score_li, String.valueOf
                    (scoreLi));
        }
        viewHolder.tvScoreLi.setText(strScoreLi);

        // 平均文科分数
        int scoreWen = major.getAvgScoreWen();
        String strScoreWen;
        // Same rule as the science score: zero or negative shows "--" inside the template.
        if (scoreWen <= 0) {
            strScoreWen = context.getString(R.string.home_v6_access_major_score_wen, "--");
        } else {
            strScoreWen = context.getString(R.string.home_v6_access_major_score_wen, String.valueOf
                    (scoreWen));
        }
        viewHolder.tvScoreWen.setText(strScoreWen);

        // 安全率
        SpannableString ratio = ZybFormatUtils.highlightRatio(R.string
                .home_v6_access_major_safe_ratio, major.getSafeRatio(), context);
        // The highlighting of the safe ratio inside its template is done by
        // ZybFormatUtils.highlightRatio.
        viewHolder.tvSafeRatio.setText(ratio);

        // 专业类型
        if (ZybFormatUtils.isBlank(major.getMajorType())) {
            // A blank major type shows "--" rather than an empty label.
            viewHolder.tvType.setText("--");
        } else {
            viewHolder.tvType.setText(major.getMajorType());
        }

        // 只显示第一项
        List<String> zns = major.getDestZnList();
        // A null or empty list shows "--". Otherwise only the first entry is displayed and the
        // rest are ignored.
        if (zns == null || zns.isEmpty()) {
            viewHolder.tvZn.setText("--");
        } else {
            viewHolder.tvZn.setText(zns.get(0));
        }

        // icon
        if ("chong".equals(major.getDifficultLevel())) {
            // The difficulty string picks one of four icons. Putting the literal first in each
            // equals call means a null level falls through to the final branch without throwing.
            viewHolder.ivIcon.setImageResource(R.drawable.icon_chong);
        } else if ("wen".equals(major.getDifficultLevel())) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_wen);
        } else if ("bao".equals(major.getDifficultLevel())) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_bao);
        } else if ("impossible".equals(major.getDifficultLevel())) {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_impossible);
        } else {
            // Clearing the icon matters because a recycled row may still hold the icon of the
            // previous major.
            viewHolder.ivIcon.setImageDrawable(null);
        }
    }

    /**
     * Holds the child views of one inflated row so bindView can reach them without searching the
     * view tree again.
     */
    public class MajorViewHolder {
        TextView tvMajorName;
        TextView tvCourse;
        TextView tvYear;
        TextView tvScoreLi;
        TextView tvScoreWen;
        TextView tvSafeRatio;
        TextView tvType;
        TextView tvZn;
        ImageView ivIcon;
    }
}
