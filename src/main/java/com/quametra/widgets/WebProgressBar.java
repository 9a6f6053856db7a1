/*
 * Fills a bar from the left edge across a share of the width set by a 0–100 progress value. It
 * uses the primary colour unless setColor changes it, and setProgress triggers a redraw at once.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quametra.R;

public class WebProgressBar extends View {
    private int progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rect = new Rect();

    public WebProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(getResources().getColor(R.color.primary_color));
    }

    public void setColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At width 1080 and progress 40 the bar is 40 × 10.8 = 432 pixels. The value is not
        // clamped, so anything above 100 gives a rect wider than the view.
        int width=(int) (progress * (getWidth() * 1f/ 100));
        rect.left=0;
        rect.top=0;
        rect.right=width;
        rect.bottom=getHeight();
        canvas.drawRect(rect, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate() must be called on the UI thread, so setProgress must be too.
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
