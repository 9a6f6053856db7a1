// Stand-in for SmoothAppBarLayout (not served): ObservablePagerAdapter, gives the page at a position.
package me.henrytao.smoothappbarlayout.base;

import me.henrytao.smoothappbarlayout.a.a;

public interface ObservablePagerAdapter {
	/** getObservableFragment */
	a e(int position);
}
