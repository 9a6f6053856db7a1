/*
 * Shows the destination majors held by a CepingModule as a two-level expandable list. Each group
 * is one entry of the major model's zhinengList, and under it are a position summary row and then
 * one row per major. Every count and item is read through module.getMajorModel() on each call, so
 * when the module replaces its model, the new data appears the next time the list asks. Group and
 * child rows reuse inflated views through holders stored in each view's tag, and the two child
 * layouts are kept apart by the child type pair near the end.
 */
package com.quametra.module.ceping.ceping2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

public class CepingMajorAdapter extends BaseExpandableListAdapter {

    private CepingModule module;
    private Context context;

    public CepingMajorAdapter(Context context, CepingModule module) {
        this.context = context;
        this.module = module;
    }

    @Override
    public int getGroupCount() {
        return module.getMajorModel().getZhinengList().size();
    }

    @Override
    public int getChildrenCount(int i) {
        // One extra child is added for the position row at index 0, so a group with 3 majors
        // reports 4 children.
        return module.getMajorModel().getZhinengList().get(i).getMajorList().size() + 1;
    }

    @Override
    public Object getGroup(int i) {
        return module.getMajorModel().getZhinengList().get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        if (i1 == 0) {
            return module.getMajorModel().getZhinengList().get(i).getPositionList();
        }

        // Child indexes after 0 are shifted down by one into the major list, so child 1 is major 0
        // and child 3 is major 2.
        return module.getMajorModel().getZhinengList().get(i).getMajorList().get(i1 - 1);
    }

    @Override
    public long getGroupId(int i) {
        // Every group and child reports id 0, and hasStableIds returns false, so the list does not
        // use ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder viewHolder = null;
        // A new view is inflated only when there is none to recycle; a recycled view already
        // carries its holder in the tag set below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_ceping_major, viewGroup, false);
            viewHolder = new GroupViewHolder();
            viewHolder.zhinengText = (TextView) view.findViewById(R.id.tv_ceping_major_first_zn);
            viewHolder.duikouText = (TextView) view.findViewById(R.id.tv_ceping_major_first_duikou);
            viewHolder.arrowView = (ImageView) view.findViewById(R.id.iv_ceping_arrow);
            viewHolder.bottomLine = view.findViewById(R.id.v_bottom_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }

        bindGroup(viewHolder, i, b);
        return view;
    }

    private void bindGroup(GroupViewHolder holder, int i, boolean isExpended) {
        CepingMajorModel.ZhinengMajor major = (CepingMajorModel.ZhinengMajor) getGroup(i);

        holder.zhinengText.setText(major.getZhinengId());
        // The count shown is the sum of the bk and zk counts, e.g. 5 and 2 give 7.
        holder.duikouText.setText(context.getString(R.string.ceping_v2_major_list_item_count, (major.getBkCount() + major.getZkCount())));
        // The arrow's selected state follows whether the group is expanded.
        holder.arrowView.setSelected(isExpended);

        // Only the last group shows its bottom line; the visibility is set both ways because group
        // views are recycled between positions.
        if (i == getGroupCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public View getChildView(int i, int i1, boolean isLast, View view, ViewGroup viewGroup) {
        ChildViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ChildViewHolder();
            // The layout and holder fields depend on i1. Position-row holders fill only
            // zhinengText, and major-row holders fill only majorName, salary and divider, so a
            // recycled view must come from the same child type.
            if (i1 == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_ceping_major_second_s, viewGroup, false);
                viewHolder.zhinengText = (TextView) view.findViewById(R.id.tv_ceping_major_second_zn);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.layout_ceping_major_second, viewGroup, false);
                viewHolder.majorName = (TextView) view.findViewById(R.id.tv_ceping_major_second_major);
                viewHolder.salary = (TextView) view.findViewById(R.id.tv_ceping_major_second_salary);
                viewHolder.divider = view.findViewById(R.id.v_divide_line);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) view.getTag();
        }

        bindChild(viewHolder, i, i1, isLast);
        return view;
    }

    private void bindChild(ChildViewHolder holder, int i, int i1, boolean last) {
        if (i1 == 0) {
            List<String> positions = (List<String>) getChild(i, i1);
            // For a null or empty list the text is cleared, so a recycled row keeps no earlier text.
            if (positions != null && !positions.isEmpty()) {
                String texts = "";
                for (String p : positions) {
                    texts += p;
                    texts += "、";
                }

                // Every name is followed by a separator, so the last separator is cut off:
                // ["a","b"] builds "a、b、" and ends as "a、b".
                texts = texts.substring(0, texts.length() - 1);
                holder.zhinengText.setText(context.getString(R.string.ceping_v2_major_list_item_zn, texts));
            } else {
                holder.zhinengText.setText("");
            }
        } else {
            CepingMajorModel.MajorDetail detail = (CepingMajorModel.MajorDetail) getChild(i, i1);

            holder.majorName.setText(detail.getMajorName());
            // A salary of zero or below is shown as "-" instead of a number.
            holder.salary.setText(context.getString(R.string.ceping_v2_major_list_item_salary, detail.getSalary() <= 0 ? "-" : String.valueOf(detail.getSalary())));
            // The divider is hidden under a group's last child and shown otherwise, which also
            // resets any state left from a recycled view.
            if (last) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    // The first child of each group uses its own layout, so it must not be recycled for the other rows
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int i, int i1) {
        // Type 0 is the position row and type 1 is every major row, matching the layout choice in
        // getChildView.
        return i1 == 0 ? 0 : 1;
    }

    /**
     * Finds the arrow image inside a given view, such as a group row inflated by this adapter.
     */
    public ImageView getArrowView(View view) {
        return (ImageView) view.findViewById(R.id.iv_ceping_arrow);
    }

    public class GroupViewHolder {
        TextView zhinengText;
        TextView duikouText;
        ImageView arrowView;
        View bottomLine;
    }

    public class ChildViewHolder {
        TextView zhinengText;
        TextView majorName;
        TextView salary;
        View divider;
    }
}
