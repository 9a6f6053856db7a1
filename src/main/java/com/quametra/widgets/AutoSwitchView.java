/*
 * Carousel on top of LoopSwitchView that fills itself with views from a BaseAdapter and advances
 * on a timer. Each adapter data change rebuilds all child views through refreshItems, which also
 * stops and restarts the timer. The timer is a Handler message with what 1. Each delivery snaps
 * forward and posts the next message only while keeping is true. Touches, window attach and
 * detach, and setAutoSwitch clear keeping or reschedule the timer. An empty adapter shows a retry
 * view instead of items.
 */
package com.quametra.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;

import java.util.ArrayList;
import java.util.List;

public class AutoSwitchView extends LoopSwitchView {

    public interface OnItemClickListener {
        public void onItemClick(int position, View v, View parent);
    }

    public interface OnRetryListener {
        void onRetry(View v);
    }

    private OnItemClickListener itemClickListener;
    private int switchTime = 6 * 1000;
    private boolean autoSwitchEnabled = true;
    /**
     * Gate read by the handler: while false, a delivered message neither advances nor reposts,
     * which ends the chain until scheduleNextSwitch runs again.
     */
    private boolean keeping = false;
    private int itemCount = 0;
    private OnRetryListener retryListener = null;

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("AutoSwitchView", "AutoSwitchView struction ");
    }

    public int getmSwitchTime() {
        return switchTime;
    }

    public void setSwitchTime(int switchTime) {
        this.switchTime = switchTime;
    }

    public void setAutoSwitch(boolean autoSwitchEnabled) {
        // Acts only on an actual change. Disabling removes the queued message, so the chain stops
        // even though keeping keeps its value.
        if (this.autoSwitchEnabled != autoSwitchEnabled) {
            this.autoSwitchEnabled = autoSwitchEnabled;
            switchHandler.removeMessages(1);
            if (this.autoSwitchEnabled) {
                scheduleNextSwitch();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing stops auto-advance so the queued message neither switches nor reschedules.
        // Release or cancel restarts a full interval from that moment when auto-switching is
        // enabled and there are at least two items.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            keeping = false;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && autoSwitchEnabled && itemCount > 1) {
            keeping = true;
            scheduleNextSwitch();
        }
        return super.dispatchTouchEvent(ev);
    }

    BaseAdapter adapter;

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setKeeping(boolean keep) {
        keeping = keep;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            Log.d("AutoSwitchView", "setAdapter====================");
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
            }
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(dataObserver);
            refreshItems();

        }
    }

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            Log.d("AutoSwitchView", "observer onChanged ====================");
            refreshItems();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Relies on adapter being non-null. This holds because it is reached only from setAdapter
     * after assignment and from the observer registered on that adapter.
     */
    private void refreshItems() {
        logicalIndex = currentScreen;
        moveFirstViewToEnd();
        keeping = true;

        itemCount = adapter.getCount();
        Log.d("AutoSwitchView", "change====================itemCount " + itemCount);

        List<View> items = new ArrayList<View>();
        // With two items the adapter is asked for four views at positions 0, 1, 0, 1. Each view is
        // bound to its own adapter position, so clicks still report 0 or 1.
        if (itemCount == 2) {
            // two items are added twice so that looping has enough views
            for (int i = 0; i < itemCount; i++) {
                View item = adapter.getView(i, null, null);
                bindItemClick(i, item);
                items.add(item);
            }
            for (int i = 0; i < itemCount; i++) {
                View item = adapter.getView(i, null, null);
                bindItemClick(i, item);
                items.add(item);
            }
        } else if (itemCount == 0) {
            items.add(new LoadFailView(getContext()));
        } else {
            for (int i = 0; i < itemCount; i++) {
                View item = adapter.getView(i, null, null);
                bindItemClick(i, item);
                items.add(item);
            }
        }
        addItemViews(items);
        requestLayout();
        // Only with two or more items and auto-switching on does it call snapToPrevious(false) and
        // then updateWidth, which restarts the timer. Otherwise the timer stays stopped by the
        // teardown above.
        if (itemCount > 1 && autoSwitchEnabled) {
            snapToPrevious(false);
            updateWidth();
        }
    }

    private void bindItemClick(int position, final View itemView) {
        if (itemView != null && position >= 0) {
            itemView.setOnClickListener(new ItemClickHandler(position));
        }
    }

    private class ItemClickHandler implements OnClickListener {
        /**
         * This is the adapter position captured when the view was built, so a duplicated view for
         * two items reports the same position as its original.
         */
        private int position;

        public ItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, v, AutoSwitchView.this);
            }
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }

    private void addItemViews(List<View> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (View item : items) {
            addView(item, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A single child, whether one item or the load-fail view, is announced with
        // onScreenChanged(1). Any number modulo 1 is 0, so the switch listener gets index 0.
        if (items.size() == 1) {
            onScreenChanged(1);
        }
    }

    public void updateWidth() {
        Log.d("AutoSwitchView", "startAutoSwitch====================");
        if (itemCount >= 2) {
            keeping = true;
            scheduleNextSwitch();
        }
    }

    public void moveLastViewToFront() {
        // Moves no views. It stops the timer by clearing keeping and removing the queued message.
        keeping = false;
        switchHandler.removeMessages(1);
    }

    public void moveFirstViewToEnd() {
        moveLastViewToFront();
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("AutoSwitchView", "onAttachedToWindow............id = " + getId());
        keeping = true;
        // keeping, cleared on detach, is set again above. The timer restarts only for two or more
        // items with auto-switching on, so a lone item or the load-fail view stays still.
        if (itemCount > 1 && autoSwitchEnabled) {
            scheduleNextSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("AutoSwitchView", "onDetachedFromWindow............id = " + getId());
        // Clearing keeping turns any message still queued into a no-op, so the carousel stops
        // advancing while detached even though the message remains.
        keeping = false;
    }

    @Override
    protected void onScreenChanged(int currentScreen) {
        super.onScreenChanged(currentScreen);
        // The parent runs first. The listener is called only for a non-zero currentScreen, which
        // also keeps the modulo below from dividing by zero.
        if (onSwitchListener != null && currentScreen != 0) {
            // Example: logicalIndex -1 with currentScreen 3 gives -1 % 3 = -1 in Java, and the
            // branch below turns it into 3 + -1 = 2.
            int realIndex = logicalIndex % currentScreen;
            if (realIndex < 0) {
                realIndex = currentScreen + realIndex;
            }
            if (itemCount == 2) {
                realIndex = realIndex % 2;
            }
            onSwitchListener.onSwitch(realIndex);
        }
    }

    private void scheduleNextSwitch() {
        // Removing first keeps at most one switch message queued, so repeated calls restart the
        // full interval instead of stacking advances.
        switchHandler.removeMessages(1);
        keeping = true;
        Message msg = switchHandler.obtainMessage(1);
        switchHandler.sendMessageDelayed(msg, switchTime);
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * view, and every advance runs on that thread.
     */
    private final Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (keeping) {
                AutoSwitchView.this.snapToNext(true);
                switchHandler.sendMessageDelayed(
                        switchHandler.obtainMessage(1),
                        switchTime
                );
            }
        }
    };

    public OnRetryListener getOnRetryListener() {
        return retryListener;
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    private class LoadFailView extends LinearLayout {

        public LoadFailView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(getContext().getResources().getColor(R.color.loading_bg));
            ImageView imgView = new ImageView(getContext());
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgView.setImageResource(R.drawable.global_loading_retry);
            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetry(v);
                    }
                }
            });

            TextView txtView = new TextView(getContext());
            txtView.setText(R.string.loading_fail_msg);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.sp_14));
            addView(txtView, LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.tab_height));
            addView(imgView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
    }

}
