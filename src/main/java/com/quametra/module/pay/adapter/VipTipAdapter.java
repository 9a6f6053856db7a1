/*
 * Binds a list of VCMainItemModel entries into rows holding a description text plus an optional
 * upper-cased type badge, using the same recycle-and-holder flow. getView inflates
 * adapter_new_vip_tip only for a fresh row and stores the holder as its tag. bindItem then fills
 * the row from the item at that position. setItems replaces the list and triggers a redraw.
 */
package com.quametra.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.utils.ZybFormatUtils;

import java.util.List;

import m.ipin.common.pay.model.VCMainItemModel;

public class VipTipAdapter extends BaseAdapter {

    private final Context context;
    private List<VCMainItemModel> items;


    public VipTipAdapter(Context context, List<VCMainItemModel> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_vip_tip, parent, false);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_new_vip_tip);
            holder.logoText = (TextView) convertView.findViewById(R.id.tv_new_vip_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(ViewHolder holder, int position) {
        VCMainItemModel item = (VCMainItemModel) getItem(position);
        // A null entry binds nothing, so the row keeps what it was last bound with.
        if(item != null) {
            holder.tipText.setText(item.getmDesc());
            // The badge shows only for a non-blank type and is hidden otherwise, so a recycled row
            // does not keep an old badge; for example, a type of "new" is displayed as "NEW".
            boolean hasLogo = !ZybFormatUtils.isBlank(item.getmType());
            if(hasLogo) {
                holder.logoText.setVisibility(View.VISIBLE);
                holder.logoText.setText(item.getmType().toUpperCase());
            } else {
                holder.logoText.setVisibility(View.GONE);
            }
        }
    }

    public void setItems(List<VCMainItemModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tipText;
        public TextView logoText;
    }
}
