package com.quametra.widgets.parallax;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

/**
 * Fragment pager adapter with a fixed page count that keeps each created page for scroll syncing.
 */
public abstract class ParallaxPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArrayCompat<ScrollTabHolder> pages = new SparseArrayCompat<ScrollTabHolder>();
    /**
     * Fixed at construction and returned by getCount(), so a different page count needs a new adapter.
     */
    private int pageCount;

    public ParallaxPagerAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every page the superclass creates to implement ScrollTabHolder,
        // otherwise it throws ClassCastException.
        Object fragment = super.instantiateItem(container, position);
        pages.put(position, (ScrollTabHolder) fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2: position unknown, so pages are recreated on every data change
        return -2;
    }

    public SparseArrayCompat<ScrollTabHolder> getPages() {
        return pages;
    }
}
