// Stand-in for MPAndroidChart 2.x (not served): OnChartValueSelectedListener.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
	void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.utils.Highlight h);

	void onNothingSelected();
}
