// Stand-in for MPAndroidChart 2.x (not served): YAxisRenderer, the y axis' values, grid lines, labels and line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;

public class YAxisRenderer extends AxisRenderer {
	/** The axis. */
	protected YAxis a;

	public YAxisRenderer(com.github.mikephil.charting.e.k viewPortHandler, YAxis yAxis, com.github.mikephil.charting.e.g trans) {
		super(viewPortHandler, trans);
		this.a = yAxis;
	}

	/** computeAxis: the values labelled between yMin and yMax. */
	public void a(float yMin, float yMax) {
		b(yMin, yMax);
	}

	/** computeAxisValues: labelCount values evenly from yMin to yMax. */
	protected void b(float yMin, float yMax) {
		int count = a.getLabelCount();
		float range = Math.abs(yMax - yMin);
		if (count < 2 || range == 0 || Float.isInfinite(range) || Float.isNaN(range)) {
			a.m = new float[]{yMin};
			a.n = 1;
			return;
		}
		float interval = range / (count - 1);
		a.m = new float[count];
		for (int i = 0; i < count; i++) {
			a.m[i] = yMin + interval * i;
		}
		a.n = count;
	}

	/** renderGridLines: a horizontal line at every value. */
	public void a(Canvas canvas) {
		if (!a.a() || !a.p()) {
			return;
		}
		c.setColor(a.c());
		c.setStrokeWidth(a.e());
		c.setPathEffect(a.j());
		float[] position = new float[2];
		for (int i = 0; i < a.n; i++) {
			position[0] = 0;
			position[1] = a.m[i];
			b_3.a(position);
			canvas.drawLine(n_2.f(), position[1], n_2.g(), position[1], c);
		}
	}

	/** renderAxisLine */
	public void b(Canvas canvas) {
		if (!a.p() || !a.isDrawAxisLineEnabled()) {
			return;
		}
		float x = a.q() == YAxis.AxisDependency.LEFT ? n_2.f() : n_2.g();
		drawAxisLine(canvas, a, x, n_2.e(), x, n_2.h());
	}

	/** renderAxisLabels: left or right of the content, inside or outside it. */
	public void c(Canvas canvas) {
		if (!a.p() || !a.g()) {
			return;
		}
		float[] positions = new float[a.n * 2];
		for (int i = 0; i < positions.length; i += 2) {
			positions[i + 1] = a.m[i / 2];
		}
		b_3.a(positions);
		d.setTypeface(a.m());
		d.setTextSize(a.n());
		d.setColor(a.o());
		float xOffset = a.k();
		float yOffset = com.github.mikephil.charting.e.i.b(d, "A") / 2.5f;
		boolean outside = a.r() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
		float x;
		if (a.q() == YAxis.AxisDependency.LEFT) {
			d.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
			x = outside ? n_2.f() - xOffset : n_2.f() + xOffset;
		} else {
			d.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
			x = outside ? n_2.g() + xOffset : n_2.g() - xOffset;
		}
		a(canvas, x, positions, yOffset);
	}

	/** drawYLabels: the formatted values at their heights. */
	protected void a(Canvas c, float x, float[] positions, float yOffset) {
		for (int i = 0; i < a.n; i++) {
			if (!a.s() && i >= a.n - 1) {
				return;
			}
			c.drawText(a.C().a(a.m[i]), x, positions[i * 2 + 1] + yOffset, d);
		}
	}

	/** renderLimitLines: this axis holds no limit lines. */
	public void d(Canvas c) {
	}
}
