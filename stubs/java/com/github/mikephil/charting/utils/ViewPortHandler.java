// Stand-in for MPAndroidChart 2.x (not served): ViewPortHandler, the chart's size and the content rectangle
// inside the offsets, with the bounds checks the renderers use.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
	private final RectF content = new RectF();
	private float chartWidth;
	private float chartHeight;

	public void setChartDimens(float width, float height) {
		float left = offsetLeft(), top = offsetTop(), right = offsetRight(), bottom = offsetBottom();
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

	public float offsetLeft() {
		return content.left;
	}

	public float offsetRight() {
		return chartWidth - content.right;
	}

	public float offsetTop() {
		return content.top;
	}

	public float offsetBottom() {
		return chartHeight - content.bottom;
	}

	public float contentTop() {
		return content.top;
	}

	public float contentLeft() {
		return content.left;
	}

	public float contentRight() {
		return content.right;
	}

	public float contentBottom() {
		return content.bottom;
	}

	public float contentWidth() {
		return content.width();
	}

	public float contentHeight() {
		return content.height();
	}

	/** getContentRect (a copy the caller may change) */
	public RectF getContentRect() {
		return new RectF(content);
	}

	public float getChartHeight() {
		return chartHeight;
	}

	public float getChartWidth() {
		return chartWidth;
	}

	/** getScaleX (no zoom here) */
	public float getScaleX() {
		// This stub always returns 1 because it keeps no touch matrix, whereas the library returns
		// the x scale of the current zoom.
		return 1f;
	}

	public boolean isInBoundsX(float x) {
		return isInBoundsLeft(x) && isInBoundsRight(x);
	}

	public boolean isInBoundsY(float y) {
		return isInBoundsTop(y) && isInBoundsBottom(y);
	}

	public boolean isInBoundsLeft(float x) {
		return content.left <= x + 1;
	}

	public boolean isInBoundsRight(float x) {
		return content.right >= (int) (x * 100f) / 100f - 1;
	}

	public boolean isInBoundsTop(float y) {
		return content.top <= y;
	}

	public boolean isInBoundsBottom(float y) {
		return content.bottom >= (int) (y * 100f) / 100f;
	}
}
