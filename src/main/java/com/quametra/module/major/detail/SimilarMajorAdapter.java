/*
 * Adapts a list of majors into rows showing each major's name and second category; tapping a row
 * opens MajorDetailActivity for that major with its id, diploma id, name and code as extras. Rows
 * built here cache their text views in a ViewHolder stored as the view tag.
 */
package com.quametra.module.major.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.search.MajorModel;

import java.util.List;

import m.ipin.common.analytics.EventTracker;

public class SimilarMajorAdapter extends BaseAdapter {
    private List<MajorModel> majorList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is held by reference and must be non-null, since getCount calls size on it.
     */
    public SimilarMajorAdapter(List<MajorModel> list, Context context) {
        this.majorList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return majorList.size();
    }

    @Override
    public Object getItem(int position) {
        return majorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position and carries no major identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and gets a holder in its tag; a recycled row takes its holder from
        // the tag and skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_similar_major, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_similar_major_name);
            holder.ratioView = (TextView) convertView.findViewById(R.id.tv_item_similar_ratio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MajorModel major = (MajorModel) getItem(position);
        // A null entry leaves the row with whatever text and listener it already had.
        if (major != null) {
            holder.nameView.setText(major.getMajorName());
            holder.ratioView.setText(major.getMajorSecondCategory());
            // A new listener is set on every bind, capturing this position's major, so a recycled
            // row opens the major it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MajorDetailActivity.class);
                    // The intent names its target class explicitly and also carries ACTION_VIEW.
                    intent.setAction(Intent.ACTION_VIEW);
                    Bundle bundle = new Bundle();
                    bundle.putString("major_id", major.getMajorId());
                    bundle.putInt("diploma_id", major.getmDiplomaId());
                    bundle.putString("major_name", major.getMajorName());
                    bundle.putString("major_code", major.getMajorCode());
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    EventTracker.onEvent(context, "major_detail_tab_introduce_detail");
                }
            });
        }


        return convertView;
    }

    /**
     * Caches a row's two text views so that rebinding a recycled row avoids repeated lookups.
     */
    private class ViewHolder {
        public TextView nameView;
        public TextView ratioView;

    }
}
