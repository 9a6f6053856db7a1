/*
 * Supplies the three tab fragments of the detail screen. The constructor packs every query
 * parameter into one Bundle that all fragments receive as their arguments. getItem creates each
 * fragment once by class name and caches it, and the activity reaches the cached fragments through
 * refreshEmployFragment and setSelectedCourses.
 */
package com.quametra.module.schmaj;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quametra.R;
import com.quametra.widgets.parallax.ParallaxPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchMajPagerAdapter extends ParallaxPagerAdapter{

    private Context context;
    private Bundle args;
    /**
     * The order fixes the tab positions: 0 intro, 1 employment, 2 score line. getPageTitle and the
     * activity's tab-1 card gate both rely on this order.
     */
    private List<String> fragmentClasses = new ArrayList<String>();
    /**
     * Keyed by class name, so each tab has at most one fragment instance and later getItem calls
     * return it.
     */
    private HashMap<String, Fragment> fragmentCache = new HashMap<String, Fragment>();

    /**
     * textValue is stored under "sch_name"; the keys must match those SchMajBaseFragment reads.
     */
    public SchMajPagerAdapter(Context context, FragmentManager fm, int minHeight, String schId, String majorId, String textValue,String majorName,
                              int wenli,int score,int scores_rank,String scores_type,int batch, String location, String reqSelectLevel, String optSelectLevel, int diplomaId) {
        super(fm, minHeight);
        this.context = context;

        // A single Bundle instance is given to every fragment.
        args = new Bundle();
        args.putString("sch_id",schId);
        args.putInt("diploma_id",diplomaId);

        args.putString("major_id", majorId);
        args.putString("major_name", majorName);
        args.putString("sch_name", textValue);

        args.putInt("score", score);
        args.putInt("score_rank", scores_rank);
        args.putString("score_type", scores_type);
        args.putInt("batch", batch);

        args.putInt("wenli", wenli);
        args.putString("location", location);

        args.putString("req_select_level", reqSelectLevel);
        args.putString("opt_select_level", optSelectLevel);

        fragmentClasses.add(SchMajIntroFragment.class.getName());
        fragmentClasses.add(MajorEmploymentFragment.class.getName());
        fragmentClasses.add(SchMajorScoreFragment.class.getName());

    }

    /**
     * Creates the fragment through the static Fragment.instantiate on first request and returns
     * the cached instance after that.
     */
    @Override
    public Fragment getItem(int position) {
        String className = fragmentClasses.get(position);
        Fragment fragment = fragmentCache.get(className);
        if (fragment == null) {
            fragment = SchMajBaseFragment.instantiate(context, className, args);
            fragmentCache.put(className, fragment);
        }

        return fragment;
    }

    /**
     * Only positions 0 to 2 are valid; any other position throws.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence result;
        switch (position) {
            case 0:
                result = context.getString(R.string.major_intro);
                break;
            case 1:
                result = context.getString(R.string.select_sch_employ_report);
                break;
            case 2:
                result = context.getString(R.string.schmaj_score_line);
                break;

            default:
                throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
        }

        return result;
    }

    /**
     * Expects the employment fragment to have been created already by getItem.
     */
    public void refreshEmployFragment() {
        ((MajorEmploymentFragment)fragmentCache.get(MajorEmploymentFragment.class.getName())).loadData();
    }

    /**
     * Does nothing if the intro fragment has not been created yet.
     */
    public void setSelectedCourses(List<Integer> selectedCourses) {
        Fragment fragment = fragmentCache.get(SchMajIntroFragment.class.getName());
        if (fragment != null) {
            ((SchMajIntroFragment)fragment).updateSafeRatioList(selectedCourses);
        }
    }
}
