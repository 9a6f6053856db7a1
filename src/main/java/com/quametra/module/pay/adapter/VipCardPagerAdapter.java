/*
 * Supplies ViewPager pages that each show one VIP card image per pay channel held by the
 * PayManager. The page count and each position's channel key are read live from
 * source.getPayChannels(). The key looks up the card whose detail image URL fills the page's
 * drawee view. The page object returned by instantiateItem is the inflated view itself, so
 * isViewFromObject compares identity and destroyItem removes that same view from the container.
 */
package com.quametra.module.pay.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quametra.R;

import java.util.HashMap;

import m.ipin.common.pay.PayManager;

public class VipCardPagerAdapter extends PagerAdapter {

    private final Context context;
    private final PayManager source;

    private HashMap<String, Fragment> fragments = new HashMap<>();

    public VipCardPagerAdapter(Context context, PayManager source) {

        this.context = context;
        this.source = source;

    }

    @Override
    public int getCount() {
        // The list is re-read on every call, so a changed channel list shows up once
        // notifyDataSetChanged runs.
        return source.getPayChannels().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String key = source.getPayChannels().get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.view_vip_pic, container, false);

        SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.iv_vip_card_shop);
        String picUrl = source.getVipCardByCode(key).getmDetailModel().getmImgPicUrl();
        // A null URL is passed on as a null Uri instead of being parsed.
        draweeView.setImageURI(picUrl == null ? null : Uri.parse(picUrl));

        container.addView(view);
        Log.i("init", "11");

        return view;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
