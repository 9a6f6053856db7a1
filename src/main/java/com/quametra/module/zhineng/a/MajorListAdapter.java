/*
 * Shows the majors of the current detail model from the module's data source. It reads the list on
 * every call instead of keeping its own copy, so it reflects whatever the last detail load
 * decoded. Each row shows the major's name and its match ratio as a percentage. Tapping a row
 * opens MajorDetailActivity with the major's name, code, id and diploma id, and records an
 * analytics event.
 */
package com.quametra.module.zhineng.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.zhineng.ZhiNengDataSource;

import java.text.DecimalFormat;

import m.ipin.common.analytics.EventTracker;
import m.ipin.common.model.globle.MajorModel;

public class MajorListAdapter extends BaseAdapter {
    private final Context context;
    private final ZhiNengDataSource dataSource;
    public MajorListAdapter(Context context) {
        this.context = context;
        this.dataSource = ModuleClient.getInstance().getZhinengModule();
    }

    @Override
    public int getCount() {
        // A null major list counts as zero rows.
        return dataSource.getZhiNengModel().getMajorList()==null?0:dataSource.getZhiNengModel().getMajorList().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getZhiNengModel().getMajorList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            int layoutId = R.layout.item_similar_major;
            convertView = inflater.inflate(layoutId, parent, false);
            // Each new row is given full width and a fixed height taken from the search history
            // item height dimension, whatever the height set in its layout.
            LinearLayout.LayoutParams itemParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.search_history_item_height));
            convertView.setLayoutParams(itemParams);

            holder = new MajorViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_similar_major_name);
            holder.ratioView = (TextView) convertView.findViewById(R.id.tv_item_similar_ratio);
            convertView.setTag(holder);
        } else {
            holder = (MajorViewHolder) convertView.getTag();
        }
        final MajorModel major = (MajorModel)getItem(position);
        String majorName=major.getMajorName();
        // An empty or null name is set to "" explicitly so a recycled row does not keep the
        // previous major's name.
        if (!TextUtils.isEmpty(majorName)) {
            holder.nameView.setText(majorName);
        } else {
            holder.nameView.setText("");
        }
        // The percent formatter multiplies by 100 and follows the default locale, so a ratio of
        // 0.85 shows as 85% in an English locale.
        holder.ratioView.setText(DecimalFormat.getPercentInstance().format(major.getMatchRatio()));

        // A new listener is set on every bind; major is final so the click uses this row's model.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MajorDetailActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                // The detail activity receives these keys as intent extras.
                Bundle bundle=new Bundle();
                bundle.putString("major_name", major.getMajorName());
                bundle.putString("major_code", major.getMajorCode());
                bundle.putString("major_id", major.getMajorId());
                bundle.putInt("diploma_id", major.getDiplomaId());
                intent.putExtras(bundle);
                context.startActivity(intent);
                EventTracker.trackEvent(context,"profession_detail_major");
            }
        });
        return convertView;

    }

    class MajorViewHolder{
        TextView nameView;
        TextView ratioView;
    }
}
