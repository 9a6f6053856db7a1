// Stand-in for SmoothAppBarLayout (not served): ObservableFragment, a page whose list drives the bar.
package me.henrytao.smoothappbarlayout.base;

import android.view.View;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public interface ObservableFragment {
	View getScrollTarget();

	/** Brings this page's list in line with the bar; true when it moved. */
	boolean onOffsetChanged(SmoothAppBarLayout smoothAppBarLayout, View target, int verticalOffset);
}
