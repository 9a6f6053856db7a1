/*
 * Adapts the collect manager's "major" collection to a ListView for the collected majors screen.
 * Count and items come from the manager on every call, so a change there shows after
 * notifyDataSetChanged. A null manager yields an empty list. Each row inflates item_fav_major
 * once, keeps its three text views in a holder stored as the row's tag, and shows the name,
 * second-level category and category of a MajorModel.
 */
package m.ipin.main.module.learntarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ipin.common.collect.ICollectManager;
import m.ipin.common.model.search.MajorModel;
import m.ipin.main.R;

/**
 * 专业列表适配器
 */
public class MajorAdapter extends BaseAdapter {
    private final ICollectManager collector;
    private final Context context;

    public MajorAdapter(ICollectManager collector, Context context) {
        this.collector = collector;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null collector counts as 0 items, so the list shows nothing instead of failing.
        return this.collector == null ? 0 : this.collector.getCount("major");
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null collector, which getView then leaves unbound.
        return this.collector == null ? null : this.collector.getItem("major", position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier major is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder majorViewHolder;
        // A null convertView needs a new row and holder; a recycled row already carries its holder
        // as the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fav_major, parent, false);
            majorViewHolder = new MajorViewHolder();
            majorViewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_collect_major_name);
            majorViewHolder.secondCategoryView = (TextView)convertView.findViewById(R.id.tv_search_major_type);
            majorViewHolder.categoryView = (TextView)convertView.findViewById(R.id.tv_search_major_category);
            convertView.setTag(majorViewHolder);
        } else {
            majorViewHolder = (MajorViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Only MajorModel items are bound; other objects leave the row's views unchanged.
        if(object != null && object instanceof MajorModel) {
            MajorModel majorModel = (MajorModel)object;
            bindView(majorViewHolder, majorModel);
        }

        return convertView;
    }

    /**
     * 绑定View
     * @param majorViewHolder 专业列表ViewHolder
     * @param majorModel 专业
     */
    private void bindView(MajorViewHolder majorViewHolder, MajorModel majorModel) {
        // Sets the three text views from the model.
        if(majorModel != null && majorViewHolder != null) {
            majorViewHolder.nameView.setText(majorModel.getMajorName());
            majorViewHolder.secondCategoryView.setText(majorModel.getMajorSecondCategory());
            majorViewHolder.categoryView.setText(majorModel.getMajorCategory());
        }
    }

    private static class MajorViewHolder {
        public TextView nameView; // 专业名称
        public TextView secondCategoryView; // 二级分类
        public TextView categoryView; // 分类
    }
}
