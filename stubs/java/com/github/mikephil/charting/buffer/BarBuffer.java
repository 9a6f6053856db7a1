// Stand-in for MPAndroidChart 2.x (not served): BarBuffer, the rectangles (left, top, right, bottom; four
// floats each, in values) of the bars of one data set.
package com.github.mikephil.charting.buffer;

import java.util.List;

public class BarBuffer {
	/** The rectangles. */
	public final float[] buffer;
	private int index;
	private float phaseX = 1f;
	private float phaseY = 1f;
	private final float groupSpace;
	private final int dataSetCount;
	private final boolean containsStacks;
	private float barSpace;
	private int dataSetIndex;
	private boolean inverted;

	public BarBuffer(int size, float groupSpace, int dataSetCount, boolean containsStacks) {
		this.buffer = new float[size];
		this.groupSpace = groupSpace;
		this.dataSetCount = dataSetCount;
		this.containsStacks = containsStacks;
	}

	public void setPhases(float phaseX, float phaseY) {
		this.phaseX = phaseX;
		this.phaseY = phaseY;
	}

	public void setBarSpace(float barSpace) {
		this.barSpace = barSpace;
	}

	public void setDataSet(int dataSetIndex) {
		this.dataSetIndex = dataSetIndex;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	/** size: the floats filled */
	public int size() {
		return index;
	}

	/** feed: lays out the bars of the entries. */
	public void feed(List<? extends com.github.mikephil.charting.data.BarEntry> entries) {
		index = 0;
		int count = (int) Math.ceil(entries.size() * phaseX);
		float half = barSpace / 2f;
		for (int n = 0; n < count && n < entries.size(); n++) {
			com.github.mikephil.charting.data.BarEntry e = entries.get(n);
			int xIndex = e.getXIndex();
			float x = xIndex + xIndex * (dataSetCount - 1) + dataSetIndex + groupSpace * xIndex + groupSpace / 2f;
			float[] vals = e.getVals();
			if (!containsStacks || vals == null) {
				addBar(x - 0.5f + half, e.getVal(), x + 0.5f - half, 0f);
			} else {
				float below = e.getVal();
				for (float v : vals) {
					float top = below;
					below -= v;
					addBar(x - 0.5f + half, top, x + 0.5f - half, below);
				}
			}
		}
	}

	private void addBar(float left, float top, float right, float bottom) {
		// Bars that do not fit in the array are dropped here; the library's buffer writes them
		// without this bound check.
		if (index + 4 > buffer.length) {
			return;
		}
		float hi = Math.max(top, bottom);
		float lo = Math.min(top, bottom);
		if (inverted) {
			float t = hi;
			hi = lo;
			lo = t;
		}
		buffer[index++] = left;
		buffer[index++] = hi * phaseY;
		buffer[index++] = right;
		buffer[index++] = lo * phaseY;
	}
}
