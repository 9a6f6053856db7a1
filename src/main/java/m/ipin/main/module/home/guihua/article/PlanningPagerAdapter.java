/*
 * Holds the fragments and titles for the planning ViewPager and hands each page to
 * SmoothAppBarLayout when it can report scrolling. Pages are stored by position, while titles are
 * appended in call order.
 */
package m.ipin.main.module.home.guihua.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanningPagerAdapter extends FragmentPagerAdapter implements me.henrytao.smoothappbarlayout.base.ObservablePagerAdapter {

    private final Map<Integer, Fragment> fragments = new HashMap<>();
    private final List<CharSequence> titles = new ArrayList<>();


    private final FragmentManager fragmentManager;
    private Bundle bundle = new Bundle();

    public PlanningPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        // Counts stored positions, so positions must run from 0 to n-1 without gaps; a missing key
        // makes getItem return null.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public me.henrytao.smoothappbarlayout.base.ObservableFragment getObservableFragment(int i) {
        Fragment fragment = getItem(i);
        return fragment instanceof me.henrytao.smoothappbarlayout.base.ObservableFragment
                ? (me.henrytao.smoothappbarlayout.base.ObservableFragment) getItem(i) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Call in position order starting at 0, because the title goes to the end of the list while
     * the fragment goes to its key. A repeated position replaces the fragment but still adds a
     * title.
     */
    public void addFragment(CharSequence title, Fragment fragment, int position) {
        titles.add(title);
        fragments.put(position, fragment);
    }
}
