// Stand-in for MPAndroidChart 2.x (not served): OnChartValueSelectedListener by its obfuscated name.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.data.Entry;

public interface c {
	/** onValueSelected */
	void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.utils.Highlight h);

	/** onNothingSelected */
	void b();
}
