/*
 * RelativeLayout that draws a full-width line along its top edge and another along its bottom
 * edge, over its children. Line width and colour are read from resources once, in each
 * constructor.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quametra.R;

/**
 * 有另一个类似的控件 {@link TopLineLinearLayout}, 两者不同的是,
 * {@link TopLineLinearLayout} 只有顶部有线条，这个有两条线条
 */
public class TopBottomLineRelativeLayout extends RelativeLayout {
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor;

    public TopBottomLineRelativeLayout(Context context) {
        super(context);
        initPaint();
    }


    public TopBottomLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    public TopBottomLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lineColor = getResources().getColor(R.color.line_color);
        linePaint.setColor(lineColor);
        linePaint.setFilterBitmap(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children so the children cannot cover them.
        super.dispatchDraw(canvas);
        drawLines(canvas);
    }

    private void drawLines(Canvas canvas) {
        canvas.save();
        // top line
        canvas.drawLine(0, 0, getWidth(), 0, linePaint);

    // The stroke is centred on the line. Half the width of this bottom line at y = getHeight()
    // lies outside the view's bounds, as does half of the top line at y = 0.
    canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
        canvas.restore();
    }
}
