/*
 * Backs a list in which one entry of a comma-separated string is marked as chosen. The constructor
 * splits the string and finds the starting choice. A row click moves the chosen index and calls
 * the listener, which can then read getSelectedItem. The marker image changes only when rows are
 * bound again, because the adapter never calls notifyDataSetChanged itself.
 */
package com.quametra.module.home_v5.employsituation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

public class SingleChoiceAdapter extends BaseAdapter{
    Context context;
    String [] items;
    int selectedIndex=0;
    OnChoiceListener listener;
    /**
     * Stays at index 0 when selectedItem matches no entry, and the first match wins on duplicates;
     * for example "a,b,c" with "b" gives 1. String.split drops trailing empty entries, so "a,b,"
     * yields two items.
     */
    public SingleChoiceAdapter(Context context,String chooseItem,String selectedItem,OnChoiceListener listener){
        this.context=context;
        this.listener=listener;
        items=chooseItem.split(",");
        for(int i=0;i<items.length;i++){
            if(items[i].equals(selectedItem)){
                selectedIndex=i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_career_poplist,null);
        }

        ((TextView)convertView.findViewById(R.id.popup_list_text)).setText(""+getItem(position));
        // The click listener is set again on every bind because a recycled row would otherwise
        // keep the position it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex=position;
                listener.onChoiceSelected();
            }
        });

        ((ImageView)convertView.findViewById(R.id.popup_list_image)).setVisibility(
                position==selectedIndex?View.VISIBLE:View.INVISIBLE);

        return convertView;
    }

    public String getSelectedItem() {
        return items[selectedIndex];
    }

    interface OnChoiceListener{
        void onChoiceSelected();
    }

}
