// Stand-in for PullToRefresh (com.handmark, not served): wraps a scrolling view; a drag past the
// start or the end of its content calls the listener, until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode modeBeforeDisabled;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private float downY;
	private boolean tracking;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.generateViewId());
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its start. */
	protected boolean isReadyForPullStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	/** True when the content is scrolled to its end. */
	protected boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		if (!enable && mode != Mode.DISABLED) {
			modeBeforeDisabled = mode;
			mode = Mode.DISABLED;
		} else if (enable && mode == Mode.DISABLED) {
			mode = modeBeforeDisabled != null ? modeBeforeDisabled : Mode.PULL_FROM_START;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final void onRefreshComplete() {
		// This stub only clears the flag, whereas the library also hides its loading layout.
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				tracking = true;
				break;
			// No header or footer is drawn here and nothing is scrolled or intercepted: the
			// listener fires on release once the finger has travelled over four touch slops, and
			// every event still goes on to the children, whereas the library drags a loading
			// layout into view.
			case MotionEvent.ACTION_UP:
				if (tracking) {
					tracking = false;
					float dy = ev.getY() - downY;
					if (dy > pullDistance && mode.permitsPullFromStart() && isReadyForPullStart()) {
						startRefresh(true);
					} else if (-dy > pullDistance && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						startRefresh(false);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(boolean fromStart) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
