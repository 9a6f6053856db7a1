/*
 * ScrollView that, while the page is locked, snaps back to moveDistance whenever it is scrolled
 * above it. Its setScrollY does not scroll at once; it re-applies the target every 5 ms on the
 * main thread until onScrollChanged reports that position. It also returns 0 from
 * computeScrollDeltaToGetChildRectOnScreen, so focus changes in children cause no automatic
 * scrolling.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 扩展ScrollView：锁定页面时不会滚动到moveDistance之上，并支持反复滚动到指定位置
 */
public class IpinCpScrollView extends ScrollView {
    // 是否允许滑动，默认是允许的
    private boolean canScroll = true;
    /**
     * Last scroll top seen in onScrollChanged, or the pending target while a programmatic scroll
     * runs.
     */
    private int startY;
    private int moveDistance;
    private boolean lockPage = false;

    /**
     * True while the 5 ms loop is running; onScrollChanged clears it when the reported top equals
     * startY.
     */
    private boolean scrolling = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private ScrollRunnable scrollTask;


    public IpinCpScrollView(Context context) {
        super(context);
    }

    public IpinCpScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrolling && startY == t) {
            scrolling = false;
        } else {
            startY = t;
            if (lockPage && startY < moveDistance) {
                // Example: with moveDistance 300 and the lock on, a scroll to 250 is pushed back
                // to 300.
                this.scrollTo(0, moveDistance);
            }
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getMoveDistance() {
        return moveDistance;
    }

    public void setMoveDistance(int moveDistance) {
        this.moveDistance = moveDistance;
    }

    public void setLockPage(boolean lockPage) {
        this.lockPage = lockPage;
    }

    @Override
    public void setScrollY(int value) {
        // startY doubles as the target, which lets onScrollChanged see when the target is reached.
        startY = value;
        scrolling = true;
        scrollTask = new ScrollRunnable(value);
        // run reposts the scrollTask field rather than itself, so after a newer call any pending
        // older task passes the loop on to the newest target.
        handler.postDelayed(scrollTask, 5);
    }

    private class ScrollRunnable implements Runnable {
        int scrollY;
        @Override
        public void run() {
            // The loop keeps posting itself until scrolling is cleared in onScrollChanged.
            if (scrolling) {
                IpinCpScrollView.this.scrollTo(0, scrollY);
                handler.postDelayed(scrollTask, 5);
            }
        }

        public ScrollRunnable(int scrollY) {
            this.scrollY = scrollY;
        }
    }
}
