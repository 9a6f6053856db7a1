/*
 * Circular progress indicator made of three parts. A filled pie wedge runs clockwise from twelve
 * o'clock over percent of a full turn, inside a ring outline. The number is centred with a smaller
 * percent sign after it. setProgress stores the value, rewrites the text and invalidates, and
 * onDraw reconfigures its paint for each shape in turn.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelnenex.lib.utils.CommonUtils;

public class CirProgressBar extends View {
    private int percent = 80;

    private int ringColor = 0x6664D5FF;
    private int progressColor = 0xFFC8F0FF;
    private int textColor = 0xFF00AAF0;
    private String text = "0";

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float textSize;
    private float percentTextSize;

    public CirProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes are fixed in dp and converted to px once, at construction.
        textSize = CommonUtils.dpToPxInt(18);
        percentTextSize = CommonUtils.dpToPxInt(9);
    }

    public CirProgressBar(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        textSize = CommonUtils.dpToPxInt(18);
        percentTextSize = CommonUtils.dpToPxInt(9);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        paint.setAntiAlias(true);

        // 当前这个paint用于绘制比例
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.75f, getResources()
                        .getDisplayMetrics()));

        // The oval is inset 5 px from each edge of the measured size, so the ring stroke stays
        // inside the view.
        RectF oval = new RectF(5, 5, measuredWidth - 5, measuredHeight - 5);
        paint.setColor(progressColor);
        // This uses integer math: percent 80 gives 80 * 360 / 100 = 288 degrees, and percent 33
        // gives 118. Values above 100 are not clamped.
        canvas.drawArc(oval, -90, percent * 360 / 100, true, paint);

        // 当前这个paint用于绘制那个圆圈圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);

        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The number and the percent sign, counted as percentTextSize wide, are centred together
        // as one block. The baseline at the centre plus textSize / 4 roughly centres the digits
        // vertically.
        canvas.drawText(text,
                0,
                text.length(),
                measuredWidth / 2 - (bounds.width() + percentTextSize) / 2,
                measuredHeight / 2 + textSize / 4,
                paint
        );

        paint.setTextSize(percentTextSize);
        canvas.drawText("%", 0, "%".length(),
                measuredWidth / 2 + (bounds.width() + percentTextSize) / 2 - percentTextSize + 10,
                measuredHeight / 2 + textSize / 4, paint
        );

        paint = null;
    }

    public void setProgress(int percent) {
        this.percent = percent;
        text = "" + this.percent;
        invalidate();
    }
}
