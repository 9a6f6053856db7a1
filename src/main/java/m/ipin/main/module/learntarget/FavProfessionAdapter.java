/*
 * Adapts the collect manager's "zhineng" collection to a ListView. getCount and getItem read from
 * the manager on every call, so the adapter holds no copy and shows whatever the manager has at
 * redraw time. getView inflates item_fav_profession for rows without a recycled view, keeps the
 * looked-up views in a holder stored as the row's tag, and fills name and category from
 * CollectZnModel items.
 */
package m.ipin.main.module.learntarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ipin.common.collect.ICollectManager;
import m.ipin.common.collect.model.CollectZnModel;
import m.ipin.main.R;

/**
 * 收藏的职能列表适配器
 */
public class FavProfessionAdapter extends BaseAdapter {
    private ICollectManager collector;
    private Context context;

    public FavProfessionAdapter(ICollectManager collector, Context context) {
        this.collector = collector;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.collector.getCount("zhineng");
    }

    @Override
    public Object getItem(int i) {
        return this.collector.getItem("zhineng",i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so a row's id changes when an entry before it is removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ProfessionViewHolder viewHolder = null;
        // A null convertView means a new row: inflate it and cache its views in a holder; a
        // recycled row already carries its holder as the tag.
        if(null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_fav_profession, parent, false);
            viewHolder = new ProfessionViewHolder();
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_collect_pro_name);
            viewHolder.categoryView = (TextView)convertView.findViewById(R.id.tv_collect_pro_category);
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.iv_fav_sch_icon);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProfessionViewHolder)convertView.getTag();
        }

        Object object = this.getItem(i);
        // Only CollectZnModel items are bound; any other object leaves the row's text as it was.
        if(null != object && object instanceof CollectZnModel) {
            CollectZnModel model = (CollectZnModel) object;
            this.bindView(viewHolder, model);
        }

        return convertView;
    }

    private void bindView(ProfessionViewHolder view, CollectZnModel model) {
        // Sets only name and category text from the model.
        if(null != model && null != view) {
            view.nameView.setText(model.getZhinengName());
            view.categoryView.setText(model.getZhinengCategory());
        }
    }

    private static class ProfessionViewHolder {
        public TextView nameView;
        public TextView categoryView;

        public ImageView iconView;
    }
}
