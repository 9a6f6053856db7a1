/*
 * Shows an icon beside a title inside a row inflated from view_intent_item. The initial icon and
 * text come from the intentIcon and intentTitle XML attributes, and the setters replace them
 * later.
 */
package com.quametra.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;

public class IntentItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;

    private int iconRes;
    private String title;

    public IntentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The attributes are read before init, because init applies iconRes and title as soon as
        // the views exist.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntentItemView);

        // A missing intentIcon attribute gives 0, and a missing intentTitle gives a null title.
        iconRes = typedArray.getResourceId(R.styleable.IntentItemView_intentIcon, 0);
        title = typedArray.getString(R.styleable.IntentItemView_intentTitle);

        typedArray.recycle();

        init();
    }

    private void init() {
        // Inflates with this view as root, so the layout's children become this LinearLayout's
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_intent_item, this);

        iconView = (ImageView) findViewById(R.id.iv_intent_item_view_icon);
        titleView = (TextView) findViewById(R.id.tv_intent_item_view);

        iconView.setImageResource(iconRes);
        titleView.setText(title);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
}
