// Stand-in for MPAndroidChart 2.x (not served): LineDataSet (line colour and width, circles).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
	private float lineWidth = 1f;
	private int circleColor = Color.rgb(140, 234, 255);
	private float circleSize = 4f;
	private boolean drawCircles = true;

	public LineDataSet(List<? extends Entry> yVals, String label) {
		super(yVals, label);
	}

	/** setLineWidth (dp) */
	public void setLineWidth(float width) {
		// Stores the width exactly as given, unlike the library, which clamps it to 0.2–10 and
		// converts dp to pixels.
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}
}
