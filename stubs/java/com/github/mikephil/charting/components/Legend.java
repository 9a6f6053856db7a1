// Stand-in for MPAndroidChart 2.x (not served): Legend, a colour square and a label per entry.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A legend that keeps its spacings in pixels, converted from dp when set, and copies of the lists
 * given to setEntries.
 */
public class Legend extends ComponentBase {

	public enum LegendPosition {
		BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, TOP_OF_CHART, RIGHT_OF_CHART
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private float xEntrySpace = com.github.mikephil.charting.utils.Utils.convertDpToPixel(6f);
	private float yEntrySpace = 0f;
	private float formToTextSpace = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
	private float formSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(8f);
	private final List<String> labels = new ArrayList<String>();
	private final List<Integer> colors = new ArrayList<Integer>();

	public LegendPosition getPosition() {
		return position;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	/** setXEntrySpace (dp) */
	public void setXEntrySpace(float space) {
		xEntrySpace = com.github.mikephil.charting.utils.Utils.convertDpToPixel(space);
	}

	/** setYEntrySpace (dp) */
	public void setYEntrySpace(float space) {
		yEntrySpace = com.github.mikephil.charting.utils.Utils.convertDpToPixel(space);
	}

	/** setFormToTextSpace (dp) */
	public void setFormToTextSpace(float space) {
		formToTextSpace = com.github.mikephil.charting.utils.Utils.convertDpToPixel(space);
	}

	/** setFormSize (dp) */
	public void setFormSize(float size) {
		formSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(size);
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public float getFormToTextSpace() {
		return formToTextSpace;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setEntries(List<String> labels, List<Integer> colors) {
		this.labels.clear();
		this.colors.clear();
		this.labels.addAll(labels);
		this.colors.addAll(colors);
	}

	/**
	 * Returns the held list itself, so a caller's changes reach the legend.
	 */
	public List<String> getLabels() {
		return labels;
	}

	public List<Integer> getColors() {
		return colors;
	}
}
