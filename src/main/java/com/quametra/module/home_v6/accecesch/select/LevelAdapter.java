/*
 * Multi-select grid adapter over a given option array in which index 0 is a catch-all entry,
 * exclusive with every other index. The selection lives in a Boolean list parallel to the labels.
 * It is loaded from the saved position list and edited by taps, and saveSelection writes positions
 * and labels back to the recommend params and persists them. When index 0 is checked, the selected
 * positions and labels are empty, so an empty saved list reloads as index 0.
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

public class LevelAdapter extends AbstractAccessAdapter {

    private RecommendAccessApi session;
    private Context context;
    private List<String> labels = new ArrayList<String>();
    private List<Boolean> checked = new ArrayList<Boolean>();

    public LevelAdapter(Context context, String[] optionStr) {
        this.context = context;
        this.session = AppClient.getInstance().getCacheManager();
        for (String option : optionStr) {
            labels.add(option);
            checked.add(false);
        }
        // Needs a non-empty option array, because when nothing is saved loadSelection sets index
        // 0.
        loadSelection();
    }

    /**
     * Load selection from the recommend params.
     */
    private void loadSelection() {
        // A null or empty saved list selects only index 0. Otherwise every entry is cleared first
        // and then the saved positions are set to true.
        // Every saved position must be below the label count.
        List<Integer> pos = session.getRecommendParam().getSchLevelSelectedPos();
        if (pos == null || pos.isEmpty())  {
            for (int i = 0; i < checked.size(); i ++) {
                checked.set(i, false);
            }
            checked.set(0, true);
        } else {
            for (int i = 0; i < checked.size(); i ++) checked.set(i, false);
            for (int num : pos) {
                checked.set(num, true);
            }
        }
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sch_select, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_sch_select_g_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setOnClickListener(new ItemClickListener(position));
        bindView(holder, position);
        return convertView;
    }


    private void bindView(ViewHolder holder, int position) {
        String nameStr = String.valueOf(getItem(position));
        holder.label.setText(nameStr);
        holder.label.setSelected(checked.get(position));
        applyBackground(holder.label, position);
    }

    private void applyBackground(TextView label, int position) {
        if (getCount() <= 4) {
            if (position == 0)
                label.setBackgroundResource(R.drawable.bg_sch_select_l_tb_corner_white);
            else if (position == getCount() - 1) {
                label.setBackgroundResource(R.drawable.bg_sch_select_r_tb_corner_white);
            } else {
                label.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
            }
        } else {
            // Same corner layout as the other select adapters: 6 options give 2 rows, so 0 is
            // top-left, 3 top-right, 4 bottom-left and 5 bottom-right.
            int row = getCount() / 4;
            if (getCount() % 4 != 0) row = row + 1;

            if (position == 0) label.setBackgroundResource(R.drawable.bg_sch_select_l_t_corner_white);
            else if (position == 3) label.setBackgroundResource(R.drawable.bg_sch_select_r_t_corner_white);
            else if (position == row * 4 - 4) label.setBackgroundResource(R.drawable.bg_sch_select_l_b_corner_white);
            else if (position == getCount() - 1) label.setBackgroundResource(R.drawable.bg_sch_select_r_b_corner_white);
            else label.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
        }
    }

    /**
     * Update existing info and reload information.
     */
    public void refresh() {
        loadSelection();
        notifyDataSetChanged();
    }

    /**
     * Return the labels of selected items.
     */
    public List<String> getSelectedLabels() {
        List<String> res = new ArrayList<String>();
        // A checked index 0 means no specific choice, so the result is empty even if other flags
        // are true; index 0 itself is never included.
        if (checked.get(0)) return res;
        for (int i = 1; i < checked.size(); i ++) {
            if (checked.get(i)) res.add(labels.get(i));
        }
        return res;
    }

    /**
     * Return the array indexes of selected items.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> res = new ArrayList<Integer>();
        // Same rule as getSelectedLabels, so the saved position list never contains 0 and pairs
        // entry for entry with the saved labels.
        if (checked.get(0)) return res;
        for (int i = 1; i < checked.size(); i ++) {
            if (checked.get(i)) res.add(i);
        }
        return res;
    }

    /**
     * Reset the selected items.
     */
    public void resetSelection() {
        // Starts at 1 because index 0 is set on its own right after, and the reset state is then
        // written to the params.
        for (int i = 1; i < checked.size(); i ++) checked.set(i, false);
        checked.set(0, true);
        notifyDataSetChanged();
        saveSelection();
    }

    /**
     * Save the current selection state into the recommend params.
     */
    public void saveSelection() {
        RecommendParamModel param = session.getRecommendParam();
        // Positions and labels come from the same checked list, so they stay in the same order.
        param.setSchLevelSelectedPos(getSelectedPositions());
        param.setSchLevelList(getSelectedLabels());
        session.saveRecommendParam();
    }

    public boolean hasExplicitSelection() {
        // False while the catch-all index 0 is checked.
        return checked != null && !checked.get(0);
    }

    public class ViewHolder {
        TextView label;
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping index 0 when it is already checked changes nothing; otherwise it clears
            // every specific option.
            if (position == 0) {
                if (checked.get(0)) return;
                for (int i = 1; i < checked.size(); i++) {
                    checked.set(i, false);
                }
                checked.set(0, true);
            } else {
                // Any specific tap unchecks index 0 first, and if the toggle leaves no true flag,
                // index 0 is checked again, so one entry is always checked; for example, [F,T,F]
                // tapping 1 becomes [F,F,F] and then [T,F,F].
                checked.set(0, false);
                checked.set(position, !checked.get(position));
                if (checked.indexOf(true) < 0) checked.set(0, true);
            }
            // Changes stay in memory until saveSelection or resetSelection.
            notifyDataSetChanged();
        }
    }
}
