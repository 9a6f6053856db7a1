/*
 * Shows a full-screen popup listing the loaded school's batch codes and reports the one the user
 * picks. The list adapter takes its data from the shared school module's batch list when the popup
 * is built, so that info must already be loaded. Tapping a new row highlights it, dismisses the
 * popup and passes its code to the listener; tapping the highlighted row or the background only
 * dismisses.
 */
package com.quametra.module.school.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.adapter.BatchAdapter;

public class SelectBatchPopupWindow extends PopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private OnBatchSelectedListener listener;
    private Context context;
    private ListView listView;
    private BatchAdapter adapter;


    public SelectBatchPopupWindow(Context context) {
        this(context, null);
    }

    public SelectBatchPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before setItemClickListener, because it creates the list view.
     */
    public SelectBatchPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        setItemClickListener();
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(this);
    }


    private void initView() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_select_batch_popupwindow, null, false);
        listView = (ListView) contentView.findViewById(R.id.mListView);
        setContentView(contentView);
        // The popup covers the whole area, and clicks on the content view dismiss it, so tapping
        // beside the list closes it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        adapter = new BatchAdapter(context,
                ModuleClient.getInstance().getSchoolModule().getSchInfo().getBatchList());
        listView.setAdapter(adapter);
        contentView.setOnClickListener(this);
    }

    public void setSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelectedIndex(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing the row that is already highlighted closes the popup without a callback.
        if (position == adapter.getSelectedIndex()) {
            dismiss();
        } else {
            // The code is read from the same module list the adapter was given, so positions line
            // up.
            String batchCode = ModuleClient.getInstance().getSchoolModule().getSchInfo().getBatchList
                    ().get(position);
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
            // The popup is dismissed before the listener runs, so the listener sees it closed.
            dismiss();
            if (listener != null) {
                listener.onBatchSelected(batchCode);
            }
        }
    }

    public void setOnBatchSelectedListener(OnBatchSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnBatchSelectedListener {
        void onBatchSelected(String batchCode);
    }

}
