// Stand-in for MPAndroidChart 2.x (not served): Renderer, the base of every renderer: the view port and the
// x range (mMinX to mMaxX) that is on screen.
package com.github.mikephil.charting.renderer;

public abstract class Renderer {
	protected com.github.mikephil.charting.utils.ViewPortHandler mViewPortHandler;
	/** The lowest x value on screen. */
	protected int mMinX;
	/** The highest x value on screen. */
	protected int mMaxX;

	public Renderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
		this.mViewPortHandler = viewPortHandler;
	}

	/** calcXBounds: the x values at the content's left and right edges. */
	protected void calcXBounds(com.github.mikephil.charting.utils.Transformer trans) {
		float[] pts = {mViewPortHandler.contentLeft(), 0f, mViewPortHandler.contentRight(), 0f};
		trans.pixelsToValue(pts);
		mMinX = Math.max(0, (int) Math.floor(pts[0]));
		mMaxX = Math.max(mMinX, (int) Math.ceil(pts[2]));
	}
}
