/*
 * Adapts the school list to a ListView, reading the count and each SchoolModel from the shared
 * recommendation cache. Rows are recycled through a holder kept in the view tag. For each row,
 * bindView formats string resources and applies bold, 16sp size and colour spans at fixed
 * character offsets, which assume a fixed amount of template text around each value. The
 * detailMode flag, fixed at construction, changes the row. In detail mode the add button is shown:
 * it packs the school into an ApplicationModel, hands it to the zyb module and finishes the
 * hosting AccessSchCommonActivity with RESULT_OK, and tapping the row opens SchoolDetailActivity.
 * Otherwise tapping the row opens AccessMajListActivity for that school.
 */
package com.quametra.module.home_v6.accecesch;

import android.app.Activity;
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
import com.quametra.data.ModuleClient;
import com.quametra.module.home_v6.accecesch.base.AccessSchBaseAdapter;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.module.zyb.model.ApplicationModel;
import com.pelnenex.lib.utils.CommonUtils;

import java.text.NumberFormat;

import m.ipin.common.AppClient;
import m.ipin.common.model.accesssch.SchoolModel;
import m.ipin.common.recommend.RecommendAccessApi;
import m.ipin.common.widgets.IpinImageView;

/**
 * 学校列表Adapter
 */

public class SchoolListAdapter extends AccessSchBaseAdapter {

    /**
     * Shared cache that backs getCount and getItem. It is also read at click time for the current
     * batch.
     */
    private final RecommendAccessApi dataSource;
    private Context context;
    /**
     * Starts at 1 and is overwritten by onPositionChanged.
     */
    private int sortType = 1;
    /**
     * Chooses which of the two row icons is visible and what tapping a row opens.
     */
    private boolean detailMode = false;

    /**
     * With detailMode true, the add button casts context to AccessSchCommonActivity, so the
     * context passed in must be that activity.
     */
    public SchoolListAdapter(Context context, boolean detailMode) {
        this.context = context;
        this.detailMode = detailMode;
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
        // The position doubles as the row id, so ids follow the cache order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolListViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when no recycled view is supplied, with attachToRoot false
            // because the ListView attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_recommend_sch_list_zj, parent, false);
            holder = new SchoolListViewHolder();
            holder.logoView = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
            holder.tvName = (TextView) convertView.findViewById(R.id.mSchNameTv);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tvRatio = (TextView) convertView.findViewById(R.id.tv_max_min_ratio);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_level);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tvSalary = (TextView) convertView.findViewById(R.id.tv_salary);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_touch_status);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id
                    .iv_access_sch_add);
            // The root view is kept so bindView can attach the row click listener without being
            // given convertView.
            holder.itemView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (SchoolListViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(SchoolListViewHolder viewHolder, int position) {
        final SchoolModel school = (SchoolModel) getItem(position);
        // When the cache returns null for a position, the holder is not touched and the row keeps
        // whatever it showed before.
        if (school != null) {
            // An empty logo URL clears the image so a recycled row does not keep another school's
            // logo.
            if (!TextUtils.isEmpty(school.getSchLogo())) {
                viewHolder.logoView.setImageUrl(school.getSchLogo());
            } else {
                viewHolder.logoView.setImageDrawable(null);
            }

            // 学校名称
            viewHolder.tvName.setText(school.getSchName());

            // 专业数
            final String majCountSrc = context.getString(R.string.select_major_count, school
                    .getMajorCount());
            // All three spans cover the same range, from index 5 up to two characters before the
            // end. For example, a 12-character formatted string gets colour, size and bold on
            // indices 5 through 9.
            SpannableString majCountSpan = CommonUtils.createSpan(majCountSrc, new ForegroundColorSpan(context
                    .getResources().getColor(R.color.first_title_color_light)), 5, majCountSrc
                            .length() - 2);
            majCountSpan = CommonUtils.createSpan(majCountSpan, new AbsoluteSizeSpan(context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_16), false), 5, majCountSrc.length() - 2);
            majCountSpan = CommonUtils.createSpan(majCountSpan, new StyleSpan(Typeface.BOLD), 5, majCountSrc.length() -
                    2);
            viewHolder.tvCount.setText(majCountSpan);

            // 安全率
            SpannableString maxMinSpan = null;
            // A maximum major ratio of 0.5 or less is shown as "--". Because there is no template
            // prefix here, the spans cover the whole string from 0.
            if (school.getMajorRatioMax() <= 0.5) {
                String maxMinSrc = "--";
                maxMinSpan = CommonUtils.createSpan(maxMinSrc, new StyleSpan(Typeface.BOLD), 0, maxMinSrc.length());

                maxMinSpan = CommonUtils.createSpan(maxMinSpan, new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(R.dimen.sp_16), false), 0, maxMinSrc.length());
                maxMinSpan = CommonUtils.createSpan(maxMinSpan, new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.first_title_color_light)), 0, maxMinSrc.length());
            } else {
                // Ratios above 0.5 are capped at 0.99 before percent formatting in the default
                // locale, so 0.995 shows as 99% and 0.73 shows as 73%. The spans then start at
                // index 2, which skips the template prefix.
                String ratio = NumberFormat.getPercentInstance().format(school.getMajorRatioMax() > 0.99 ? 0.99 :
                        school.getMajorRatioMax());
                String maxMinSrc = context.getString(R.string.home_v6_access_sch_safe_ratio, ratio);
                maxMinSpan = CommonUtils.createSpan(maxMinSrc, new StyleSpan(Typeface.BOLD), 2, maxMinSrc.length());
                maxMinSpan = CommonUtils.createSpan(maxMinSpan, new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(R.dimen.sp_16), false), 2, maxMinSrc.length());
                maxMinSpan = CommonUtils.createSpan(maxMinSpan, new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.primary_color)), 2, maxMinSrc.length());
            }

            viewHolder.tvRatio.setText(maxMinSpan);

            // 学校排名
            final String levelSrc = context.getString(R.string.select_sch_level,
                    school.getSchRank() == -1 ? "--" : school.getSchRank() == 0 ? "--" : school.getSchRank());
            // A rank of -1 or 0 shows "--". In either case the spans run from index 5 to the end
            // of the formatted string.
            SpannableString levelSpan = CommonUtils.createSpan(levelSrc, new AbsoluteSizeSpan(context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_16), false), 5, levelSrc.length());
            levelSpan = CommonUtils.createSpan(levelSpan, new StyleSpan(Typeface.BOLD), 5, levelSrc.length());
            levelSpan = CommonUtils.createSpan(levelSpan, new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.first_title_color_light)), 5, levelSrc.length());
            viewHolder.tvLevel.setText(levelSpan);

            // 城市
            viewHolder.tvCity.setText(school.getSchCityIdView());

            // 薪资比例
            String salarySrc = context.getString(R.string.select_salary_compare, school
                    .getSalaryRatio() <= 0 ? "--" : NumberFormat.getPercentInstance().format(school.getSalaryRatio()
                            > 0.99 ? 0.99 : school.getSalaryRatio()));
            // A salary ratio of zero or less shows "--". Otherwise the ratio is capped at 0.99 and
            // shown as a percentage. Bold and colour cover index 7 up to three characters from the
            // end, which assumes three characters of template text follow the value.
            SpannableString salarySpan = CommonUtils.createSpan(salarySrc, new StyleSpan(Typeface.BOLD), 7, salarySrc
                    .length() - 3);
            // For a percentage, the size span ends one character earlier (length - 4), so in a
            // value like 45% the % sign stays at normal size while the digits grow. The "--" case
            // keeps the full range.
            salarySpan = CommonUtils.createSpan(salarySpan, new AbsoluteSizeSpan(context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_16), false), 7, (school.getSalaryRatio() <= 0 ?
                    salarySrc.length() - 3 : salarySrc.length() - 4));
            salarySpan = CommonUtils.createSpan(salarySpan, new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.first_title_color_light)), 7, salarySrc.length() - 3);
            viewHolder.tvSalary.setText(salarySpan);

            // icon
            if ("chong".equals(school.getDifficultLevel())) {
                // Only chong, wen and bao have icons here. Any other value, including null, clears
                // the image so a recycled row does not show a stale status.
                viewHolder.ivStatus.setImageResource(R.drawable.icon_chong);
            } else if ("wen".equals(school.getDifficultLevel())) {
                viewHolder.ivStatus.setImageResource(R.drawable.icon_wen);
            } else if ("bao".equals(school.getDifficultLevel())) {
                viewHolder.ivStatus.setImageResource(R.drawable.icon_bao);
            } else {
                viewHolder.ivStatus.setImageDrawable(null);
            }

            // The status icon and the add button are mutually exclusive: detail mode shows only
            // the add button, and list mode shows only the status icon.
            viewHolder.ivStatus.setVisibility(detailMode ? View.GONE : View.VISIBLE);
            viewHolder.ivAdd.setVisibility(detailMode ? View.VISIBLE : View.GONE);

            // The listener is replaced on every bind so the closure captures this row's school
            // rather than one from an earlier use of the recycled view.
            viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the school's identity, 211/985 flags, average and minimum scores with
                    // their years, safe ratio and logo into a new ApplicationModel.
                    ApplicationModel applicationModel = new ApplicationModel();
                    applicationModel.setSchId(school.getSchId());
                    applicationModel.setSchName(school.getSchName());
                    applicationModel.setSchLoc(school.getSchCityIdView());
                    applicationModel.setIs211(school.is211());
                    applicationModel.setIs985(school.is985());
                    applicationModel.setAvgScore(school.getAvgScore());
                    applicationModel.setAvgYear(school.getAvgYear());
                    applicationModel.setSafeRatio(school.getSafeRatio());
                    applicationModel.setMinScore(school.getMinScore());
                    applicationModel.setMinYear(school.getMinYear());
                    applicationModel.setSchLogo(school.getSchLogo());
                    // After the model is passed to the zyb module, context is cast to
                    // AccessSchCommonActivity, given RESULT_OK and finished. Any other context
                    // type throws ClassCastException here.
                    ModuleClient.getInstance().getZybModule().notifyFormChanged(2, 0, null, null, applicationModel);
                    ((AccessSchCommonActivity) context).setResult(Activity.RESULT_OK);
                    ((AccessSchCommonActivity) context).finish();
                }
            });

            // Like the add button, the row listener is rebound on every call so it always refers
            // to the current school.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detail mode opens the school detail screen with id, flags, type, logo, rank,
                    // name and batch. Otherwise the major list screen opens with only id, name and
                    // city.
                    if (detailMode) {
                        Intent intent = new Intent(context, SchoolDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("sch_id", school.getSchId());
                        mBundle.putBoolean("is_211", school.is211());
                        mBundle.putBoolean("is_985", school.is985());
                        mBundle.putString("sch_type", school.getSchType());
                        mBundle.putString("sch_logo", school.getSchLogo());
                        mBundle.putInt("sch_rank_index", school.getSchRank());
                        mBundle.putString("sch_name", school.getSchName());
                        // The batch is read from the cache's recommend parameters when the row is
                        // tapped, not when it is bound.
                        mBundle.putInt("batch", dataSource.getRecommendParam().getBatch());
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AccessMajListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("sch_id", school.getSchId());
                        mBundle.putString("sch_name", school.getSchName());
                        mBundle.putString("city_view", school.getSchCityIdView());
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Caches the child views of one inflated row, plus the row itself for click handling.
     */
    static class SchoolListViewHolder {
        View itemView;
        IpinImageView logoView;
        TextView tvName;
        TextView tvCity;
        TextView tvCount;
        TextView tvRatio;
        TextView tvLevel;
        TextView tvSalary;
        ImageView ivStatus;
        ImageView ivAdd;
    }

    /**
     * Only records the new sort type. Rows already on screen are not redrawn by this call.
     */
    @Override
    public void onPositionChanged(int position) {
        sortType = position;
    }
}
