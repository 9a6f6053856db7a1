/*
 * Multi-select grid adapter over a fixed array of location labels, kept in step with a parallel
 * list of Boolean checked flags. On construction and refresh it checks the labels whose names
 * match the saved city or province list in the recommend params, chosen by type. Each tap toggles
 * one flag, and every change reports to the SelectionListener whether any item is checked.
 * saveSelection converts the checked labels through LocationManager.findRegion and writes them
 * back into the params model.
 */
package com.quametra.module.home_v6.accecesch.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.AbstractAccessAdapter;
import com.quametra.module.home_v6.accecesch.listener.SelectionListener;
import com.quametra.utils.RegionDirectory;
import m.ipin.common.AppClient;
import m.ipin.common.location.LocationManager;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.recommend.RecommendAccessApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CityAdapter extends AbstractAccessAdapter {
    private Context context;
    private RecommendAccessApi session;

    /** Strings of city names. */
    private List<String> labels = new ArrayList<String>();

    /** Selected state of all items. */
    private List<Boolean> checked = new ArrayList<Boolean>();

    /** Listener used to report selection changes. */
    private SelectionListener listener;

    /** 0 stands for hot city, while 1 stands for province. */
    private int type;

    /** Names of the saved regions, without the city suffix. */
    private HashSet<String> cityNames = new HashSet<String>();

    /**
     * @param labels Strings of city names.
     * @param listener Listener used to report selection changes.
     * @param type 0 stands for hot city, while 1 stands for province.
     */
    public CityAdapter(Context context, String[] labels, SelectionListener listener, int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        // The cache manager supplies the RecommendParamModel that loadChecked reads and
        // saveSelection writes.
        session = AppClient.getInstance().getCacheManager();
        for (String label : labels) {
            this.labels.add(label);
            // checked gets one false entry per label, so its indexes line up with labels.
            checked.add(false);
        }
        // This runs last because it needs both lists filled and calls the listener, which must be
        // ready to receive a callback during construction.
        loadChecked();
    }

    /**
     * Generate 'checked' according to the saved recommend params.
     */
    private void loadChecked() {
        cityNames = new HashSet<String>();
        RecommendParamModel param = session.getRecommendParam();
        List<String> oriList = (type == 0) ? param.getLocCityList() : param.getLocProvinceList();
        if (oriList != null) {
            for (int i = 0; i < oriList.size(); i ++) {
                // Each stored value is turned into a region name and the suffix character is
                // removed; the entry matches a label only when the remaining name is exactly equal
                // to it.
                cityNames.add(RegionDirectory.getRegionName(oriList.get(i)).replace("\u5e02", ""));
            }
        }
        boolean hasChecked = false;
        for (int i = 0; i < labels.size(); i ++) {
            if (!cityNames.isEmpty() && cityNames.contains(labels.get(i))) {
                checked.set(i, true);
                hasChecked = true;
            } else {
                checked.set(i, false);
            }
        }
        // This is reported even when nothing is checked, so the listener always learns the loaded
        // state.
        listener.onSelectionChanged(type, hasChecked);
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
        // A new listener is set on every bind because recycled rows change position.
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
        // Up to 4 items fit one row: the first cell gets left corners rounded top and bottom, the
        // last gets right corners, and the rest get none. A single item gets only the left
        // drawable.
        if (getCount() <= 4) {
            if (position == 0)
                label.setBackgroundResource(R.drawable.bg_sch_select_l_tb_corner_white);
            else if (position == getCount() - 1) {
                label.setBackgroundResource(R.drawable.bg_sch_select_r_tb_corner_white);
            } else {
                label.setBackgroundResource(R.drawable.bg_sch_select_not_corner_white);
            }
        } else {
            // Otherwise rows are counted rounding up and the outer cells get corners; 10 items
            // give 3 rows, so 0 is top-left, 3 top-right, 8 bottom-left and 9 bottom-right. With 5
            // items, index 4 matches row*4-4 first and gets bottom-left.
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
     * Map the labels of selected items through the location lookup.
     */
    public List<String> getSelectedCityNames() {
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < checked.size(); i ++) {
            if (checked.get(i)) {
                // loadChecked later reads these values back through RegionDirectory.getRegionName,
                // so a label stays checked after reload only if that lookup, minus the suffix,
                // yields the same label.
                res.add(LocationManager.getInstance().findRegion(labels.get(i)));
            }
        }
        return res;
    }

    /**
     * Clear selection, and update the recommend params.
     */
    public void clearSelection() {
        for (int i = 0; i < checked.size(); i ++) {
            checked.set(i, false);
        }
        // Reports false and then saves, so afterwards the params hold an empty list for this type.
        listener.onSelectionChanged(type, false);
        notifyDataSetChanged();
        saveSelection();
    }

    /**
     * Store the current selection in the recommend params,
     * as city list or province list depending on the type.
     */
    public void saveSelection() {
        // Writes into the model returned by getRecommendParam; this method does not call
        // saveRecommendParam.
        RecommendParamModel param = session.getRecommendParam();
        if (type == 0) {
            param.setLocCityList(getSelectedCityNames());
        } else {
            param.setLocProvinceList(getSelectedCityNames());
        }
    }

    public void refresh() {
        // Re-reads the saved params, discarding unsaved taps, and then redraws.
        loadChecked();
        notifyDataSetChanged();
    }

    public List<String> getSelectedLabels() {
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < checked.size(); i ++) {
            if (checked.get(i)) res.add(labels.get(i));
        }
        return res;
    }

    public class ViewHolder {
        TextView label;
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        private ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            checked.set(position, !checked.get(position));
            // Any true flag counts, so unchecking one item still reports true while others stay
            // checked.
            boolean hasChecked = checked.indexOf(true) >= 0;
            listener.onSelectionChanged(type, hasChecked);
            notifyDataSetChanged();
        }
    }
}
