package com.quametra.widgets.parallax;

import android.support.v4.app.r;
import android.support.v4.app.v;
import android.support.v4.d.l;
import android.view.ViewGroup;

/**
 * Fragment pager adapter with a fixed page count that keeps each created page for scroll syncing.
 */
public abstract class ParallaxPagerAdapter extends v {

    private l<ScrollTabHolder> pages = new l<ScrollTabHolder>();
    /**
     * Fixed at construction and returned by b(), so a different page count needs a new adapter.
     */
    private int pageCount;

    public ParallaxPagerAdapter(r fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // The cast requires every page the superclass creates to implement ScrollTabHolder,
        // otherwise it throws ClassCastException.
        Object fragment = super.a(container, position);
        pages.b(position, (ScrollTabHolder) fragment);
        return fragment;
    }

    @Override
    public int b() {
        return pageCount;
    }

    @Override
    public int a(Object object) {
        // -2: position unknown, so pages are recreated on every data change
        return -2;
    }

    public l<ScrollTabHolder> getPages() {
        return pages;
    }
}
