/*
 * TableLayout that prepares an anti-aliased 1-pixel stroke paint in the line_color resource when
 * constructed. Its dispatchDraw only calls the superclass, so it draws exactly like a plain
 * TableLayout.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.quametra.R;

public class LineTableLayout extends TableLayout {

    private Paint paint;
    private int lineColor;

    public LineTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint must exist before initPaint sets its stroke, style and color.
        initPaint();
    }


    private void initPaint() {
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        lineColor = getResources().getColor(R.color.line_color);
        paint.setColor(lineColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
