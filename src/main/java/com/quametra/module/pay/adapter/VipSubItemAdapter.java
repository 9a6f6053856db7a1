/*
 * Binds a list of VipSubItemModel entries into rows that show a logo image, main and sub tip
 * texts, an optional remark and an optional upper-cased text badge. getView inflates
 * adapter_new_vip_sub_item only when no recycled view is offered, and caches the row's child views
 * in a ViewHolder stored as the view's tag. bindItem then fills the row from the item at that
 * position. setItems swaps the backing list and asks the attached list view to redraw.
 */
package com.quametra.module.pay.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quametra.R;
import com.quametra.utils.ZybFormatUtils;

import java.util.List;

import m.ipin.common.pay.model.VipSubItemModel;

public class VipSubItemAdapter extends BaseAdapter {

    private Context context;
    private List<VipSubItemModel> items;

    public VipSubItemAdapter(Context context, List<VipSubItemModel> items) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // In the holder pattern, findViewById runs once per inflated row, and recycled rows reach
        // their views through the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_vip_sub_item, parent, false);
            holder = new ViewHolder();
            holder.logoImage = (SimpleDraweeView) convertView.findViewById(R.id.sdv_logo);
            holder.mainTipText = (TextView) convertView.findViewById(R.id.tv_main_tip);
            holder.subTipText = (TextView) convertView.findViewById(R.id.tv_sub_tip);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_vip_remark);
            holder.logoText = (TextView) convertView.findViewById(R.id.tv_new_vip_logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, position);

        return convertView;
    }

    private void bindItem(ViewHolder holder, int position) {
        VipSubItemModel item = (VipSubItemModel)getItem(position);
        Uri logoUri = Uri.parse(item.getLogoUrl());
        holder.logoImage.setImageURI(logoUri);
        holder.mainTipText.setText(item.getMainTip());
        holder.subTipText.setText(item.getSubTip());

        // Visibility is set in both branches because a recycled row may still carry the remark or
        // badge state of an earlier item.
        boolean hasRemark = !ZybFormatUtils.isBlank(item.getRemark());

        if(hasRemark) {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(item.getRemark());
        } else {
            holder.remarkText.setVisibility(View.GONE);
        }

        boolean hasLogo = !ZybFormatUtils.isBlank(item.getVipLogo());
        if(hasLogo) {
            holder.logoText.setVisibility(View.VISIBLE);
            // For example, a badge of "vip" is shown as "VIP".
            holder.logoText.setText(item.getVipLogo().toUpperCase());
        } else {
            holder.logoText.setVisibility(View.GONE);
        }
    }

    public void setItems(List<VipSubItemModel> items) {
        // The given list is kept by reference, and notifyDataSetChanged makes the list view call
        // getCount and getView again.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        public SimpleDraweeView logoImage;
        public TextView mainTipText;
        public TextView subTipText;
        public TextView remarkText;
        public TextView logoText;
    }
}
