// Stand-in for MPAndroidChart 2.x (not served): DataRenderer, draws a chart's data, values and highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.DataSet;

public abstract class DataRenderer extends Renderer {
	/** The animator. */
	protected com.github.mikephil.charting.animation.ChartAnimator mAnimator;
	/** Paint of the data (bars, lines, slices). */
	protected Paint mRenderPaint;
	/** Paint of highlights. */
	protected Paint mHighlightPaint;
	/** Paint of the value texts. */
	protected Paint mValuePaint;

	public DataRenderer(com.github.mikephil.charting.animation.ChartAnimator animator, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
		super(viewPortHandler);
		this.mAnimator = animator;
		mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRenderPaint.setStyle(Paint.Style.FILL);
		mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHighlightPaint.setStyle(Paint.Style.STROKE);
		mHighlightPaint.setStrokeWidth(2f);
		mHighlightPaint.setColor(Color.rgb(255, 187, 115));
		mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mValuePaint.setColor(Color.rgb(63, 63, 63));
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(9f));
	}

	/** initBuffers: called when the data is set. */
	public abstract void initBuffers();

	public abstract void drawData(android.graphics.Canvas c);

	public abstract void drawValues(android.graphics.Canvas c);

	public abstract void drawExtras(android.graphics.Canvas c);

	public abstract void drawHighlighted(android.graphics.Canvas c, com.github.mikephil.charting.utils.Highlight[] indices);

	/** applyValueTextStyle: the value paint takes the set's text style. */
	protected void applyValueTextStyle(DataSet<?> set) {
		mValuePaint.setTypeface(set.getValueTypeface());
		mValuePaint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(set.getValueTextSize()));
		mValuePaint.setColor(set.getValueTextColor());
	}
}
