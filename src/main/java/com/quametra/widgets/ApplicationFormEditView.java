/*
 * Compound view with four tappable rows, for update, move up, move down and delete, which it
 * inflates into itself and routes to one OperateListener. The view is the click listener for every
 * row, and onClick tells them apart by view id. Taps are dropped until a listener is set. The
 * label of the update row can be replaced with a string resource.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;

public class ApplicationFormEditView extends LinearLayout implements View.OnClickListener {
	private LinearLayout updateLayout;
	private LinearLayout translateUpLayout;
	private LinearLayout translateDownLayout;
	private LinearLayout deleteLayout;
	private TextView updateText;
	private OperateListener operateListener;

	public ApplicationFormEditView(Context context) {
		this(context, null);
	}

	public ApplicationFormEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ApplicationFormEditView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Must run before bindClickListeners, which dereferences the row fields that initViews
		// fills in.
		initViews();
		bindClickListeners();
	}

	private void bindClickListeners() {
		updateLayout.setOnClickListener(this);
		translateUpLayout.setOnClickListener(this);
		translateDownLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}

	private void initViews() {
		// Passing this as root attaches the inflated children directly to this LinearLayout, so
		// the returned view is this view and the lookups below search its own children.
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_application_form_edit, this);
		updateLayout = (LinearLayout) rootView.findViewById(R.id.ll_upate);
		translateUpLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_translate_up);
		translateDownLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_translate_down);
		deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_delete);
		updateText = (TextView) rootView.findViewById(R.id.tv_update);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a tap on any row is ignored.
		if (operateListener != null) {
			int id = v.getId();
			if (id == R.id.ll_upate) {
				operateListener.onUpdate();
			} else if (id == R.id.ll_translate_up) {
				operateListener.onTranslateUp();
			} else if (id == R.id.ll_translate_down) {
				operateListener.onTranslateDown();
			} else if (id == R.id.ll_delete) {
				operateListener.onDelete();
			}
		}
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setUpdateText(int resId) {
		updateText.setText(resId);
	}

	public void setOnOperateListener(OperateListener operateListener) {
		this.operateListener = operateListener;
	}

	public interface OperateListener {
		void onUpdate();

		void onTranslateUp();

		void onTranslateDown();

		void onDelete();
	}
}
