/*
 * A RelativeLayout that draws divider lines along its top and bottom edges after its children.
 * Only the two XML-inflation constructors exist, so it cannot be built from a Context alone. The
 * paint uses the same settings as the other line layouts, plus bitmap filtering.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import m.ipin.common.R;

public class TopBottomLineRelativeLayout extends RelativeLayout {

    private Paint paint;
    private int lineColor;

    public TopBottomLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public TopBottomLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    private void initPaint() {
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        lineColor = getResources().getColor(R.color.line_color);
        paint.setColor(lineColor);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawLines(canvas);
    }

    private void drawLines(Canvas canvas) {
        canvas.save();
        // Both lines are centered on the edges, y = 0 and y = height, so with a 2 px stroke only
        // about 1 px of each line lands inside the view.
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
        canvas.restore();
    }
}
