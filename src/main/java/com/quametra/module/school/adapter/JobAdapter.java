/*
 * Draws a job history timeline: each row shows a date range, job name, salary and an anonymised
 * company label, with connector lines above and below that are hidden at the list's two ends. Rows
 * are built fresh each time, and the bottom line's height is sized from the row's own measured
 * height.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

import m.ipin.common.model.globle.GoodMateResult;

public class JobAdapter extends BaseAdapter {
	private Context context;
	private List<GoodMateResult.JobItemEntity> jobs;
	public JobAdapter(Context context, List<GoodMateResult.JobItemEntity> jobs) {
		this.context=context;
		this.jobs=jobs;
	}

	public int getCount() {
		return jobs==null?0:jobs.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_good_mate_job, null,false);
		GoodMateResult.JobItemEntity job = jobs.get(position);
		View topLine=view.findViewById(R.id.top_line);
		View bottomLine=view.findViewById(R.id.bottom_line);
		TextView tv_duration=(TextView)view.findViewById(R.id.tv_duration);
		TextView tv_job_name=(TextView)view.findViewById(R.id.tv_job_name);
		TextView tv_salary=(TextView)view.findViewById(R.id.tv_salary);
		TextView tv_company_name=(TextView)view.findViewById(R.id.tv_company_name);
		String duration_start =job.getStartTime();
		String duration_end=job.getEndTime();
		String company_type=job.getIncIndustry();
		String job_name=job.getPosition();
		String salary=job.getJobSal();
		String location=job.getIncLoc();
		String company_level=job.getIncScale();
		// Both ends fall back to empty text, so a missing end still fills the format with an empty
		// slot.
		tv_duration.setText(context.getString(R.string.sch_job_duration,TextUtils.isEmpty(duration_start)?"":duration_start,TextUtils.isEmpty(duration_end)?"":duration_end));
		tv_job_name.setText(TextUtils.isEmpty(job_name)?"":job_name);
		tv_job_name.setVisibility(TextUtils.isEmpty(job_name)?View.GONE:View.VISIBLE);
		tv_salary.setText(TextUtils.isEmpty(salary)?"":salary);
		tv_salary.setVisibility(TextUtils.isEmpty(salary)?View.GONE:View.VISIBLE);
		String company_name ="";
		
		// Builds the label from the industry wrapped in fixed text, then the scale in parentheses:
		// industry X and scale Y give 某X公司(Y); with both empty the label view is hidden.
		if(!TextUtils.isEmpty(company_type)) company_name+="某"+company_type+"公司";
		if(!TextUtils.isEmpty(company_level)) company_name+="("+company_level+")";
		tv_company_name.setText(TextUtils.isEmpty(company_name)?"":company_name);
		tv_company_name.setVisibility(TextUtils.isEmpty(company_name)?View.GONE:View.VISIBLE);

		RelativeLayout.LayoutParams bParams=(RelativeLayout.LayoutParams)bottomLine.getLayoutParams();
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Measuring with unspecified specs gives the row's natural height, which depends on all
		// texts and visibilities set above; the bottom line then spans that height minus the
		// margin_22 dimension.
		view.measure(0, 0);
		bParams.height = view.getMeasuredHeight()-context.getResources().getDimensionPixelSize(R.dimen.margin_22);
		bottomLine.setLayoutParams(bParams);

		// INVISIBLE keeps the lines' space, so first and last rows keep the same layout as middle
		// ones.
		topLine.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
		bottomLine.setVisibility(position==getCount()-1?View.INVISIBLE:View.VISIBLE);
		return view;
	}

}
