// Stand-in for MPAndroidChart 2.x (not served): PieDataSet (slice spacing and the shift of a selected slice).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	private float sliceSpace;
	private float selectionShift = 18f;

	public PieDataSet(List<? extends Entry> yVals, String label) {
		super(yVals, label);
	}

	/** setSliceSpace (degrees) */
	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(degrees, 45f));
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** setSelectionShift (dp) */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public float getSelectionShift() {
		return selectionShift;
	}

	public float getYValueSum() {
		float sum = 0;
		for (Entry e : yVals) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}
}
