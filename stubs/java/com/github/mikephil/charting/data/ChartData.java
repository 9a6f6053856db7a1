// Stand-in for MPAndroidChart 2.x (not served): ChartData, the x labels and the data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
	protected final List<String> xVals;
	protected final List<T> dataSets;
	private float yMin;
	private float yMax;

	/**
	 * Data sets with more entries than there are x values are kept as they are. MPAndroidChart 2.x
	 * throws IllegalArgumentException in that case.
	 */
	public ChartData(List<String> xVals, List<? extends T> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : new ArrayList<String>(xVals);
		this.dataSets = new ArrayList<T>();
		if (dataSets != null) {
			this.dataSets.addAll(dataSets);
		}
		calcMinMax();
	}

	protected void calcMinMax() {
		if (dataSets.isEmpty()) {
			yMin = 0;
			yMax = 0;
			return;
		}
		yMin = Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		for (T set : dataSets) {
			yMin = Math.min(yMin, set.getYMin());
			yMax = Math.max(yMax, set.getYMax());
		}
	}

	public void addDataSet(T set) {
		if (set != null) {
			dataSets.add(set);
			calcMinMax();
		}
	}

	public List<String> getXVals() {
		return xVals;
	}

	public T getDataSetByIndex(int index) {
		return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public float getYMin() {
		return yMin;
	}

	public float getYMax() {
		return yMax;
	}

	public int getYValCount() {
		int count = 0;
		for (T set : dataSets) {
			count += set.getEntryCount();
		}
		return count;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public int getXValCount() {
		return xVals.size();
	}

	/** The entry a highlight points at, or null. */
	public Entry getEntryForHighlight(com.github.mikephil.charting.utils.Highlight highlight) {
		T set = getDataSetByIndex(highlight.getDataSetIndex());
		return set == null ? null : set.getEntryForXIndex(highlight.getXIndex());
	}

	/** setValueFormatter (all sets) */
	public void setValueFormatter(com.github.mikephil.charting.utils.ValueFormatter formatter) {
		for (T set : dataSets) {
			set.setValueFormatter(formatter);
		}
	}

	/** setValueTextSize (all sets, dp) */
	public void setValueTextSize(float size) {
		for (T set : dataSets) {
			set.setValueTextSize(size);
		}
	}

	/** setValueTextColor (all sets) */
	public void setValueTextColor(int color) {
		for (T set : dataSets) {
			set.setValueTextColor(color);
		}
	}

	/** setDrawValues (all sets) */
	public void setDrawValues(boolean enabled) {
		for (T set : dataSets) {
			set.setDrawValues(enabled);
		}
	}
}
