// Stand-in for MPAndroidChart 2.x (not served): BarChartRenderer. The project's bar renderers draw
// everything themselves; this holds what they share.
package com.github.mikephil.charting.renderer;

public abstract class BarChartRenderer extends DataRenderer {
	public BarChartRenderer(com.github.mikephil.charting.animation.ChartAnimator animator, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
		super(animator, viewPortHandler);
		mHighlightPaint.setStyle(android.graphics.Paint.Style.FILL);
		mValuePaint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(9f));
	}
}
