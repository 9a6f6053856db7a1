/*
 * Shows industry share rows, each with a name, a bar filled to the item's ratio and a rounded
 * percent label; every row is newly inflated, ignoring convertView.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.school.model.SchEmployModel;
import com.quametra.widgets.BarProgressView;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.List;

public class IndustryAdapter extends BaseAdapter{
	private List<SchEmployModel.EntStatModel>industries;
	private Context context;
	public IndustryAdapter(Context context,List<SchEmployModel.EntStatModel>industries) {
		this.context=context;
		this.industries=industries;
	}
	
	@Override
	public int getCount() {
		return industries == null ? 0 : industries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_industry, parent,false);
		SchEmployModel.EntStatModel industry = industries.get(position);
		String name = industry.getEntPropertyName();
		((TextView)view.findViewById(R.id.tv_item_industry_name)).setText(TextUtils.isEmpty(name)?"":name);
		// The ratio is treated as a fraction: 0.456 fills the bar to 45.6 and shows as 46%.
		float ratio = industry.getRatio();
		((BarProgressView)view.findViewById(R.id.bpv_item_industry_progress)).setBarColorRes(R.color.primary_color);
		((BarProgressView)view.findViewById(R.id.bpv_item_industry_progress)).setProgress(ratio*100f);
		// Math.round gives the whole percent, so the label never shows decimals even when the bar
		// value has them.
		String p = Math.round(ratio*100f)+"%";
		// The span range is the last character, the percent sign, which is drawn at 80% of the
		// text size.
		SpannableString s=CommonUtils.createSpan(p, new RelativeSizeSpan(0.8F),
				p.length()-1,p.length());
		((TextView)view.findViewById(R.id.tv_item_industry_ratio)).setText(s);

		// Replaces whatever params inflation gave, fixing the row to full width and wrapped
		// height.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
