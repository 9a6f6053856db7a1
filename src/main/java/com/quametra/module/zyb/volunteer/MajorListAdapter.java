/*
 * Feeds a list view with the majors held in a VolunteerSearchDataSource's major results, one row
 * per MajorModel. getView inflates a row on first use, caches its child views in a MajorViewHolder
 * set as the row's tag, and then hands the row to bindMajor. The row count and items are read from
 * getMajorResults() on every call, so the adapter shows whatever list the data source holds at
 * that moment. What the year and average score show depends on pay feature 13 and on the LBS
 * manager's visibility flag, both checked on each bind.
 */
package com.quametra.module.zyb.volunteer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.search.MajorModel;

import m.ipin.common.AppClient;

public class MajorListAdapter extends BaseAdapter {
    Context context;
    VolunteerSearchDataSource volunteerData;
    private String category;

    public MajorListAdapter(Context context, VolunteerSearchDataSource volunteerData, String category) {
        this.context = context;
        this.volunteerData = volunteerData;
        this.category = category;
    }

    @Override
    public int getCount() {
        // The size comes from the data source's live list on each call and must match the list
        // that getItem indexes.
        return volunteerData.getMajorResults().size();
    }

    @Override
    public Object getItem(int position) {
        return volunteerData.getMajorResults().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views so a recycled row is bound without repeated findViewById
     * lookups; it is stored as the row's tag.
     */
    public class MajorViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView salary;
        public TextView admitScore;
        public TextView avgScore;
        TextView year;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and tagged with a
        // new holder; otherwise the holder tagged here earlier is read back.
        if(convertView == null){
            holder = new MajorViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_volunteer_maj_list, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_recommend);
            holder.name = (TextView) convertView.findViewById(R.id.tv_volunteer_maj_name);
            holder.salary = (TextView) convertView.findViewById(R.id.tv_volunteer_maj_salary);
            holder.admitScore = (TextView) convertView.findViewById(R.id.tv_volunteer_maj_admit_score);
            holder.avgScore = (TextView) convertView.findViewById(R.id.tv_volunteer_maj_avg_score);
            holder.year = (TextView) convertView.findViewById(R.id.tv_year);
            convertView.setTag(holder);
        }else{
            holder = (MajorViewHolder) convertView.getTag();
        }
        bindMajor(holder, convertView, position);
        return convertView;
    }

    private void bindMajor(MajorViewHolder holder, View convertView, int position) {
        MajorModel majorModel = (MajorModel) getItem(position);
        if (majorModel == null) return;
        // The icon is shown for a recommended major and hidden otherwise, so a reused row never
        // keeps the previous major's icon.
        if(majorModel.getIsRecommend())
            holder.icon.setVisibility(View.VISIBLE);
        else
            holder.icon.setVisibility(View.GONE);
        holder.name.setText(majorModel.getMajorName());
        // A salary of zero or below shows "--". For example, 0 gives "--" and 8500 gives "8500".
        holder.salary.setText(majorModel.getmMajorSalary5()<=0?"--":String.valueOf(majorModel.getmMajorSalary5()));
        // The admitScore view displays getmPeopleCount(), again with "--" for a count of zero or
        // below.
        holder.admitScore.setText(majorModel.getmPeopleCount()<=0?"--":String.valueOf(majorModel.getmPeopleCount()));

        // With feature 13 enabled, the year and average score are shown in the primary colour;
        // otherwise the year is blanked and a VIP prompt is shown in grey. Both texts and the
        // colour are set on either path, so a reused row carries nothing over.
        if(AppClient.getInstance().getPayManager().isFeatureEnabled(13)){
            String year = majorModel.getmAvgYear() > 0 ?
                    String.valueOf(majorModel.getmAvgYear()) : "--";
            holder.year.setText(context.getString(R.string.collect_volunteer_tip00, year));

            // The ternary mixes a number and a String, so String.valueOf receives either the boxed
            // score or "--".
            holder.avgScore.setText(String.valueOf(majorModel.getmAvgScore() > 0 ? majorModel.getmAvgScore() : "--"));
            holder.avgScore.setTextColor(context.getResources().getColor(R.color.primary_color));
        } else {
            holder.year.setText("");
            holder.avgScore.setText(context.getString(R.string.application_avg_score_vip));
            holder.avgScore.setTextColor(context.getResources().getColor(R.color.select_gray_text_color_b5));
        }
        // When the LBS manager reports average scores as hidden, the people-count and score blocks
        // are removed from this row.
        if(!AppClient.getInstance().getLbsManager().isAvgScoreVisible()){
            convertView.findViewById(R.id.ll_volunteer_maj_people_count).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_volunteer_maj_score).setVisibility(View.GONE);
        }
    }
}
