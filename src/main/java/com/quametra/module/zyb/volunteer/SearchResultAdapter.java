/*
 * Feeds a list of search results, either schools or majors, into list rows. The type string given
 * at construction picks the branch: "sch" reads from the data source's V2 school list, and any
 * other value asks the data source for count and item by that type. getView inflates a row or
 * reuses a recycled one, keeps its view holder in the row tag, and hands the item to bindSchool or
 * bindMajor. School rows call back into the hosting VolunteerSearchActivity to add a school or
 * open its detail, so the context must be that activity.
 */
package com.quametra.module.zyb.volunteer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.module.search.MajorModel;
import com.quametra.module.search.SearchDataSource;
import com.quametra.module.search.v2.SchoolModelV2;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.widgets.IpinImageView;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and, cast to VolunteerSearchActivity, as the target of school row
     * clicks; any other context makes those clicks throw ClassCastException.
     */
    Context context;
    SearchDataSource searchData;
    /**
     * Compared only against "sch"; every other value, null included, takes the major path in
     * getCount, getItem and getView.
     */
    String type;

    public SearchResultAdapter(Context context, SearchDataSource searchData, String type) {
        this.context = context;
        this.searchData = searchData;
        this.type = type;
    }

    

    /**
     * For "sch" the count is the size of getSchoolsV2(), which is the same list getItem indexes,
     * so every position below the count is a valid index.
     */
    @Override
    public int getCount() {
        if ("sch".equals(type)) {
            return searchData.getSchoolsV2().size();
        }
        return searchData.getCount(type);
    }

    @Override
    public Object getItem(int position) {
        if ("sch".equals(type)) {
            return searchData.getSchoolsV2().get(position);
        }
        return searchData.getItem(type, position);
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ("sch".equals(type)) {
            SchoolViewHolder schoolViewHolder;
            // A recycled row already carries its holder in the tag, so only a fresh inflate pays
            // for the findViewById lookups; as long as type stays the same, the recycled row holds
            // the matching holder class.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_school_result, parent, false);
                schoolViewHolder = new SchoolViewHolder(convertView);
                convertView.setTag(schoolViewHolder);
            } else {
                schoolViewHolder = (SchoolViewHolder) convertView.getTag();
            }
            SchoolModelV2 school = (SchoolModelV2) getItem(position);
            // A null entry skips binding, so the row keeps whatever it showed before.
            if (school != null) {
                bindSchool(schoolViewHolder, school);
            }
        } else {
            MajorViewHolder majorViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_major_result, parent, false);
                majorViewHolder = new MajorViewHolder(convertView);
                convertView.setTag(majorViewHolder);
            } else {
                majorViewHolder = (MajorViewHolder) convertView.getTag();
            }
            Object obj = getItem(position);
            // Items that are not MajorModel return the row unbound instead of failing the cast
            // below.
            if (obj == null || !(obj instanceof MajorModel))
                return convertView;
            MajorModel major = (MajorModel) obj;
            bindMajor(majorViewHolder, major);
        }
        return convertView;
    }

    private void bindSchool(SchoolViewHolder holder, SchoolModelV2 school){
         if(school == null || holder == null)return;

        String schLogo = school.getSchLogo();
        // Clearing the drawable when there is no URL stops a recycled row from showing the
        // previous school's logo.
        if(!TextUtils.isEmpty(schLogo)){
            holder.logo.setImageUrl(schLogo);
        }else{
            holder.logo.setImageDrawable(null);
        }
        holder.city.setText(TextUtils.isEmpty(school.getSchCityIdView())?"":school.getSchCityIdView());
        holder.schName.setText(TextUtils.isEmpty(school.getSchName())?"":school.getSchName());
        // The rank passes through ZybFormatUtils.formatOrDash before it is inserted into the
        // select_sch_level format string.
        holder.rank.setText(context.getString(R.string.select_sch_level,ZybFormatUtils.formatOrDash(school.getSchRank())));

        // The add area is always visible; enrollment decides only whether it is enabled and
        // whether the not-enrolled tip shows.
        holder.addContainer.setVisibility(View.VISIBLE);
        if(school.isEnroll()){
            holder.addContainer.setEnabled(true);
            holder.notEnrollTip.setVisibility(View.GONE);
        }else{
            holder.addContainer.setEnabled(false);
            holder.notEnrollTip.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so they capture this row's school, not one from an
        // earlier use of the recycled view. The click still checks isEnroll and shows a long toast
        // instead of applying when the school is not enrolled.
        holder.addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(school.isEnroll()) {
                    ((VolunteerSearchActivity)context).applySchool(school);
                }else{
                    Toast.makeText(context, R.string.seletc_sch_no_open_major_hint2,Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((VolunteerSearchActivity)context).openSchoolDetail(school);
            }
        });
    }

    private void bindMajor(MajorViewHolder holder, MajorModel major){
        if(major == null || holder ==null)return;

        holder.majorName.setText(TextUtils.isEmpty(major.getMajorName())?"":major.getMajorName());
        String majorDiploma = major.getMajorDiploma();
        if(!TextUtils.isEmpty(majorDiploma)){
            // Only "bk" maps to major_bk; any other non-empty diploma code is shown as major_zk.
            holder.majorDiploma.setText("bk".equals(majorDiploma)?R.string.major_bk:R.string.major_zk);
        }else{
            holder.majorDiploma.setText("");
        }

        String categoryName = major.getMajorCategory();
        String secCategory = major.getMajorSecondCategory();
        // The category is shown as "first-second" only when both parts are present; if either is
        // missing the field is blanked.
        if(!TextUtils.isEmpty(categoryName)&&!TextUtils.isEmpty(secCategory)){
            holder.majorCategory.setText(categoryName+"-"+ secCategory);
        }else{
            holder.majorCategory.setText("");
        }

        int salary = major.getMajorSalary();
        // Zero or negative salary shows "--". For 8000 the text is "￥8000": the range 0 to 1 given
        // to createSpan covers the currency sign at 0.7 size, and because indexOf finds the sign
        // at 0 the bold range spans the whole string.
        if(salary<=0){
            holder.majorSalary.setText("--");
        }else{
            String salaryString= "￥"+salary;
            SpannableString salaryTotal = CommonUtils.createSpan(salaryString, new RelativeSizeSpan(0.7f),0,1);
            salaryTotal = CommonUtils.createSpan(salaryTotal, new StyleSpan(Typeface.BOLD),salaryString.indexOf("￥"),salaryTotal.length());
            holder.majorSalary.setText(salaryTotal);
        }
    }

    /**
     * Caches the school row's child views, found once per inflated row.
     */
    private static class SchoolViewHolder{
        public IpinImageView logo;
        public TextView schName;
        public TextView city;
        public TextView rank;
        public TextView score;
        public ImageView addIcon;
        public View addContainer;
        public View contentLayout;
        public TextView notEnrollTip;

        public SchoolViewHolder(View rootView){
            logo = (IpinImageView) rootView.findViewById(R.id.ipinImageView);
            schName = (TextView) rootView.findViewById(R.id.tv_sch_name);
            city = (TextView) rootView.findViewById(R.id.tv_city);
            rank = (TextView) rootView.findViewById(R.id.tv_sch_rank);
            score = (TextView) rootView.findViewById(R.id.tv_score);
            addIcon = (ImageView) rootView.findViewById(R.id.iv_volunteer_sch_search_add);
            addContainer = rootView.findViewById(R.id.rl_volunteer_sch_search_add);
            contentLayout = rootView.findViewById(R.id.ll_volunteer_search_content);
            notEnrollTip = (TextView) rootView.findViewById(R.id.tv_not_enroll_tip);
        }
    }

    /**
     * Holds the four text views of a major row, looked up once per inflated row.
     */
    private static class MajorViewHolder{
        public TextView majorName;
        public TextView majorSalary;
        public TextView majorDiploma;
        public TextView majorCategory;

        public MajorViewHolder(View rootView){
            majorName = (TextView) rootView.findViewById(R.id.tv_major_name);
            majorSalary = (TextView) rootView.findViewById(R.id.tv_major_salary);
            majorDiploma = (TextView) rootView.findViewById(R.id.tv_major_diploma);
            majorCategory = (TextView) rootView.findViewById(R.id.tv_major_category);
        }
    }
}
