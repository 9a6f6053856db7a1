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
	protected YAxis mAxisLeft;
	protected YAxis axisRight;
	/** The x axis. */
	protected XAxis mXAxis;
	/** The left y axis renderer. */
	protected YAxisRenderer mAxisRendererLeft;
	protected YAxisRenderer rightAxisRenderer;
	/** The left axis transformer. */
	protected com.github.mikephil.charting.utils.Transformer mLeftAxisTransformer;
	protected com.github.mikephil.charting.utils.Transformer rightAxisTransformer;
	/** The x axis renderer. */
	protected XAxisRenderer mXAxisRenderer;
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
	protected void init() {
		super.init();
		mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
		axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
		mXAxis = new XAxis();
		mLeftAxisTransformer = new com.github.mikephil.charting.utils.Transformer(mViewPortHandler);
		rightAxisTransformer = new com.github.mikephil.charting.utils.Transformer(mViewPortHandler);
		mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
		rightAxisRenderer = new YAxisRenderer(mViewPortHandler, axisRight, rightAxisTransformer);
		mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
		gridBackgroundPaint = new Paint();
		gridBackgroundPaint.setStyle(Paint.Style.FILL);
		gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
	}

	/** calcMinMax: x over the labels, each y axis over the data (from 0 if asked, up to its maximum). */
	@Override
	protected void calcMinMax() {
		mDeltaX = Math.max(0, mData.getXValCount() - 1);
		mXChartMax = mXChartMin + mDeltaX;
		calcAxisRange(mAxisLeft);
		calcAxisRange(axisRight);
	}

	private void calcAxisRange(YAxis axis) {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (DataSet<?> set : mData.getDataSets()) {
			if (set.getAxisDependency() == axis.getAxisDependency() && set.getEntryCount() > 0) {
				min = Math.min(min, set.getYMin());
				max = Math.max(max, set.getYMax());
			}
		}
		if (min > max) {
			min = mData.getYMin();
			max = mData.getYMax();
		}
		// Only a custom maximum is read here, while a custom axis minimum, which the library
		// applies, is ignored.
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
		mAxisRendererLeft.computeAxis(mAxisLeft.axisMinimum, mAxisLeft.axisMaximum);
		rightAxisRenderer.computeAxis(axisRight.axisMinimum, axisRight.axisMaximum);
	}

	@Override
	protected float[] baseOffsets() {
		float base = com.github.mikephil.charting.utils.Utils.convertDpToPixel(10f);
		float left = base + extraLeft;
		float right = base + extraRight;
		float top = base + extraTop;
		float bottom = base + extraBottom;
		if (labelsOutside(mAxisLeft)) {
			left += yLabelsWidth(mAxisLeft) + mAxisLeft.getXOffset() * 2;
		}
		if (labelsOutside(axisRight)) {
			right += yLabelsWidth(axisRight) + axisRight.getXOffset() * 2;
		}
		if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
			Paint paint = new Paint();
			paint.setTextSize(mXAxis.getTextSize());
			float height = com.github.mikephil.charting.utils.Utils.calcTextHeight(paint, "Q") + mXAxis.getYOffset() * 2;
			XAxis.XAxisPosition position = mXAxis.getPosition();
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
		mLeftAxisTransformer.prepareMatrix(mXChartMin, mDeltaX, mAxisLeft.axisMaximum - mAxisLeft.axisMinimum, mAxisLeft.axisMinimum, mAxisLeft.isInverted());
		rightAxisTransformer.prepareMatrix(mXChartMin, mDeltaX, axisRight.axisMaximum - axisRight.axisMinimum,
				axisRight.axisMinimum, axisRight.isInverted());
	}

	@Override
	protected void drawChart(Canvas canvas) {
		prepareTransformers();
		mXAxisRenderer.computeAxis(mData.getXVals());
		if (drawGridBackground) {
			canvas.drawRect(mViewPortHandler.getContentRect(), gridBackgroundPaint);
		}
		mXAxisRenderer.renderAxisLine(canvas);
		mAxisRendererLeft.renderAxisLine(canvas);
		rightAxisRenderer.renderAxisLine(canvas);
		mXAxisRenderer.renderGridLines(canvas);
		mAxisRendererLeft.renderGridLines(canvas);
		rightAxisRenderer.renderGridLines(canvas);
		mAxisRendererLeft.renderLimitLines(canvas);
		rightAxisRenderer.renderLimitLines(canvas);
		if (mRenderer != null) {
			mRenderer.drawData(canvas);
			if (valuesToHighlight()) {
				mRenderer.drawHighlighted(canvas, indicesToHighlight);
			}
			mRenderer.drawExtras(canvas);
		}
		mXAxisRenderer.renderAxisLabels(canvas);
		mAxisRendererLeft.renderAxisLabels(canvas);
		rightAxisRenderer.renderAxisLabels(canvas);
		if (mRenderer != null) {
			mRenderer.drawValues(canvas);
		}
	}

	public com.github.mikephil.charting.utils.Transformer getTransformer(YAxis.AxisDependency axis) {
		return axis == YAxis.AxisDependency.RIGHT ? rightAxisTransformer : mLeftAxisTransformer;
	}

	public boolean isInverted(YAxis.AxisDependency axis) {
		return (axis == YAxis.AxisDependency.RIGHT ? axisRight : mAxisLeft).isInverted();
	}

	/** getHighlightByTouchPoint: the value nearest to the point, or null. */
	@Override
	public com.github.mikephil.charting.utils.Highlight getHighlightByTouchPoint(float x, float y) {
		if (mDataNotSet || mData == null) {
			return null;
		}
		float[] pts = {x, y};
		mLeftAxisTransformer.pixelsToValue(pts);
		int xIndex = Math.round(pts[0]);
		if (xIndex < 0 || xIndex >= mData.getXValCount()) {
			return null;
		}
		int best = -1;
		float bestDistance = Float.MAX_VALUE;
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			com.github.mikephil.charting.data.Entry e = mData.getDataSetByIndex(i).getEntryForXIndex(xIndex);
			if (e != null && Math.abs(e.getVal() - pts[1]) < bestDistance) {
				bestDistance = Math.abs(e.getVal() - pts[1]);
				best = i;
			}
		}
		return best < 0 ? null : new com.github.mikephil.charting.utils.Highlight(xIndex, best);
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	/**
	 * The drag, scale, pinch and double-tap flags are stored but never read; in MPAndroidChart
	 * they switch those gestures on or off.
	 */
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
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		// The offsets are kept as given, in pixels; MPAndroidChart reads them as dp and converts
		// them to pixels.
		extraLeft = left;
		extraTop = top;
		extraRight = right;
		extraBottom = bottom;
	}
}
