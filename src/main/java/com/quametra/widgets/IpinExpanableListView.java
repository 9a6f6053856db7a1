/*
 * Mimics an expandable list on a vertical LinearLayout fed by a CepingMajorAdapter. buildGroups
 * gives each group a container whose first child is the group header. Tapping a header toggles
 * between expandGroup, which asks the adapter for child rows and appends them, and collapseGroup,
 * which removes everything after the header. The expanded flag lives in each header's Boolean tag,
 * and both maps are keyed by the header view. Child rows are cached through weak references under
 * "group_child" keys, so a row is reused only while it has not been collected. setAdapter must run
 * before refresh or clearChildViews, since the adapter and maps are null until then.
 */
package com.quametra.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quametra.module.ceping.ceping2.CepingMajorAdapter;
import com.quametra.module.ceping.ceping2.CepingMajorModel;
import com.quametra.module.major.detail.MajorDetailActivity;
import m.ipin.common.analytics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过weak reference来缓存孩子结点
 */
public class IpinExpanableListView extends LinearLayout {
    private CepingMajorAdapter adapter;
    /**
     * Maps each header view to its group position.
     */
    private Map<LinearLayout, Integer> groupIndexes;
    /**
     * Maps each header view to its container, which holds the header at index 0 and the child rows
     * after it.
     */
    private Map<LinearLayout, LinearLayout> groupContainers;
    /**
     * Keys such as "2_0" (group 2, child 0) map to weakly held child rows.
     */
    private Map<String, WeakReference<RelativeLayout>> childViewCache;

    public IpinExpanableListView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public IpinExpanableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public CepingMajorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CepingMajorAdapter adapter) {
        this.adapter = adapter;
        // Rebuilds at once, so the adapter passed must not be null.
        buildGroups();
    }

    private void buildGroups() {
        // Discards all old containers and starts with new maps and an empty cache.
        removeAllViews();
        groupIndexes = new HashMap<LinearLayout, Integer>();
        groupContainers = new HashMap<LinearLayout, LinearLayout>();
        childViewCache = new HashMap<String, WeakReference<RelativeLayout>>();
        final long firstTime = System.currentTimeMillis();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            LinearLayout groupContainer = new LinearLayout(getContext());
            groupContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            groupContainer.setOrientation(LinearLayout.VERTICAL);

            // A null convertView makes the adapter build a new header; the cast requires a
            // LinearLayout.
            LinearLayout groupLayout = (LinearLayout) adapter.getGroupView(i, false, null, groupContainer);
            // A tag of false marks the group as collapsed; the click handler reads it and then
            // flips it.
            groupLayout.setTag(Boolean.valueOf(false));
            groupLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout groupView = (LinearLayout) v;
                    ImageView arrowView = adapter.getArrowView(v);
                    boolean isCurrentGroupExpanded;
                    if ((Boolean) groupView.getTag()) {
                        collapseGroup(groupView);
                        arrowView.setSelected(false);
                        isCurrentGroupExpanded = false;
                    } else {
                        expandGroup(groupView);
                        arrowView.setSelected(true);
                        isCurrentGroupExpanded = true;
                    }
                    v.setTag(Boolean.valueOf(isCurrentGroupExpanded));
                }
            });
            groupContainer.addView(groupLayout);

            groupContainers.put(groupLayout, groupContainer);
            groupIndexes.put(groupLayout, Integer.valueOf(i));

            addView(groupContainer);
        }
        Log.e("time",String.valueOf(System.currentTimeMillis() - firstTime));
    }

    private void expandGroup(LinearLayout groupLayout) {
        long secTime = System.currentTimeMillis();
        // Unboxing fails if the header is not from the current build, for example one left over
        // from before a refresh.
        final int groupIndex = groupIndexes.get(groupLayout);

        LinearLayout groupContainer = groupContainers.get(groupLayout);
        for (int i = 0; i < adapter.getChildrenCount(groupIndex); i++) {
            RelativeLayout childView;
            String indexKeyInChildViewCache = String.valueOf(groupIndex) + "_" + String.valueOf(i);
            // A cached row is reused only while its weak reference is still set; collapse detaches
            // rows, so they may be collected and then rebuilt.
            if (childViewCache.containsKey(indexKeyInChildViewCache) && childViewCache.get(indexKeyInChildViewCache).get() != null) {

                childView = childViewCache.get(indexKeyInChildViewCache).get();

                // Reused rows keep the click listeners attached when they were first created.
                groupContainer.addView(childView);
            } else {
                // isLastChild is true for the final index; groupLayout is passed as parent even
                // though the row is added to groupContainer.
                childView = (RelativeLayout) adapter.getChildView(groupIndex, i, i == adapter.getChildrenCount(groupIndex) - 1, null, groupLayout);

                WeakReference<RelativeLayout> ref = new WeakReference<RelativeLayout>(childView);
                childViewCache.put(indexKeyInChildViewCache, ref);

                groupContainer.addView(childView);

                // Child 0 is special: getChild returns a List there, and the row is hidden when
                // that list is empty. Otherwise the row gets a listener that does nothing, which
                // consumes taps.
                if (i == 0) {
                    if (((List<?>) adapter.getChild(groupIndex, 0)).isEmpty()) {
                        childView.setVisibility(GONE);
                    } else {
                        childView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                } else if (i > 0) {
                    // Every later child is a MajorDetail, and tapping it opens MajorDetailActivity
                    // with that major.
                    final CepingMajorModel.MajorDetail majorDetail = (CepingMajorModel.MajorDetail) adapter.getChild(groupIndex, i);
                    final int childIndex = i;
                    childView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), MajorDetailActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            Bundle bundle = new Bundle();
                            bundle.putString("major_id", majorDetail.getMajorId());
                            bundle.putInt("diploma_id", majorDetail.getDiplomaId());
                            bundle.putString("major_name", majorDetail.getMajorName());

                            // Group position is reported 1-based, while childIndex is sent as is;
                            // because index 0 is the special row, the first major reports 1.
                            EventTracker.track(getContext(), "mult_ceping_category_index", String.valueOf(groupIndex + 1));
                            EventTracker.track(getContext(), "mult_ceping_category_name", ((CepingMajorModel.ZhinengMajor) adapter.getGroup(groupIndex)).getZhinengId());
                            EventTracker.track(getContext(), "mult_ceping_second_category_index", String.valueOf(childIndex));

                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
        // Logs the expand time in milliseconds under the tag "secondTime".
        Log.e("secondTime",String.valueOf(System.currentTimeMillis() - secTime));
    }

    private void collapseGroup(LinearLayout groupLayout) {
        LinearLayout groupContainer = groupContainers.get(groupLayout);
        // Stops at index 1 so the header at index 0 stays. Example: a header plus 4 rows removes
        // indexes 4, 3, 2 and 1.
        for(int i = groupContainer.getChildCount() - 1; i > 0; i-- ){
            groupContainer.removeViewAt(i);
        }
        // Requests a collection, which may clear the weak references to the detached rows.
        System.gc();
    }

    /**
     * Removes every view from every container, headers included; the containers themselves stay in
     * this layout.
     */
    public void clearChildViews() {
        for (LinearLayout container : groupContainers.values()) {
            container.removeAllViews();
        }
        System.gc();
    }

    public void refresh() {
        // Notifies the adapter first, so buildGroups reads the updated group and child counts.
        adapter.notifyDataSetChanged();
        clearChildViews();
        buildGroups();
    }
}
