/*
 * A view whose constructors configure two 20 px anti-aliased paints: a magenta one set to stroke
 * style and a blue one left at Paint's default fill style. Its onDraw does nothing beyond View's
 * own drawing, such as the background.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScoreDialView extends View {

    private Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScoreDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ScoreDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        primaryPaint.setColor(Color.MAGENTA);
        // The width is in canvas units, which means pixels unless the canvas is scaled.
        primaryPaint.setStrokeWidth(20f);
        primaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setColor(Color.BLUE);
        secondaryPaint.setStrokeWidth(20f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only View's default drawing runs here, and neither paint is passed to the canvas.
        super.onDraw(canvas);

    }

}
