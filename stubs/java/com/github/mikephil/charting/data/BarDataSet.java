// Stand-in for MPAndroidChart 2.x (not served): BarDataSet under its own name (the same thing as data.b).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends b {
	public BarDataSet(List<? extends BarEntry> yVals, String label) {
		super(yVals, label);
	}

	@Override
	public BarEntry getEntryForXIndex(int xIndex) {
		return (BarEntry) super.getEntryForXIndex(xIndex);
	}
}
