// Stand-in for MPAndroidChart 2.x (not served): BarDataProvider, what a bar renderer asks of its chart.
package com.github.mikephil.charting.interfaces;

import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider {
	BarData getBarData();

	boolean isDrawHighlightArrowEnabled();

	boolean isDrawValueAboveBarEnabled();

	boolean isDrawValuesForWholeStackEnabled();

	boolean isDrawBarShadowEnabled();

	com.github.mikephil.charting.utils.Transformer getTransformer(YAxis.AxisDependency axis);

	boolean isInverted(YAxis.AxisDependency axis);

	RectF getContentRect();

	int getMaxVisibleCount();

	float getXChartMax();
}
