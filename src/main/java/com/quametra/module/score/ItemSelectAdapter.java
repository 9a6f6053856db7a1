/*
 * Single-choice list over a string list supplied by the caller. One index, selectedPosition, marks
 * the chosen row with the selected text state, a visible icon and the primary colour. Tapping a
 * row moves that index, redraws and then reports the tapped position to the optional listener.
 */
package com.quametra.module.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

/**
 * 单选列表adapter
 */
public class ItemSelectAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;

    /**
     * Starts at 0, so the first row shows as chosen before any tap. The index is not checked
     * against the list size, and a value outside 0..count-1 leaves no row highlighted.
     */
    private int selectedPosition = 0; // 选择位置

    private OnItemSelectedListener listener;

    public ItemSelectAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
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
        View view;
        ViewHolder holder;
        if (convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_muti_dialog_default, null);
            holder = new ViewHolder();
            view.setTag(holder);

            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.text = (TextView) view.findViewById(R.id.tv_text);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        bindView(position,holder,view);
        return view;
    }

    /**
     * 绑定数据
     */
    private void bindView(final int position, ViewHolder holder,View view){
        // Text state, icon and colour are all set in both cases, so a recycled view never keeps
        // the look of another row.
        holder.text.setSelected(position == selectedPosition);
        holder.icon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.text.setText(items.get(position));
        holder.text.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.primary_color : R.color.home_intent_item_selected_color));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this view was last bound; bindView runs on
                // every getView call, so a recycled view always gets a listener for its current
                // row.
                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null){
                    listener.onItemSelected(position);
                }
            }
        });
    }

    static class ViewHolder{
        ImageView icon;
        TextView text;
    }

    /**
     * Does not redraw; set it before the list is shown, or call notifyDataSetChanged afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }

    /**
     * 设置选择监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    public interface OnItemSelectedListener{
        public void onItemSelected(int position);
    }

}
