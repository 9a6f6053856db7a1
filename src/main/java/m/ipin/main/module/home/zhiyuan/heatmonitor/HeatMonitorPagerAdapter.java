/*
 * Supplies one HeatMonitorFragment per item in the heat-monitor module, all created in the
 * constructor with their position passed as the "id" argument. The page count is fixed at that
 * moment, so items added or removed later appear only once a new adapter is built, as
 * HeatMonitorLayout.refresh does.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;

import m.ipin.main.manager.ModuleManager;

public class HeatMonitorPagerAdapter extends FragmentPagerAdapter {

    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    private final Context context;

    public HeatMonitorPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initFragments();
    }

    private void initFragments() {
        List<HeatMonitorData> items = ModuleManager.getInstance().getHeatMonitorModule().getItems();
        fragments.clear();
        for(int i =0; i<items.size(); i++){

            //params
            Bundle params = new Bundle();
            // The fragment reads this position to find its item in the module list.
            params.putInt("id", i);

            HeatMonitorFragment fragment = HeatMonitorFragment.newInstance(params);
            fragments.put(i, fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
