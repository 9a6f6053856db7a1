// Stand-in for MPAndroidChart 2.x (not served): BarEntry, a bar's value, or its stacked parts.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	private final float[] vals;

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
		this.vals = null;
	}

	public BarEntry(float[] vals, int xIndex) {
		super(sum(vals), xIndex);
		this.vals = vals;
	}

	private static float sum(float[] vals) {
		float s = 0;
		for (float v : vals) {
			s += v;
		}
		return s;
	}

	/** getVals: the stacked parts, or null */
	public float[] getVals() {
		return vals;
	}

	/** getBelowSum: the sum of the parts above stackIndex in the array */
	public float getBelowSum(int stackIndex) {
		if (vals == null) {
			return 0;
		}
		float remainder = 0f;
		for (int n = vals.length - 1; n > stackIndex && n >= 0; n--) {
			remainder += vals[n];
		}
		return remainder;
	}

	/** getClosestIndexAbove: the stack part that reaches value, or the last one */
	public int getClosestIndexAbove(float value) {
		if (vals == null) {
			return 0;
		}
		int index = vals.length - 1;
		float remainder = 0f;
		while (index > 0 && value > vals[index] + remainder) {
			remainder += vals[index];
			index--;
		}
		return index;
	}
}
