package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quametra.R;

/**
 * LinearLayout with a progress ring drawn around its children: a full ring in the line colour
 * and, from the top clockwise, an arc of progress percent (0 to 100) in the primary colour.
 */
public class CircleProgressLinearLayout extends LinearLayout {

    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF ringRect = new RectF();
    private float progress;
    /**
     * Ring width in px; setmStrokeWidth takes dp.
     */
    private float mStrokeWidth;

    public CircleProgressLinearLayout(Context context) {
        super(context);
        init();
    }

    public CircleProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A ViewGroup skips drawing unless told otherwise.
        setWillNotDraw(false);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(getResources().getColor(R.color.line_color));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.primary_color));
        setmStrokeWidth(2);
    }

    public void setmStrokeWidth(float strokeWidthDp) {
        mStrokeWidth = strokeWidthDp * getResources().getDisplayMetrics().density;
        bgPaint.setStrokeWidth(mStrokeWidth);
        progressPaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float half = mStrokeWidth * 0.5f;
        float left = (getWidth() - size) * 0.5f;
        float top = (getHeight() - size) * 0.5f;
        ringRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(ringRect, 0, 360, false, bgPaint);
        canvas.drawArc(ringRect, -90, 360 * progress / 100f, false, progressPaint);
    }
}
