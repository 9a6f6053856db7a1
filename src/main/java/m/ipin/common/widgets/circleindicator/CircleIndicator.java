/*
 * Draws one dot per page of a ViewPager and highlights the current page. setViewPager must be
 * called first: it stores the pager, takes its current page and registers this view as its page
 * listener. After that, onPageSelected updates currentPage and redraws. onDraw reads the adapter's
 * count on every draw.
 */
package m.ipin.common.widgets.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the dot of the current page is
 * filled white, the others half transparent.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPage;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Starts from the pager's current item, so a pager that is not on page 0 is highlighted
        // correctly before any page change.
        this.currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setViewPager is called and the pager has an adapter.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float gap = 12 * density;
        // x is the first dot's centre, so the dot row is centred. For example, width 300 px,
        // density 1 and 3 pages give dots at 138, 150 and 162.
        float x = (getWidth() - (count - 1) * gap) * 0.5f;
        float y = getHeight() * 0.5f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection moves the highlight; scrolling between pages does not.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
