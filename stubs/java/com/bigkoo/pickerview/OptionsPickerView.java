// Stand-in for Android-PickerView (not served): a dialog with one or two linked option wheels
// (each item shown by its toString) that hands the chosen indices to the listener on OK.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	/**
	 * This Builder takes no styling options, unlike the library's, which has setters for title,
	 * colours and text.
	 */
	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public <T> OptionsPickerView<T> build() {
			return new OptionsPickerView<T>(this);
		}
	}

	private final Context context;
	private final OnOptionsSelectListener listener;
	private List<T> options1Items;
	private List<List<T>> options2Items;
	private int option1;
	private int option2;
	private Dialog dialog;
	private NumberPicker wheel1;
	private NumberPicker wheel2;

	private OptionsPickerView(Builder builder) {
		this.context = builder.context;
		this.listener = builder.listener;
	}

	public void setPicker(List<T> optionsItems) {
		setPicker(optionsItems, null);
	}

	public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
	}

	public void setSelectOptions(int option1) {
		this.option1 = option1;
		this.option2 = 0;
	}

	public void show() {
		if (dialog == null) {
			dialog = createDialog();
		}
		fill(wheel1, options1Items, option1);
		if (wheel2 != null) {
			fill(wheel2, secondItems(wheel1.getValue()), option2);
		}
		dialog.show();
	}

	private Dialog createDialog() {
		final Dialog d = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		wheel1 = newWheel(wheels);
		if (options2Items != null) {
			wheel2 = newWheel(wheels);
			wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fill(wheel2, secondItems(newVal), 0);
				}
			});
		}
		root.addView(wheels);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				option1 = wheel1.getValue();
				option2 = wheel2 != null ? wheel2.getValue() : 0;
				d.dismiss();
				if (listener != null) {
					// options3 is always 0 here because there is no third wheel; the library's
					// picker can also show a third linked list and reports its index.
					listener.onOptionsSelect(option1, option2, 0, v);
				}
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		root.addView(buttons);
		d.setContentView(root);
		return d;
	}

	private NumberPicker newWheel(LinearLayout parent) {
		NumberPicker wheel = new NumberPicker(context);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setWrapSelectorWheel(false);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private List<T> secondItems(int index) {
		if (options2Items == null || index < 0 || index >= options2Items.size()) {
			return null;
		}
		return options2Items.get(index);
	}

	private static void fill(NumberPicker wheel, List<?> items, int selected) {
		int count = items == null ? 0 : items.size();
		String[] labels = new String[Math.max(count, 1)];
		labels[0] = "";
		for (int i = 0; i < count; i++) {
			labels[i] = String.valueOf(items.get(i));
		}
		// The shown values must be cleared before the range shrinks.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(labels.length - 1);
		wheel.setDisplayedValues(labels);
		wheel.setValue(selected >= 0 && selected < labels.length ? selected : 0);
	}
}
