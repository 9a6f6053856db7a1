// Stand-in for SmoothAppBarLayout (not served): ObservablePagerAdapter, gives the page at a position.
package me.henrytao.smoothappbarlayout.base;

public interface ObservablePagerAdapter {
	ObservableFragment getObservableFragment(int position);
}
