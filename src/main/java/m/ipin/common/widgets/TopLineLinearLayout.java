/*
 * A LinearLayout that draws a divider along its top edge, inset by the left and right padding,
 * after its children. It also counts and logs its layout and draw passes in two public counters,
 * which removeAllViews resets.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.R;

/**
 *
 * 带顶部线的线性布局
 */
public class TopLineLinearLayout extends LinearLayout {

    private Paint paint;
    private int lineColor;
    /**
     * Incremented after every layout pass and readable both directly and through getLayoutCount.
     */
    public int layoutCount = 0;
    public int drawCount = 0;


    public TopLineLinearLayout(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public TopLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public TopLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    private void initPaint() {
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
        drawTopLine(canvas);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Resetting here makes the counts describe only passes made since the children were last
        // cleared.
        layoutCount = 0;
        drawCount = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ++layoutCount;
        Logger.log("onLayout count " + layoutCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ++drawCount;
        // ViewGroup calls onDraw only when the layout is not marked will-not-draw (for example
        // when it has a background), so drawCount can stay behind while dispatchDraw still draws
        // the line.
        Logger.log("onDraw count " + drawCount);
    }

    public int getLayoutCount() {
        return layoutCount;
    }

    public int getDrawCount() {
        return drawCount;
    }

    private void drawTopLine(Canvas canvas) {
        canvas.save();
        // The stroke is centered on y = 0, so its upper half falls above the view. The clip keeps
        // the lower half within the padding: a 2 px stroke shows as 1 px.
        canvas.clipRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), paint.getStrokeWidth());
        canvas.drawLine(getPaddingLeft(), 0, getWidth() - getPaddingRight(), 0, paint);
        canvas.restore();
    }

}
