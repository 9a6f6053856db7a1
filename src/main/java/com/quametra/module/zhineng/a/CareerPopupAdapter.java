/*
 * Lists strings in a popup and tracks one selected position, which starts at 0. Tapping a row
 * stores its position and calls the listener, which can then read getSelectedItem. The check image
 * and the selected text state change only when rows are bound again.
 */
package com.quametra.module.zhineng.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

public class CareerPopupAdapter extends BaseAdapter {
    Context context;
    List<String> items;
    int selectedPosition=0;
    OnItemSelectedListener listener;

    public CareerPopupAdapter(Context context, List<String> items, OnItemSelectedListener listener){
        this.context = context;
        this.listener = listener;
        this.items=items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_career_poplist,null);
        }
        TextView textView = (TextView)convertView.findViewById(R.id.popup_list_text);
        textView.setText(String.valueOf(getItem(position)));
        // The listener is reattached on every bind so it captures this row's position and not that
        // of the row the view was recycled from.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                listener.onSelected();
            }
        });
        ImageView imageView = (ImageView) convertView.findViewById(R.id.popup_list_image);
        imageView.setVisibility(position==selectedPosition?View.VISIBLE:View.INVISIBLE);
        textView.setSelected(position==selectedPosition?true:false);
        return convertView;
    }

    public interface OnItemSelectedListener {
        void onSelected();
    }

    /**
     * Reads by the stored position, so with an empty list the lookup at index 0 throws
     * IndexOutOfBoundsException.
     */
    public String getSelectedItem(){
        return items.get(selectedPosition);
    }

}
