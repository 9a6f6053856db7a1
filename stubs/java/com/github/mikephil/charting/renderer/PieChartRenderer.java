// Stand-in for MPAndroidChart 2.x (not served): PieChartRenderer: slices, hole, values and labels, centre text.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChartRenderer extends DataRenderer {
	protected PieChart chart;
	protected Paint holePaint;

	public PieChartRenderer(PieChart chart, com.github.mikephil.charting.animation.ChartAnimator animator,
			com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
		super(animator, viewPortHandler);
		this.chart = chart;
		holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		holePaint.setStyle(Paint.Style.FILL);
		mValuePaint.setColor(Color.WHITE);
		mValuePaint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(13f));
	}

	@Override
	public void initBuffers() {
	}

	/**
	 * The slices and the hole go straight onto the given canvas. MPAndroidChart 2.x draws the
	 * slices into its own bitmap and draws the hole in drawExtras.
	 */
	@Override
	public void drawData(Canvas c) {
		PieDataSet set = chart.getData().getDataSet();
		if (set == null || !set.isVisible()) {
			return;
		}
		float[] drawAngles = chart.getDrawAngles();
		float angle = chart.getRotationAngle();
		RectF box = chart.getCircleBox();
		float shift = com.github.mikephil.charting.utils.Utils.convertDpToPixel(set.getSelectionShift());
		for (int j = 0; j < drawAngles.length; j++) {
			float sweep = drawAngles[j] * mAnimator.getPhaseX();
			if (Math.abs(set.getYVals().get(j).getVal()) > 0) {
				RectF r = new RectF(box);
				if (chart.needsHighlight(set.getYVals().get(j).getXIndex(), 0)) {
					double mid = Math.toRadians(angle + sweep / 2f);
					r.offset((float) (shift * Math.cos(mid)), (float) (shift * Math.sin(mid)));
				}
				mRenderPaint.setColor(set.getColor(j));
				float space = Math.min(set.getSliceSpace(), sweep / 2f);
				c.drawArc(r, angle + space / 2f, (sweep - space) * mAnimator.getPhaseY(), true, mRenderPaint);
			}
			angle += sweep;
		}
		if (chart.isDrawHoleEnabled()) {
			float radius = chart.getRadius();
			float cx = box.centerX();
			float cy = box.centerY();
			holePaint.setColor(chart.getTransparentCircleColor());
			holePaint.setAlpha(100);
			c.drawCircle(cx, cy, radius * chart.getTransparentCircleRadius() / 100f, holePaint);
			holePaint.setColor(chart.getHoleColor());
			c.drawCircle(cx, cy, radius * chart.getHoleRadius() / 100f, holePaint);
		}
	}

	@Override
	public void drawValues(Canvas c) {
		PieData data = chart.getData();
		PieDataSet set = data.getDataSet();
		if (set == null || !set.isVisible() || (!set.isDrawValuesEnabled() && !chart.isDrawSliceTextEnabled())) {
			return;
		}
		applyValueTextStyle(set);
		float[] drawAngles = chart.getDrawAngles();
		float angle = chart.getRotationAngle();
		RectF box = chart.getCircleBox();
		float radius = chart.getRadius();
		float textRadius = chart.isDrawHoleEnabled()
				? (radius + radius * chart.getHoleRadius() / 100f) / 2f : radius * 0.65f;
		float sum = set.getYValueSum();
		List<String> xVals = data.getXVals();
		float lineHeight = com.github.mikephil.charting.utils.Utils.calcTextHeight(mValuePaint, "Q") + com.github.mikephil.charting.utils.Utils.convertDpToPixel(4f);
		for (int j = 0; j < drawAngles.length; j++) {
			double mid = Math.toRadians(angle + drawAngles[j] / 2f);
			float x = (float) (box.centerX() + textRadius * Math.cos(mid));
			float y = (float) (box.centerY() + textRadius * Math.sin(mid));
			float value = set.getYVals().get(j).getVal();
			if (chart.isUsePercentValuesEnabled()) {
				value = sum == 0 ? 0 : value / sum * 100f;
			}
			boolean drawLabel = chart.isDrawSliceTextEnabled() && j < xVals.size();
			if (set.isDrawValuesEnabled()) {
				c.drawText(set.getValueFormatter().getFormattedValue(value), x, y, mValuePaint);
				if (drawLabel) {
					c.drawText(xVals.get(j), x, y + lineHeight, mValuePaint);
				}
			} else if (drawLabel) {
				c.drawText(xVals.get(j), x, y + lineHeight / 2f, mValuePaint);
			}
			angle += drawAngles[j];
		}
	}

	/** drawExtras: no centre text is ever set here. */
	@Override
	public void drawExtras(Canvas c) {
	}

	/** drawHighlighted: the selected slice is pushed out while the slices are drawn. */
	@Override
	public void drawHighlighted(Canvas c, com.github.mikephil.charting.utils.Highlight[] indices) {
	}
}
