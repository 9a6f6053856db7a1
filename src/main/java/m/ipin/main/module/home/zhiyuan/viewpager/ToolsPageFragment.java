/*
 * A fragment that shows one page of home shortcuts in a GridView, taking the page index from the
 * "id" argument. Once its view exists, it builds a ToolsGridAdapter for that page and sets the
 * grid to two item rows high. It also registers with the app's data manager, whose account updates
 * reach onRefresh, and onDestroyView drops that registration. Both refresh paths do nothing until
 * the adapter exists.
 */
package m.ipin.main.module.home.zhiyuan.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.global.BaseFragment;
import m.ipin.main.R;
import ipin.main.module.home.zhiyuan.HomeShortcutHelper;

public class ToolsPageFragment extends BaseFragment implements RefreshCallback {
    private int page;//页面id
    private GridView gridView;
    private List<HomeShortcutHelper.ShortcutItem> tools = new ArrayList<>();
    private ToolsGridAdapter toolsAdapter;

    public static ToolsPageFragment newInstance(Bundle args){
        ToolsPageFragment fragment = new ToolsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_viewpager,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the adapter is built, because the adapter's constructor slices
        // the items by page.
        readArguments();
        gridView = (GridView) view.findViewById(R.id.gv_home_tools);
        toolsAdapter = new ToolsGridAdapter(getActivity(),page);
        gridView.setAdapter(toolsAdapter);
        adjustGridHeight(gridView, toolsAdapter, 2);
        AppClient.getInstance().getDataManager().addCallback(this);
    }

    /**
     * Without arguments, page stays 0 and the fragment shows the first page.
     */
    private void readArguments(){
        Bundle bundle = getArguments();
        if (bundle !=null){
            page = bundle.getInt("id");
        }
    }

    /**
     * 根据第一个条目的高度和行数，设置 gridView 的高度
     * @param gridView      要调整高度的网格视图
     * @param adapter       网格视图的适配器
     * @param rows          网格视图的行数
     */
    private void adjustGridHeight(GridView gridView, Adapter adapter, int rows) {
        // Only the first item is measured, with no size limit in either direction, so every item
        // is assumed to share its height. With two rows and a 120 px item the grid becomes 240 px;
        // an empty adapter gives a height of 0.
        int itemHeight = 0;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (adapter.getCount() > 0) {
            // 选取第一个 item 来测量其高度
            View view = adapter.getView(0, null, gridView);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        params.height = itemHeight * rows;
        gridView.setLayoutParams(params);
    }

    /**
     * 接口实现账号更新回调函数
     */
    @Override
    public void onRefresh() {
        if (toolsAdapter != null) {
            toolsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ToolsPagerAdapter calls this for every page it holds, and some of those pages may not have
     * created a view yet; the null check covers them.
     */
    public void refresh(){
        if (toolsAdapter != null) {
            toolsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消监听账号更新回调
        AppClient.getInstance().getDataManager().removeCallback(this);
    }
}
