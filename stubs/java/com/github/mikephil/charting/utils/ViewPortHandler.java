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

	/** offsetLeft */
	public float offsetLeft() {
		return content.left;
	}

	/** offsetRight */
	public float offsetRight() {
		return chartWidth - content.right;
	}

	/** offsetTop */
	public float offsetTop() {
		return content.top;
	}

	/** offsetBottom */
	public float offsetBottom() {
		return chartHeight - content.bottom;
	}

	/** contentTop */
	public float contentTop() {
		return content.top;
	}

	/** contentLeft */
	public float contentLeft() {
		return content.left;
	}

	/** contentRight */
	public float contentRight() {
		return content.right;
	}

	/** contentBottom */
	public float contentBottom() {
		return content.bottom;
	}

	/** contentWidth */
	public float contentWidth() {
		return content.width();
	}

	/** contentHeight */
	public float contentHeight() {
		return content.height();
	}

	/** getContentRect (a copy the caller may change) */
	public RectF getContentRect() {
		return new RectF(content);
	}

	/** getChartHeight */
	public float getChartHeight() {
		return chartHeight;
	}

	/** getChartWidth */
	public float getChartWidth() {
		return chartWidth;
	}

	/** getScaleX (no zoom here) */
	public float getScaleX() {
		return 1f;
	}

	/** isInBoundsX */
	public boolean isInBoundsX(float x) {
		return isInBoundsLeft(x) && isInBoundsRight(x);
	}

	/** isInBoundsY */
	public boolean isInBoundsY(float y) {
		return isInBoundsTop(y) && isInBoundsBottom(y);
	}

	/** isInBoundsLeft */
	public boolean isInBoundsLeft(float x) {
		return content.left <= x + 1;
	}

	/** isInBoundsRight */
	public boolean isInBoundsRight(float x) {
		return content.right >= (int) (x * 100f) / 100f - 1;
	}

	/** isInBoundsTop */
	public boolean isInBoundsTop(float y) {
		return content.top <= y;
	}

	/** isInBoundsBottom */
	public boolean isInBoundsBottom(float y) {
		return content.bottom >= (int) (y * 100f) / 100f;
	}
}
