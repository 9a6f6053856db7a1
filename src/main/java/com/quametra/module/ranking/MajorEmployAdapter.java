/*
 * Binds the repository's major employment rows to list items, reading getMajorList() on every call
 * so the row count follows the repository. getView inflates a row once and caches its four text
 * views in a MajorViewHolder kept in the view tag; bindItem then fills the name, the category
 * pair, the salary from getmSalary5() and a top-industry line. That line is a SpannableString
 * whose "% " is sized to 13 dp. formatRatio builds the number in front of it, so the span starts
 * at the number's length.
 */
package com.quametra.module.ranking;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import java.text.DecimalFormat;

public class MajorEmployAdapter extends BaseAdapter {

    Context context;
    EmployRankRepository dataSource;

    public MajorEmployAdapter(Context context, EmployRankRepository dataSource) {
        this.context = context;
        this.dataSource = dataSource;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_maj_employ_analyse, parent, false);
            viewHolder = new MajorViewHolder();
            viewHolder.majorName = (TextView) convertView.findViewById(R.id.tv_maj_employ_maj_name);
            viewHolder.category = (TextView) convertView.findViewById(R.id.tv_maj_employ_category);
            viewHolder.salary = (TextView) convertView.findViewById(R.id.tv_major_salary);
            viewHolder.whereGone = (TextView) convertView.findViewById(R.id.tv_major_where_gone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MajorViewHolder) convertView.getTag();
        }
        bindItem(viewHolder, position);
        return convertView;
    }

    private void bindItem(MajorViewHolder viewHolder, int position) {
        MajorEmployModel model = (MajorEmployModel) getItem(position);
        viewHolder.majorName.setText(model.getmMajorName());
        viewHolder.category.setText(model.getmMajorCategory() + " - " + model.getmMajorSecondCategory());

        // Only a positive salary is shown; 0 or a negative value shows "--".
        if (model.getmSalary5() > 0) {
            viewHolder.salary.setText(String.valueOf(model.getmSalary5()));
        } else {
            viewHolder.salary.setText("--");
        }

        // With a top industry, the line reads the ratio, then "% ", then the name with any
        // R.string.suffix_city text removed; for example, a ratio of 0.356 gives "36% " followed
        // by the name.
        if (model.getmTopIndustryName() != null && !TextUtils.isEmpty(model.getmTopIndustryName())) {
            String ratio = formatRatio(model.getmTopIndustryRatio());
            int percentIndex = ratio.length();
            ratio += "% " + model.getmTopIndustryName().replace(context.getString(R.string.suffix_city), "");
            SpannableString spanRatio = new SpannableString(ratio);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
            // Enlarges the "% " that follows the number to 13 dp;
            // the percent sign sits right after however many characters the number has.
            spanRatio.setSpan(sizeSpan, percentIndex, percentIndex + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.whereGone.setText(spanRatio);
        } else {
            // Without an industry name a fixed placeholder is shown; indexes 2 to 4 cover its "%
            // ", so it is sized like a real value.
            SpannableString spanRatio = new SpannableString("00% --");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
            spanRatio.setSpan(sizeSpan, 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.whereGone.setText(spanRatio);
        }

    }

    /**
     * Turns a fraction into a whole percent of at least two characters. From 0.1 upward the
     * pattern pads to two digits (0.356 gives "36", 0.1 gives "10"). Below 0.1 the single digit
     * gets a leading space (0.05 gives " 5").
     */
    private String formatRatio(double ratio) {
        String pattern = "#####00";
        String decoration = "";
        if (ratio - 0.1 < 0) {
            pattern = "######0";
            decoration = " ";
        }
        return decoration + new DecimalFormat(pattern).format(ratio * 100);
    }

    public class MajorViewHolder {
        TextView majorName;         // 专业名称
        TextView category;          //  专业分类
        TextView salary;            // 5年薪酬
        TextView whereGone;         // 流向行业
    }

}
