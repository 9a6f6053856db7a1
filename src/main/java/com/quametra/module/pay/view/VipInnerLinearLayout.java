/*
 * Builds two text views in a vertical column. bindData fills them from the card that PayManager
 * finds for the goods id: first the valid time, then the set introduction.
 */
package com.quametra.module.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.model.VipCardModel;

/**
 * 会员卡使用说明: the selected card's valid date and set introduction.
 */
public class VipInnerLinearLayout extends LinearLayout {

    private TextView timeText;
    private TextView introText;

    public VipInnerLinearLayout(Context context) {
        this(context, null);
    }

    public VipInnerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The views are built in code, so the attrs only reach LinearLayout itself.
        timeText = new TextView(context);
        introText = new TextView(context);
        addView(timeText);
        addView(introText);
    }

    public void bindData(PayManager payManager, String goodsId) {
        VipCardModel card = payManager.getVipCardByCode(goodsId);
        // A missing card or detail clears both texts, so the previous card's text does not linger.
        if (card == null || card.getmDetailModel() == null) {
            timeText.setText("");
            introText.setText("");
            return;
        }
        timeText.setText(card.getmDetailModel().getmSuitTime());
        introText.setText(card.getmDetailModel().getmSuitSetIntro());
    }
}
