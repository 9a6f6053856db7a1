// Stand-in for MPAndroidChart 2.x (not served): Entry under its own name (the same thing as data.l).
package com.github.mikephil.charting.data;

public class Entry extends l {
	public Entry(float val, int xIndex) {
		super(val, xIndex);
	}

	public Entry(float val, int xIndex, Object data) {
		super(val, xIndex, data);
	}
}
