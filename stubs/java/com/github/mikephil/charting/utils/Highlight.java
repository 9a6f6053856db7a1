// Stand-in for MPAndroidChart 2.x (not served): Highlight, which entry (x index, data set, stack part) is selected.
package com.github.mikephil.charting.utils;

public class Highlight {
	private final int xIndex;
	private final int dataSetIndex;
	private final int stackIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this(xIndex, dataSetIndex, -1);
	}

	public Highlight(int xIndex, int dataSetIndex, int stackIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
		this.stackIndex = stackIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}

	public int getXIndex() {
		return xIndex;
	}

	/** getStackIndex (-1: the whole entry) */
	public int getStackIndex() {
		return stackIndex;
	}
}
