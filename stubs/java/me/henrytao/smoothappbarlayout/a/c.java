// Stand-in for SmoothAppBarLayout (not served): ObservablePagerAdapter, gives the page at a position.
package me.henrytao.smoothappbarlayout.a;

public interface c {
	/** getObservableFragment */
	a e(int position);
}
