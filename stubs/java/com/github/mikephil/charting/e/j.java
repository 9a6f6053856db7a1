// Stand-in for MPAndroidChart 2.x (not served): ValueFormatter, turns a value into its label.
package com.github.mikephil.charting.e;

public interface j {
	/** getFormattedValue */
	String a(float value);
}
