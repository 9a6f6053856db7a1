// Stand-in for MPAndroidChart 2.x (not served): Transformer, maps values (x index, y) to pixels in the
// content rectangle and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import java.util.List;

public class Transformer {
	private final ViewPortHandler viewPortHandler;
	private float xChartMin;
	private float scaleX = 1f;
	private float yChartMin;
	private float scaleY = 1f;
	private boolean inverted;

	public Transformer(ViewPortHandler viewPortHandler) {
		this.viewPortHandler = viewPortHandler;
	}

	/** Sets the value range shown: x from xChartMin over deltaX, y from yChartMin over deltaY. */
	public void prepareMatrix(float xChartMin, float deltaX, float deltaY, float yChartMin, boolean inverted) {
		this.xChartMin = xChartMin;
		this.yChartMin = yChartMin;
		this.scaleX = viewPortHandler.contentWidth() / (deltaX == 0 ? 1f : deltaX);
		this.scaleY = viewPortHandler.contentHeight() / (deltaY == 0 ? 1f : deltaY);
		this.inverted = inverted;
	}

	private float xToPixel(float x) {
		return viewPortHandler.contentLeft() + (x - xChartMin) * scaleX;
	}

	private float yToPixel(float y) {
		return inverted ? viewPortHandler.contentTop() + (y - yChartMin) * scaleY
				: viewPortHandler.contentBottom() - (y - yChartMin) * scaleY;
	}

	/** pointValuesToPixel: pairs of (x, y) in place. */
	public void pointValuesToPixel(float[] pts) {
		for (int n = 0; n + 1 < pts.length; n += 2) {
			pts[n] = xToPixel(pts[n]);
			pts[n + 1] = yToPixel(pts[n + 1]);
		}
	}

	/** pixelsToValue: pairs of (x, y) in place. */
	public void pixelsToValue(float[] pts) {
		for (int n = 0; n + 1 < pts.length; n += 2) {
			pts[n] = (pts[n] - viewPortHandler.contentLeft()) / scaleX + xChartMin;
			pts[n + 1] = inverted ? (pts[n + 1] - viewPortHandler.contentTop()) / scaleY + yChartMin
					: (viewPortHandler.contentBottom() - pts[n + 1]) / scaleY + yChartMin;
		}
	}

	/** rectValueToPixel, the heights scaled by phaseY. */
	public void rectValueToPixel(RectF r, float phaseY) {
		float[] pts = {r.left, r.top * phaseY, r.right, r.bottom * phaseY};
		pointValuesToPixel(pts);
		r.set(pts[0], pts[1], pts[2], pts[3]);
	}

	/**
	 * generateTransformedValuesBarChart: the pixel point (centre x, top) of each bar of a set,
	 * laid out as BarBuffer lays the bars out.
	 */
	public float[] generateTransformedValuesBarChart(List<? extends com.github.mikephil.charting.data.BarEntry> entries, int dataSetIndex,
			com.github.mikephil.charting.data.BarData barData, float phaseY) {
		float[] pts = new float[entries.size() * 2];
		int setCount = barData.getDataSetCount();
		float space = barData.getGroupSpace();
		for (int n = 0; n < pts.length; n += 2) {
			com.github.mikephil.charting.data.BarEntry e = entries.get(n / 2);
			int x = e.getXIndex();
			pts[n] = x + x * (setCount - 1) + dataSetIndex + space * x + space / 2f;
			pts[n + 1] = (e.getVals() == null ? e.getVal() : sumOf(e.getVals())) * phaseY;
		}
		pointValuesToPixel(pts);
		return pts;
	}

	private static float sumOf(float[] vals) {
		float s = 0;
		for (float v : vals) {
			s += v;
		}
		return s;
	}
}
