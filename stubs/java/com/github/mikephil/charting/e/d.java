// Stand-in for MPAndroidChart 2.x (not served): PercentFormatter, "12.3 %".
package com.github.mikephil.charting.e;

public class d implements j {
	@Override
	public String a(float value) {
		return i.a(value, 1, false) + " %";
	}
}
