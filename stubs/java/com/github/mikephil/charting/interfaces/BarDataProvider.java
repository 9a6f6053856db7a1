// Stand-in for MPAndroidChart 2.x (not served): BarDataProvider, what a bar renderer asks of its chart.
package com.github.mikephil.charting.interfaces;

import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider {
	BarData getBarData();

	/** isDrawHighlightArrowEnabled */
	boolean c();

	/** isDrawValueAboveBarEnabled */
	boolean d();

	/** isDrawValuesForWholeStackEnabled */
	boolean e();

	/** isDrawBarShadowEnabled */
	boolean f();

	/** getTransformer */
	com.github.mikephil.charting.utils.Transformer a(YAxis.AxisDependency axis);

	/** isInverted */
	boolean c(YAxis.AxisDependency axis);

	RectF getContentRect();

	int getMaxVisibleCount();

	float getXChartMax();
}
