// Stand-in for MPAndroidChart 2.x (not served): BarDataProvider, what a bar renderer asks of its chart.
package com.github.mikephil.charting.interfaces;

import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider {
	BarData getBarData();

	/** isDrawHighlightArrowEnabled */
	boolean isDrawHighlightArrowEnabled();

	/** isDrawValueAboveBarEnabled */
	boolean isDrawValueAboveBarEnabled();

	/** isDrawValuesForWholeStackEnabled */
	boolean isDrawValuesForWholeStackEnabled();

	/** isDrawBarShadowEnabled */
	boolean isDrawBarShadowEnabled();

	/** getTransformer */
	com.github.mikephil.charting.utils.Transformer getTransformer(YAxis.AxisDependency axis);

	/** isInverted */
	boolean isInverted(YAxis.AxisDependency axis);

	RectF getContentRect();

	int getMaxVisibleCount();

	float getXChartMax();
}
