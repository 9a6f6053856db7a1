// Stand-in for MPAndroidChart 2.x (not served): BarLineChartBase, a chart with an x axis and a left and
// right y axis. No zoom or drag here: the whole data is shown; a tap highlights the nearest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
	/** The left y axis. */
	protected YAxis k;
	protected YAxis axisRight;
	/** The x axis. */
	protected XAxis m_3;
	/** The left y axis renderer. */
	protected YAxisRenderer n;
	protected YAxisRenderer rightAxisRenderer;
	/** The left axis transformer. */
	protected com.github.mikephil.charting.utils.Transformer p;
	protected com.github.mikephil.charting.utils.Transformer rightAxisTransformer;
	/** The x axis renderer. */
	protected XAxisRenderer r;
	protected Paint gridBackgroundPaint;

	private boolean drawGridBackground = true;
	private boolean dragEnabled = true;
	private boolean scaleXEnabled = true;
	private boolean scaleYEnabled = true;
	private boolean pinchZoom;
	private boolean doubleTapToZoom = true;
	private float extraLeft, extraTop, extraRight, extraBottom;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void a() {
		super.a();
		k = new YAxis(YAxis.AxisDependency.LEFT);
		axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
		m_3 = new XAxis();
		p = new com.github.mikephil.charting.utils.Transformer(K);
		rightAxisTransformer = new com.github.mikephil.charting.utils.Transformer(K);
		n = new YAxisRenderer(K, k, p);
		rightAxisRenderer = new YAxisRenderer(K, axisRight, rightAxisTransformer);
		r = new XAxisRenderer(K, m_3, p);
		gridBackgroundPaint = new Paint();
		gridBackgroundPaint.setStyle(Paint.Style.FILL);
		gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
	}

	/** calcMinMax: x over the labels, each y axis over the data (from 0 if asked, up to its maximum). */
	@Override
	protected void b() {
		B = Math.max(0, u.getXValCount() - 1);
		D = C + B;
		calcAxisRange(k);
		calcAxisRange(axisRight);
	}

	private void calcAxisRange(YAxis axis) {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (DataSet<?> set : u.getDataSets()) {
			if (set.getAxisDependency() == axis.getAxisDependency() && set.getEntryCount() > 0) {
				min = Math.min(min, set.getYMin());
				max = Math.max(max, set.getYMax());
			}
		}
		if (min > max) {
			min = u.getYMin();
			max = u.getYMax();
		}
		if (axis.isStartAtZeroEnabled()) {
			min = Math.min(0f, min);
		}
		if (axis.hasCustomAxisMax()) {
			max = axis.getAxisMaxValue();
		} else {
			max += Math.abs(max - min) * axis.getSpaceTop();
		}
		if (max <= min) {
			max = min + 1f;
		}
		axis.axisMinimum = min;
		axis.axisMaximum = max;
	}

	@Override
	protected void onDataChanged() {
		n.computeAxis(k.axisMinimum, k.axisMaximum);
		rightAxisRenderer.computeAxis(axisRight.axisMinimum, axisRight.axisMaximum);
	}

	@Override
	protected float[] baseOffsets() {
		float base = com.github.mikephil.charting.utils.Utils.convertDpToPixel(10f);
		float left = base + extraLeft;
		float right = base + extraRight;
		float top = base + extraTop;
		float bottom = base + extraBottom;
		if (labelsOutside(k)) {
			left += yLabelsWidth(k) + k.getXOffset() * 2;
		}
		if (labelsOutside(axisRight)) {
			right += yLabelsWidth(axisRight) + axisRight.getXOffset() * 2;
		}
		if (m_3.isEnabled() && m_3.isDrawLabelsEnabled()) {
			Paint paint = new Paint();
			paint.setTextSize(m_3.getTextSize());
			float height = com.github.mikephil.charting.utils.Utils.calcTextHeight(paint, "Q") + m_3.getYOffset() * 2;
			XAxis.XAxisPosition position = m_3.getPosition();
			if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
				bottom += height;
			}
			if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
				top += height;
			}
		}
		return new float[]{left, top, right, bottom};
	}

	private static boolean labelsOutside(YAxis axis) {
		return axis.isEnabled() && axis.isDrawLabelsEnabled() && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
	}

	private static float yLabelsWidth(YAxis axis) {
		Paint paint = new Paint();
		paint.setTextSize(axis.getTextSize());
		paint.setTypeface(axis.getTypeface());
		float width = 0;
		for (int i = 0; i < axis.mEntryCount; i++) {
			width = Math.max(width, com.github.mikephil.charting.utils.Utils.calcTextWidth(paint, axis.getValueFormatter().getFormattedValue(axis.mEntries[i])));
		}
		return width;
	}

	protected void prepareTransformers() {
		p.prepareMatrix(C, B, k.axisMaximum - k.axisMinimum, k.axisMinimum, k.isInverted());
		rightAxisTransformer.prepareMatrix(C, B, axisRight.axisMaximum - axisRight.axisMinimum,
				axisRight.axisMinimum, axisRight.isInverted());
	}

	@Override
	protected void drawChart(Canvas canvas) {
		prepareTransformers();
		r.computeAxis(u.getXVals());
		if (drawGridBackground) {
			canvas.drawRect(K.getContentRect(), gridBackgroundPaint);
		}
		r.renderAxisLine(canvas);
		n.renderAxisLine(canvas);
		rightAxisRenderer.renderAxisLine(canvas);
		r.renderGridLines(canvas);
		n.renderGridLines(canvas);
		rightAxisRenderer.renderGridLines(canvas);
		n.renderLimitLines(canvas);
		rightAxisRenderer.renderLimitLines(canvas);
		if (J != null) {
			J.drawData(canvas);
			if (valuesToHighlight()) {
				J.drawHighlighted(canvas, indicesToHighlight);
			}
			J.drawExtras(canvas);
		}
		r.renderAxisLabels(canvas);
		n.renderAxisLabels(canvas);
		rightAxisRenderer.renderAxisLabels(canvas);
		if (J != null) {
			J.drawValues(canvas);
		}
	}

	/** getTransformer */
	public com.github.mikephil.charting.utils.Transformer getTransformer(YAxis.AxisDependency axis) {
		return axis == YAxis.AxisDependency.RIGHT ? rightAxisTransformer : p;
	}

	/** isInverted */
	public boolean isInverted(YAxis.AxisDependency axis) {
		return (axis == YAxis.AxisDependency.RIGHT ? axisRight : k).isInverted();
	}

	/** getHighlightByTouchPoint: the value nearest to the point, or null. */
	@Override
	public com.github.mikephil.charting.utils.Highlight a(float x, float y) {
		if (z || u == null) {
			return null;
		}
		float[] pts = {x, y};
		p.pixelsToValue(pts);
		int xIndex = Math.round(pts[0]);
		if (xIndex < 0 || xIndex >= u.getXValCount()) {
			return null;
		}
		int best = -1;
		float bestDistance = Float.MAX_VALUE;
		for (int i = 0; i < u.getDataSetCount(); i++) {
			com.github.mikephil.charting.data.Entry e = u.getDataSetByIndex(i).entryForXIndex(xIndex);
			if (e != null && Math.abs(e.getVal() - pts[1]) < bestDistance) {
				bestDistance = Math.abs(e.getVal() - pts[1]);
				best = i;
			}
		}
		return best < 0 ? null : new com.github.mikephil.charting.utils.Highlight(xIndex, best);
	}

	public YAxis getAxisLeft() {
		return k;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public XAxis getXAxis() {
		return m_3;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleXEnabled = enabled;
		scaleYEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		scaleYEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		doubleTapToZoom = enabled;
	}

	/** setExtraOffsets (px), added around the content. */
	public void b(float left, float top, float right, float bottom) {
		extraLeft = left;
		extraTop = top;
		extraRight = right;
		extraBottom = bottom;
	}
}
