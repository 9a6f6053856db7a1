// Stand-in for MPAndroidChart 2.x (not served): PieData, one PieDataSet with a label per slice.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, dataSet == null ? null : Collections.singletonList(dataSet));
	}

	public PieDataSet getDataSet() {
		return getDataSetByIndex(0);
	}
}
