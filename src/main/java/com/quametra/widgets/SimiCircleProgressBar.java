/*
 * Shows a half-circle gauge in a TextView. A faint upper semicircle forms the track, with a
 * stronger arc over it whose sweep follows a 0–100 progress value, and the text sits at the bottom
 * centre under the arc. setmProgress animates from 0 up to the target on a background task,
 * updating progress and requesting a redraw at each step.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SimiCircleProgressBar extends TextView {

    private Paint paint;
    private int radius = 100;
    private int progress = 0;
    private int backgroundColor = 0x330000FF;
    private int progressColor = 0x660000FF;
    private int strokeWidth = 5;

    public SimiCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SimiCircleProgressBar(Context context, AttributeSet attrs, int defstyleAttr) {
        super(context, attrs, defstyleAttr);
        initPaint(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's size specs and always takes radius*2 by radius, 200 by 100 pixels
        // with the default radius, which holds just the upper half of the circle.
        setMeasuredDimension(radius * 2, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: drawBackground sets anti-aliasing, stroke style and width on the shared
        // paint, and drawProgress reuses them, changing only the colour.
        drawBackground(canvas);
        drawProgress(canvas);
    }


    private void drawProgress(Canvas canvas) {
        paint.setColor(progressColor);
        // The rect bounds the whole circle, inset by the stroke width; only its upper half is
        // drawn.
        RectF rectf = new RectF(0 + strokeWidth, strokeWidth, radius * 2 - strokeWidth, radius * 2 - strokeWidth);
        // Starts at the left (-180 degrees) and sweeps clockwise over the top; integer maths gives
        // progress 50 a 90-degree sweep and progress 33 a 59-degree sweep.
        canvas.drawArc(rectf, -180, progress * 180 / 100, false, paint);
    }


    private void drawBackground(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(strokeWidth);
        RectF rectf = new RectF(0 + strokeWidth, strokeWidth, radius * 2 - strokeWidth, radius * 2 - strokeWidth);
        canvas.drawArc(rectf, -180, 180, false, paint);
    }


    private void initPaint(Context context) {
        paint = new Paint();
        setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        setTextColor(progressColor);
    }


    public void setmProgress(final int value) {
        // Values outside 0 to 100 are ignored and nothing changes.
        if (value >= 0 && value <= 100) {
            new AsyncTask<Object, Integer, Object>() {

                @Override
                protected void onProgressUpdate(Integer[] values) {
                    refreshView(values);
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return doProgress(params);
                }

                protected void refreshView(Integer... values) {
                    postInvalidate();
                }

                protected Void doProgress(Object... params) {
                    // Counts up from 0, not from the current progress, at about 10 ms a step, so
                    // reaching 100 takes about a second. Each step publishes, so the view is
                    // redrawn at that value.
                    for (int i = 0; i <= value; i++) {
                        progress = i;
                        publishProgress(i);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

}
