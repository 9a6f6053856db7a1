/*
 * Feeds an ExpandableListView with a two-level list. Each Job2MajorModel is a group row showing
 * its job name and the size of its major list, and each entry of that list is a child row showing
 * the major name. setData copies the given models into the adapter's own list and refreshes the
 * view, and every getter then reads from that copy by position. Row views are recycled through
 * holder objects stored as view tags.
 */
package com.quametra.module.ceping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.misc.Job2MajorModel;

/**
 * 描述:职业测评结果Adapter（父-子）
 */
public class CePingResultAdapter extends BaseExpandableListAdapter {

    /**
     * Kept for formatting the per-group count string in getGroupView.
     */
    private Context context;
    private LayoutInflater inflater;

    public CePingResultAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter's own copy of the rows, so later changes to the caller's list do not reach it.
     */
    private List<Job2MajorModel> items = new ArrayList<>();


    public void setData(List<Job2MajorModel> data) {
        // A null list is ignored and keeps the current rows, while an empty list clears them.
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts come straight from each group's major list and are read on every call
        // rather than cached.
        return items.get(groupPosition).getMajorModelList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getMajorModelList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, which is why hasStableIds returns false: after setData, a given
        // id may belong to a different row.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ceping_result_group, parent, false);
            holder = new GroupHolder();
            convertView.setTag(holder);
            holder.jobNameText = (TextView) convertView.findViewById(R.id.tv_job_name);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_indicator);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The arrow is reset on every bind because a recycled row may have been shown in the other
        // state.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.icon_arrow_top);
        } else {
            holder.arrowView.setImageResource(R.drawable.icon_arrow_bottle);
        }

        holder.jobNameText.setText(items.get(groupPosition).getJobName());
        // Formats the number of majors in this group through the preffix_ge string.
        holder.countText.setText(context.getString(R.string.preffix_ge, items.get(groupPosition).getMajorModelList().size()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_simple_major, parent, false);
            holder = new ChildHolder();
            convertView.setTag(holder);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_major_name);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.nameText.setText(items.get(groupPosition).getMajorModelList().get(childPosition).getMajorName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps child rows enabled, which the list needs before it delivers taps to
        // its OnChildClickListener.
        return true;
    }

    /**
     * Caches a group row's views so rebinding skips findViewById.
     */
    private static class GroupHolder {
        public TextView jobNameText;
        public TextView countText;
        public ImageView arrowView;
    }

    private static class ChildHolder {
        public TextView nameText;
    }
}
