/*
 * Adapter for the left-hand column of a two-part picker. A row whose index equals selectedPosition
 * gets primary_color text on white; every other row gets home_intent_item_selected_color text on
 * common_bg. A tap stores the index, redraws and passes the position to the optional listener.
 */
package com.quametra.module.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

/**
 * 左侧listview的adapter
 */
public class LeftListAdapter  extends BaseAdapter {
    private Context context;
    private List<String> items;
    private OnItemSelectedListener listener;
    /**
     * -1 means no row is highlighted until a tap or a call to setSelectedPosition.
     */
    private int selectedPosition = -1;
    public LeftListAdapter(Context context,List<String> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView are only asked for positions below this
        // count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_second_dialog_left_listview,null,false);
        }
        // No holder is cached, so the TextView is looked up again on every bind.
        TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
        textView.setText(items.get(position));
        if (selectedPosition == position){
            textView.setTextColor(this.context.getResources().getColor(R.color.primary_color));
            textView.setBackgroundResource(R.color.white);
        } else {
            textView.setTextColor(this.context.getResources().getColor(R.color.home_intent_item_selected_color));
            textView.setBackgroundResource(R.color.common_bg);
        }
        // The listener is rebound on every getView call, so a recycled view reports the row it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null){
                    listener.onItemSelected(position);
                }
            }
        });
        return convertView;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards for the highlight to move.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition =position;

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }
    public interface OnItemSelectedListener{
        public void onItemSelected(int position);
    }
}
