// Stand-in for MPAndroidChart 2.x (not served): BarData under its own name (the same thing as data.a).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends a {
	public BarData(List<String> xVals, List<? extends BarDataSet> dataSets) {
		super(xVals, dataSets);
	}

	@Override
	public BarDataSet getDataSetByIndex(int index) {
		return (BarDataSet) super.getDataSetByIndex(index);
	}
}
