/*
 * Backs the third column of the major picker. It shows the list that categoryMap holds under
 * selectedKey, highlights the row at selectedPosition, and shows that row's arrow only when
 * showArrow is also set. The map is held by reference, so the owner can refill it, switch the key
 * with setSelectedKey and then call notifyDataSetChanged to redraw.
 */
package com.quametra.module.home_v6.accecesch.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametra.R;

import java.util.HashMap;
import java.util.List;

/**
 * 专业类别选择 -- 适配器
 */
public class MajorCategoryAdapter extends BaseAdapter {
    private Context context;
    private HashMap<String, List<String>> categoryMap = new HashMap<>();
    private  String selectedKey = "";
    /**
     * -1 matches no row, so nothing is highlighted until a row is chosen.
     */
    private int selectedPosition = -1;
    private boolean showArrow = false;

    public MajorCategoryAdapter(Context context, HashMap<String, List<String>> categoryMap) {
        this.context = context;
        this.categoryMap = categoryMap;
    }

    @Override
    public int getCount() {
        // A key with no entry yields zero rows, so the list draws nothing instead of reading a
        // missing list.
        return categoryMap.get(selectedKey) == null ? 0 : categoryMap.get(selectedKey).size();
    }

    @Override
    public Object getItem(int position) {
        return categoryMap.get(selectedKey).get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_sch_category_listview2, null);
        }
        TextView categoryTxt = (TextView) convertView.findViewById(R.id.category_item_textview);
        try {
            String subItem = (String) getItem(position);
            categoryTxt.setText(subItem);
        }catch (Exception e){
        }
        // Selected state and arrow visibility are set on every call because a recycled row view
        // keeps whatever state the previous row gave it.
        categoryTxt.setSelected(selectedPosition == position);

        ImageView arrowView = (ImageView) convertView.findViewById(R.id.iv_select_right_arrow);
        arrowView.setVisibility(selectedPosition == position && showArrow ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public void setShowArrow(boolean bShowArrow) {
        this.showArrow = bShowArrow;
    }

    public void setSelectedPosition(int bottomPosition) {
        this.selectedPosition = bottomPosition;
    }
}
