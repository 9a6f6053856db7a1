// Stand-in for MPAndroidChart 2.x (not served): YAxisRenderer, the y axis' values, grid lines, labels and line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;

public class YAxisRenderer extends AxisRenderer {
	/** The axis. */
	protected YAxis mYAxis;

	public YAxisRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, YAxis yAxis, com.github.mikephil.charting.utils.Transformer trans) {
		super(viewPortHandler, trans);
		this.mYAxis = yAxis;
	}

	/** computeAxis: the values labelled between yMin and yMax. */
	public void computeAxis(float yMin, float yMax) {
		computeAxisValues(yMin, yMax);
	}

	/** computeAxisValues: labelCount values evenly from yMin to yMax. */
	protected void computeAxisValues(float yMin, float yMax) {
		// There is no rounding here. MPAndroidChart 2.x rounds the interval to a readable step and
		// starts at a multiple of it, so its values and their count can differ.
		int count = mYAxis.getLabelCount();
		float range = Math.abs(yMax - yMin);
		if (count < 2 || range == 0 || Float.isInfinite(range) || Float.isNaN(range)) {
			mYAxis.mEntries = new float[]{yMin};
			mYAxis.mEntryCount = 1;
			return;
		}
		float interval = range / (count - 1);
		mYAxis.mEntries = new float[count];
		for (int i = 0; i < count; i++) {
			mYAxis.mEntries[i] = yMin + interval * i;
		}
		mYAxis.mEntryCount = count;
	}

	/** renderGridLines: a horizontal line at every value. */
	public void renderGridLines(Canvas canvas) {
		if (!mYAxis.isDrawGridLinesEnabled() || !mYAxis.isEnabled()) {
			return;
		}
		mGridPaint.setColor(mYAxis.getGridColor());
		mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
		mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
		float[] position = new float[2];
		for (int i = 0; i < mYAxis.mEntryCount; i++) {
			position[0] = 0;
			position[1] = mYAxis.mEntries[i];
			mTrans.pointValuesToPixel(position);
			canvas.drawLine(mViewPortHandler.contentLeft(), position[1], mViewPortHandler.contentRight(), position[1], mGridPaint);
		}
	}

	public void renderAxisLine(Canvas canvas) {
		if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
			return;
		}
		float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
		drawAxisLine(canvas, mYAxis, x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom());
	}

	/** renderAxisLabels: left or right of the content, inside or outside it. */
	public void renderAxisLabels(Canvas canvas) {
		if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
			return;
		}
		float[] positions = new float[mYAxis.mEntryCount * 2];
		for (int i = 0; i < positions.length; i += 2) {
			positions[i + 1] = mYAxis.mEntries[i / 2];
		}
		mTrans.pointValuesToPixel(positions);
		mAxisPaint.setTypeface(mYAxis.getTypeface());
		mAxisPaint.setTextSize(mYAxis.getTextSize());
		mAxisPaint.setColor(mYAxis.getTextColor());
		float xOffset = mYAxis.getXOffset();
		float yOffset = com.github.mikephil.charting.utils.Utils.calcTextHeight(mAxisPaint, "A") / 2.5f;
		boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
		float x;
		if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
			mAxisPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
			x = outside ? mViewPortHandler.contentLeft() - xOffset : mViewPortHandler.contentLeft() + xOffset;
		} else {
			mAxisPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
			x = outside ? mViewPortHandler.contentRight() + xOffset : mViewPortHandler.contentRight() - xOffset;
		}
		drawYLabels(canvas, x, positions, yOffset);
	}

	/** drawYLabels: the formatted values at their heights. */
	protected void drawYLabels(Canvas c, float x, float[] positions, float yOffset) {
		for (int i = 0; i < mYAxis.mEntryCount; i++) {
			if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1) {
				return;
			}
			c.drawText(mYAxis.getValueFormatter().getFormattedValue(mYAxis.mEntries[i]), x, positions[i * 2 + 1] + yOffset, mAxisPaint);
		}
	}

	/** renderLimitLines: this axis holds no limit lines. */
	public void renderLimitLines(Canvas c) {
	}
}
