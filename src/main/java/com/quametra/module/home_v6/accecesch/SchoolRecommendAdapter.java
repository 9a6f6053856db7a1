/*
 * Adapts the recommended-school list to a ListView, reading each SchoolModel from the shared
 * recommendation cache and recycling rows through a holder kept in the view tag. For each row,
 * bindView shows the minimum score line, safe ratio, rank, city and salary ratio, styling each
 * value with bold, 16sp and colour spans. sortType, set through onPositionChanged, picks which
 * value gets the primary colour: 0 for safe ratio, 1 for rank and 2 for salary. Because sortType
 * is read only in bindView, visible rows change colour only when they are bound again. Tapping a
 * row opens SchoolDetailActivity with the school's data.
 */
package com.quametra.module.home_v6.accecesch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.base.AccessSchBaseAdapter;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import java.text.NumberFormat;

import m.ipin.common.AppClient;
import m.ipin.common.model.accesssch.SchoolModel;
import m.ipin.common.recommend.RecommendAccessApi;
import m.ipin.common.widgets.IpinImageView;

/**
 * 学校推荐列表Adapter
 */

public class SchoolRecommendAdapter extends AccessSchBaseAdapter {

    private Context context;
    /**
     * Starts at 1, so rank is highlighted until onPositionChanged supplies another value.
     */
    private int sortType = 1;
    /**
     * Shared cache that supplies the count and rows, and at click time the batch.
     */
    private final RecommendAccessApi dataSource;

    public SchoolRecommendAdapter(Context context) {
        this.context = context;
        dataSource = AppClient.getInstance().getCacheManager();
    }

    @Override
    public int getCount() {
        return dataSource.getSchoolCount();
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
        SchoolViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in, with attachToRoot false
            // because the ListView attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_sch_list,
                    parent, false);
            holder = new SchoolViewHolder();
            holder.logoView = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
            holder.tvName = (TextView) convertView.findViewById(R.id.mSchNameTv);
            holder.tvScore = (TextView) convertView.findViewById(R.id.mScoreTv);
            holder.tvSafeRatio = (TextView) convertView.findViewById(R.id.mTouchRationTv);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_level);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tvSalary = (TextView) convertView.findViewById(R.id.tv_salary);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_touch_status);
            // The root view is kept so bindView can set the row click listener.
            holder.itemView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(SchoolViewHolder viewHolder, int position) {
        final SchoolModel school = (SchoolModel) getItem(position);
        // A null school leaves the holder untouched, so the recycled row keeps its earlier
        // content.
        if (school != null) {
            // An empty logo URL clears the image so a recycled row does not keep a stale logo.
            if (!TextUtils.isEmpty(school.getSchLogo())) {
                viewHolder.logoView.setImageUrl(school.getSchLogo());
            } else {
                viewHolder.logoView.setImageDrawable(null);
            }

            // 学校名称
            viewHolder.tvName.setText(school.getSchName());

            // 最低分
            String minSrc = context.getString(R.string.year_batch_min_score,
                    ZybFormatUtils.formatYearOrDash(school.getMinYear()),
                    ZybFormatUtils.lookupName(school.getMinScoreBatch()),
                    ZybFormatUtils.formatOrDashLabel(school.getMinScore()));
            // The highlighted range starts at the first non-breaking space in the formatted text.
            // The end adds the length of the raw score plus one, so a score of 612 gives end =
            // start + 4, covering the space and the three digits. The length always comes from the
            // raw number, even when formatOrDashLabel substitutes a label.
            int start = minSrc.indexOf('\u00A0');
            int end = start + String.valueOf(school.getMinScore()).length() + 1;
            SpannableString minSpan = CommonUtils.createSpan(minSrc, new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.first_title_color_light)), start, end);
            minSpan = CommonUtils.createSpan(minSpan, new AbsoluteSizeSpan(context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_16), false), start, end);
            minSpan = CommonUtils.createSpan(minSpan, new StyleSpan(Typeface.BOLD), start, end);
            viewHolder.tvScore.setText(minSpan);

            // 安全率
            final String safeRatioSrc = context.getString(R.string.select_safe_ratio,
                    school.getSafeRatio() == -1 ? "--" : NumberFormat.getPercentInstance().format(school
                            .getSafeRatio() > 0.99 ? 0.99 : school.getSafeRatio()));
            // A safe ratio of exactly -1 shows "--". Otherwise it is capped at 0.99 and formatted
            // as a percentage. Bold covers index 5 to the end.
            SpannableString safeRatioSpan = CommonUtils.createSpan(safeRatioSrc, new StyleSpan(Typeface.BOLD), 5,
                    safeRatioSrc.length());
            // For non-negative ratios the size span stops one character short, so in 73% the %
            // sign keeps normal size. Negative ratios size the whole tail.
            safeRatioSpan = CommonUtils.createSpan(safeRatioSpan, new AbsoluteSizeSpan(context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_16), false), 5, (school.getSafeRatio() < 0 ?
                    safeRatioSrc.length() : safeRatioSrc.length() - 1));
            // sortType 0 gives the safe ratio the primary colour. Every other sort type uses the
            // title colour.
            if (sortType == 0) {
                safeRatioSpan = CommonUtils.createSpan(safeRatioSpan, new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.primary_color)), 5, safeRatioSrc.length());
            } else {
                safeRatioSpan = CommonUtils.createSpan(safeRatioSpan, new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.first_title_color_light)), 5, safeRatioSrc.length());
            }
            viewHolder.tvSafeRatio.setText(safeRatioSpan);

            // 学校-------排名
            final String levelSrc = context.getString(R.string.select_sch_level,
                    school.getSchRank() == -1 ? "--" : school.getSchRank() == 0 ? "--" : school.getSchRank());
            // A rank of -1 or 0 shows "--". Size and bold then run from index 5 to the end.
            SpannableString levelSpan = CommonUtils.createSpan(levelSrc, new AbsoluteSizeSpan(context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_16), false), 5, levelSrc.length());
            levelSpan = CommonUtils.createSpan(levelSpan, new StyleSpan(Typeface.BOLD), 5, levelSrc.length());
            // sortType 1 (the default) highlights rank.
            if (sortType == 1) {
                levelSpan = CommonUtils.createSpan(levelSpan, new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.primary_color)), 5, levelSrc.length());
            } else {
                levelSpan = CommonUtils.createSpan(levelSpan, new ForegroundColorSpan(
                        context.getResources().getColor(R.color.first_title_color_light)), 5, levelSrc
                                .length());
            }
            viewHolder.tvLevel.setText(levelSpan);

            // 城市
            viewHolder.tvCity.setText(school.getSchCityIdView());

            // 薪资比例
            String salarySrc = context.getString(R.string.select_salary_compare, school
                    .getSalaryRatio() <= 0 ? "--" : NumberFormat.getPercentInstance().format(school.getSalaryRatio()
                            > 0.99 ? 0.99 : school.getSalaryRatio()));
            // A salary ratio of zero or less shows "--". Otherwise the ratio is capped at 0.99 and
            // shown as a percentage. Bold and colour stop three characters before the end, which
            // assumes three characters of template text follow the value.
            SpannableString salarySpan = CommonUtils.createSpan(salarySrc, new StyleSpan(Typeface.BOLD), 7, salarySrc
                    .length() - 3);
            // For a percentage the size span ends at length - 4, leaving the % sign at normal
            // size. The "--" case keeps length - 3.
            salarySpan = CommonUtils.createSpan(salarySpan, new AbsoluteSizeSpan(context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_16), false), 7, (school.getSalaryRatio() <= 0 ?
                    salarySrc.length() - 3 : salarySrc.length() - 4));
            // sortType 2 highlights the salary ratio.
            if (sortType == 2) {
                salarySpan = CommonUtils.createSpan(salarySpan, new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.primary_color)), 7, salarySrc.length() - 3);
            } else {
                salarySpan = CommonUtils.createSpan(salarySpan, new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.first_title_color_light)), 7, salarySrc.length() - 3);
            }
            viewHolder.tvSalary.setText(salarySpan);

            // icon
            if ("chong".equals(school.getDifficultLevel())) {
                // Only chong, wen and bao map to icons. Anything else, including null, clears the
                // image so a recycled row shows no stale status.
                viewHolder.ivStatus.setImageResource(R.drawable.icon_chong);
            } else if ("wen".equals(school.getDifficultLevel())) {
                viewHolder.ivStatus.setImageResource(R.drawable.icon_wen);
            } else if ("bao".equals(school.getDifficultLevel())) {
                viewHolder.ivStatus.setImageResource(R.drawable.icon_bao);
            } else {
                viewHolder.ivStatus.setImageDrawable(null);
            }

            // Rebinding the listener on each call ties the click to the school currently in this
            // row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SchoolDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("sch_id", school.getSchId());
                    mBundle.putBoolean("is_211", school.is211());
                    mBundle.putBoolean("is_985", school.is985());
                    mBundle.putString("sch_type", school.getSchType());
                    mBundle.putString("sch_logo", school.getSchLogo());
                    mBundle.putInt("sch_rank_index", school.getSchRank());
                    mBundle.putString("sch_name", school.getSchName());
                    // The batch comes from the cache's current recommend parameters at the moment
                    // of the tap.
                    mBundle.putInt("batch", dataSource.getRecommendParam().getBatch());
                    // The diploma id is passed to the detail screen along with the other school
                    // fields.
                    mBundle.putInt("sch_diploma", school.getDiplomaId());
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    static class SchoolViewHolder {
        View itemView;
        IpinImageView logoView;
        TextView tvName;
        TextView tvCity;
        TextView tvScore;
        TextView tvSafeRatio;
        TextView tvLevel;
        TextView tvSalary;
        ImageView ivStatus;
    }

    /**
     * Stores the sort type that bindView reads. Rows already on screen keep their old colours
     * until they are bound again.
     */
    @Override
    public void onPositionChanged(int position) {
        sortType = position;
    }
}
