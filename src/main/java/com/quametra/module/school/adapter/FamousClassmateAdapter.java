/*
 * Shows notable alumni, each row with a name and a position, building a fresh row on every call
 * rather than reusing convertView.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.school.model.SchEmployModel;

import java.util.List;

public class FamousClassmateAdapter extends BaseAdapter{
	private List<SchEmployModel.FamousClassmateModel> classmates;
	private Context context;
	
	public FamousClassmateAdapter(Context context, List<SchEmployModel.FamousClassmateModel> classmates) {
		this.context = context;
		this.classmates = classmates;
	}
	
	@Override
	public int getCount() {
		// Requires a non-null list; the count is taken straight from it.
		return classmates.size();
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
		SchEmployModel.FamousClassmateModel classmate = classmates.get(position);
		// Inflated with no parent, so the row has no layout params of its own; the block below
		// supplies full width and wrapped height.
		View view = LayoutInflater.from(context).inflate(R.layout.item_famous_classmate, null, false);
		
		// A null entry returns the blank inflated row, with no text and no layout params set.
		if(classmate!=null){
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			name.setText(TextUtils.isEmpty(classmate.getSchMate())?"":classmate.getSchMate());
			
			TextView position1 = (TextView) view.findViewById(R.id.tv_postion);
			position1.setText(TextUtils.isEmpty(classmate.getPosition())?"":classmate.getPosition());
			
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every row after the first gets a top gap from the dimension resource, so spacing
			// appears only between rows, not above the list.
			if(position!=0) {
				layParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.sch_famous_classmate_t);
			}
			view.setLayoutParams(layParams);
		}
		
		return view;
	}
}
