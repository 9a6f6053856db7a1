package m.ipin.main.module.home.guihua.func;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ipin.main.module.home.zhiyuan.HomeShortcutHelper;
import m.ipin.main.R;

/**
 * Function entries of the planning tab, laid out three to a row by PlanningContentLayout. A
 * position past the last entry gives null, which leaves that cell of the last row empty.
 */
public class FuncAdapter extends BaseAdapter {

    private Context context;
    private List<HomeShortcutHelper.ShortcutItem> items;

    public FuncAdapter(Context context) {
        this.context = context;
        items = FuncLoader.getItems();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getCount()) {
            return null;
        }
        final HomeShortcutHelper.ShortcutItem item = items.get(position);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_home_v6_tools_item, parent, false);
        }
        // equal thirds of the row
        view.setLayoutParams(new LinearLayout.LayoutParams(0,
                context.getResources().getDimensionPixelSize(R.dimen.home_v6_grid_item_height), 1));
        ((ImageView) view.findViewById(R.id.home_v6_item_icon)).setImageResource(item.getIconRes());
        ((TextView) view.findViewById(R.id.home_v6_item_title)).setText(item.getTitleRes());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeShortcutHelper.onItemClick(item.getId(), context);
            }
        });
        return view;
    }
}
