/*
 * TextView that paints a filled circle behind its text. onDraw draws the circle first and then
 * lets TextView draw over it, and setBgColor changes the circle's paint and redraws.
 */
package com.quametra.widgets.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn over a filled circle of the background colour, centred and as large as the
 * smaller side allows.
 */
public class CircleBgTextView extends TextView {

    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleBgTextView(Context context) {
        super(context);
    }

    public CircleBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side and the circle is centred: a 120 by 80 view gets
        // radius 40 at (60, 40).
        float radius = Math.min(getWidth(), getHeight()) * 0.5f;
        canvas.drawCircle(getWidth() * 0.5f, getHeight() * 0.5f, radius, bgPaint);
        super.onDraw(canvas);
    }
}
