package m.ipin.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Tab icon that can show a red dot at its top-right corner and bounce when its tab is selected.
 */
public class RedPointImageView extends ImageView {

    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;

    public RedPointImageView(Context context) {
        super(context);
        pointPaint.setColor(0xffe53935);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(0xffe53935);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    /**
     * Grows the icon by a fifth about its centre and back, in 300 ms.
     */
    public void playSelectAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (show) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, pointPaint);
        }
    }
}
