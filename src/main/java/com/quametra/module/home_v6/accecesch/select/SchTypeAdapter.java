/*
 * Backs a multi-select grid of school types in which index 0 is a '不限' entry, meaning no
 * restriction, placed ahead of the supplied names. selectedFlags runs parallel to items, and the
 * click listener keeps index 0 true exactly when no other entry is true. The selection starts from
 * positions cached in the recommend params and changes only in memory on clicks. It reaches the
 * cache through saveSelection, which stores both positions and names, while resetSelection saves
 * immediately.
 */
package com.quametra.module.home_v6.accecesch.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.AbstractAccessAdapter;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.recommend.RecommendAccessApi;

/**
 * 学校类别 --- 适配器
 */
public class SchTypeAdapter extends AbstractAccessAdapter {
    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * Holds one flag per entry of items at the same index; index 0 is the unrestricted entry.
     */
    private List<Boolean> selectedFlags = new ArrayList<>();
    private RecommendAccessApi sessionManager;

    public SchTypeAdapter(Context context, String[] languages) {
        this.context = context;
        sessionManager = AppClient.getInstance().getCacheManager();
        items.add("不限");
        selectedFlags.add(false);
        for (String language : languages) {
            items.add(language);
            selectedFlags.add(false);
        }
        restoreSelection();
    }


    private void restoreSelection() {
        List<Integer> typeList = sessionManager.getRecommendParam().getSchTypeSelectedPos();
        // A non-empty cached list sets exactly those indexes, which count the leading entry, so a
        // cached [2, 3] marks the second and third supplied names. An empty or missing list falls
        // back to index 0 alone.
        if (typeList != null && typeList.size() > 0) {
            for (int i = 0; i < selectedFlags.size(); i++) {
                selectedFlags.set(i, false);
            }
            for (Integer position : typeList) {
                selectedFlags.set(position, true);
            }
        } else {
            for (int i=0;i<selectedFlags.size();i++) {
                selectedFlags.set(i, false);
            }
            selectedFlags.set(0, true);
        }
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        SchTypeViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_sch_select, viewGroup, false);
            viewHolder = new SchTypeViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.tv_sch_select_g_v);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SchTypeViewHolder) view.getTag();
        }
        // A fresh listener is set on every bind because a recycled cell may now show a different
        // position.
        view.setOnClickListener(new SchTypeClickListener(position));
        bindHolder(viewHolder, position);
        return view;
    }



    private void bindHolder(SchTypeViewHolder viewHolder, int position) {
        String data = String.valueOf(getItem(position));
        viewHolder.textView.setText(data);
        viewHolder.textView.setSelected(selectedFlags.get(position));
        applyBackground(viewHolder.textView, position);
    }

    private void applyBackground(TextView textView, int position) {
        // Rounded corners are picked for a four-column grid. Up to four items form one row, where
        // the first cell gets the left corners and the last cell the right corners.
        if (getCount() <= 4) {
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.bg_sch_select_l_tb_corner_white);
            } else {
                if (position == getCount() - 1) {
                    textView.setBackgroundResource(R.drawable.bg_sch_select_r_tb_corner_white);
                } else {
                    textView.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
                }
            }
        } else {
            // Otherwise only the four outer corners are rounded: cell 0 top-left, cell 3
            // top-right, the first cell of the last row bottom-left and the last cell
            // bottom-right. With 7 items lRow is 2, so cell 4 is bottom-left and cell 6
            // bottom-right.
            int lRow = (getCount() / 4);
            if (getCount() % 4 != 0) lRow++;
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.bg_sch_select_l_t_corner_white);
            } else if (position == 3) {
                textView.setBackgroundResource(R.drawable.bg_sch_select_r_t_corner_white);
            } else if (position == 4 * lRow - 4) {
                textView.setBackgroundResource(R.drawable.bg_sch_select_l_b_corner_white);
            } else if (position == getCount() - 1) {
                textView.setBackgroundResource(R.drawable.bg_sch_select_r_b_corner_white);
            } else {
                textView.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
            }
        }
    }



    public void refreshSelection() {
        restoreSelection();
        notifyDataSetChanged();
    }



    public List<String> getSelectedNames() {
        List<String> selectedItems = new ArrayList<String>();
        // While the unrestricted entry is set the result is empty, so the saved names and
        // positions stay empty and restoreSelection later restores index 0.
        if(!selectedFlags.get(0)){
            for (int i = 1; i < selectedFlags.size(); i++) {
                if (selectedFlags.get(i)) {
                    selectedItems.add(items.get(i));
                }
            }
        }
        return selectedItems;
    }

    /**
     * The indexes include the leading entry, matching what restoreSelection expects.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> selectPositions = new ArrayList<>();
        if (!selectedFlags.get(0)) {
            for (int i = 1; i < selectedFlags.size(); i++) {
                if (selectedFlags.get(i)) {
                    selectPositions.add(i);
                }
            }
        }
        return selectPositions;
    }






    public void resetSelection() {
        for (int i = 1; i < selectedFlags.size(); i++) {
            selectedFlags.set(i, false);
        }
        // Unlike a tap, reset writes to the cache at once through saveSelection.
        selectedFlags.set(0, true);
        notifyDataSetChanged();
        saveSelection();
    }

    /**
     * Positions and names are written together and then saved, so restoreSelection reads back what
     * was last confirmed or reset.
     */
    public void saveSelection() {
        RecommendParamModel recommendParam = sessionManager.getRecommendParam();
        recommendParam.setSchTypeSelectedPos(getSelectedPositions());
        recommendParam.setSchTypeList(getSelectedNames());
        sessionManager.saveRecommendParam();
    }

    public class SchTypeViewHolder {
        TextView textView;
    }

    public boolean hasSelection(){
        // True when any specific type is chosen, that is, when index 0 is not set.
        return selectedFlags != null && !selectedFlags.get(0);
    }

    private class SchTypeClickListener implements View.OnClickListener {
        private int position;

        public SchTypeClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View view) {
            if (position == 0) {
                // Tapping an unrestricted entry that is already active changes nothing and skips
                // the redraw.
                if (selectedFlags.get(0)) {
                    return;
                }
                for (int i = 1; i < selectedFlags.size(); i++) {
                    selectedFlags.set(i, false);
                }
                selectedFlags.set(0, true);
            } else {
                selectedFlags.set(0, false);
                selectedFlags.set(position, !selectedFlags.get(position));
                // Toggling off the last chosen type leaves no true flag, so index 0 is set again.
                // For example, with only index 2 chosen, tapping 2 clears it and re-selects index
                // 0.
                if (selectedFlags.indexOf(true) < 0) {
                    selectedFlags.set(0, true);
                }
            }
            // Clicks change only the in-memory flags; the cache is updated when saveSelection
            // runs.
            notifyDataSetChanged();
        }
    }
}
