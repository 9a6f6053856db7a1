// Stand-in for MPAndroidChart 2.x (not served): Renderer, the base of every renderer: the view port and the
// x range (o to p) that is on screen.
package com.github.mikephil.charting.renderer;

public abstract class Renderer {
	protected com.github.mikephil.charting.e.k n_2;
	/** The lowest x value on screen. */
	protected int o;
	/** The highest x value on screen. */
	protected int p;

	public Renderer(com.github.mikephil.charting.e.k viewPortHandler) {
		this.n_2 = viewPortHandler;
	}

	/** calcXBounds: the x values at the content's left and right edges. */
	protected void a(com.github.mikephil.charting.e.g trans) {
		float[] pts = {n_2.f(), 0f, n_2.g(), 0f};
		trans.b(pts);
		o = Math.max(0, (int) Math.floor(pts[0]));
		p = Math.max(o, (int) Math.ceil(pts[2]));
	}
}
