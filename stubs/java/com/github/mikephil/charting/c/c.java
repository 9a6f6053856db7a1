// Stand-in for MPAndroidChart 2.x (not served): OnChartValueSelectedListener by its obfuscated name.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.data.l;

public interface c {
	/** onValueSelected */
	void onValueSelected(l e, int dataSetIndex, com.github.mikephil.charting.utils.Highlight h);

	/** onNothingSelected */
	void b();
}
