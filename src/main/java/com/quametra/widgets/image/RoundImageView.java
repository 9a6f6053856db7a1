/*
 * Image view that rounds all four corners of its Fresco drawee hierarchy once, at construction, so
 * both constructors call applyRounding after super.
 */
package com.quametra.widgets.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;

import m.ipin.common.widgets.IpinImageView;

public class RoundImageView extends IpinImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRounding();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRounding();
    }

    private void applyRounding() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The radius is 1.5 dp in pixels: density 2.0 gives 3 px, and density 3.0 gives 4.5 px.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(density * 1.5f);
        getHierarchy().setRoundingParams(roundingParams);
    }
}
