// Stand-in for MPAndroidChart 2.x (not served): XAxisRenderer, the x axis' grid lines, labels and line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;

public class XAxisRenderer extends AxisRenderer {
	/** The axis. */
	protected XAxis mXAxis;

	public XAxisRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, XAxis xAxis, com.github.mikephil.charting.utils.Transformer trans) {
		super(viewPortHandler, trans);
		this.mXAxis = xAxis;
		mAxisPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** computeAxis: takes the labels, and how many to skip so that they do not overlap. */
	public void computeAxis(java.util.List<String> xValues) {
		// mAxisLabelModulus is worked out here from the label widths and the content width alone,
		// ignoring zoom. In MPAndroidChart 2.x the chart computes the modulus itself, dividing by
		// the content width times the x scale.
		mXAxis.setValues(xValues);
		mAxisPaint.setTypeface(mXAxis.getTypeface());
		mAxisPaint.setTextSize(mXAxis.getTextSize());
		float longest = 0;
		for (String s : mXAxis.getValues()) {
			longest = Math.max(longest, com.github.mikephil.charting.utils.Utils.calcTextWidth(mAxisPaint, s));
		}
		float space = com.github.mikephil.charting.utils.Utils.calcTextWidth(mAxisPaint, "Q") * mXAxis.getSpaceBetweenLabels();
		int count = Math.max(1, mXAxis.getValues().size());
		float width = mViewPortHandler.contentWidth() > 0 ? mViewPortHandler.contentWidth() : 1f;
		mXAxis.mAxisLabelModulus = Math.max(1, (int) Math.ceil((longest + space) * count / width));
	}

	/** renderGridLines: a vertical line at every mAxisLabelModulus-th x index. */
	public void renderGridLines(Canvas canvas) {
		if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
			return;
		}
		calcXBounds(mTrans);
		mGridPaint.setColor(mXAxis.getGridColor());
		mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
		mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
		float[] position = new float[2];
		for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {
			position[0] = i;
			position[1] = 0;
			mTrans.pointValuesToPixel(position);
			if (mViewPortHandler.isInBoundsX(position[0])) {
				canvas.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(), mGridPaint);
			}
		}
	}

	/** renderAxisLabels: the labels below or above the content. */
	public void renderAxisLabels(Canvas canvas) {
		if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
			return;
		}
		mAxisPaint.setTypeface(mXAxis.getTypeface());
		mAxisPaint.setTextSize(mXAxis.getTextSize());
		mAxisPaint.setColor(mXAxis.getTextColor());
		calcXBounds(mTrans);
		float textHeight = com.github.mikephil.charting.utils.Utils.calcTextHeight(mAxisPaint, "A");
		XAxis.XAxisPosition position = mXAxis.getPosition();
		if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
			drawLabels(canvas, mViewPortHandler.contentTop() - mXAxis.getYOffset());
		}
		if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
			drawLabels(canvas, mViewPortHandler.contentBottom() + mXAxis.getYOffset() + textHeight);
		}
		if (position == XAxis.XAxisPosition.TOP_INSIDE) {
			drawLabels(canvas, mViewPortHandler.contentTop() + mXAxis.getYOffset() + textHeight);
		}
		if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
			drawLabels(canvas, mViewPortHandler.contentBottom() - mXAxis.getYOffset());
		}
	}

	/** drawLabels: every mAxisLabelModulus-th label at its x index, on the baseline posY. */
	protected void drawLabels(Canvas c, float posY) {
		float[] position = new float[2];
		int end = Math.min(mMaxX, mXAxis.getValues().size() - 1);
		for (int i = Math.max(mMinX, 0); i <= end; i += mXAxis.mAxisLabelModulus) {
			position[0] = i;
			position[1] = 0;
			mTrans.pointValuesToPixel(position);
			if (mViewPortHandler.isInBoundsX(position[0])) {
				String label = mXAxis.getValues().get(i);
				if (mXAxis.isAvoidFirstLastClippingEnabled()) {
					float width = com.github.mikephil.charting.utils.Utils.calcTextWidth(mAxisPaint, label);
					if (i == mXAxis.getValues().size() - 1 && mXAxis.getValues().size() > 1 && position[0] + width / 2f > mViewPortHandler.getChartWidth()) {
						position[0] = mViewPortHandler.getChartWidth() - width / 2f;
					} else if (i == 0 && position[0] - width / 2f < 0) {
						position[0] = width / 2f;
					}
				}
				c.drawText(label, position[0], posY, mAxisPaint);
			}
		}
	}

	public void renderAxisLine(Canvas canvas) {
		if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
			return;
		}
		XAxis.XAxisPosition position = mXAxis.getPosition();
		if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.TOP_INSIDE
				|| position == XAxis.XAxisPosition.BOTH_SIDED) {
			drawAxisLine(canvas, mXAxis, mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentTop());
		}
		if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTTOM_INSIDE
				|| position == XAxis.XAxisPosition.BOTH_SIDED) {
			drawAxisLine(canvas, mXAxis, mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());
		}
	}
}
