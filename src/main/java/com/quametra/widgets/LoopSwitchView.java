/*
 * Lays its children side by side and keeps the middle slot, index 1, on screen, wrapping endlessly
 * by rotating children instead of changing the current index. A drag scrolls the content directly.
 * On release, a fast fling or the nearest-half rule picks a neighbour, and snapToScreen rotates
 * the first child to the end or the last to the front. It then animates from the equivalent offset
 * back to the middle slot. The Scroller is shared between snapToScreen, which starts it, and
 * computeScroll, which applies its positions each frame. An optional listener is told to suspend
 * layout requests while the animation plays and is released after its duration.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 循环切换view容器
 *
 */
public class LoopSwitchView extends ViewGroup {
	private static final String TAG = LoopSwitchView.class.getSimpleName();
	/**
	 * Nothing in this class assigns it, so every snap ends with the content scrolled one width in.
	 */
	protected int currentScreen = 1; // 全中间的位置
	private Scroller scroller;
	private VelocityTracker velocityTracker;

	/**
	 * 0 means no drag; 1 means a drag is in progress, which makes onInterceptTouchEvent take the
	 * remaining events from the children.
	 */
	private int dragState = 0;
	private float downX;
	private int touchSlop;
	private int screenWidth;
	private float maxRotation = 90f;
	private float durationFactor = 0.45f;

	private Camera camera;
	private Matrix matrix;

	/**
	 * Net rotation count: moving the first child to the end adds one, and moving the last child to
	 * the front subtracts one.
	 */
	protected int logicalIndex = currentScreen;

	public LoopSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new DecelerateInterpolator());

		// Conservative touch slop
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		camera = new Camera();
		matrix = new Matrix();
	}

	public LoopSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void addView(View view) {
		super.addView(view);
	}

	@Override
	public void addView(View view, android.view.ViewGroup.LayoutParams params) {
		super.addView(view, params);
	}

	@Override
	protected void attachViewToParent(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		super.attachViewToParent(child, index, params);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.dispatchWindowFocusChanged(hasFocus);
	}

	@Override
	public void dispatchWindowVisibilityChanged(int visibility) {
		super.dispatchWindowVisibilityChanged(visibility);
	}

	public View getCurScreen() {
		return getChildAt(currentScreen);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() <= 1) {
			return super.onInterceptTouchEvent(ev);
		} else {
			final int action = ev.getAction();
			if ((action == MotionEvent.ACTION_MOVE)
					&& (dragState != 0)) {
				return true;
			}

			final float x = ev.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				dragState = scroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_MOVE:
				final int diff = (int) Math.abs(downX - x);
				// Intercepts only after horizontal travel from the down point exceeds the system
				// touch slop, so taps still reach the children.
				if (diff > touchSlop) {
					dragState = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragState = 0;
				break;
			}
			return (dragState != 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int childLeft = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mWidth = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);
		int mHeight = MeasureSpec.getSize(heightMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);
		int count = getChildCount();
		// Each child gets this view's own specs, so each slot is as wide as the container; with
		// width 1080 the content is then scrolled to 1 × 1080.
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(mWidth, mHeight);
		if (count > 1) {
			scrollTo(currentScreen * mWidth, 0);
		} else {
			scrollTo(0, 0);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches are handled only when no snap is animating; the method still returns true, so
		// events during an animation are consumed and dropped.
		if (scroller.isFinished()) {
			if (getChildCount() > 1) {
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(event);

				int action = event.getAction();
				float x = event.getX();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG, "event down!");
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
					}
					downX = x;
					break;

				case MotionEvent.ACTION_MOVE:
					// Moving the finger left gives a positive delta and scrolls toward the next
					// child.
					int deltaX = (int) (downX - x);
					downX = x;
					scrollBy(deltaX, 0);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					VelocityTracker velocityTracker = this.velocityTracker;
					// Units of 1000 give pixels per second, and a positive X velocity means the
					// finger moved right. A release faster than 600 px/s switches to that
					// neighbour; a slower one falls back to snapToNearestScreen.
					velocityTracker.computeCurrentVelocity(1000);

					int velocityX = (int) velocityTracker.getXVelocity();

					Log.d(TAG, "velocityX:" + velocityX + "; event : up");
					if (velocityX > 600 && currentScreen > 0) {
						Log.d(TAG, "snap left");
						// Fling enough to move left
						snapToScreen(currentScreen - 1, true);
					} else if (velocityX < -600
							&& currentScreen < getChildCount() - 1) {
						// Fling enough to move right
						Log.d(TAG, "snap right");
						snapToScreen(currentScreen + 1, true);
					} else {
						snapToNearestScreen();
					}

					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}

					dragState = 0;
					break;
				}
			}
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}

	/**
	 * Puts the last child at index 0, so the previous view becomes current while currentScreen
	 * stays put; content shifts right by one width. onScreenChanged runs before the reorder, with
	 * the child count.
	 */
	private void moveLastViewToFront() {
		int count = getChildCount();
		logicalIndex--;

		onScreenChanged(count);

		int screen = count - 1;

		View last = getChildAt(screen);
		if (last != null) {
			removeViewAt(screen);
			addView(last, 0);
		}
	}

	protected void onScreenChanged(int screen) {
	}

	private void moveFirstViewToEnd() {
		int end = getChildCount();
		logicalIndex++;

		onScreenChanged(end);

		int screen = 0;

		View first = getChildAt(screen);
		if (first != null) {
			removeViewAt(screen);
			addView(first, end - 1);
		}
	}

	/**
	 * Uses screenWidth as last stored by updateWidth, which this method does not call.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(whichScreen * screenWidth, 0);
		if (whichScreen > currentScreen) {
			moveFirstViewToEnd();
		} else if (whichScreen < currentScreen) {
			moveLastViewToFront();
		}
	}

	public void snapToNearestScreen() {
		updateWidth();
		// Rounds to the closest slot: with width 1000, scrollX 1400 gives (1400 + 500) / 1000 = 1
		// and stays, while 1600 gives 2 and moves forward.
		int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen, true);
	}

	public void snapToScreen(int whichScreen, boolean animated) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		updateWidth();

		final int scrollX = getScrollX();
		final int startWidth = whichScreen * screenWidth;
		if (scrollX != startWidth) {
			if (this.onDisableRequestLayoutListener != null) {
				this.onDisableRequestLayoutListener
						.onDisableRequestLayout(true);
			}
			int delta = 0;
			int startX = 0;
			// Children rotate before the animation, so the current offset is re-expressed in the
			// new order. Example: width 1000, scrollX 1400, target 2 gives startX 1000 - 2000 +
			// 1400 = 400 and delta 600, ending at 1000. Target 0 at scrollX 600 gives startX 1600
			// and delta -600, also ending at 1000.
			if (whichScreen > currentScreen) {
				moveFirstViewToEnd();
				delta = startWidth - scrollX;
				startX = screenWidth - startWidth + scrollX;
			} else if (whichScreen < currentScreen) {
				moveLastViewToFront();
				delta = -(scrollX);
				startX = screenWidth + scrollX;
			} else {
				delta = startWidth - scrollX;
				startX = scrollX;
			}

			Log.d(TAG, "snapToScreen  delta = " + delta + "   width  = "
					+ getWidth() + "  startWidth " + startWidth + "   scrollX="
					+ scrollX + "  startX = " + startX);

			Log.d(TAG, "snapToScreen after amend delta = " + delta);
			// 0.45 ms per pixel, e.g. 600 px gives 270 ms; the restore runnable is posted only
			// when this is above zero.
			final int duration = animated ? (int) (Math.abs(delta) * durationFactor)
					: 0;
			scroller.startScroll(startX, 0, delta, 0, duration);
			invalidate();
			if (duration > 0) {
				postDelayed(restoreLayoutRunnable, duration);
			}
		} else if (!animated) {
			if (whichScreen == 0) {
				moveLastViewToFront();
			} else {
				moveFirstViewToEnd();
			}
		}
	}

	/**
	 * Posted for the animation's duration after snapToScreen sent true, to let layout requests
	 * resume.
	 */
	Runnable restoreLayoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (onDisableRequestLayoutListener != null) {
				onDisableRequestLayoutListener.onDisableRequestLayout(false);
			}
		}
	};

	private void updateWidth() {
		int width = getWidth();
		if (screenWidth != width) {
			screenWidth = width;
		}
	}

	public void snapToNext(boolean animated) {
		snapToScreen(currentScreen + 1, animated);
	}

	public void snapToPrevious(boolean animated) {
		snapToScreen(currentScreen - 1, animated);
	}

	public int getCurrentItem() {
		return currentScreen;
	}

	public static interface OnSwitchListener {
		public void onSwitch(int index);
	}

	// 滑动索引切换监听listener
	protected OnSwitchListener onSwitchListener = null;

	public OnSwitchListener getOnSwitchListener() {
		return onSwitchListener;
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
		onScreenChanged(getChildCount());
	}

	private OnDisableRequestLayoutListener onDisableRequestLayoutListener = null;

	public static interface OnDisableRequestLayoutListener {
		public void onDisableRequestLayout(boolean flag);
	}

	public OnDisableRequestLayoutListener getOnDisableRequestLayout() {
		return this.onDisableRequestLayoutListener;
	}

	public void setOnDisableRequestLayout(
			OnDisableRequestLayoutListener listener) {
		this.onDisableRequestLayoutListener = listener;
	}

}
