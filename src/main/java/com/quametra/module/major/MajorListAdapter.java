/*
 * A RecyclerView adapter that lists majors with name, salary, job and an optional stability field.
 * setMajors copies the incoming list into the adapter's own list and refreshes everything. Tapping
 * a row URL-decodes the major's detail URL as UTF-8 and opens it as a web page titled with the
 * major's name.
 */
package com.quametra.module.major;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.search.MajorModel;
import m.ipin.common.helper.NavigationHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 专业基本信息适配器
 *
 */

public class MajorListAdapter extends RecyclerView.Adapter {

    private ArrayList<MajorModel> majors = new ArrayList<MajorModel>();

    private Context context;

    public MajorListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears the adapter.
     */
    public void setMajors(ArrayList<MajorModel> majors) {
        if (majors != null) {
            this.majors.clear();
            this.majors.addAll(majors);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.majors.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int i) {
        // The cast holds because onCreateView always returns a MajorViewHolder; there is a single
        // view type.
        bindItem((MajorViewHolder) t, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public MajorViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_major_list, parent, false);
        return new MajorViewHolder(view);

    }

    public void bindItem(MajorViewHolder holder, int position) {
        final MajorModel major = getItem(position);
        bindFields(holder, major);
        // The listener is set again on every bind, so a recycled row captures its current major.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The stored detail URL is percent-encoded and is decoded before opening.
                    // UTF-8 is always supported by the Java platform, so the catch branch does not
                    // run in practice.
                    NavigationHelper.openWebPage(context, major.getMajorName(), URLDecoder.decode(major.getmDetailUrl(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private MajorModel getItem(int i) {
        return majors.get(i);
    }

    private void bindFields(MajorViewHolder holder, MajorModel major) {
        if (major == null || holder == null)
            return;
        holder.majorName.setText(major.getMajorName());
        // A salary of 0 is shown as "-".
        if (major.getMajorSalary() == 0) {
            holder.salary.setText("-");
        } else {
            holder.salary.setText(String.valueOf(major.getMajorSalary()));
        }
        holder.job.setText(major.getMajorJob());
        // TextUtils.isEmpty covers both null and "". The label and the value are hidden or shown
        // together.
        if (TextUtils.isEmpty(major.getMajorStability())) {
            holder.stability.setVisibility(View.GONE);
            holder.stabilityLabel.setVisibility(View.GONE);
        } else {
            holder.stabilityLabel.setVisibility(View.VISIBLE);
            holder.stability.setVisibility(View.VISIBLE);
            holder.stability.setText(major.getMajorStability());
        }
    }

    public static class MajorViewHolder extends RecyclerView.ViewHolder {

        public TextView majorName;
        public TextView salary;
        public TextView stabilityLabel;
        public TextView stability;
        public TextView job;

        public MajorViewHolder(View v) {
            super(v);
            majorName = (TextView) v.findViewById(R.id.tv_major_name);
            salary = (TextView) v.findViewById(R.id.tv_major_salary);
            stabilityLabel = (TextView) v.findViewById(R.id.tv_major_stability_label);
            stability = (TextView) v.findViewById(R.id.tv_major_stability);
            job = (TextView) v.findViewById(R.id.tv_major_job);
        }
    }

}
