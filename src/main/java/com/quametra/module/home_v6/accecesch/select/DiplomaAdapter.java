/*
 * Single-choice grid adapter over the select_category_diploma options that tracks one
 * selectedIndex. The index is derived from the diploma stored in the recommend params and changed
 * by taps. It is persisted only when saveDiploma maps it to a code string, converts that through
 * EnrollmentCodes.degreeLevel and saves the params. Rows use the same corner rules as the other
 * select adapters.
 */
package com.quametra.module.home_v6.accecesch.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.AbstractAccessAdapter;
import com.quametra.utils.EnrollmentCodes;
import m.ipin.common.AppClient;
import m.ipin.common.recommend.RecommendAccessApi;

/**
 * Shows the items of category: {@code R.array#select_category_diploma}.
 */
public class DiplomaAdapter extends AbstractAccessAdapter {

    private Context context;
    private String[] options;
    private RecommendAccessApi session;
    /**
     * Holds 0 until updateSelectedFromDiploma runs in the constructor.
     */
    private int selectedIndex = 0;

    public DiplomaAdapter(Context context) {
        this.context = context;
        session = AppClient.getInstance().getCacheManager();
        options = context.getResources().getStringArray(R.array.select_category_diploma);
        updateSelectedFromDiploma();
    }

    /**
     * Update the variable {@code selectedIndex}.
     */
    private void updateSelectedFromDiploma() {
        int diploma = session.getRecommendParam().getDiploma();
        // Zero or negative selects index 0, exactly 7 selects 1, and any other positive value
        // selects 2; for example, 3 maps to index 2.
        if (diploma <= 0) { selectedIndex = 0; return; }
        if (diploma == 7) selectedIndex = 1;
        else selectedIndex = 2;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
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
        // Rebound on every getView because recycled rows can show a different position.
        convertView.setOnClickListener(new ItemClickListener(position));
        bindView(holder, position);
        return convertView;
    }


    private void bindView(ViewHolder holder, int position) {
        String nameStr = String.valueOf(getItem(position));
        holder.label.setText(nameStr);
        // Exactly one row shows as selected: the one at selectedIndex.
        holder.label.setSelected(selectedIndex == position);
        applyBackground(holder.label, position);
    }

    private void applyBackground(TextView label, int position) {
        // There is a single row when there are at most 4 options. Otherwise corners go on the
        // first, fourth, first-of-last-row and last cells, with rows being the count divided by 4,
        // rounded up.
        if (getCount() <= 4) {
            if (position == 0)
                label.setBackgroundResource(R.drawable.bg_sch_select_l_tb_corner_white);
            else if (position == getCount() - 1) {
                label.setBackgroundResource(R.drawable.bg_sch_select_r_tb_corner_white);
            } else {
                label.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
            }
        } else {
            int row = getCount() / 4;
            if (getCount() % 4 != 0) row = row + 1;

            if (position == 0) label.setBackgroundResource(R.drawable.bg_sch_select_l_t_corner_white);
            else if (position == 3) label.setBackgroundResource(R.drawable.bg_sch_select_r_t_corner_white);
            else if (position == row * 4 - 4) label.setBackgroundResource(R.drawable.bg_sch_select_l_b_corner_white);
            else if (position == getCount() - 1) label.setBackgroundResource(R.drawable.bg_sch_select_r_b_corner_white);
            else label.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
        }
    }

    public void refresh() {
        // Discards any tapped but unsaved choice and restores the stored diploma.
        updateSelectedFromDiploma();
        notifyDataSetChanged();
    }

    public List<String> getSelectedValues() {
        List<String> res = new ArrayList<String>();
        // Index 0 yields an empty-string code; indexes past 2 add nothing and leave the list
        // empty.
        if (selectedIndex == 0) res.add("");
        else if (selectedIndex == 1) res.add("bk");
        else if (selectedIndex == 2) res.add("zk");
        return res;
    }

    /**
     * Save the selection into the recommend params.
     */
    public void saveDiploma() {
        // get(0) needs the single element that indexes 0 to 2 produce; that value goes through
        // degreeLevel, and saveRecommendParam then persists the params.
        session.getRecommendParam().setDiploma(EnrollmentCodes.degreeLevel(getSelectedValues().get(0)));
        session.saveRecommendParam();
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
            // Only the in-memory index changes; nothing is stored until saveDiploma.
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }
}
