/*
 * Base activity that hosts the pager and the header. Page fragments report their scrolls to it,
 * and it passes only the current page's offset to updateScrollPosition so that a subclass can move
 * the header. Its own adjustScroll does nothing, because only pages act on that call.
 */
package com.quametra.widgets.parallax;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;

import m.ipin.common.global.BaseActivity;

public abstract class ParallaxViewPagerBaseActivity extends BaseActivity implements ScrollTabHolder {

    public static final String TAG = ParallaxViewPagerBaseActivity.class.getSimpleName();

    protected View headerView;

    protected int scrollState;

    protected int minHeight;
    protected int headerOffset;
    protected int tabHeight;

    protected ViewPager viewPager;
    protected ParallaxPagerAdapter pagerAdapter;

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void updateScrollPosition(int scrollY);

    /**
     * viewPager, pagerAdapter and headerView must be set before this call, because the listener
     * stores them and reads the adapter's count when it is constructed.
     */
    protected ParallaxPageChangeListener createScrollListener() {
        return new ParallaxPageChangeListener(viewPager, pagerAdapter, headerView);
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt, int position) {
        // Scrolls of pages that are not current are ignored, including those caused by
        // adjustScroll. The offset comes from the view itself, not from t.
        if (viewPager.getCurrentItem() == position) {
            int scrollY = scrollView.getScrollY();
            updateScrollPosition(scrollY);
        }
    }
}
