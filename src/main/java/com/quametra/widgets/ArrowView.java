/*
 * Draws a horizontal line across the content width at a baseline, with an upward-pointing caret in
 * its middle. Two flat segments reach the caret from each side, and two slanted strokes meet at
 * its apex. Only the constructors that take attributes exist. The caret size defaults to 18 by 10
 * dp.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;

/**
 * 绘制一个箭头
 */
public class ArrowView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final int defaultArrowWidth = CommonUtils.dpToPxInt(18);
    private static final int defaultArrowHeight = CommonUtils.dpToPxInt(10);
    private int arrowWidth = defaultArrowWidth;
    private int arrowHeight = defaultArrowHeight;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.list_divider_height));
        paint.setColor(getResources().getColor(R.color.gray_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArrow(canvas);
    }

    private void drawArrow(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        float toLeft = (width - arrowWidth) / 2.f;
        // The caret height is clamped to the content height. For example, content of 100 by 30 px
        // with a 36 by 20 px caret gives toLeft 32, toTop 5 and baseline 25, with the apex 50 px
        // past the left padding.
        float toTop = (height - Math.min(arrowHeight, height)) / 2.f;
        float baseLine = height - toTop;
        canvas.save();

        canvas.drawLine(getPaddingLeft(), baseLine, getPaddingLeft() + toLeft, baseLine, paint);
        canvas.drawLine(getPaddingLeft() + width - toLeft, baseLine, getPaddingLeft() + width, baseLine, paint);
        canvas.drawLine(getPaddingLeft() + toLeft, baseLine,
                getPaddingLeft() + toLeft + arrowWidth / 2.f,
                toTop, paint
        );
        canvas.drawLine(getPaddingLeft() + toLeft + arrowWidth / 2.f, toTop,
                getPaddingLeft() + width - toLeft, baseLine, paint);
        canvas.restore();
    }
}
