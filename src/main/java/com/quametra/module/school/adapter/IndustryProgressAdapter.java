/*
 * Shows up to five industries from the school employment data in ModuleClient, each as a
 * fixed-height row with a name, a percentage label and a bar. Every bar is scaled against the
 * first entry's ratio, so that entry acts as the full-length bar. Rows are inflated fresh on each
 * getView call.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.model.SchEmployModel;
import com.quametra.widgets.BarProgressView;
import com.pelnenex.lib.utils.CommonUtils;

import java.text.NumberFormat;
import java.util.List;

public class IndustryProgressAdapter extends BaseAdapter {
    private final Context context;

    private final List<SchEmployModel.IndInfoListEntity> industries;

    private final AbsListView.LayoutParams itemLayoutParams;

    public IndustryProgressAdapter(Context context) {
        this.context = context;
        this.industries = ModuleClient.getInstance().getSchoolModule().getSchEmploy().getInd_info_list();

        // One fixed row height from a dimension resource, applied to every row in getView.
        itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources()
                .getDimensionPixelSize(R.dimen.select_tab_list_h));
    }

    @Override
    public int getCount() {
        // Caps the row count at five: 8 industries show 5 rows, 3 show 3.
        return industries.size() <= 5 ? industries.size() : 5;
    }

    @Override
    public Object getItem(int position) {
        return industries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with a null parent and ignores convertView, so the layout params are set
        // explicitly before returning.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_select_progress_list, null);

        SchEmployModel.IndInfoListEntity industry = industries.get(position);

        // The ratio is a fraction, so 0.25 formats as 25% under the default locale's percent
        // format.
        String percent = NumberFormat.getPercentInstance().format(industry.getRatio());
        // Sizes only the last character of the formatted text, the percent sign in "25%", with a
        // 14sp span.
        SpannableString span = CommonUtils.createSpan(percent,
                new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_14), false),
                percent.length() - 1, percent.length());

        ((TextView) convertView.findViewById(R.id.tv_progress)).setText(span);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(industry.getIndustry_name());

        BarProgressView bar = ((BarProgressView) convertView.findViewById(R.id.bpv_select_list));
        bar.setIsShowBg(false);
        // The max is the first entry's ratio times 100, rounded. With a first ratio of 0.4 the max
        // is 40, so a row at 0.25 gets progress 25 and fills 25/40 of the bar.
        bar.setMaxProgress(Math.round(industries.get(0).getRatio() * 100));
        bar.setBarColorRes(R.color.select_primary_color);
        bar.setProgress(Math.round(industry.getRatio() * 100));

        convertView.setLayoutParams(itemLayoutParams);
        return convertView;
    }
}
