/*
 * Base page fragment that binds to its host activity as a ScrollTabHolder while attached. It gives
 * subclasses scrollTabHolder and pagePosition, and its callbacks do nothing by default.
 */
package com.quametra.widgets.parallax;

import android.app.Activity;
import android.widget.ScrollView;

import m.ipin.common.global.BaseFragment;

public class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

    protected ScrollTabHolder scrollTabHolder;
    protected int pagePosition;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming that host.
            scrollTabHolder = (ScrollTabHolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScrollTabHolder");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before the superclass detaches, so the null checks in subclasses skip reporting
        // from then on.
        scrollTabHolder = null;
        super.onDetach();
    }

    public void refreshScroll() {
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt, int position) {
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
    }
}
