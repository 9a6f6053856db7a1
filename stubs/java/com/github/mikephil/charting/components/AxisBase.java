// Stand-in for MPAndroidChart 2.x (not served): AxisBase (grid lines, axis line, labels).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public abstract class AxisBase extends ComponentBase {
	private int gridColor = Color.GRAY;
	private float gridLineWidth = 1f;
	private int axisLineColor = Color.GRAY;
	private float axisLineWidth = 1f;
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private boolean drawLabels = true;
	/**
	 * This stub never assigns it, so grid lines stay solid, while the library sets it through
	 * enableGridDashedLine.
	 */
	private DashPathEffect gridDashPathEffect;

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	/** getGridLineWidth (px) */
	public float getGridLineWidth() {
		return gridLineWidth;
	}

	/** setGridLineWidth (dp) */
	public void setGridLineWidth(float width) {
		gridLineWidth = com.github.mikephil.charting.utils.Utils.convertDpToPixel(width);
	}

	/** getAxisLineWidth (px) */
	public float getAxisLineWidth() {
		return axisLineWidth;
	}

	/** setAxisLineWidth (dp) */
	public void setAxisLineWidth(float width) {
		axisLineWidth = com.github.mikephil.charting.utils.Utils.convertDpToPixel(width);
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	/** getGridDashPathEffect (null: solid) */
	public DashPathEffect getGridDashPathEffect() {
		return gridDashPathEffect;
	}
}
