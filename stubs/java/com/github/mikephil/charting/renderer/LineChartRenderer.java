// Stand-in for MPAndroidChart 2.x (not served): LineChartRenderer: each set as a line through its points,
// with circles, value texts and a vertical line at a highlight.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class LineChartRenderer extends DataRenderer {
	protected LineChart chart;
	protected Paint circlePaint;

	public LineChartRenderer(LineChart chart, com.github.mikephil.charting.animation.ChartAnimator animator,
			com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
		super(animator, viewPortHandler);
		this.chart = chart;
		mRenderPaint.setStyle(Paint.Style.STROKE);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void initBuffers() {
	}

	/** The pixel points of a set's entries. */
	protected float[] points(LineDataSet set) {
		List<Entry> entries = set.getYVals();
		float[] pts = new float[entries.size() * 2];
		for (int j = 0; j < entries.size(); j++) {
			pts[j * 2] = entries.get(j).getXIndex();
			pts[j * 2 + 1] = entries.get(j).getVal() * mAnimator.getPhaseY();
		}
		chart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
		return pts;
	}

	/**
	 * Every entry is drawn as straight segments, ignoring phase X. MPAndroidChart 2.x stops at the
	 * entry that phase X reaches and can draw cubic lines.
	 */
	@Override
	public void drawData(Canvas c) {
		LineData data = chart.getLineData();
		for (LineDataSet set : data.getDataSets()) {
			if (!set.isVisible() || set.getEntryCount() < 2) {
				continue;
			}
			float[] pts = points(set);
			Path path = new Path();
			path.moveTo(pts[0], pts[1]);
			for (int j = 2; j < pts.length; j += 2) {
				path.lineTo(pts[j], pts[j + 1]);
			}
			mRenderPaint.setColor(set.getColor());
			mRenderPaint.setStrokeWidth(com.github.mikephil.charting.utils.Utils.convertDpToPixel(set.getLineWidth()));
			c.drawPath(path, mRenderPaint);
		}
	}

	/**
	 * Values are drawn at any entry count. MPAndroidChart 2.x skips them once the y value count
	 * reaches the max visible count times the x scale.
	 */
	@Override
	public void drawValues(Canvas c) {
		LineData data = chart.getLineData();
		for (LineDataSet set : data.getDataSets()) {
			if (!set.isVisible() || !set.isDrawValuesEnabled()) {
				continue;
			}
			applyValueTextStyle(set);
			float[] pts = points(set);
			float lift = com.github.mikephil.charting.utils.Utils.convertDpToPixel(set.getCircleSize()) + com.github.mikephil.charting.utils.Utils.convertDpToPixel(4f);
			for (int j = 0; j < pts.length; j += 2) {
				if (mViewPortHandler.isInBoundsX(pts[j]) && mViewPortHandler.isInBoundsY(pts[j + 1])) {
					c.drawText(set.getValueFormatter().getFormattedValue(set.getYVals().get(j / 2).getVal()), pts[j], pts[j + 1] - lift, mValuePaint);
				}
			}
		}
	}

	@Override
	public void drawExtras(Canvas c) {
		LineData data = chart.getLineData();
		for (LineDataSet set : data.getDataSets()) {
			if (!set.isVisible() || !set.isDrawCirclesEnabled()) {
				continue;
			}
			circlePaint.setColor(set.getCircleColor());
			float radius = com.github.mikephil.charting.utils.Utils.convertDpToPixel(set.getCircleSize());
			float[] pts = points(set);
			for (int j = 0; j < pts.length; j += 2) {
				if (mViewPortHandler.isInBoundsX(pts[j]) && mViewPortHandler.isInBoundsY(pts[j + 1])) {
					c.drawCircle(pts[j], pts[j + 1], radius, circlePaint);
				}
			}
		}
	}

	/**
	 * Only the vertical line is drawn. MPAndroidChart 2.x also draws a horizontal line through the
	 * value.
	 */
	@Override
	public void drawHighlighted(Canvas c, com.github.mikephil.charting.utils.Highlight[] indices) {
		LineData data = chart.getLineData();
		for (com.github.mikephil.charting.utils.Highlight h : indices) {
			LineDataSet set = h == null ? null : data.getDataSetByIndex(h.getDataSetIndex());
			Entry entry = set == null ? null : set.getEntryForXIndex(h.getXIndex());
			if (entry == null) {
				continue;
			}
			float[] pt = {entry.getXIndex(), entry.getVal() * mAnimator.getPhaseY()};
			chart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
			mHighlightPaint.setColor(set.getHighLightColor());
			c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
		}
	}
}
