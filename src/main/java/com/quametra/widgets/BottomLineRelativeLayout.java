/*
 * RelativeLayout that draws a divider along its bottom edge, using the line_color color and the
 * list divider height as stroke width. The line is drawn in dispatchDraw after super, so it lies
 * over any children.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quametra.R;

/**
 * RelativeLayout，在layout底部绘制一条线条
 */
public class BottomLineRelativeLayout extends RelativeLayout {
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor;

    public BottomLineRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public BottomLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BottomLineRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        // Stroke width and color are read once, at construction.
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lineColor = getResources().getColor(R.color.line_color);
        linePaint.setColor(lineColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawBottomLine(canvas);
    }

    private void drawBottomLine(Canvas canvas) {
        canvas.save();
        // The line sits at y = height - 1, so the stroke centre falls on the last pixel row inside
        // the view.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
        canvas.restore();
    }
}
