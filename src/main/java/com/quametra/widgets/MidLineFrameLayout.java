/*
 * Draws a horizontal line across the full width at half the layout's height, beneath its children,
 * with stroke width and colour taken from resources.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quametra.R;

/**
 * 画中间中分线的FrameLayout
 *
 */
public class MidLineFrameLayout extends FrameLayout {

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MidLineFrameLayout(Context context) {
        super(context);
        initPaint();
    }

    public MidLineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MidLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(getResources().getColor(R.color.line_color));
        // ViewGroups skip onDraw by default; clearing this flag makes onDraw, and so the line,
        // run.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMidLine(canvas);
    }

    private void drawMidLine(Canvas canvas) {
        // Halved as a float and truncated, e.g. height 101 gives 50.
        int heightMid = (int)(getHeight() * 1.0f / 2);
        canvas.save();
        canvas.drawLine(0 , heightMid, getWidth(), heightMid, linePaint);
        canvas.restore();
    }

}
