// Stand-in for SmoothAppBarLayout (not served): Utils.syncOffset.
package me.henrytao.smoothappbarlayout.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public class Utils {

	/**
	 * Scrolls scrollTarget (a page that is not the one moving the bar) down so that it is scrolled
	 * at least as far as the bar is collapsed (verticalOffset, in px). True when it was scrolled.
	 */
	public static boolean syncOffset(SmoothAppBarLayout layout, View target, int verticalOffset, View scrollTarget,
			int itemCount) {
		if (scrollTarget == null || target == scrollTarget || itemCount <= 0) {
			return false;
		}
		int scrolled = scrollTarget instanceof RecyclerView
				? ((RecyclerView) scrollTarget).computeVerticalScrollOffset() : scrollTarget.getScrollY();
		int offset = Math.abs(verticalOffset);
		if (scrolled >= offset) {
			return false;
		}
		scrollTarget.scrollBy(0, offset - scrolled);
		return true;
	}
}
