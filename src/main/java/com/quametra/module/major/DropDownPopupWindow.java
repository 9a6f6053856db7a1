/*
 * Shows a list in a focusable popup that fills the screen and tracks one selected row through a
 * SelectBatchAdapter. The constructors call initView to inflate the layout, and setAdapter then
 * supplies the rows. onItemClick stores the clicked row in that adapter, reports it to the
 * OnCareerSelectedListener when one is set, and closes the popup.
 */
package com.quametra.module.major;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quametra.R;

public class DropDownPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	public interface OnCareerSelectedListener {
		void onSelected(int selectedIndex);
	}

	private OnCareerSelectedListener listener;

	private Context context;

	private ListView listView;

	private SelectBatchAdapter adapter;

	public DropDownPopupWindow(Context context) {
		this(context, null);
	}

	public DropDownPopupWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropDownPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_popupwindow_career, null);
		setContentView(view);
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView = (ListView) view.findViewById(R.id.listview_career);
		// The transparent background, together with outside-touchable and focusable, lets a touch
		// outside the popup or the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00));
		setOutsideTouchable(true);
		setFocusable(true);
		update();
	}

	public DropDownPopupWindow setAdapter(BaseAdapter adapter) {
		// Only a SelectBatchAdapter is kept for onItemClick, which reads and writes its selected
		// index; any other adapter still reaches the list.
		if (adapter instanceof SelectBatchAdapter) {
			this.adapter = (SelectBatchAdapter) adapter;
		}
		listView.setAdapter(adapter);
		return this;

	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		this.listView.setOnItemClickListener(listener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicking the row that is already selected only closes the popup. With index 2 selected,
		// clicking row 2 dismisses without notifying, while clicking row 0 stores 0, reports 0 and
		// dismisses.
		if (position == adapter.getSelectedIndex()) {
			dismiss();
			return;
		}
		adapter.setSelectedIndex(position);
		if (listener != null) {
			listener.onSelected(position);
		}

		if (isShowing()) {
			dismiss();
		}
	}

}
