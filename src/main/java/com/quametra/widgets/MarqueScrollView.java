/*
 * Scrolls its content downward by itself: a Handler message fires every 3000 ms (50 * 60), moves
 * 25 px further with smoothScrollTo and queues the next message. The Handler reaches the view only
 * through a SoftReference. It stops rescheduling once that reference is cleared or the first
 * child's measured height is 0.
 */
package com.quametra.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.lang.ref.SoftReference;

public class MarqueScrollView extends ScrollView {
	private static int scrollStep = 25;
	private float scrollOffset = 0;
	private ScrollHandler scrollHandler;

	public MarqueScrollView(Context context) {
		this(context, null);
	}

	public MarqueScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarqueScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollHandler();
	}

	private void initScrollHandler() {
		scrollHandler = new ScrollHandler(this);
		scrollHandler.sendMessageAtTime(Message.obtain(),
				SystemClock.uptimeMillis() + 50 * 60);
	}

	static class ScrollHandler extends Handler {
		private SoftReference<MarqueScrollView> viewRef;

		public ScrollHandler(MarqueScrollView marqueScrollView) {
			viewRef = new SoftReference<MarqueScrollView>(marqueScrollView);
		}

		@Override
		public void handleMessage(Message msg) {
			MarqueScrollView scrollView = viewRef.get();
			if (scrollView != null) {
				if (scrollView.getChildAt(0).getMeasuredHeight() != 0) {
					// Wraps by the first child's height: scrollY 90 with height 100 gives (90 +
					// 25) % 100 = 15, back near the top.
					int y = (scrollView.getScrollY() + scrollStep)
							% scrollView.getChildAt(0).getMeasuredHeight();
					scrollView.smoothScrollTo(0, y);
					// Message.obtain() messages carry what 0, so this drops any pending tick and
					// keeps a single chain running.
					removeMessages(0);
					sendMessageAtTime(Message.obtain(),
							SystemClock.uptimeMillis() + 50 * 60);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch is ignored, so the content cannot be scrolled by hand.
		return false;
	}
}
