// Stand-in for MPAndroidChart 2.x (not served): MarkerView, a layout drawn over a selected value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
		inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** refreshContent: shows the entry's data. */
	public abstract void refreshContent(Entry e, int dataSetIndex);

	/** Where the marker sits left of the point (negative: to the left). */
	public abstract int getXOffset();

	/** Where the marker sits below the point (negative: above). */
	public abstract int getYOffset();

	/** draw: the marker at (posX, posY) plus its offsets. */
	public void draw(Canvas canvas, float posX, float posY) {
		int save = canvas.save();
		canvas.translate(posX + getXOffset(), posY + getYOffset());
		draw(canvas);
		canvas.restoreToCount(save);
	}
}
