/*
 * Supplies the three tabs of the major detail screen on top of ParallaxPagerAdapter. getItem
 * builds the intro, employment and recommended-school fragments, each given the same major_id and
 * diploma_id in a Bundle, and getPageTitle returns the matching tab title. When a page is
 * destroyed, destroyItem asks that page to refresh its scroll if it is a scroll-tracking fragment.
 */
package com.quametra.module.major.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.quametra.R;
import com.quametra.widgets.parallax.ParallaxPagerAdapter;
import com.quametra.widgets.parallax.ParallaxScrollFragment;
import com.quametra.widgets.parallax.ScrollTabHolder;
import com.quametra.widgets.parallax.ScrollTabHolderFragment;

public class MajorPagerAdapter extends ParallaxPagerAdapter {
	
	private Context context;
    private String majorId;
    private int    diplomaId;
	
	/**
	 * pageCount goes to the parent adapter; it must not exceed 3, since getItem and getPageTitle
	 * throw IllegalArgumentException for any position above 2.
	 */
	public MajorPagerAdapter(Context context, FragmentManager fm, String majorId,int diploma_id,
			int pageCount) {
		super(fm, pageCount);
		this.context = context;
        this.majorId = majorId;
        this.diplomaId = diploma_id;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// The bounds check skips positions beyond the holder list kept by the parent, where get
		// would throw.
		if(position < getPages().size()){
	        ScrollTabHolder scrollTabHolder = getPages().get(position);
	        if(scrollTabHolder instanceof ScrollTabHolderFragment){
	        	ScrollTabHolderFragment stHolderFragment = (ScrollTabHolderFragment)scrollTabHolder;
	        	stHolderFragment.refreshScroll();
	        }
		}
    }

	@Override
	public Fragment getItem(int position) {

        ParallaxScrollFragment fragment = null;

		// The cases here must stay aligned with getPageTitle; for example, position 1 is the
		// employment page in both.
		switch (position) {
            case 0:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("diploma_id", diplomaId);
                bundle1.putString("major_id", majorId);
                fragment = MajorIntroFragment.newInstance(bundle1,position);
                break;
            case 1:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("diploma_id", diplomaId);
                bundle2.putString("major_id", majorId);
                fragment = MajorEmploymentFragment.newInstance(bundle2,position);
                break;
            case 2:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("diploma_id", diplomaId);
                bundle3.putString("major_id", majorId);
                fragment = MajorRecommendSchFragment.newInstance(bundle3,position);
                break;
			default:
				throw new IllegalArgumentException("Wrong page given "+position);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		String title = null;
		
		// The titles come from string resources, so they follow the device language; any other
		// position throws rather than returning null.
		switch (position) {
            case 0:
                title = context.getString(R.string.major_intro);
                break;
            case 1:
                title = context.getString(R.string.select_sch_employ_report);
                break;
            case 2:
                title = context.getString(R.string.major_recommond_sch);
                break;
            default:
                throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
		}
		
		return title;
		
	}

}
