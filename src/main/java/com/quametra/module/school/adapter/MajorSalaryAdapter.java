/*
 * Lists per-major salary rankings from the school module, each row showing a one-based rank, the
 * major name and the salary, with the top three ranks styled differently. getView recycles rows
 * through a SalaryViewHolder stored as the view tag, then bindView fills it. Row clicks go to an
 * optional listener registered through setOnItemClickListener.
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
import com.quametra.module.school.model.SchEmployModel.SalaryMajorListEntity;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.List;

public class MajorSalaryAdapter extends BaseAdapter {
	private final List<SalaryMajorListEntity> salaries;

	private final Context context;

	private final ViewGroup.LayoutParams itemLayoutParams;

	public MajorSalaryAdapter(Context context) {
		this.context = context;
		this.salaries = ModuleClient.getInstance().getSchoolModule().getSalaryMajorList();

		// Fixed row height from a dimension resource, shared by all rows.
		itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.context.getResources()
				.getDimensionPixelSize(R.dimen.select_tab_list_h));
	}

	@Override
	public int getCount() {
		return salaries.size();
	}

	@Override
	public Object getItem(int index) {
		return salaries.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SalaryViewHolder holder;
		// New rows are inflated without a parent, so the layout params are set here once. Recycled
		// rows keep the params and the holder from their first bind.
		if (convertView == null) {
			holder = new SalaryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_major_salary_list, null);
			convertView.setTag(holder);

			holder.majorNameView = (TextView) convertView
					.findViewById(R.id.tv_select_enroll_major_list_major_name);
			holder.rankView = (TextView) convertView.findViewById(R.id.tv_select_major_salary_rank);
			holder.salaryView = (TextView) convertView.findViewById(R.id.tv_select_enroll_major_list);

			convertView.setLayoutParams(itemLayoutParams);
		} else {
			holder = (SalaryViewHolder) convertView.getTag();
		}

		// Set again on every bind so the click uses the row's current position. The listener field
		// is read at click time, so a listener set after binding still gets clicks.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemClick(position, salaries.get(position));
				}
			}
		});

		bindView(position, holder);
		return convertView;
	}

	private void bindView(int position, SalaryViewHolder holder) {
		SalaryMajorListEntity salary = salaries.get(position);
		// The rank shown is the list position plus one.
		holder.rankView.setText(String.valueOf(position + 1));
		
		// A negative salary marks missing data and shows as a dash.
		if (salary.getSalary() < 0) {
			holder.salaryView.setText("-");
		} else {
			// Only the first character of the formatted salary string gets a 14sp size span.
			SpannableString spannableString = CommonUtils.createSpan(
					context.getString(R.string.filter_salary, salary.getSalary()), 
					new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sp_14), false), 
					0, 1);
			holder.salaryView.setText(spannableString);
		}
		
		holder.majorNameView.setText(salary.getMajor_name());

		// Positions 0 to 2, ranks 1 to 3, get a filled background with white text, and later ranks
		// an outlined one in the primary color. Both branches set background and color, so a
		// recycled row never keeps the other style.
		if (position < 3) {
			holder.rankView.setBackgroundResource(R.drawable.bg_corner_primary);
			holder.rankView.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.rankView.setBackgroundResource(R.drawable.shape_rec_primary_color_border);
			holder.rankView.setTextColor(context.getResources().getColor(R.color.primary_color));
		}
	}

	static class SalaryViewHolder {
		TextView rankView;
		TextView salaryView;
		TextView majorNameView;
	}

	public interface OnSalaryItemClickListener {
		void onItemClick(int index, SalaryMajorListEntity salary);
	}

	/**
	 * Null until set. Clicks do nothing while it is null.
	 */
	private OnSalaryItemClickListener listener;

	public void setOnItemClickListener(OnSalaryItemClickListener listener) {
		this.listener = listener;
	}
}
