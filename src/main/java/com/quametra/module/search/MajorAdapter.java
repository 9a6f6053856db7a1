/*
 * Fills a list view with major search results from a SearchDataSource, reading only the "major"
 * entries by position. Each row is inflated once and keeps its TextViews in a holder stored as the
 * view's tag. bindView fills them with the name, degree level, category pair and a formatted
 * salary.
 */
package com.quametra.module.search;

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
import android.widget.TextView;

import com.quametra.R;
import com.quametra.utils.EnrollmentCodes;
import com.pelnenex.lib.utils.CommonUtils;

public class MajorAdapter extends BaseAdapter {
    private SearchDataSource dataSource;
    private Context context;

    /**
     * Caches the four row TextViews so that recycled rows skip findViewById.
     */
    private static class MajorViewHolder {
        public TextView salaryView;
        public TextView nameView;
        public TextView diplomaView;
        public TextView categoryView;

        public MajorViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_major_name);
            salaryView = (TextView) view.findViewById(R.id.tv_major_salary);
            diplomaView = (TextView) view.findViewById(R.id.tv_major_diploma);
            categoryView = (TextView) view.findViewById(R.id.tv_major_category);
        }
    }

    public MajorAdapter(SearchDataSource source, Context context) {
        dataSource = source;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no data source the list is empty.
        return dataSource == null ? 0 : dataSource.getCount("major");
    }

    @Override
    public Object getItem(int position) {
        return dataSource == null ? null : dataSource.getItem("major", position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_search_major_result, parent, false);
            viewHolder = new MajorViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (MajorViewHolder) convertView.getTag();
        }
        // An item that is null or not a MajorModel leaves the recycled row showing whatever it
        // held before.
        Object obj = getItem(position);
        if(obj != null && obj instanceof MajorModel) {
            bindView(viewHolder, (MajorModel)obj);
        }

        return convertView;
    }

    private void bindView(MajorViewHolder viewHolder, MajorModel model) {
        if(model == null || viewHolder == null) {
            return;
        }
        viewHolder.nameView.setText(TextUtils.isEmpty(model.getMajorName()) ? "" : model.getMajorName());
        // The numeric diploma id is mapped to a level code, and that code is mapped to the text
        // shown.
        int diploma = model.getmDiplomaId();
        String code = EnrollmentCodes.levelCodeOf(Integer.valueOf(diploma));
        viewHolder.diplomaView.setText(EnrollmentCodes.degreeName(code));
        String category = model.getMajorCategory();
        String subCategory = model.getMajorSecondCategory();
        // The category shows as "main-sub" only when both parts are present; if either one is
        // missing the field is blanked.
        if(TextUtils.isEmpty(category) || TextUtils.isEmpty(subCategory)) {
            viewHolder.categoryView.setText("");
        }
        else {
            viewHolder.categoryView.setText(category + "-" + subCategory);
        }
        int salary = model.getmMajorSalary5();
        // A zero or negative salary shows "--" instead of an amount.
        if(salary <= 0) {
            viewHolder.salaryView.setText("--");
        }
        else{
            String salaryStr = "￥" + salary;
            // For salary 8000 the text is "￥8000". The range 0 to 1 shrinks only the currency sign
            // to 70% size. The second span bolds the whole text, because indexOf finds the sign at
            // 0 and the range ends at the length, 5.
            SpannableString salaryText = CommonUtils.createSpan(salaryStr, new RelativeSizeSpan(0.7f),
                    0, 1);
            salaryText = CommonUtils.createSpan(salaryText, new StyleSpan(Typeface.BOLD),
                    salaryStr.indexOf("￥"), salaryText.length());
            viewHolder.salaryView.setText(salaryText);
        }
    }
}
