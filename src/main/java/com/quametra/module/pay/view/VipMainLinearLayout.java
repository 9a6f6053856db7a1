package com.quametra.module.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.module.pay.adapter.VipTipAdapter;

import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.model.VipCardDetailModel;
import m.ipin.common.pay.model.VipCardModel;

/**
 * 会员卡特权栏: one row per privilege of the selected card (VipTipAdapter), and below them the
 * card's suitable users and authority, shown only after showExtraView.
 */
public class VipMainLinearLayout extends LinearLayout {

    private LinearLayout itemLayout;
    private TextView extraText;

    public VipMainLinearLayout(Context context) {
        this(context, null);
    }

    public VipMainLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(VERTICAL);
        addView(itemLayout);
        extraText = new TextView(context);
        extraText.setVisibility(View.GONE);
        addView(extraText);
    }

    public void showExtraView() {
        extraText.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the rows for the card with this goods id. A card without detail leaves the view
     * empty.
     */
    public void bindData(PayManager payManager, String goodsId) {
        itemLayout.removeAllViews();
        extraText.setText("");
        VipCardModel card = payManager.getVipCardByCode(goodsId);
        if (card == null || card.getmDetailModel() == null) {
            return;
        }
        VipCardDetailModel detail = card.getmDetailModel();
        VipTipAdapter adapter = new VipTipAdapter(getContext(), detail.getmItemMainInfoList());
        for (int i = 0; i < adapter.getCount(); i++) {
            itemLayout.addView(adapter.getView(i, null, itemLayout));
        }
        extraText.setText(detail.getmSuitable() + "\n" + detail.getmSuitAuthority());
    }
}
