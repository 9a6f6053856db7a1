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
	private DashPathEffect gridDashPathEffect;

	/** isDrawGridLinesEnabled */
	public boolean a() {
		return drawGridLines;
	}

	/** setDrawGridLines */
	public void a(boolean enabled) {
		drawGridLines = enabled;
	}

	/** getGridColor */
	public int c() {
		return gridColor;
	}

	/** setGridColor */
	public void a(int color) {
		gridColor = color;
	}

	/** getGridLineWidth (px) */
	public float e() {
		return gridLineWidth;
	}

	/** setGridLineWidth (dp) */
	public void a(float width) {
		gridLineWidth = com.github.mikephil.charting.utils.Utils.convertDpToPixel(width);
	}

	/** getAxisLineWidth (px) */
	public float d() {
		return axisLineWidth;
	}

	/** setAxisLineWidth (dp) */
	public void b(float width) {
		axisLineWidth = com.github.mikephil.charting.utils.Utils.convertDpToPixel(width);
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	/** setAxisLineColor */
	public void b(int color) {
		axisLineColor = color;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	/** setDrawAxisLine */
	public void c(boolean enabled) {
		drawAxisLine = enabled;
	}

	/** isDrawLabelsEnabled */
	public boolean g() {
		return drawLabels;
	}

	/** setDrawLabels */
	public void g(boolean enabled) {
		drawLabels = enabled;
	}

	/** getGridDashPathEffect (null: solid) */
	public DashPathEffect j() {
		return gridDashPathEffect;
	}
}
