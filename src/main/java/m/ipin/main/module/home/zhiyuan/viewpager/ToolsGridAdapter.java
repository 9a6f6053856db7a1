/*
 * A grid adapter for one page of home shortcuts. It slices up to eight items for its page number
 * from the shared HomeShortcutHelper list and binds each item to an icon, a title, a hot badge and
 * an update badge. A click goes to HomeShortcutHelper.onItemClick. For a badge-marked item, the
 * click also records the view through saveVolunteerId and hides the badge. notifyDataSetChanged
 * reloads the shared list before slicing again, so a refresh picks up changed items.
 */
package m.ipin.main.module.home.zhiyuan.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.main.R;
import ipin.main.module.home.zhiyuan.HomeShortcutHelper;

public class ToolsGridAdapter extends BaseAdapter{
    private Context context;
    private int page;
    private List<HomeShortcutHelper.ShortcutItem> items = new ArrayList<>();

    public ToolsGridAdapter(Context context, int page){
        this.context = context;
        this.page = page;
        loadItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // This is standard recycling: a row is inflated only when no view is passed in, and its
        // child lookups are cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_home_v6_tools_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.home_v6_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.home_v6_item_title);
            holder.updateBadge = (ImageView) convertView.findViewById(R.id.iv_tools_update);
            holder.hotBadge = (ImageView) convertView.findViewById(R.id.iv_tools_hot);
            holder.root = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(convertView, holder, position);
        return convertView;
    }

    private void bindItem(View convertView, final ViewHolder holder, final int position){
        // Guards against a position beyond the current slice; a view at such a position is
        // returned unbound.
        if (position<items.size()){
            final HomeShortcutHelper.ShortcutItem item = (HomeShortcutHelper.ShortcutItem) getItem(position);
            holder.icon.setImageResource(item.getIconRes());
            holder.title.setText(context.getString(item.getTitleRes()));
            // 显示热门标记
            holder.hotBadge.setVisibility(item.getDot() ? View.VISIBLE : View.GONE);
            final boolean flag;
            // The update badge shows only when all four conditions hold: no user is logged in, the
            // item is not hot, the item carries a badge, and the helper reports no saved id for
            // this page position. A hot item therefore never shows both badges.
            if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn() && !item.getDot() && item.getBadge() && HomeShortcutHelper.isVolunteerIdAbsent(context, position)) {
                flag = true;
            }else {
                flag = false;
            }
            holder.updateBadge.setVisibility(flag ? View.VISIBLE : View.GONE);
            // The listener captures this bind's flag and holder. Rebinding a recycled view
            // replaces the listener, so a click always uses the latest values.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeShortcutHelper.onItemClick(item.getId(), context);
                    if (flag) {
                        // 记录已查看，并隐藏更新标记
                        HomeShortcutHelper.saveVolunteerId(context, position);
                        holder.updateBadge.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void loadItems(){
        items.clear();
        // page is 0-based and start is 1-based. Page 0 gives start 1 and end 8, which the loop
        // turns into list indices 0 to 7.
        int start = page*8+1;
        int end   = (page+1)*8;
        // The range is clamped only when the page runs past the end, and only page 1 then drops
        // one more item while the Lb config hides hot items (the heat monitor, last). For example, 14 items give indices 8 to 12.
        if (end>HomeShortcutHelper.getItems().size()){
            end = HomeShortcutHelper.getItems().size();
            if (page==1 && !AppClient.getInstance().getLbsManager().isHotVisible()){
                end--;
            }
        }
        for (int i = start-1;i<end;i++){
            items.add(HomeShortcutHelper.getItems().get(i));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The shared list is reloaded first, so loadItems slices the new data; super then redraws
        // the grid.
        HomeShortcutHelper.reloadItems();
        loadItems();
        super.notifyDataSetChanged();
    }

    /**
     * ViewHolder，优化列表加载速度
     */
    private class ViewHolder {
        private View root;
        private ImageView icon;
        private TextView title;
        private ImageView updateBadge;
        private ImageView hotBadge;
    }
}
