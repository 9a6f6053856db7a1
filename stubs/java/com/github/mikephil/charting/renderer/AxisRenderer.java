// Stand-in for MPAndroidChart 2.x (not served): AxisRenderer, paints of an axis: grid (mGridPaint),
// labels (mAxisPaint), line.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public abstract class AxisRenderer extends Renderer {
	/** The transformer of the axis. */
	protected com.github.mikephil.charting.utils.Transformer mTrans;
	/** Paint of the grid lines. */
	protected Paint mGridPaint;
	/** Paint of the labels. */
	protected Paint mAxisPaint;
	protected Paint axisLinePaint;

	public AxisRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, com.github.mikephil.charting.utils.Transformer trans) {
		super(viewPortHandler);
		this.mTrans = trans;
		mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGridPaint.setStyle(Paint.Style.STROKE);
		mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisLinePaint.setStyle(Paint.Style.STROKE);
	}

	protected void drawAxisLine(android.graphics.Canvas canvas, com.github.mikephil.charting.components.AxisBase axis,
			float startX, float startY, float stopX, float stopY) {
		axisLinePaint.setColor(axis.getAxisLineColor());
		axisLinePaint.setStrokeWidth(axis.getAxisLineWidth());
		canvas.drawLine(startX, startY, stopX, stopY, axisLinePaint);
	}
}
