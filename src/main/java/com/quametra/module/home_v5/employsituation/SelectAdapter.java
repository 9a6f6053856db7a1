/*
 * Backs the selection dialog's list with either majors or year strings, chosen by mode. Mode 1
 * reads majors and any other value reads years; getCount, getItem and bindHolder each make the
 * same choice. Rows reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.quametra.module.home_v5.employsituation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends BaseAdapter {

    Context context;
    int mode;
    List<SituationMajorModel> majors = new ArrayList<>();
    List<String> years = new ArrayList<>();

    public SelectAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // The list that mode does not select is ignored, even when it is filled.
        return mode == 1 ? majors.size() : years.size();
    }

    @Override
    public Object getItem(int i) {
        return mode == 1 ? majors.get(i) : years.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row returns 0, so callers must work from the position, not the id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_employ_situation_dialog, viewGroup, false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.tv_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindHolder(holder, i);
        return view;
    }

    private void bindHolder(ViewHolder holder, int position) {
        if (mode == 1) {
            SituationMajorModel major = (SituationMajorModel) getItem(position);
            holder.text.setText(major.getmMajorName());
        } else {
            // Year entries are shown through String.valueOf.
            holder.text.setText(String.valueOf(getItem(position)));
        }
    }


    /**
     * Keeps the given list itself rather than a copy and redraws at once.
     */
    public void setMajors(List<SituationMajorModel> majors) {
        this.majors = majors;
        notifyDataSetChanged();
    }

    public void setYears(List<String> years) {
        this.years = years;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView text;
    }
}
