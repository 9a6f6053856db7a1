/*
 * LinearLayout that takes a gesture over from its children once the vertical step between two
 * successive move events exceeds 10 pixels. Steps of 10 or less only move the reference point, so
 * a slow drag of, say, 6 pixels per event is never intercepted.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptMoveEventLinearLayout extends LinearLayout {
    private float lastY;

    public InterceptMoveEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptMoveEventLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InterceptMoveEventLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentY = ev.getY();
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is updated only on small steps, so the threshold applies to a single
                // event-to-event jump and not to the total distance from the down point.
                if (Math.abs(lastY - currentY) > 10) {
                    return true;
                } else {
                    lastY = currentY;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
