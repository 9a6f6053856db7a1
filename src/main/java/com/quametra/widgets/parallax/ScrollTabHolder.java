/*
 * Contract between pager pages and their host: scroll reports flow up to the host, and
 * header-based scroll corrections flow down to the pages.
 */
package com.quametra.widgets.parallax;

import android.widget.ScrollView;

public interface ScrollTabHolder {
    void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt, int position);
    void adjustScroll(int scrollHeight, int headerHeight);
}
