/*
 * Shows school photos with captions, reading the picture list from the school module on every call
 * rather than holding its own list, and reusing row views through a holder kept in the view tag.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.base.SchoolListSource;
import com.quametra.module.school.model.CategoryInfo;

import m.ipin.common.widgets.IpinImageView;

public class SchPicAdapter extends BaseAdapter {
	
	private Context context;
	
	
	public SchPicAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Any failure along the chain, such as details not loaded yet, is treated as no pictures,
		// so the grid shows nothing instead of failing.
		try {
			SchoolListSource schModule = ModuleClient.getInstance().getSchoolModule();
			return schModule.getSchPics().getPics().size();
		} catch (Exception e) {
			// 详情未加载时没有图片
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this does not catch, so it relies on being called only for positions
		// below the current count.
		SchoolListSource schModule = ModuleClient.getInstance().getSchoolModule();
		return schModule.getSchPics().getPics().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicHolder holder = null;
        if( convertView == null ){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sch_pic,null,false);
            holder = new PicHolder();
    		holder.picView = (IpinImageView) convertView.findViewById(R.id.iiv_pic);
    		holder.descView = (TextView) convertView.findViewById(R.id.tv_pic_desc);
            convertView.setTag(holder);
        } else {
            holder= (PicHolder) convertView.getTag();
        }
        bindView(holder, position, convertView);
		return convertView;
	}
	
	private void bindView(PicHolder holder, int position, View convertView) {
		CategoryInfo pic = (CategoryInfo) getItem(position);
		// A null picture leaves the row untouched, which for a reused row keeps the earlier
		// picture's content.
		if( pic != null ){
			// Each bind sets the default placeholder; the image URL is applied only when
			// non-empty.
			holder.picView.setPlaceholderImage(R.drawable.icon_sch_photo_default);
			if( !TextUtils.isEmpty(pic.getImageUrl()) ) {
				holder.picView.setImageUrl(pic.getImageUrl());
			}
			String desc = pic.getSecondCategory();
			holder.descView.setText(TextUtils.isEmpty(desc) ? "" : desc);
		}
	}
		
	class PicHolder {
		IpinImageView picView;
		TextView descView;
	}
}
