/*
 * A pager adapter that creates every tool-page fragment up front and keeps them in a map keyed by
 * page index. getCount and getItem read only that map, which is filled once in the constructor.
 * notifyDataSetChanged also passes a refresh to each page fragment so their grids reload.
 */
package m.ipin.main.module.home.zhiyuan.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;

import m.ipin.common.AppClient;
import ipin.main.module.home.zhiyuan.HomeShortcutHelper;

public class ToolsPagerAdapter extends FragmentPagerAdapter {
    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    private final Context context;

    public ToolsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initFragments();
    }

    private void initFragments(){
        int size  = HomeShortcutHelper.getItems().size();
        if (!AppClient.getInstance().getLbsManager().isHotVisible()) {
            // One item is left out while the Lb config hides hot items, matching the trim in
            // ToolsGridAdapter.
            size--;
        }
        // 每页 8 个条目
        int pages = size%8 == 0 ? size/8 : size/8+1;
        // The page count rounds up: 17 shortcuts with hot items shown give 3 pages, while with hot
        // items hidden 16 remain and give exactly 2.
        for (int i = 0;i<pages;i++){
            Bundle bundle = new Bundle();
            bundle.putInt("id",i);
            ToolsPageFragment pageFragment = ToolsPageFragment.newInstance(bundle);
            fragments.put(i, pageFragment);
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

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // This cast holds because initFragments stores only ToolsPageFragment instances.
        for (int i : fragments.keySet()){
            ToolsPageFragment fragment = (ToolsPageFragment) fragments.get(i);
            fragment.refresh();
        }
    }
}
