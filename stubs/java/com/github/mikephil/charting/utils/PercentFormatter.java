// Stand-in for MPAndroidChart 2.x (not served): PercentFormatter, "12.3 %".
package com.github.mikephil.charting.utils;

public class PercentFormatter implements ValueFormatter {
	@Override
	public String getFormattedValue(float value) {
		return Utils.formatNumber(value, 1, false) + " %";
	}
}
