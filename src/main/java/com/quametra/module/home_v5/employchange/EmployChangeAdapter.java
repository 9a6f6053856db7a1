/*
 * Feeds a list view with schools held by a search service, inflating one row layout per school and
 * showing its name. The adapter keeps no copy: count and items are read from the service's current
 * list on each call, so the owner only calls notifyDataSetChanged after the service updates.
 */
package com.quametra.module.home_v5.employchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.search.SearchDataSource;

import m.ipin.common.model.globle.SchoolModel;

public class EmployChangeAdapter extends BaseAdapter {

    Context context;
    SearchDataSource searchService;

    public EmployChangeAdapter (Context context, SearchDataSource searchService) {
        this.context = context;
        this.searchService = searchService;
    }

    @Override
    public int getCount() {
        // A null service counts as an empty list, so the view shows no rows.
        return searchService == null ? 0 : searchService.getSchools().size();
    }

    @Override
    public Object getItem(int position) {
        return searchService == null ? null : searchService.getSchools().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the activities use the position and getItemAtPosition instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its tagged holder and skips inflation and lookup; only new rows
        // are inflated and tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_employ_change, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_employ_change_pop_sch_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        SchoolModel model = (SchoolModel) getItem(position);
        holder.nameText.setText(model.getSchName());
    }


    public class ViewHolder {
        TextView nameText;
    }
}
