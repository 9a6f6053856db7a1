/*
 * Rebuilds its children on each bindData from the card's sub-info list. VipSubItemAdapter is used
 * only to make the row views, without a ListView.
 */
package com.quametra.module.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quametra.module.pay.adapter.VipSubItemAdapter;

import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.model.VipCardModel;

/**
 * 会员卡服务栏: one row per service of the selected card (VipSubItemAdapter).
 */
public class VipSubLinearLayout extends LinearLayout {

    public VipSubLinearLayout(Context context) {
        this(context, null);
    }

    public VipSubLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindData(PayManager payManager, String goodsId) {
        // Old rows go first, so a missing card or detail leaves the layout empty.
        removeAllViews();
        VipCardModel card = payManager.getVipCardByCode(goodsId);
        if (card == null || card.getmDetailModel() == null) {
            return;
        }
        VipSubItemAdapter adapter = new VipSubItemAdapter(getContext(), card.getmDetailModel().getmItemSubInfoList());
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each row is a new view.
            addView(adapter.getView(i, null, this));
        }
    }
}
