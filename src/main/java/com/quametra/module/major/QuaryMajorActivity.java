/*
 * Presents two pages supplied by MajorPagerAdapter in a ViewPager under a pair of custom tabs,
 * with a search button in the top bar. Tab clicks move the pager, and each page selection calls
 * updateTabs, which highlights the tab for the current page. The search button opens
 * SearchActivity with quary_type 1. The route annotation exposes the screen at
 * /select/major/filter.
 */
package com.quametra.module.major;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.search.SearchActivity;

import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;

@Route(path = "/select/major/filter")
public class QuaryMajorActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private View leftTab;
	private View rightTab;
	private TextView leftText;
	private TextView rightText;

	private View leftIndicator;
	private View rightIndicator;
	private ViewPager viewPager;

	private MajorPagerAdapter pagerAdapter;

	private FrameLayout searchContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_major_quary);
		initViews();
		bindSearch();
		// Paints the first tab as selected at start, because the tab colors otherwise change only
		// from onPageSelected.
		updateTabs(0);
	}

	/**
	 * Must run after initViews, which assigns searchContainer. The whole top-bar container, not
	 * just the icon inside it, takes the click.
	 */
	private void bindSearch() {
		searchContainer.setOnClickListener(this);
	}

	private void initViews() {
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_topbar_title))
				.setText(R.string.home_v5_major_tip);

		leftTab = findViewById(R.id.rl_common_top_tab_left);
		rightTab = findViewById(R.id.rl_common_top_tab_right);
		leftText = (TextView) findViewById(R.id.tv_common_tab_left);
		rightText = (TextView) findViewById(R.id.tv_common_tab_right);

		leftIndicator = findViewById(R.id.v_common_tab_indicator_left);
		rightIndicator = findViewById(R.id.v_common_tab_indicator_right);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// This activity is passed as the page change listener; onDestroy passes the same instance to
		// removeOnPageChangeListener.
		viewPager.addOnPageChangeListener(this);

		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);

		leftText.setText(R.string.major_bk);
		rightText.setText(R.string.major_zk);

		searchContainer = (FrameLayout) findViewById(R.id.fl_topbar_right);
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.icon_search);
		searchContainer.addView(img);

		pagerAdapter = new MajorPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.rl_common_top_tab_left) {
			// Smooth scrolling to the page triggers onPageSelected, which restyles the tabs, so
			// this click only moves the pager and logs an event.
			viewPager.setCurrentItem(0 ,true);
			EventTracker.track(this, "query_major_tab_bk");
		} else if (id == R.id.rl_common_top_tab_right) {
			viewPager.setCurrentItem(1 ,true);
			EventTracker.track(this, "query_major_tab_zk");
		} else if (id == R.id.fl_topbar_right) {
			// Opens the search screen with quary_type 1 and logs the event after startActivity
			// returns.
			Intent it = new Intent(this, SearchActivity.class);
			it.putExtra("quary_type", 1);
			it.setAction(Intent.ACTION_VIEW);
			startActivity(it);
			EventTracker.track(this, "query_major_search");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}

	/**
	 * Position 0 selects the left tab and position 1 the right tab. Each case sets both tabs, so
	 * the tab that was selected before is cleared, and any other position changes nothing.
	 */
	private void updateTabs(int position) {
		switch (position) {
		case 0:// bk
			leftIndicator.setVisibility(View.VISIBLE);
			leftText.setTextColor(getResources().getColor(R.color.primary_color));
			rightIndicator.setVisibility(View.INVISIBLE);
			rightText.setTextColor(getResources().getColor(R.color.select_second_lab_color));
			break;
		case 1:// zk
			leftIndicator.setVisibility(View.INVISIBLE);
			leftText.setTextColor(getResources().getColor(R.color.select_second_lab_color));
			rightIndicator.setVisibility(View.VISIBLE);
			rightText.setTextColor(getResources().getColor(R.color.primary_color));
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int value) {

	}
}
