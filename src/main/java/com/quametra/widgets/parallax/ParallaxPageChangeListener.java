/*
 * Page-change listener for a ViewPager under a shared header that keeps each page's scroll in step
 * with how far the header has moved, then forwards every event to an optional delegate. Pages are
 * looked up by position in the adapter's map of ScrollTabHolder pages and are told the header's
 * visible height through adjustScroll.
 */
package com.quametra.widgets.parallax;

import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPageChangeListener implements ViewPager.OnPageChangeListener {

    public static final String TAG = ParallaxPageChangeListener.class.getSimpleName();

    private ViewPager.OnPageChangeListener delegate;

    protected ViewPager viewPager;
    protected ParallaxPagerAdapter pagerAdapter;
    protected View headerView;
    /**
     * Read once in the constructor, which matches the adapter's count because that count is fixed
     * when the adapter is built.
     */
    protected int pageCount;

    public ParallaxPageChangeListener(ViewPager viewPager, ParallaxPagerAdapter pagerAdapter, View headerView) {
        super();
        this.viewPager = viewPager;
        this.pagerAdapter = pagerAdapter;
        this.pageCount = pagerAdapter.getCount();
        this.headerView = headerView;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int current = viewPager.getCurrentItem();
        // Visible header height is height plus translation. For example, a 600 px header moved up
        // by 200 px (translationY -200) gives 400, and a page then scrolls to 600 - 400 = 200.
        int scrollY = (int) (headerView.getHeight() + headerView.getTranslationY());

        ScrollTabHolder holder;
        // Runs only while the pager is between pages. The page coming into view is the one at
        // position when swiping back from current, and otherwise the one after position; it must
        // already be in the adapter's map.
        if (positionOffsetPixels > 0) {
            SparseArrayCompat<ScrollTabHolder> holders = pagerAdapter.getPages();
            if (position < current) {
                holder = holders.get(position);
            } else {
                holder = holders.get(position + 1);
            }
            holder.adjustScroll(scrollY, headerView.getHeight());
        }

        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (delegate != null) {
            delegate.onPageSelected(position);
        }
        SparseArrayCompat<ScrollTabHolder> holders = pagerAdapter.getPages();
        // Adjusts only once every page has been instantiated and recorded, so that get(position)
        // finds a holder. Unlike onPageScrolled, the delegate here hears the event first.
        if (holders != null && holders.size() == pageCount) {
            int scrollY = (int) (headerView.getHeight() + headerView.getTranslationY());
            ScrollTabHolder holder = holders.get(position);
            holder.adjustScroll(scrollY, headerView.getHeight());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }
}
