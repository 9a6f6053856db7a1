/*
 * Renders a list of major models, one row each with score, count and rank. getView inflates a row
 * only when none is recycled and stores its three text views in a ViewHolder tag, so reused rows
 * skip findViewById. bindView then fills those views from the model at that position.
 */
package com.quametra.module.home_v5.employsituation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.utils.ZybFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SituationMajorAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with the caller's reference, so the caller's
     * later changes show after notifyDataSetChanged.
     */
    List<SituationMajorModel> majors = new ArrayList<>();
    Context context;

    public SituationMajorAdapter(Context context, List<SituationMajorModel> majors) {
        this.context = context;
        this.majors = majors;
    }

    @Override
    public int getCount() {
        return majors.size();
    }

    @Override
    public Object getItem(int position) {
        return majors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_employ_situation_maj, parent, false);
            holder.scoreView = (TextView) convertView.findViewById(R.id.iv_employ_situation_maj_adapter_score);
            holder.rankView = (TextView) convertView.findViewById(R.id.iv_employ_situation_maj_adapter_rank);
            holder.countView = (TextView) convertView.findViewById(R.id.iv_employ_situation_maj_adapter_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder,position);
        return convertView;
    }

    private void bindView(ViewHolder holder,int position) {
        SituationMajorModel majorModel = (SituationMajorModel)getItem(position);
        holder.scoreView.setText(ZybFormatUtils.formatOrDashLabel(majorModel.getmMajorScore()));
        holder.countView.setText(ZybFormatUtils.formatOrDashString(majorModel.getmMajorCount()));
        // A rank of 0 is shown as "--"; any other value, negatives included, is shown as its
        // number.
        holder.rankView.setText( majorModel.getmMajorScoreRank() == 0? "--":String.valueOf(majorModel.getmMajorScoreRank()));
    }

    public static class ViewHolder{
        TextView scoreView;
        TextView rankView;
        TextView countView;
    }
}
