// Stand-in for MPAndroidChart 2.x (not served): DataRenderer, draws a chart's data, values and highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.DataSet;

public abstract class DataRenderer extends Renderer {
	/** The animator. */
	protected com.github.mikephil.charting.animation.a e;
	/** Paint of the data (bars, lines, slices). */
	protected Paint f;
	/** Paint of highlights. */
	protected Paint g;
	/** Paint of the value texts. */
	protected Paint i_2;

	public DataRenderer(com.github.mikephil.charting.animation.a animator, com.github.mikephil.charting.e.k viewPortHandler) {
		super(viewPortHandler);
		this.e = animator;
		f = new Paint(Paint.ANTI_ALIAS_FLAG);
		f.setStyle(Paint.Style.FILL);
		g = new Paint(Paint.ANTI_ALIAS_FLAG);
		g.setStyle(Paint.Style.STROKE);
		g.setStrokeWidth(2f);
		g.setColor(Color.rgb(255, 187, 115));
		i_2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		i_2.setColor(Color.rgb(63, 63, 63));
		i_2.setTextAlign(Paint.Align.CENTER);
		i_2.setTextSize(com.github.mikephil.charting.e.i.a(9f));
	}

	/** initBuffers: called when the data is set. */
	public abstract void a();

	/** drawData */
	public abstract void a_(android.graphics.Canvas c);

	/** drawValues */
	public abstract void a(android.graphics.Canvas c);

	/** drawExtras */
	public abstract void c(android.graphics.Canvas c);

	/** drawHighlighted */
	public abstract void a(android.graphics.Canvas c, com.github.mikephil.charting.e.c[] indices);

	/** applyValueTextStyle: the value paint takes the set's text style. */
	protected void a(DataSet<?> set) {
		i_2.setTypeface(set.getValueTypeface());
		i_2.setTextSize(com.github.mikephil.charting.e.i.a(set.getValueTextSize()));
		i_2.setColor(set.getValueTextColor());
	}
}
