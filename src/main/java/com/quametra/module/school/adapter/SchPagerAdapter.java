/*
 * Pages through four detail fragments, creating each once from a shared argument bundle and
 * caching it by position. A batch choice goes out through updateBatch to every cached fragment at
 * once; fragments created after a batch is known are queued and told in finishUpdate, once the
 * pager's update is done. Every fragment class listed must implement SelectionListener, since both
 * paths cast to it.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quametra.R;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.module.school.base.SchAdmitFragment;
import com.quametra.module.school.base.SchEmployFragment;
import com.quametra.module.school.base.SchoolIntroFragment;
import com.quametra.module.school.base.SchoolMajorFragment;
import com.quametra.module.school.callback.SelectionListener;
import com.quametra.widgets.parallax.ParallaxPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SchPagerAdapter extends ParallaxPagerAdapter {
	private ArrayList<String> fragmentClasses = new ArrayList<String>();
	/**
	 * Keyed by page position; getItem returns the cached fragment if one exists, so each position
	 * is instantiated only once for this adapter.
	 */
	private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	private final Context context;
	private Bundle fragmentArgs;
	private final String schId;
	// the batch handed on by updateBatch, for the fragments created after it (told in finishUpdate)
	private boolean batchKnown;
	private String batchCode;
	/**
	 * Fragments made after the first updateBatch, waiting for finishUpdate to pass them the
	 * current batch.
	 */
	private ArrayList<Fragment> lateFragments = new ArrayList<Fragment>();

	public SchPagerAdapter(FragmentManager fm, Context context,
			String schId, String schName, int wenli,
			int score, int scoreRank, String scoreType, String location,
			String reqSelectLevel, String optSelectLevel, int batch, int diplomaCode) {
		super(fm, 4);
		this.context = context;
		this.schId = schId;
		fragmentClasses.add(SchAdmitFragment.class.getName());
		fragmentClasses.add(SchoolIntroFragment.class.getName());
		fragmentClasses.add(SchoolMajorFragment.class.getName());
		fragmentClasses.add(SchEmployFragment.class.getName());

		fragmentArgs = new Bundle();
		fragmentArgs.putString("sch_id", schId);
		fragmentArgs.putString("sch_name", schName);
		fragmentArgs.putInt("score", score);
		fragmentArgs.putInt("score_rank", scoreRank);
		fragmentArgs.putString("score_type", scoreType);
		fragmentArgs.putString("location", location);
		fragmentArgs.putInt("wenli", wenli);
		fragmentArgs.putString("opt_select_level", optSelectLevel);
		fragmentArgs.putString("req_select_level", reqSelectLevel);
		fragmentArgs.putInt("batch", batch);
		fragmentArgs.putInt("diploma_id", diplomaCode);
	}

	@Override
	public Fragment getItem(int position) {
		return createFragment(position);
	}

	private Fragment createFragment(int position) {
		Fragment frag = fragmentCache.get(position);
		if (frag == null) {
			String clsName = fragmentClasses.get(position);
			// New fragments take the shared bundle as it stands, so one made after updateBatch
			// sees the batch id stored there.
			frag = Fragment.instantiate(context, clsName, fragmentArgs);
			fragmentCache.put(position, frag);
			if (batchKnown) {
				lateFragments.add(frag);
			}
		}
		return frag;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		for (Fragment frag : lateFragments) {
			((SelectionListener) frag).onSelectionChanged(batchCode, false);
		}
		// Cleared so each late fragment is told only once.
		lateFragments.clear();
	}

	@Override
	public int getCount() {
		return fragmentClasses.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		switch (position) {
		case 0:
			title = context.getString(R.string.select_admit);
			break;
		case 1:
			title = context.getString(R.string.select_intro);
			break;
		case 2:
			title = context.getString(R.string.select_open_major);
			break;
		case 3:
			title = context.getString(R.string.select_sch_employ_report);
			break;
		// Only positions 0 to 3 have titles; any other position throws.
		default:
			throw new IllegalArgumentException(
					"wrong position for the fragment in vehicle page");
		}
		return title;
	}

    public void setBatch(String batch) {
        updateBatch(batch, true);
    }

    public void updateBatch(String batch, boolean updateView) {
		// Replaces the id stored under "batch" for fragments created later; an empty batch leaves
		// the args unchanged but still notifies.
		batchKnown = true;
		batchCode = batch;
		if (!TextUtils.isEmpty(batch) && fragmentArgs != null){
			fragmentArgs.putInt("batch", EnrollmentCodes.batchCodeToId(batch));
		}

		// Only fragments already cached are notified here; ones created later are caught through
		// lateFragments.
		for (Integer key : fragmentCache.keySet()) {
			((SelectionListener) fragmentCache.get(key)).onSelectionChanged(batch, updateView);
		}
	}

}
