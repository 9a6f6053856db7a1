/*
 * Renders the data source's school list in one of two row layouts: a fuller one with admission
 * chance and salary comparison when the user is logged in and has pay feature 10, and a shorter
 * one otherwise. getView picks or rebuilds the layout and bindSchoolItem fills it. The fill builds
 * layered SpannableStrings whose styled ranges rest on fixed character offsets in string resources
 * and on the position of a no-break space. Both methods check the same login-and-feature
 * condition, so the ratio views, which are null in the short layout, are touched only when they
 * exist.
 */
package com.quametra.module.zyb.volunteer;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.school.model.SelectSchModel;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import java.text.NumberFormat;

import m.ipin.common.AppClient;
import m.ipin.common.widgets.IpinImageView;

/**
 * List adapter for volunteer schools.
 */

public class SchoolAdapter extends BaseAdapter {
    private Context context;
    private VolunteerSearchDataSource dataSource;

    public SchoolAdapter(Context context, VolunteerSearchDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.getSchoolList().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getSchoolList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolViewHolder schoolViewHolder;
        // Computed on each call, so logging in or buying the feature while the screen is open
        // changes the layout on the next bind.
        boolean showRatios = AppClient.getInstance().getAccountInfoManager().isLoggedIn() &&
                AppClient.getInstance().getPayManager().hasFeature(10);

        // A recycled row is reused only if its layout matches, and a non-null touchRatioView marks
        // the fuller layout. For example, a row built while logged out is thrown away after login,
        // and a fresh row of the fuller layout is inflated in its place.
        if (convertView == null
                || (((SchoolViewHolder) convertView.getTag()).touchRatioView != null) != showRatios) {
            schoolViewHolder = new SchoolViewHolder();

            if (showRatios) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_listview, parent, false);
                schoolViewHolder.logoView = (IpinImageView)convertView.findViewById(R.id.ipinImageView);
                schoolViewHolder.recommendIcon = (ImageView)convertView.findViewById(R.id.iv_icon_recommend);
                schoolViewHolder.nameView = (TextView)convertView.findViewById(R.id.mSchNameTv);
                schoolViewHolder.scoreView = (TextView)convertView.findViewById(R.id.mScoreTv);
                schoolViewHolder.touchRatioView = (TextView)convertView.findViewById(R.id.mTouchRationTv);
                schoolViewHolder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
                schoolViewHolder.locationView = (TextView) convertView.findViewById(R.id.tv_city);

                schoolViewHolder.salaryView = (TextView)convertView.findViewById(R.id.tv_salary);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_listview_another, parent, false);
                schoolViewHolder.logoView = (IpinImageView)convertView.findViewById(R.id.ipinImageView);
                schoolViewHolder.recommendIcon = (ImageView)convertView.findViewById(R.id.iv_icon_recommend);
                schoolViewHolder.nameView = (TextView)convertView.findViewById(R.id.mSchNameTv);
                schoolViewHolder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
                schoolViewHolder.scoreView = (TextView)convertView.findViewById(R.id.mScoreTv);
                schoolViewHolder.locationView = (TextView) convertView.findViewById(R.id.tv_city);
            }

            convertView.setTag(schoolViewHolder);
        } else {
            schoolViewHolder = (SchoolViewHolder)convertView.getTag();
        }

        bindSchoolItem(schoolViewHolder, position);
        return convertView;
    }

    private void bindSchoolItem(SchoolViewHolder schoolViewHolder, int position) {

        SelectSchModel.SchListEntity sch = (SelectSchModel.SchListEntity) getItem(position);

        if (sch != null) {
            // An empty logo URL clears the image, so a recycled row never shows the previous
            // school's logo.
            if (!TextUtils.isEmpty(sch.getSchLogo())) {
                schoolViewHolder.logoView.setImageUrl(sch.getSchLogo());
            } else {
                schoolViewHolder.logoView.setImageDrawable(null);
            }

            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            if (sch.getIsRecommend()) schoolViewHolder.recommendIcon.setVisibility(View.VISIBLE);
            else schoolViewHolder.recommendIcon.setVisibility(View.INVISIBLE);
            schoolViewHolder.nameView.setText(sch.getSchName());

            String minScorePrompt;
            // Predicted scores use a template with only year and score. Actual scores also name
            // the batch, using the name looked up by ZybFormatUtils.lookupName.
            if (sch.isPredict()) {
                String minYear = ZybFormatUtils.formatYearOrDash(sch.getMinYear());
                String minScore = ZybFormatUtils.formatOrDashLabel(sch.getMinScore());
                minScorePrompt = context.getString(R.string.select_before_year_avg_score_predict,
                        minYear, minScore);
            } else {
                String minYear = ZybFormatUtils.formatYearOrDash(sch.getMinYear());
                String minScoreBatch = ZybFormatUtils.lookupName(sch.getMinScoreBatch());
                String minScore = ZybFormatUtils.formatOrDashLabel(sch.getMinScore());
                minScorePrompt = context.getString(R.string.year_batch_min_score,
                        minYear,
                        minScoreBatch,
                        minScore);
            }

            // The level is appended after the score, so it falls outside the highlighted range
            // computed below.
            if (!TextUtils.isEmpty(sch.getSelectLevel())) {
                minScorePrompt += " (" + sch.getSelectLevel() + ")";
            }

            // the score follows a no-break space; +1 skips past it
            int minScoreStartPoint = minScorePrompt.indexOf(160);
            // The end point counts the digits of the raw score, not the formatted label. For
            // example, a no-break space at index 9 and a min score of 585 give 3 + 9 + 1 = 13, so
            // characters 10 to 12 are styled.
            int minScoreEndPoint = String.valueOf(sch.getMinScore()).length() + minScoreStartPoint + 1;

            // Each createSpan call takes the previous result, so colour, 18sp size and bold stack
            // on the same score range.
            SpannableString minScoreSpan = CommonUtils.createSpan(minScorePrompt,
                    new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                    minScoreStartPoint,
                    minScoreEndPoint);

            minScoreSpan = CommonUtils.createSpan(minScoreSpan,
                    new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_18), false),
                    minScoreStartPoint,
                    minScoreEndPoint);

            minScoreSpan = CommonUtils.createSpan(minScoreSpan,
                    new StyleSpan(Typeface.BOLD),
                    minScoreStartPoint,
                    minScoreEndPoint);

            schoolViewHolder.scoreView.setText(minScoreSpan);

            String levelPrompt = context.getString(
                    R.string.select_sch_level,
                    (sch.getSchRank() >= 0 && sch.getSchRank() != 0 ? sch.getSchRank() : "--"));

            SpannableString levelSpan = CommonUtils.createSpan(levelPrompt,
                    new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                    5,
                    levelPrompt.length());

            levelSpan = CommonUtils.createSpan(levelSpan,
                    new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                    5,
                    levelPrompt.length());

            levelSpan = CommonUtils.createSpan(levelSpan,
                    new StyleSpan(Typeface.BOLD),
                    5,
                    levelPrompt.length());

            schoolViewHolder.levelView.setText(levelSpan);

            schoolViewHolder.locationView.setText(sch.getSchLoc());

            // Same condition as showRatios in getView, so touchRatioView and salaryView are
            // non-null whenever this block runs.
            if (AppClient.getInstance().getAccountInfoManager().isLoggedIn() &&
                    AppClient.getInstance().getPayManager().hasFeature(10)) {

                // 录取可能性
                float safeRatio = sch.getSafeRatio();

                String touchRatioPrompt;

                // There are three bands. A negative ratio shows "--". A ratio from 0 up to but not
                // including 0.1 shows the below-10 text. Anything else is capped at 0.99 and
                // formatted as a whole percent, so 0.456 gives "46%" and 1.2 gives "99%".
                if (safeRatio < 0) {

                    touchRatioPrompt = context.getString(
                            R.string.select_safe_ratio,
                            "--");

                } else if (safeRatio >= 0 && safeRatio < .1f) {

                    touchRatioPrompt = context.getString(
                            R.string.select_safe_ratio,
                            context.getString(R.string.home_v5_below_10));
                }

                else {
                    if (safeRatio > .99) safeRatio = .99f;
                    touchRatioPrompt = context.getString(
                            R.string.select_safe_ratio, NumberFormat.getPercentInstance().format(safeRatio));
                }

                SpannableString touchRatioSpan = CommonUtils.createSpan(touchRatioPrompt,
                        new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                        5,
                        touchRatioPrompt.length());

                touchRatioSpan = CommonUtils.createSpan(touchRatioSpan,
                        new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                        5,
                        safeRatio < 0 ? touchRatioPrompt.length() : touchRatioPrompt.length() - 1);

                touchRatioSpan = CommonUtils.createSpan(touchRatioSpan,
                        new StyleSpan(Typeface.BOLD),
                        5,
                        touchRatioPrompt.length());

                schoolViewHolder.touchRatioView.setText(touchRatioSpan);



                // salary comparison
                float salaryRatio = sch.getSalaryRatio();

                String salaryIncreasePrompt;

                // Non-positive ratios show "--". Positive ones are capped at 0.99 and formatted as
                // a percent, so 0.3 gives "30%".
                if (salaryRatio <= 0) {

                    salaryIncreasePrompt = context.getString(R.string.select_salary_compare, "--");

                } else {

                    if (salaryRatio > .99) salaryRatio = .99f;

                    salaryIncreasePrompt = context.getString(
                            R.string.select_salary_compare, NumberFormat.getPercentInstance().format(salaryRatio));
                }

                // Styling starts at index 7 and stops before the template's last three characters.
                // For a positive ratio, the size span stops one character earlier still, so the
                // percent sign stays at normal size.
                SpannableString salaryIncreaseSpan = CommonUtils.createSpan(salaryIncreasePrompt,
                        new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                        7,
                        salaryIncreasePrompt.length() - 3);

                salaryIncreaseSpan = CommonUtils.createSpan(salaryIncreaseSpan,
                        new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false),
                        7,
                        salaryRatio <= 0 ? salaryIncreasePrompt.length() - 3 : salaryIncreasePrompt.length() - 4);

                salaryIncreaseSpan = CommonUtils.createSpan(salaryIncreaseSpan,
                        new StyleSpan(Typeface.BOLD),
                        7,
                        salaryIncreasePrompt.length() - 3);

                schoolViewHolder.salaryView.setText(salaryIncreaseSpan);
            }
        }
    }

    /**
     * Besides caching views, touchRatioView serves as the marker getView checks to tell which
     * layout a recycled row uses.
     */
    static class SchoolViewHolder {
        IpinImageView logoView;
        ImageView recommendIcon;
        TextView nameView;
        TextView scoreView;
        TextView touchRatioView;
        TextView levelView;
        TextView locationView;
        TextView salaryView;
    }
}
