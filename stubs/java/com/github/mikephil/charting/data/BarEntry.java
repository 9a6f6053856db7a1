// Stand-in for MPAndroidChart 2.x (not served): BarEntry under its own name (the same thing as data.c).
package com.github.mikephil.charting.data;

public class BarEntry extends c {
	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}

	public BarEntry(float[] vals, int xIndex) {
		super(vals, xIndex);
	}
}
