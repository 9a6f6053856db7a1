// Stand-in for MPAndroidChart 2.x (not served): CandleEntry, an entry with a high value.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
	private final float high;

	public CandleEntry(int xIndex, float high, float val) {
		super(val, xIndex);
		this.high = high;
	}

	public float getHigh() {
		return high;
	}
}
