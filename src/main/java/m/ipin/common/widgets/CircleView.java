/*
 * A View that draws a filled circle and sizes itself to the circle's diameter. The radius and
 * color come from the circleRadius and circleColor attributes. The two shorter constructors
 * delegate to the three-argument one, which reads the attributes once into the paint.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import m.ipin.common.R;

public class CircleView extends View {

    private float radius;
    private int color;
    private Paint paint;

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        // The defaults are a radius of 0, which makes the view measure 0 x 0, and opaque white.
        radius = a.getDimension(R.styleable.CircleView_circleRadius, 0f);
        color = a.getColor(R.styleable.CircleView_circleColor, 0xFFFFFFFF);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The TypedArray goes back to the pool here and must not be read afterwards.
        a.recycle();
    }

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's constraints are ignored. The cast truncates radius before doubling, so a
        // radius of 12.7 px measures 24 x 24.
        setMeasuredDimension((int) radius * 2, (int) radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centering at (radius, radius) puts the circle against the top and left edges, filling
        // the measured square.
        canvas.drawCircle(radius, radius, radius, paint);
    }
}
