// Stand-in for MPAndroidChart 2.x (not served): LineData.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
	public LineData(List<String> xVals) {
		super(xVals, null);
	}

	public LineData(List<String> xVals, List<? extends LineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
