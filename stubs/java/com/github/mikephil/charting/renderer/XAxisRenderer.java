// Stand-in for MPAndroidChart 2.x (not served): XAxisRenderer, the x axis' grid lines, labels and line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;

public class XAxisRenderer extends AxisRenderer {
	/** The axis. */
	protected XAxis g;

	public XAxisRenderer(com.github.mikephil.charting.e.k viewPortHandler, XAxis xAxis, com.github.mikephil.charting.e.g trans) {
		super(viewPortHandler, trans);
		this.g = xAxis;
		d.setTextAlign(Paint.Align.CENTER);
	}

	/** computeAxis: takes the labels, and how many to skip so that they do not overlap. */
	public void computeAxis(java.util.List<String> xValues) {
		g.setValues(xValues);
		d.setTypeface(g.m());
		d.setTextSize(g.n());
		float longest = 0;
		for (String s : g.u()) {
			longest = Math.max(longest, com.github.mikephil.charting.e.i.a(d, s));
		}
		float space = com.github.mikephil.charting.e.i.a(d, "Q") * g.getSpaceBetweenLabels();
		int count = Math.max(1, g.u().size());
		float width = n_2.i() > 0 ? n_2.i() : 1f;
		g.o = Math.max(1, (int) Math.ceil((longest + space) * count / width));
	}

	/** renderGridLines: a vertical line at every o-th x index. */
	public void a(Canvas canvas) {
		if (!g.a() || !g.p()) {
			return;
		}
		a(b_3);
		c.setColor(g.c());
		c.setStrokeWidth(g.e());
		c.setPathEffect(g.j());
		float[] position = new float[2];
		for (int i = o; i <= p; i += g.o) {
			position[0] = i;
			position[1] = 0;
			b_3.a(position);
			if (n_2.b(position[0])) {
				canvas.drawLine(position[0], n_2.e(), position[0], n_2.h(), c);
			}
		}
	}

	/** renderAxisLabels: the labels below or above the content. */
	public void b(Canvas canvas) {
		if (!g.p() || !g.g()) {
			return;
		}
		d.setTypeface(g.m());
		d.setTextSize(g.n());
		d.setColor(g.o());
		a(b_3);
		float textHeight = com.github.mikephil.charting.e.i.b(d, "A");
		XAxis.XAxisPosition position = g.getPosition();
		if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
			a(canvas, n_2.e() - g.getYOffset());
		}
		if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
			a(canvas, n_2.h() + g.getYOffset() + textHeight);
		}
		if (position == XAxis.XAxisPosition.TOP_INSIDE) {
			a(canvas, n_2.e() + g.getYOffset() + textHeight);
		}
		if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
			a(canvas, n_2.h() - g.getYOffset());
		}
	}

	/** drawLabels: every o-th label at its x index, on the baseline posY. */
	protected void a(Canvas c, float posY) {
		float[] position = new float[2];
		int end = Math.min(p, g.u().size() - 1);
		for (int i = Math.max(o, 0); i <= end; i += g.o) {
			position[0] = i;
			position[1] = 0;
			b_3.a(position);
			if (n_2.b(position[0])) {
				String label = g.u().get(i);
				if (g.t()) {
					float width = com.github.mikephil.charting.e.i.a(d, label);
					if (i == g.u().size() - 1 && g.u().size() > 1 && position[0] + width / 2f > n_2.n()) {
						position[0] = n_2.n() - width / 2f;
					} else if (i == 0 && position[0] - width / 2f < 0) {
						position[0] = width / 2f;
					}
				}
				c.drawText(label, position[0], posY, d);
			}
		}
	}

	/** renderAxisLine */
	public void c(Canvas canvas) {
		if (!g.p() || !g.isDrawAxisLineEnabled()) {
			return;
		}
		XAxis.XAxisPosition position = g.getPosition();
		if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.TOP_INSIDE
				|| position == XAxis.XAxisPosition.BOTH_SIDED) {
			drawAxisLine(canvas, g, n_2.f(), n_2.e(), n_2.g(), n_2.e());
		}
		if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTTOM_INSIDE
				|| position == XAxis.XAxisPosition.BOTH_SIDED) {
			drawAxisLine(canvas, g, n_2.f(), n_2.h(), n_2.g(), n_2.h());
		}
	}
}
