/*
 * Shows a school filter panel with grids for school type, level and diploma, each driven by its
 * own adapter. Confirm asks each adapter to save its selection, logs analytics events and then
 * calls the FinishListener. Reset returns the type and level grids to their defaults, and
 * refreshSelection reloads the adapters' state. onActivityCreated must run bindViews before
 * initAdapters, because the adapters are attached to the bound grids.
 */
package com.quametra.module.home_v6.accecesch.select;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.home_v6.accecesch.listener.FinishListener;

import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseFragment;

/**
 *  志愿录取 --- 学校筛选
 */
public class SchSelectFragment extends BaseFragment implements View.OnClickListener {
    private GridView typeGrid;
    private GridView levelGrid;
    private LinearLayout diplomaLayout;
    private GridView diplomaGrid;

    private SchTypeAdapter typeAdapter;
    private LevelAdapter levelAdapter;
    private DiplomaAdapter diplomaAdapter;

    private View rootView;
    private FinishListener schCallback;
    private TextView confirmView;
    private TextView resetView;


    public static SchSelectFragment newInstance(Bundle bundle, FinishListener schCallback) {
        SchSelectFragment schSelectFragment = new SchSelectFragment();
        schSelectFragment.setSchCallback(schCallback);
        schSelectFragment.setArguments(bundle);
        return schSelectFragment;
    }

    public void setSchCallback(FinishListener schCallback) {
        this.schCallback = schCallback;
    }


    public void refreshSelection() {
        // The adapters exist only after onActivityCreated has run, so an earlier refresh returns
        // without effect.
        if(typeAdapter == null || levelAdapter == null){
            return;
        }
        typeAdapter.refreshSelection();
        levelAdapter.refresh();
        diplomaAdapter.refresh();
    }
    public void hideDiplomaLayout(){
        try {
            // Posting to the main looper lets this be called from any thread; the layout is hidden
            // later on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    diplomaLayout.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        initAdapters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_access_sch_select, container, false);
        return rootView;
    }


    private void bindViews() {
        confirmView = (TextView) rootView.findViewById(R.id.tv_access_sch_select_confirm);
        resetView = (TextView) rootView.findViewById(R.id.tv_access_sch_select_reset);
        typeGrid = (GridView) rootView.findViewById(R.id.gv_sch_select_category);
        levelGrid = (GridView) rootView.findViewById(R.id.gv_sch_select_flag);
        diplomaLayout = (LinearLayout) rootView.findViewById(R.id.ll_access_sch_select_diploma);
        diplomaGrid = (GridView) rootView.findViewById(R.id.gv_sch_select_diploma);
    }

    private void initAdapters() {
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        rootView.findViewById(R.id.ll_access_select_view).setOnClickListener(this);
        // SchTypeAdapter puts an unrestricted entry ahead of the sch_type names, so the type grid
        // has one more cell than the array.
        typeAdapter = new SchTypeAdapter(getActivity(), getResources().getStringArray(R.array.sch_type));
        typeGrid.setAdapter(typeAdapter);
        levelAdapter = new LevelAdapter(getActivity(), getResources().getStringArray(R.array.select_category_sch_level_small));
        levelGrid.setAdapter(levelAdapter);
        diplomaAdapter = new DiplomaAdapter(getActivity());
        diplomaGrid.setAdapter(diplomaAdapter);
        // Heights are set after the adapters are attached because they are computed from each
        // adapter's count.
        adjustGridHeights();
        // SchTypeAdapter toggles its own selection through click listeners that it sets on each
        // cell view in getView.
        typeGrid.setOnItemClickListener(new PositionClickListener(0));
        levelGrid.setOnItemClickListener(new PositionClickListener(1));
    }

    public class PositionClickListener implements AdapterView.OnItemClickListener {
        int position;

        public PositionClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_access_sch_select_confirm) {
            // Nothing is saved when no FinishListener is set.
            if (schCallback != null) {
                /** 学校的类型 */
                typeAdapter.saveSelection();
                // The type selection is saved before its names are logged, so the event carries
                // the names just stored.
                EventTracker.track(getActivity(), "mult_sch_access_select_sort", typeAdapter.getSelectedNames());
                /** 学校批次 */
                levelAdapter.saveSelection();
                EventTracker.track(getActivity(), "mult_sch_access_select_sort", levelAdapter.getSelectedLabels());
                /** 学校层次 */
                diplomaAdapter.saveDiploma();
                // The two extra events fire only after onFinished, and only when a non-default
                // choice was made.
                schCallback.onFinished();
                if(typeAdapter.hasSelection()) EventTracker.track(getActivity(), "access_sch_list_select_sch_type");
                if(levelAdapter.hasExplicitSelection()) EventTracker.track(getActivity(), "access_sch_list_select_sch_level");
            }
        } else if (id == R.id.tv_access_sch_select_reset) {
            // Reset covers type and level only; the diploma grid keeps its state.
            typeAdapter.resetSelection();
            levelAdapter.resetSelection();
        }
    }

    /**
     * 调整GridView高度
     */
    private void adjustGridHeights() {
        LinearLayout.LayoutParams params;
        // Rows are counted at four cells per row, rounding up. For example, 9 cells give 9 / 4 = 2
        // plus 1 for the remainder, so the grid is 3 rows of margin_35 pixels each.
        int lRow = (typeAdapter.getCount() / 4);
        if (typeAdapter.getCount() % 4 != 0) lRow++;
        params = (LinearLayout.LayoutParams) typeGrid.getLayoutParams();
        params.height = lRow * getResources().getDimensionPixelSize(R.dimen.margin_35);
        typeGrid.setLayoutParams(params);

        // The level grid uses the same row count; the diploma grid's height is left to the layout.
        lRow = (levelAdapter.getCount() / 4);
        if (levelAdapter.getCount() % 4 != 0) lRow++;
        params = (LinearLayout.LayoutParams) levelGrid.getLayoutParams();
        params.height = lRow * getResources().getDimensionPixelSize(R.dimen.margin_35);
        levelGrid.setLayoutParams(params);
    }
}
