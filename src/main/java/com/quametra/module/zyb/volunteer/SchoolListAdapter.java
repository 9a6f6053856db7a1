/*
 * Feeds a list view with a VolunteerSearchDataSource's school results and picks one of three row
 * layouts from the account's province id, its login state and pay feature 11. getView inflates or
 * reuses a row with a SchoolViewHolder, then bindItem fills the logo, name, location and a styled
 * rank line. bindItem then hands off either to the collect-button binding or to the minimum-score
 * binding. The minimum-score binding goes on to the safe ratio and salary comparison only for a
 * logged-in user with feature 11. A holder only has the views its layout contains, so each bind
 * path touches only those.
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
import com.quametra.module.search.SchoolModel;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import java.text.NumberFormat;

import m.ipin.common.AppClient;
import m.ipin.common.widgets.IpinImageView;

public class SchoolListAdapter extends BaseAdapter {
    private final Context context;
    private VolunteerSearchDataSource volunteerData;

    public SchoolListAdapter(Context context, VolunteerSearchDataSource volunteerData) {
        this.context = context;
        this.volunteerData = volunteerData;
    }

    @Override
    public int getCount() {
        return volunteerData.getSchoolResults().size();
    }

    @Override
    public Object getItem(int position) {
        return volunteerData.getSchoolResults().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolViewHolder holder;
        // A recycled row is rebuilt when needsFullLayout finds it lacks the safe-ratio view while
        // the current account state calls for the full layout. This happens, for example, when
        // rows inflated before a login are reused after it.
        if (convertView == null || needsFullLayout(convertView)) {
            holder = new SchoolViewHolder();
            // The fixed province id gets the collect layout, which has an add button but no score
            // views.
            if(TextUtils.equals(AppClient.getInstance().getAccountManager().getProvinceId(), "330000000000")){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_volunteer_sch_collect_zj, parent, false);
                holder.logo = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
                holder.schName = (TextView) convertView.findViewById(R.id.mSchNameTv);
                holder.level = (TextView) convertView.findViewById(R.id.tv_level);
                holder.schLoc = (TextView) convertView.findViewById(R.id.tv_city);
                holder.addButton = (ImageView) convertView.findViewById(R.id.iv_volunteer_sch_collect_add);
            } else if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn() || !AppClient.getInstance().getPayManager().isFeatureEnabled(11)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_listview_another, parent, false);

                holder.logo = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
                holder.schName = (TextView) convertView.findViewById(R.id.mSchNameTv);
                holder.level = (TextView) convertView.findViewById(R.id.tv_level);
                holder.minScore = (TextView) convertView.findViewById(R.id.mScoreTv);
                holder.schLoc = (TextView) convertView.findViewById(R.id.tv_city);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_listview, parent, false);
                holder.logo = (IpinImageView) convertView.findViewById(R.id.ipinImageView);
                holder.schName = (TextView) convertView.findViewById(R.id.mSchNameTv);
                holder.minScore = (TextView) convertView.findViewById(R.id.mScoreTv);
                holder.safeRatio = (TextView) convertView.findViewById(R.id.mTouchRationTv);
                holder.level = (TextView) convertView.findViewById(R.id.tv_level);
                holder.schLoc = (TextView) convertView.findViewById(R.id.tv_city);
                holder.salaryCompare = (TextView) convertView.findViewById(R.id.tv_salary);
            }
            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    /**
     * True only when the recycled row's holder has no safeRatio view and all three conditions that
     * choose the full layout in getView hold. The row's tag must be a SchoolViewHolder set by
     * getView.
     */
    private boolean needsFullLayout(View convertView) {
        return ((SchoolViewHolder) convertView.getTag()).safeRatio == null
                && !TextUtils.equals(AppClient.getInstance().getAccountManager().getProvinceId(), "330000000000")
                && AppClient.getInstance().getAccountInfoManager().isLoggedIn()
                && AppClient.getInstance().getPayManager().isFeatureEnabled(11);
    }

    private void bindItem(SchoolViewHolder holder, int position) {
        SchoolModel item = (SchoolModel) getItem(position);
        if(item == null) return;
        // An empty logo URL clears the image, so a recycled row does not keep the previous
        // school's logo.
        if (!TextUtils.isEmpty(item.getSchLogo())){
            holder.logo.setImageUrl(item.getSchLogo());
        } else {
            holder.logo.setImageDrawable(null);
        }
        holder.schName.setText(item.getSchName());

        holder.schLoc.setText(item.getSchLoc());
        // A rank of zero or below is shown as "--" in the level string, which then gets size,
        // colour and bold spans.
        String format = context.getString(R.string.select_sch_level, item.getmSchRank() <= 0 ? "--" : item.getmSchRank());

        // All three spans run from index 5 to the end, so only the text that the resource places
        // after its first five characters is emphasised.
        SpannableString span = CommonUtils.createSpan(format, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false), 5, format.length());
        span = CommonUtils.createSpan(span, new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 5, format.length());
        span = CommonUtils.createSpan(span, new StyleSpan(Typeface.BOLD), 5, format.length());
        holder.level.setText(span);
        // This is the same province test as in getView, so rows inflated with the collect layout
        // use addButton and all other rows use minScore.
        if (TextUtils.equals(AppClient.getInstance().getAccountManager().getProvinceId(), "330000000000")) {
            bindCollectAction(holder, item);
        } else {
            bindMinScore(holder, item);
        }
    }

    /**
     * The listener is replaced on every bind, so a recycled row always collects the school it
     * currently shows. The click casts the context to VolunteerCollectActivity.
     */
    private void bindCollectAction(SchoolViewHolder holder, final SchoolModel model) {
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VolunteerCollectActivity) context).collectSchool(model);
            }
        });
    }

    private void bindMinScore(SchoolViewHolder holder, SchoolModel model) {
        String min_score = "";
        // A predicted score uses the prediction string with year and score; otherwise the string
        // also carries the batch name looked up from getMin_score_batch().
        if (model.isPredict()) {
            min_score = context.getString(R.string.select_before_year_avg_score_predict,
                    ZybFormatUtils.formatYearOrDash(model.getMin_year()), ZybFormatUtils.formatOrDashLabel(model.getMin_score()));
        } else {
            min_score = context.getString(R.string.year_batch_min_score, ZybFormatUtils.formatYearOrDash(model.getMin_year()),
                    ZybFormatUtils.lookupName(model.getMin_score_batch()), ZybFormatUtils.formatOrDashLabel(model.getMin_score()));
        }
        // The span covers as many trailing characters as getMin_score() has decimal digits. For
        // example, a score of 560 in a 20-character string gives start 17 and end 20.
        int start = min_score.length() - String.valueOf(model.getMin_score()).length();
        int end = min_score.length();
        SpannableString span = CommonUtils.createSpan(min_score, new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), start, end);
        span = CommonUtils.createSpan(span, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_18), false), start, end);
        span = CommonUtils.createSpan(span, new StyleSpan(Typeface.BOLD), start, end);
        holder.minScore.setText(span);
        // Only the full layout has safeRatio and salaryCompare, and this is the same login and
        // feature-11 test that selects that layout in getView.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn() && AppClient.getInstance().getPayManager().isFeatureEnabled(11)) {
            bindSafeRatio(holder, model);
        }
    }

    private void bindSafeRatio(SchoolViewHolder holder, SchoolModel model) {
        String ratio_text = "";
        float ratio = model.getSafeRatio();
        // A negative ratio shows "--", and a ratio from 0 up to but excluding 0.1 shows the
        // below-10 string. Higher ratios are formatted as a percentage capped at 0.99, so 0.995
        // shows as 99% rather than rounding up to 100% in a locale such as English.
        if (ratio < 0 ) {
            ratio_text = context.getString(R.string.select_safe_ratio, "--");
        } else if (ratio>= 0 && ratio< 0.1) {
            ratio_text = context.getString(R.string.select_safe_ratio, context.getString(R.string.home_v5_below_10));
        } else {
            ratio_text = context.getString(R.string.select_safe_ratio,
                    NumberFormat.getPercentInstance().format(ratio > 0.99 ? 0.99 : ratio));
        }
        // The safe-ratio emphasis starts at index 5, as on the rank line.
        SpannableString span = CommonUtils.createSpan(ratio_text, new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 5, ratio_text.length());
        span = CommonUtils.createSpan(span, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false), 5, ratio_text.length());
        span = CommonUtils.createSpan(span, new StyleSpan(Typeface.BOLD), 5, ratio_text.length());
        holder.safeRatio.setText(span);

        float salary_ratio = model.getmSalaryRatio();
        // A salary ratio of zero or below shows "--"; a positive value is capped at 0.99 before
        // percentage formatting.
        String salary_ratio_text = context.getString( R.string.select_salary_compare,
                salary_ratio <= 0 ? "--" : NumberFormat.getPercentInstance().format(salary_ratio > 0.99 ? 0.99 : salary_ratio));

        // The span runs from index 7 to three characters before the end, leaving the resource's
        // last three characters unstyled. For a 20-character text, characters 7 through 16 are
        // styled.
        span = CommonUtils.createSpan(salary_ratio_text, new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 7, salary_ratio_text.length() - 3);
        span = CommonUtils.createSpan(span, new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_16), false), 7, salary_ratio_text.length() - 3);
        span = CommonUtils.createSpan(span, new StyleSpan(Typeface.BOLD), 7, salary_ratio_text.length() - 3);
        holder.salaryCompare.setText(span);
    }

    /**
     * Holds whichever views the chosen layout contains; fields that layout lacks stay null.
     * needsFullLayout relies on safeRatio being null in the other two layouts.
     */
    static class SchoolViewHolder{
        IpinImageView logo;
        TextView schName;
        TextView minScore;
        TextView level;
        TextView safeRatio;
        TextView salaryCompare;
        TextView schLoc;
        ImageView addButton;
    }
}
