// Stand-in for MPAndroidChart 2.x (not served): DataSet, the entries of one series with their colours,
// value text style and formatter.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
	protected final List<E> yVals;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
	private boolean visible = true;
	private boolean drawValues = true;
	private com.github.mikephil.charting.utils.ValueFormatter valueFormatter;
	private int valueTextColor = Color.BLACK;
	private float valueTextSize = 17f;
	private Typeface valueTypeface;
	protected int highLightColor = Color.rgb(255, 187, 115);
	protected float yMin;
	protected float yMax;

	public DataSet(List<? extends E> yVals, String label) {
		this.yVals = new ArrayList<E>();
		if (yVals != null) {
			this.yVals.addAll(yVals);
		}
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
		calcMinMax();
	}

	protected void calcMinMax() {
		if (yVals.isEmpty()) {
			yMin = 0;
			yMax = 0;
			return;
		}
		yMin = Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		for (E e : yVals) {
			yMin = Math.min(yMin, e.getVal());
			yMax = Math.max(yMax, e.getVal());
		}
	}

	public String getLabel() {
		return label;
	}

	public List<E> getYVals() {
		return yVals;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public float getYMin() {
		return yMin;
	}

	public float getYMax() {
		return yMax;
	}

	/** The entry at xIndex, or null. */
	public E getEntryForXIndex(int xIndex) {
		for (E e : yVals) {
			if (e.getXIndex() == xIndex) {
				return e;
			}
		}
		return null;
	}

	/** getColor (the first colour) */
	public int getColor() {
		return colors.get(0);
	}

	/** getColor(index), reusing the colours in turn */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public List<Integer> getColors() {
		return colors;
	}

	public void setColors(List<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			this.colors = new ArrayList<Integer>(colors);
		}
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public boolean isVisible() {
		return visible;
	}

	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	/** getValueFormatter (one decimal unless set) */
	public com.github.mikephil.charting.utils.ValueFormatter getValueFormatter() {
		if (valueFormatter == null) {
			valueFormatter = new com.github.mikephil.charting.utils.ValueFormatter() {
				@Override
				public String getFormattedValue(float value) {
					return com.github.mikephil.charting.utils.Utils.formatNumber(value, 1, true);
				}
			};
		}
		return valueFormatter;
	}

	public void setValueFormatter(com.github.mikephil.charting.utils.ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public int getHighLightColor() {
		return highLightColor;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/** Text size in dp. */
	public void setValueTextSize(float size) {
		// The size stays in dp, and applyValueTextStyle converts it when drawing. MPAndroidChart
		// 2.x converts to pixels here, so getValueTextSize gives pixels there but dp in this stub.
		valueTextSize = size;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}
}
