/*
 * A horizontal progress bar with the unfilled part on the left, a dashed near-vertical divider,
 * and the filled part on the right. onMeasure turns the measured size into barWidth and barHeight
 * by subtracting padding, margins and the divider width. onDraw splits barWidth between the two
 * parts by progress, so setProgress only has to store a clamped value and invalidate. Before the
 * first measure pass barWidth and barHeight are zero, so the rectangles have no area.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelnenex.lib.utils.CommonUtils;

/**
 * 矩形的进度条
 *
 */
public class RecProgressBar extends View {

    private int unfilledColor = 0xffeeeeee;
    private int filledColor = 0xff00aff0;
    private int dividerColor = 0xff00aff0;
    /**
     * The margins and divider width are passed through CommonUtils.dpToPxInt each time they are
     * used, in onMeasure and in onDraw alike.
     */
    private int verticalMargin = 12;
    private int dividerWidth = 1;
    private int horizontalMargin = 5;

    private Paint filledPaint;
    private Paint unfilledPaint;
    private Paint dividerPaint;

    private int barHeight;
    private int barWidth;

    private float progress;

    public RecProgressBar(Context context) {
        this(context, null);
    }

    public RecProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        unfilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unfilledPaint.setStyle(Paint.Style.FILL);
        unfilledPaint.setColor(unfilledColor);

        filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setColor(filledColor);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(CommonUtils.dpToPxInt(dividerWidth));
        // The dash pattern draws 8 units and then skips 4, starting at phase 0.
        dividerPaint.setPathEffect(new DashPathEffect(new float[]{8, 4}, 0f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first so that getMeasuredWidth and getMeasuredHeight hold this
        // pass's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.barHeight = getMeasuredHeight();
        this.barWidth = getMeasuredWidth();
        // For example, a width of 300 with no padding, a margin that converts to 10 and a divider
        // that converts to 2 gives 300 - 20 - 2 = 278.
        barWidth = barWidth - (CommonUtils.dpToPxInt(horizontalMargin) * 2) - CommonUtils.dpToPxInt(dividerWidth) - getPaddingLeft() - getPaddingRight();
        barHeight = barHeight - getPaddingTop() - getPaddingBottom() - CommonUtils.dpToPxInt(verticalMargin) * 2;
    }

    /**
     * 设置进度条的进度
     *
     * @param progress 0.0f(无进度) - 1.0f(进度满)
     */
    public void setProgress(float progress) {
        // The value is clamped to 0..1, so -0.2 is stored as 0 and 1.3 as 1.
        this.progress = progress < 0f ? 0f : progress > 1f ? 1f : progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw unfilled
        RectF rect = new RectF();
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop() + CommonUtils.dpToPxInt(verticalMargin);
        // The unfilled part shrinks as progress grows. With barWidth 278 and progress 0.25 its
        // right edge is at 0.75 * 278 = 208.5.
        rect.right = rect.left + (1f - progress) * barWidth;
        rect.bottom = rect.top + barHeight;
        canvas.drawRect(rect, unfilledPaint);

        //draw divider
        rect.top = getPaddingTop();
        // The divider sits one horizontal margin after the unfilled part, at 218.5 in the example.
        // It spans the padded height, not the bar's inset height.
        rect.left = rect.right + CommonUtils.dpToPxInt(horizontalMargin);
        rect.right = rect.left;
        rect.bottom = getMeasuredHeight() - getPaddingBottom();
        Path path = new Path();
        // The path starts dividerWidth px to the right at the top and ends at x at the bottom, so
        // the dashed line leans slightly.
        path.moveTo(rect.left + CommonUtils.dpToPxInt(dividerWidth), rect.top);
        path.lineTo(rect.right, rect.bottom);
        canvas.drawPath(path, dividerPaint);

        // draw filled
        rect.top = getPaddingTop() + CommonUtils.dpToPxInt(verticalMargin);
        // The filled part starts after the margin and the divider width. In the example that gives
        // 218.5 + 10 + 2 = 230.5.
        rect.left = rect.right + CommonUtils.dpToPxInt(horizontalMargin) + CommonUtils.dpToPxInt(dividerWidth);
        rect.bottom = rect.top + barHeight;
        // Its right edge is 230.5 + 0.25 * 278 = 300, the measured width, because onMeasure
        // reserved exactly these gaps.
        rect.right = rect.left + progress * barWidth;
        canvas.drawRect(rect, filledPaint);
    }
}
