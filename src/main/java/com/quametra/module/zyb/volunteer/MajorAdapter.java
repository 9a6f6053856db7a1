/*
 * Renders the data source's major list as rows with name, five-year salary, enrolment count, a
 * recommend icon and, depending on the user's paid features, the average score and its year.
 * getCount and getItem read the source's list on every call, so the source must update its list
 * before notifyDataSetChanged is called. getView reuses rows through a holder stored in the view
 * tag and passes each row to bindMajorItem.
 */
package com.quametra.module.zyb.volunteer;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.search.MajorModel;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;

/**
 * List adapter for volunteer majors.
 */

public class MajorAdapter extends BaseAdapter {
    Context context;
    VolunteerSearchDataSource dataSource;
    private String searchType;

    public MajorAdapter(Context context, VolunteerSearchDataSource dataSource, String searchType) {
        this.context = context;
        this.dataSource = dataSource;
        this.searchType = searchType;
    }

    @Override
    public int getCount() {
        return dataSource.getMajorList().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getMajorList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        MajorViewHolder majorViewHolder;

        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its views are looked up once and cached in the holder; later binds skip
        // findViewById.
        if (convertView == null) {
            majorViewHolder = new MajorViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_volunteer_maj_list, parent, false);

            majorViewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_volunteer_maj_name);
            majorViewHolder.salaryView = (TextView)convertView.findViewById(R.id.tv_volunteer_maj_salary);
            majorViewHolder.admitScoreView = (TextView)convertView.findViewById(R.id.tv_volunteer_maj_admit_score);
            majorViewHolder.recommendIcon = (ImageView)convertView.findViewById(R.id.iv_icon_recommend);

            majorViewHolder.yearView = (TextView) convertView.findViewById(R.id.tv_year);
            majorViewHolder.avgScoreView = (TextView) convertView.findViewById(R.id.tv_volunteer_maj_avg_score);

            // The else branch reads the holder back from this tag.
            convertView.setTag(majorViewHolder);
        } else {
            majorViewHolder = (MajorViewHolder)convertView.getTag();
        }

        bindMajorItem(majorViewHolder, convertView, i);
        return convertView;
    }

    private void bindMajorItem(MajorViewHolder majorVIewHolder, View convertView, int i) {
        // A null entry skips all binding, so the row keeps whatever a recycled row last showed.
        MajorModel major = (MajorModel) getItem(i);

        if (major != null) {
            majorVIewHolder.recommendIcon.setVisibility(major.getIsRecommend() ? View.VISIBLE : View.GONE);
            majorVIewHolder.admitScoreView.setText(ZybFormatUtils.formatOrDashString(major.getmEnrollCount()));
            majorVIewHolder.nameView.setText(major.getMajorName());

            // Non-positive salaries show as "--" and are then placed into the salary template. For
            // example, 8000 stays "8000" and 0 becomes "--".
            String mMajorSalary5 = "" + (major.getmMajorSalary5() <= 0 ? "--" : major.getmMajorSalary5());
            String salary = context.getString(R.string.application_salary5, mMajorSalary5);
            majorVIewHolder.salaryView.setText(salary);

            // With pay feature 12, the real average score is shown in the primary colour, using
            // the same rule of non-positive to "--", along with a year label. Without it, the view
            // shows the grey VIP prompt and the year text is cleared, so a recycled row keeps no
            // stale year.
            if (AppClient.getInstance().getPayManager().hasFeature(12)) {
                String avgScoreNum = "" + (major.getmAvgScore() <= 0 ? "--" : major.getmAvgScore());
                majorVIewHolder.avgScoreView.setText(avgScoreNum);
                majorVIewHolder.avgScoreView.setTextColor(context.getResources().getColor(R.color.primary_color));

                String year = ZybFormatUtils.formatYearOrDash(major.getmAvgYear());
                String yearLabel = context.getString(R.string.collect_volunteer_tip00, year);
                majorVIewHolder.yearView.setText(yearLabel);
            } else {
                majorVIewHolder.avgScoreView.setTextColor(context.getResources().getColor(R.color.select_gray_text_color_b5));

                // highlight the last 7 characters of the VIP prompt
                String avgScoreStr = context.getString(R.string.application_avg_score_vip);
                SpannableString avgScoreSpan = CommonUtils.createSpan(avgScoreStr,
                        new ForegroundColorSpan(context.getResources().getColor(R.color.promo_code_money_color)),
                        avgScoreStr.length() - 7, avgScoreStr.length()
                );

                majorVIewHolder.avgScoreView.setText(avgScoreSpan);
                majorVIewHolder.yearView.setText("");
            }

            // Without visible average scores the people-count and score rows are hidden.
            if (!AppClient.getInstance().getLbsManager().isAvgScoreVisible()) {
                convertView.findViewById(R.id.ll_volunteer_maj_people_count).setVisibility(View.GONE);
                convertView.findViewById(R.id.ll_volunteer_maj_score).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holds the views found once per inflated row. yearView is package-private while the others
     * are public; getView sets all of them.
     */
    public class MajorViewHolder {
        public ImageView recommendIcon;
        public TextView nameView;
        public TextView salaryView;
        public TextView admitScoreView;
        public TextView avgScoreView;
        TextView yearView;
    }
}
