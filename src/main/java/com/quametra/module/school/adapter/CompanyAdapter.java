/*
 * Shows a list of companies, each row with its name and rank name, reusing recycled rows.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.schmaj.model.CompanyModel;
import com.quametra.utils.ZybFormatUtils;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {
	private List<CompanyModel> companies;
	/**
	 * Set through setParent and used as the inflation parent in getView instead of the parent
	 * getView receives, so row layout params come from whichever group was set last.
	 */
	private ViewGroup parent;
	private Context context;

	public CompanyAdapter(Context context, List<CompanyModel> companies) {
		this.context=context;
		this.companies = companies;
	}

	public int getCount() {
		// A null list counts as empty, so no rows are asked for.
		return companies == null ? 0:companies.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view ==null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_company, this.parent,false);
		}
		CompanyModel company = companies.get(position);
		String name = company.getIncName();
		((TextView)view.findViewById(R.id.tv_company_name)).setText(TextUtils.isEmpty(name)?"":name);
		((TextView)view.findViewById(R.id.tv_company_level)).setText(ZybFormatUtils.isBlank(company.getIncRankName())?"--":company.getIncRankName());
		return view;
	}

	public void setParent(ViewGroup parent) {
		this.parent=parent;
	}
}
