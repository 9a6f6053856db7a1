// Stand-in for SmoothAppBarLayout (not served): ObservableFragment, a page whose list drives the bar.
package me.henrytao.smoothappbarlayout.a;

import android.view.View;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public interface a {
	/** getScrollTarget */
	View a();

	/** onOffsetChanged: brings this page's list in line with the bar; true when it moved. */
	boolean a(SmoothAppBarLayout smoothAppBarLayout, View target, int verticalOffset);
}
