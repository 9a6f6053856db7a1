// Stand-in for MPAndroidChart 2.x (not served): Entry, one value at an x index (the base of every entry).
package com.github.mikephil.charting.data;

public class Entry {
	private float val;
	private final int xIndex;
	private Object data;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public Entry(float val, int xIndex, Object data) {
		this(val, xIndex);
		this.data = data;
	}

	public float getVal() {
		return val;
	}

	public void setVal(float val) {
		this.val = val;
	}

	public int getXIndex() {
		return xIndex;
	}

	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return "Entry, xIndex: " + xIndex + " val: " + val;
	}
}
