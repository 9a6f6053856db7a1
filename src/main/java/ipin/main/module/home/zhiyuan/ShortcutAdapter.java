/*
 * Shows the shared shortcut list from HomeShortcutHelper as rows built from one item layout,
 * reusing inflated rows through a ViewHolder kept in the view tag. Each row's click sends its
 * item's id and this adapter's context to HomeShortcutHelper.onItemClick.
 */
package ipin.main.module.home.zhiyuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import m.ipin.main.R;

public class ShortcutAdapter extends BaseAdapter{

    private Context context;
    /**
     * Same list object that HomeShortcutHelper holds, so reloadItems changes what this adapter
     * reports.
     */
    private List<HomeShortcutHelper.ShortcutItem> items;

    public ShortcutAdapter(Context context) {
        this.context = context;
        items = HomeShortcutHelper.getItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view already has its holder in the tag, so inflation and lookups run only for
        // new rows.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_home_v6_base_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.home_v6_item_icon);
            viewHolder.title = (TextView) view.findViewById(R.id.home_v6_item_title);
            viewHolder.subTitle = (TextView) view.findViewById(R.id.home_v6_item_sub_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        bindItem(view,viewHolder, i);
        return view;
    }

    private void bindItem(View view, ViewHolder viewHolder, int i) {
        final HomeShortcutHelper.ShortcutItem item = (HomeShortcutHelper.ShortcutItem) getItem(i);
        viewHolder.icon.setImageResource(item.getIconRes());
        viewHolder.title.setText(context.getString(item.getTitleRes()));
        viewHolder.subTitle.setText(context.getString(item.getSubTitleRes()));
        // The listener is replaced on every bind so a recycled row fires for its current item, not
        // the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeShortcutHelper.onItemClick(item.getId(), context);
            }
        });
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subTitle;
    }
}
