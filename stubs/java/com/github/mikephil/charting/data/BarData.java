// Stand-in for MPAndroidChart 2.x (not served): BarData (bar data sets, grouped side by side).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
	private float groupSpace = 0.8f;

	public BarData(List<String> xVals, List<? extends BarDataSet> dataSets) {
		super(xVals, dataSets);
	}

	/** getGroupSpace (none when there is one set) */
	public float getGroupSpace() {
		return getDataSetCount() <= 1 ? 0f : groupSpace;
	}

	public boolean isGrouped() {
		return getDataSetCount() > 1;
	}
}
