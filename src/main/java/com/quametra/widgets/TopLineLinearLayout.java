/*
 * LinearLayout that draws a line along its top edge between its left and right padding, over its
 * children. It also counts how many times it is laid out and drawn. The counters are logged on
 * each pass, exposed through public fields and getters, and reset to zero by removeAllViews().
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quametra.R;
import com.pelnenex.lib.utils.log.Logger;

public class TopLineLinearLayout extends LinearLayout {
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor;
    public int layoutCount=0;
    public int drawCount=0;

    public TopLineLinearLayout(Context context) {
        super(context);
        initPaint();
    }


    public TopLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    public TopLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lineColor = getResources().getColor(R.color.line_color);
        linePaint.setColor(lineColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawTopLine(canvas);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Resetting here restarts both counts whenever the children are cleared.
        layoutCount=0;
        drawCount=0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutCount++;
        Logger.debug("onLayout count "+layoutCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs only when the layout draws its own content, which a ViewGroup skips by
        // default without a background. This count may therefore stay at 0 while the children
        // still draw.
        drawCount++;
        Logger.debug("onDraw count "+drawCount);
    }

    public int getLayoutCount() {
        return layoutCount;
    }

    public int getDrawCount() {
        return drawCount;
    }

    private void drawTopLine(Canvas canvas) {
        canvas.save();
        // The stroke is centred on y = 0. Clipping to a strip strokeWidth high keeps only the half
        // inside the view, and the strip ends at the padding on both sides.
        canvas.clipRect(getPaddingLeft(),0,getWidth()-getPaddingRight(),linePaint.getStrokeWidth());
        canvas.drawLine(getPaddingLeft(), 0, getWidth() - getPaddingRight(), 0, linePaint);
        canvas.restore();
    }
}
