/*
 * Supplies a view pager with four fixed tab pages and their titles. The constructor builds all
 * four fragments at once into a map keyed by position. getItem looks pages up in that map, and
 * getPageTitle maps the same positions to string resources through the stored context.
 */
package m.ipin.main.module.learntarget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;

import m.ipin.main.R;

public class LearnTargetPagerAdapter extends FragmentPagerAdapter {


    /**
     * Filled once in the constructor with four entries keyed 0 to 3. Any other key gives null from
     * getItem(position).
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();

    private Context context;

    /**
     * The context is kept only so getPageTitle can resolve string resources.
     */
    public LearnTargetPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initFragments();
    }

    private void initFragments() {
        // Clearing first means a repeated call still leaves exactly four entries and never stale
        // ones.
        fragments.clear();
        fragments.put(0, SchFragment.newInstance(null));
        fragments.put(1, FavMajorFragment.newInstance(null));
        fragments.put(2, VolunteerFragment.newInstance(null));
        fragments.put(3, CareerFragment.newInstance(null));
    }


    @Override
    public Fragment getItem(int position) {
        // Returns the same prebuilt instance for a position every time. FragmentPagerAdapter calls
        // getItem only when it holds no fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Must equal the number of entries in fragments and the number of titled cases in getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case 0:
                title = context.getString(R.string.target_tab_sch);
                break;
            case 1:
                title = context.getString(R.string.target_tab_major);
                break;
            case 2:
                title = context.getString(R.string.target_tab_volunteer);
                break;
            case 3:
                title = context.getString(R.string.target_tab_career);
                break;
            default:
                // Any position outside 0 to 3 falls back to the PagerAdapter default, which gives
                // null.
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

}
