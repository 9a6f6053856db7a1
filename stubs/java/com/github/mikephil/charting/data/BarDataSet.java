// Stand-in for MPAndroidChart 2.x (not served): BarDataSet (bars' colours, spacing, shadow and highlight).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
	private float barSpace = 0.15f;
	private int barShadowColor = Color.rgb(215, 215, 215);
	/**
	 * This stub keeps it at 120 because it lacks the library's setHighLightAlpha.
	 */
	private int highLightAlpha = 120;
	private int stackSize = 1;

	public BarDataSet(List<? extends BarEntry> yVals, String label) {
		super(yVals, label);
		for (BarEntry e : this.yVals) {
			if (e.getVals() != null && e.getVals().length > stackSize) {
				stackSize = e.getVals().length;
			}
		}
	}

	public boolean isStacked() {
		return stackSize > 1;
	}

	public int getStackSize() {
		return stackSize;
	}

	/** getBarSpace (part of the slot left empty) */
	public float getBarSpace() {
		return barSpace;
	}

	public void setBarSpacePercent(float percent) {
		barSpace = percent / 100f;
	}

	public int getBarShadowColor() {
		return barShadowColor;
	}

	public void setBarShadowColor(int color) {
		barShadowColor = color;
	}

	public int getHighLightAlpha() {
		return highLightAlpha;
	}
}
