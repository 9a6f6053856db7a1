package com.quametra.widgets.select;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text per option. The row at selectedPosition is drawn in the primary colour and,
 * when showCheck is set, ends with a check mark. The caller's list is kept, not copied, so
 * changes to it show after notifyDataSetChanged.
 */
public class OptionListAdapter extends BaseAdapter {

    private final Context context;
    private List<String> items = new ArrayList<String>();
    private int selectedPosition = 0;
    private boolean showCheck = true;

    public OptionListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public OptionListAdapter(Context context, List<String> items, boolean showCheck) {
        this(context, items);
        this.showCheck = showCheck;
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
        TextView textView = (TextView) convertView;
        if (textView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine(true);
        }
        boolean selected = position == selectedPosition;
        String text = items.get(position);
        textView.setText(selected && showCheck ? text + "  \u2713" : text);
        textView.setTextColor(context.getResources().getColor(
                selected ? R.color.primary_color : R.color.first_title_color));
        return textView;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * -1 selects no row. Like setSelectedItem, it does not redraw the rows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Selects the first row equal to item, or none when no row is.
     */
    public void setSelectedItem(String item) {
        this.selectedPosition = items.indexOf(item);
    }
}
