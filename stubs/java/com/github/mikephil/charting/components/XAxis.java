// Stand-in for MPAndroidChart 2.x (not served): XAxis, the x labels and how many are skipped.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	/** The label modulus: every mAxisLabelModulus-th label (and grid line) is drawn. */
	public int mAxisLabelModulus = 1;
	private List<String> values = new ArrayList<String>();
	private int spaceBetweenLabels = 4;
	private boolean avoidFirstLastClipping;
	private XAxisPosition position = XAxisPosition.TOP;

	public XAxis() {
		yOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(4f);
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values == null ? new ArrayList<String>() : values;
	}

	/** setSpaceBetweenLabels (in characters) */
	public void setSpaceBetweenLabels(int characters) {
		spaceBetweenLabels = Math.max(0, characters);
	}

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}

	public boolean isAvoidFirstLastClippingEnabled() {
		return avoidFirstLastClipping;
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		avoidFirstLastClipping = enabled;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}
}
