// Stand-in for MPAndroidChart 2.x (not served): ViewPortHandler, the chart's size and the content rectangle
// inside the offsets, with the bounds checks the renderers use.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
	private final RectF content = new RectF();
	private float chartWidth;
	private float chartHeight;

	public void setChartDimens(float width, float height) {
		float left = a(), top = c(), right = b(), bottom = d();
		chartWidth = width;
		chartHeight = height;
		restrainViewPort(left, top, right, bottom);
	}

	public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
		content.set(offsetLeft, offsetTop, Math.max(offsetLeft, chartWidth - offsetRight),
				Math.max(offsetTop, chartHeight - offsetBottom));
	}

	public boolean hasChartDimens() {
		return chartWidth > 0 && chartHeight > 0;
	}

	/** offsetLeft */
	public float a() {
		return content.left;
	}

	/** offsetRight */
	public float b() {
		return chartWidth - content.right;
	}

	/** offsetTop */
	public float c() {
		return content.top;
	}

	/** offsetBottom */
	public float d() {
		return chartHeight - content.bottom;
	}

	/** contentTop */
	public float e() {
		return content.top;
	}

	/** contentLeft */
	public float f() {
		return content.left;
	}

	/** contentRight */
	public float g() {
		return content.right;
	}

	/** contentBottom */
	public float h() {
		return content.bottom;
	}

	/** contentWidth */
	public float i() {
		return content.width();
	}

	/** contentHeight */
	public float j() {
		return content.height();
	}

	/** getContentRect (a copy the caller may change) */
	public RectF k() {
		return new RectF(content);
	}

	/** getChartHeight */
	public float m() {
		return chartHeight;
	}

	/** getChartWidth */
	public float n() {
		return chartWidth;
	}

	/** getScaleX (no zoom here) */
	public float p() {
		return 1f;
	}

	/** isInBoundsX */
	public boolean b(float x) {
		return d(x) && e(x);
	}

	/** isInBoundsY */
	public boolean c(float y) {
		return f(y) && g(y);
	}

	/** isInBoundsLeft */
	public boolean d(float x) {
		return content.left <= x + 1;
	}

	/** isInBoundsRight */
	public boolean e(float x) {
		return content.right >= (int) (x * 100f) / 100f - 1;
	}

	/** isInBoundsTop */
	public boolean f(float y) {
		return content.top <= y;
	}

	/** isInBoundsBottom */
	public boolean g(float y) {
		return content.bottom >= (int) (y * 100f) / 100f;
	}
}
