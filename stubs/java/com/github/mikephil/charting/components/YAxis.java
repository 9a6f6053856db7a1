// Stand-in for MPAndroidChart 2.x (not served): YAxis, the value range and the values labelled on it.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	/** The values labelled, from bottom to top. */
	public float[] mEntries = new float[0];
	/** How many of mEntries are in use. */
	public int mEntryCount;
	private final AxisDependency dependency;
	private YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
	private int labelCount = 6;
	private boolean startAtZero = true;
	private boolean inverted;
	private boolean drawTopYLabelEntry = true;
	private float customAxisMax = Float.NaN;
	private float spaceTop = 0.1f;
	private com.github.mikephil.charting.utils.ValueFormatter valueFormatter;
	/** The range shown, set by the chart. */
	public float axisMinimum;
	public float axisMaximum;

	public YAxis(AxisDependency dependency) {
		this.dependency = dependency;
		yOffset = 0f;
	}

	public AxisDependency getAxisDependency() {
		return dependency;
	}

	public YAxisLabelPosition getLabelPosition() {
		return labelPosition;
	}

	public int getLabelCount() {
		return labelCount;
	}

	/** setLabelCount (2 to 25) */
	public void setLabelCount(int count) {
		labelCount = Math.max(2, Math.min(count, 25));
	}

	public boolean isDrawTopYLabelEntryEnabled() {
		return drawTopYLabelEntry;
	}

	public void setDrawTopYLabelEntry(boolean enabled) {
		drawTopYLabelEntry = enabled;
	}

	public boolean isStartAtZeroEnabled() {
		return startAtZero;
	}

	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean enabled) {
		inverted = enabled;
	}

	public void setAxisMaxValue(float max) {
		customAxisMax = max;
	}

	/** getAxisMaxValue: the maximum set, or the one shown when none is set */
	public float getAxisMaxValue() {
		return Float.isNaN(customAxisMax) ? axisMaximum : customAxisMax;
	}

	public boolean hasCustomAxisMax() {
		return !Float.isNaN(customAxisMax);
	}

	public float getSpaceTop() {
		return spaceTop;
	}

	/** getValueFormatter (whole numbers unless set) */
	public com.github.mikephil.charting.utils.ValueFormatter getValueFormatter() {
		if (valueFormatter == null) {
			valueFormatter = new com.github.mikephil.charting.utils.ValueFormatter() {
				@Override
				public String getFormattedValue(float value) {
					return com.github.mikephil.charting.utils.Utils.formatNumber(value, 0, true);
				}
			};
		}
		return valueFormatter;
	}

	public void setValueFormatter(com.github.mikephil.charting.utils.ValueFormatter formatter) {
		valueFormatter = formatter;
	}
}
