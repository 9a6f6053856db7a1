/*
 * ListView that runs the same position tracking in both onInterceptTouchEvent and onTouchEvent. On
 * each move it measures the step since the last recorded point, and when the step is flatter than
 * 45 degrees it returns false instead of letting ListView handle the event. Cancel and up reset
 * all stored coordinates to 0, and down starts tracking from the touch point.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InterceptListView extends ListView {

	
	/**
	 * downX按下去 时x坐标 downY按下去 时y坐标 lastX上一时间点的x坐标 lastY上一时间点的y坐标
	 */
	float downY = 0, downX = 0, lastY = 0, lastX = 0;


    public InterceptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		/*
		 * 移动时比较上次的位置和当前位置，如果偏水平方向则不拦截事件
		 */
		int action = event.getAction();
		float x, y;
		y = event.getY();
		x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_CANCEL:
			lastY = 0;
			lastX = 0;
			downY = 0;
			downX = 0;

			break;
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downX = event.getX();
			lastY = downY;
			lastX = downX;

			break;
		case MotionEvent.ACTION_MOVE:
			// The step is measured from the last point that was not rejected, not from the down
			// point.
			float dy = y - lastY;
			float dx = x - lastX;

			if (isVerticalSwipe(dx, dy, x, y)) {

				// Returning early skips updating lastX and lastY, so a run of flat moves is each
				// measured from the same older point.
				return false;
			}
			lastY = y;
			lastX = x;

			break;
		case MotionEvent.ACTION_UP:
			lastY = 0;
			lastX = 0;
			downY = 0;
			downX = 0;

			break;

		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x, y;
		y = event.getY();
		x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_CANCEL:
			lastY = 0;
			lastX = 0;
			downY = 0;
			downX = 0;

			break;
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downX = event.getX();
			lastY = downY;
			lastX = downX;

			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			float dx = x - lastX;

			// Same test as in interception; a false return means this list does not consume the
			// flat move.
			if (isVerticalSwipe(dx, dy, x, y)) {
				return false;
			}
			lastY = y;
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
			lastY = 0;
			lastX = 0;
			downY = 0;
			downX = 0;

			break;

		}
		return super.onTouchEvent(event);
	}


	/**
	 * 移动方向与水平方向的夹角小于45度时返回true
	 */
	private boolean isVerticalSwipe(float dx, float dy, float x, float y) {
		
		// Example: dx 10 and dy 4 give 0.4, below tan(45 degrees) of about 1, so the result is
		// true. When dx is 0 and dy is not, the ratio is infinite and the result is false. When
		// both are 0, the ratio is NaN and the comparison is false.
		if (Math.abs(dy) / Math.abs(dx) < Math.tan(Math.PI / 4)) {
			return true;
		}

		return false;
	}

}
