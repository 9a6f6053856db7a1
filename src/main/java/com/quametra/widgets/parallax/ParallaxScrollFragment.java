/*
 * Page fragment whose NotifyingScrollView reports scrolls to the host along with this page's
 * position. The host can also scroll it so that it lines up with the shared header.
 */
package com.quametra.widgets.parallax;

import android.widget.ScrollView;

public class ParallaxScrollFragment extends ScrollTabHolderFragment {

    public static final String TAG = ParallaxScrollFragment.class.getSimpleName();

    protected NotifyingScrollView scrollView;

    /**
     * Must run after a subclass has assigned scrollView. Events are dropped while the fragment is
     * detached.
     */
    protected void initScrollListener() {

        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScrollChanged(who, l, t, oldl, oldt, pagePosition);
                }
            }
        });

    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        if (scrollView != null) {
            // Scrolls by the hidden part of the header: a 600 px header with 400 px visible gives
            // y = 200.
            scrollView.scrollTo(0, headerHeight - scrollHeight);

            if (scrollTabHolder != null) {
                // Zeros are enough for the base activity, which reads getScrollY from the view
                // rather than these arguments.
                scrollTabHolder.onScrollChanged(scrollView, 0, 0, 0, 0, pagePosition);
            }
        }
    }
}
