/*
 * A LinearLayout that draws a divider along its bottom edge after its children, so the line sits
 * on top of them. Each constructor creates the anti-aliased paint and then configures it from
 * resources.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import m.ipin.common.R;

/**
 *
 * 带底部线的线性布局
 */
public class BottomLineLinearLayout extends LinearLayout {

    private Paint paint;
    private int lineColor;

    public BottomLineLinearLayout(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public BottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public BottomLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    private void initPaint() {
        // The stroke width is list_divider_height in pixels and the color is line_color, the same
        // settings as the other line-drawing layouts here.
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        lineColor = getResources().getColor(R.color.line_color);
        paint.setColor(lineColor);
    }

    /**
     * 用于对子视图进行绘制
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawBottomLine(canvas);
    }

    private void drawBottomLine(Canvas canvas) {
        canvas.save();
        // The line spans the full width at y = height - 1, the last pixel row. For example, a
        // height of 48 draws at y 47, keeping the line's center inside the bounds.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
        canvas.restore();
    }

}
