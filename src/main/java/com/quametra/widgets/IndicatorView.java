/*
 * Draws a horizontal row of filled rectangles, one per indicator, with the rectangle at the
 * current index in the primary color and the rest in gray. Callers set the count and the current
 * index, and each setter invalidates the view so onDraw repaints through drawIndicators.
 * drawIndicators removes the fixed gaps from the padded width and splits what is left evenly among
 * the rectangles.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;

public class IndicatorView extends View {
    private Paint paint;
    private int indicatorCount;
    private int currentIndex;

    /**
     * Gap in pixels between adjacent rectangles, computed once for the class through
     * CommonUtils.dpToPxInt(3).
     */
    private static final int DEFAULT_SPACING = CommonUtils.dpToPxInt(3);
    private int spacing = DEFAULT_SPACING;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);

        paint.setColor(getResources().getColor(R.color.gray_color));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setIndicatorCount(int count) {
        indicatorCount = count;
        invalidate();
    }

    public void setIndicatorIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawIndicators(canvas);
    }

    private void drawIndicators(Canvas canvas) {
        if (indicatorCount > 0) {
            int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            int totalSpacing = (indicatorCount - 1) * spacing;
            // Rectangles are drawn only when the gaps leave room; otherwise nothing is drawn.
            // Example with a 3 px gap: innerWidth 100 and count 4 give totalSpacing 9 and
            // rectWidth 91/4 = 22, so 3 px stay empty on the right.
            if (totalSpacing < innerWidth) {
                int rectWidth = (innerWidth - totalSpacing) / indicatorCount;
                float leftX = getPaddingLeft();

                canvas.save();
                for (int i = 0; i < indicatorCount; i++) {
                    // If currentIndex is outside 0..count-1, every rectangle stays gray.
                    if (i == currentIndex) {
                        paint.setColor(getResources().getColor(R.color.primary_color));
                    } else {
                        paint.setColor(getResources().getColor(R.color.gray_color));
                    }

                    canvas.drawRect(leftX, getPaddingTop(), leftX + rectWidth, getPaddingTop() + innerHeight, paint);

                    // Moves to the next rectangle's left edge, one width plus one gap along.
                    leftX += (spacing + rectWidth);
                }
                canvas.restore();
            }
        }
    }
}
