/*
 * Shows two multi-select grids of location labels and three controls: no-limit, reset and confirm.
 * One grid comes from the hot_city2 array and the other from all_province, and each is backed by a
 * CityAdapter of type 0 or 1. The view is inflated in onCreateView but only wired in
 * onActivityCreated, which is where the adapters are created. Each adapter reports through
 * onSelectionChanged whether its grid has any checked item, and the fragment keeps no-limit
 * selected exactly when neither grid does. Confirm writes both selections into the recommend
 * params, logs them and then notifies the FinishListener.
 */
package com.quametra.module.home_v6.accecesch.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.listener.FinishListener;
import com.quametra.module.home_v6.accecesch.listener.SelectionListener;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.analytics.EventTracker;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment used to show all location options.
 */
public class AccessSchFragment extends BaseFragment implements View.OnClickListener, SelectionListener {

    private View rootView;

    /** Listener used to report result to container */
    private FinishListener finishListener;

    private GridView hotGrid;
    private GridView provGrid;
    private CityAdapter hotAdapter;
    private CityAdapter provAdapter;
    private TextView noLimitView;
    private TextView confirmView;
    private TextView resetView;
    private AtomicBoolean hotChecked = new AtomicBoolean(false); // whether any item in hot city is selected.
    private AtomicBoolean provChecked = new AtomicBoolean(false); // whether any item in province list is selected.

    /**
     * Sets the listener before the fragment is attached; a null listener makes confirm do nothing
     * at all.
     */
    public static AccessSchFragment newInstance(Bundle bundle, FinishListener finishListener) {
        AccessSchFragment f = new AccessSchFragment();
        f.setFinishListener(finishListener);
        f.setArguments(bundle);
        return f;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Update info record.
     */
    public void refreshAdapters() {
        // The adapters exist only after onActivityCreated has run setupViews, so an earlier call
        // returns without effect.
        if (provAdapter == null || hotAdapter == null) return;
        provAdapter.refresh();
        hotAdapter.refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run first because each CityAdapter constructor calls back into
        // onSelectionChanged, which touches noLimitView.
        bindViews();
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_access_sch_loc, container, false);
        return rootView;
    }

    private void bindViews() {
        noLimitView = (TextView) rootView.findViewById(R.id.tv_sch_select_no_limit);
        confirmView = (TextView) rootView.findViewById(R.id.tv_access_sch_select_confirm);
        resetView = (TextView) rootView.findViewById(R.id.tv_access_sch_select_reset);
        hotGrid = (GridView) rootView.findViewById(R.id.gv_sch_select_hot);
        provGrid = (GridView) rootView.findViewById(R.id.gv_sch_select_prov);
    }

    private void setupViews() {
        noLimitView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        rootView.findViewById(R.id.ll_access_select_view).setOnClickListener(this);

        // Type 0 marks hot-city selections, and its constructor reports the saved state at once,
        // setting hotChecked and the no-limit view before provAdapter exists.
        hotAdapter = new CityAdapter(getActivity(), getResources().getStringArray(R.array.hot_city2), this, 0);
        hotGrid.setAdapter(hotAdapter);

        provAdapter = new CityAdapter(getActivity(), getResources().getStringArray(R.array.all_province), this, 1);
        provGrid.setAdapter(provAdapter);

        // This runs after both adapters are set because the heights come from their item counts.
        adjustGridHeights();
        hotGrid.setOnItemClickListener(new PositionClickListener(0));
        provGrid.setOnItemClickListener(new PositionClickListener(1));
    }

    private void confirmSelection() {
        // Without a listener nothing is saved or logged.
        if (finishListener == null) return;
        // Each adapter writes its own list into the recommend params, so both lists are written
        // before onFinished runs.
        provAdapter.saveSelection();
        EventTracker.onEventWithLabels(getActivity(), "mult_sch_access_select_loc", provAdapter.getSelectedLabels());
        hotAdapter.saveSelection();
        EventTracker.onEventWithLabels(getActivity(), "mult_sch_access_select_loc", hotAdapter.getSelectedLabels());
        finishListener.onFinished();
        EventTracker.onEvent(getActivity(), "access_sch_list_select_loc");
    }

    private void resetSelection() {
        // Already in the no-limit state, so there is nothing to clear; each clearSelection also
        // writes an empty list into the params and reports false back here.
        if (noLimitView.isSelected()) return;
        hotAdapter.clearSelection();
        provAdapter.clearSelection();
        hotChecked.set(false);
        provChecked.set(false);
        noLimitView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Setting a listener on the background makes it take taps; this branch has no action.
        if (id == R.id.ll_access_select_view) {
            // consume clicks on the background
        } else if (id == R.id.tv_access_sch_select_confirm) {
            confirmSelection();
        } else if (id == R.id.tv_sch_select_no_limit) {
            resetSelection();
        } else if (id == R.id.tv_access_sch_select_reset) {
            hotAdapter.clearSelection();
            provAdapter.clearSelection();
        }
    }

    /**
     * Update the selected state of the 'no limit' option based on hot adapter and province adapter states.
     */
    @Override
    public void onSelectionChanged(int itemIndex, Boolean selected) {
        // itemIndex carries the adapter type: 0 updates the hot flag and any other value updates
        // the province flag. No-limit stays selected only while both flags are false; for example,
        // hot true and province false deselects it.
        if (itemIndex == 0) hotChecked.set(selected);
        else provChecked.set(selected);

        if (hotChecked.get() || provChecked.get()) {
            noLimitView.setSelected(false);
        } else {
            noLimitView.setSelected(true);
        }
    }

    /**
     * Set the grid heights from the number of rows of items.
     */
    private void adjustGridHeights() {
        // The row count is the item count divided by 4, rounded up. For 10 items that is 2 plus 1
        // for the remainder, so 3 rows of margin_35 pixels each. The cast requires each grid to
        // sit in a LinearLayout.
        int row = hotAdapter.getCount() / 4;
        if (hotAdapter.getCount() % 4 != 0) row = row + 1;
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) hotGrid.getLayoutParams();
        params1.height = row * getResources().getDimensionPixelSize(R.dimen.margin_35);
        hotGrid.setLayoutParams(params1);

        row = provAdapter.getCount() / 4;
        if (provAdapter.getCount() % 4 != 0) row = row + 1;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) provGrid.getLayoutParams();
        params2.height = row * getResources().getDimensionPixelSize(R.dimen.margin_35);
        provGrid.setLayoutParams(params2);
    }

    public class PositionClickListener implements AdapterView.OnItemClickListener {
        int position; // 0 for hot city, 1 for province

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
}
