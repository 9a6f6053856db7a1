/*
 * Progress bar drawn as a capsule: a background track in one paint and a fill in another. The fill
 * length is progress divided by maxProgress times the content length. onDraw chooses the vertical
 * or horizontal routine from orientation. Both routines work inside the padding and rewrite the
 * two shared RectF fields on every draw. Vertical bars fill upward from the bottom, and horizontal
 * bars fill rightward.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quametra.R;

public class BarProgressView extends View {
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private float maxProgress = 100f;
    private RectF progressRect = new RectF();
    private RectF bgRect = new RectF();
    private Orientation orientation = Orientation.Horizontal;
    private boolean showBg = true;

    public BarProgressView(Context context) {
        super(context);
        initPaints();
    }

    public BarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BarProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
        progressPaint.setColor(getResources().getColor(R.color.primary_color_light_4));
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setColor(getResources().getColor(R.color.common_bg));
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        this.invalidate();
    }

    public void setBgColorRes(int color) {
        setBgColor(getResources().getColor(color));
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        this.invalidate();
    }

    public void setProgressColorRes(int res) {
        setProgressColor(getResources().getColor(res));
    }

    /**
     * Orientation, the range and the background flag take effect at the next redraw, such as one
     * caused by setProgress.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setBarColorRes(int res) {
        progressPaint.setColor(getResources().getColor(res));
    }

    /**
     * No clamping: a progress above maxProgress makes the fill longer than the track.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == Orientation.Vertical) {
            drawVerticalBar(canvas);
        } else {
            drawHorizontalBar(canvas);
        }
    }

    /**
     * 绘制纵向的progressBar
     */
    private void drawVerticalBar(Canvas canvas) {
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        float radius = width / 2.f;
        float progressX = getPaddingLeft() + radius;
        float progressCenterY = getPaddingTop() + height - radius;
        // Example: content height 100, width 20 and progress 50 of 100 give radius 10 and movedLen
        // 50.
        float movedLen = progress / maxProgress * height;
        bgRect.left = getPaddingLeft();
        bgRect.top = getPaddingTop() + radius;
        bgRect.right = bgRect.left + width;
        // The track is two circles centred one radius below the top and one radius above the
        // bottom, joined by a rectangle between those centres.
        bgRect.bottom = getPaddingTop() + height - radius;

        canvas.save();
        canvas.drawCircle(progressX, getPaddingTop() + radius, radius, bgPaint);
        canvas.drawCircle(progressX, getPaddingTop() + height - radius, radius, bgPaint);
        canvas.drawRect(bgRect, bgPaint);
        canvas.restore();

        progressRect.left = getPaddingLeft();
        // With the example numbers the fill runs from 50 to 90 below the top padding. Its top edge
        // sits movedLen above the bottom, and its bottom stops at the lower cap centre, where the
        // circle drawn below rounds it off.
        progressRect.top = height + getPaddingTop() - movedLen;
        progressRect.right = width + getPaddingLeft();
        progressRect.bottom = progressRect.top + movedLen - radius;

        canvas.save();
        canvas.drawCircle(progressX, progressCenterY, radius, progressPaint);
        canvas.drawRect(progressRect, progressPaint);
        canvas.restore();
    }

    /**
     * 绘制横向的progressbar
     */
    private void drawHorizontalBar(Canvas canvas) {
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        float radius = height / 2.f;
        if (showBg) {
            bgRect.left = getPaddingLeft() + radius;
            bgRect.top = getPaddingTop();
            bgRect.right = getPaddingLeft() + width - radius;
            bgRect.bottom = getPaddingTop() + height;

            canvas.save();
            canvas.drawCircle(getPaddingLeft() + radius,
                    getPaddingTop() + radius,
                    radius,
                    bgPaint
            );
            canvas.drawCircle(getPaddingLeft() + width - radius,
                    getPaddingTop() + radius,
                    radius,
                    bgPaint
            );
            canvas.drawRect(bgRect, bgPaint);
            canvas.restore();

            // Example: width 200, height 20 and progress 30 of 100 give radius 10 and movedLen 60
            // - 10 = 50. The rectangle then spans 10 to 60 past the left padding, so the fill ends
            // at 30 percent of the width.
            float movedLen = progress * 1f / maxProgress * width;
            movedLen -= radius;

            progressRect.left = radius + getPaddingLeft();
            progressRect.top = getPaddingTop();
            progressRect.right = movedLen + progressRect.left;
            progressRect.bottom = height + progressRect.top;

            canvas.save();
            // This is a square of side height at the left edge. Its arc starts at 90 degrees and
            // sweeps 180 with useCenter false, which fills the left half disc that caps the fill.
            RectF progressEdgeRect = new RectF();
            progressEdgeRect.left = getPaddingLeft();
            progressEdgeRect.top = getPaddingTop();
            progressEdgeRect.bottom = progressEdgeRect.top + height;
            progressEdgeRect.right = progressEdgeRect.left + height;

            canvas.drawArc(progressEdgeRect, 90, 180, false, progressPaint);
            canvas.drawRect(progressRect, progressPaint);
            canvas.restore();
        } else {
            // Without the track, the fill is one rounded rectangle from the left padding to
            // progress/maxProgress of the width, with a corner radius of half the height.
            float movedLen = progress * 1f / maxProgress * width;
            progressRect.left = getPaddingLeft();
            progressRect.top = getPaddingTop();
            progressRect.right = movedLen + progressRect.left;
            progressRect.bottom = height + progressRect.top;

            canvas.save();
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
            canvas.restore();
        }
    }

    public void setIsShowBg(boolean showBg) {
        this.showBg = showBg;
    }

    public enum Orientation {
        Vertical,
        Horizontal
    }

}
