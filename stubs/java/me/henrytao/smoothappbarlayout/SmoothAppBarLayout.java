// Stand-in for SmoothAppBarLayout (not served): an AppBarLayout that, when the page of a sibling
// ViewPager (adapter implementing ObservablePagerAdapter) changes, has the new page sync its list to the bar.
package me.henrytao.smoothappbarlayout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import me.henrytao.smoothappbarlayout.base.ObservableFragment;
import me.henrytao.smoothappbarlayout.base.ObservablePagerAdapter;

public class SmoothAppBarLayout extends AppBarLayout {

	private int collapsed;

	public SmoothAppBarLayout(Context context) {
		this(context, null);
	}

	public SmoothAppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnOffsetChangedListener(new OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				collapsed = -verticalOffset;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!(getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) getParent();
		for (int n = 0; n < parent.getChildCount(); n++) {
			View child = parent.getChildAt(n);
			if (child instanceof ViewPager) {
				final ViewPager pager = (ViewPager) child;
				pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						if (pager.getAdapter() instanceof ObservablePagerAdapter) {
							ObservableFragment page = ((ObservablePagerAdapter) pager.getAdapter()).getObservableFragment(position);
							if (page != null) {
								page.onOffsetChanged(SmoothAppBarLayout.this, null, collapsed);
							}
						}
					}
				});
			}
		}
	}
}
