// Stand-in for MPAndroidChart 2.x (not served): PieChart: one slice per entry, the selected slice pushed out;
// a tap selects the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
	private final RectF circleBox = new RectF();
	private float[] drawAngles = new float[0];
	private float[] absoluteAngles = new float[0];
	private boolean usePercentValues;
	private boolean drawHole = true;
	private int holeColor = Color.WHITE;
	private int transparentCircleColor = Color.WHITE;
	private boolean drawCenterText = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean drawSliceText = true;
	/**
	 * Both percentages stay at 50 and 55 in this stub because it has no setters, while the library
	 * changes them through setHoleRadius and setTransparentCircleRadius.
	 */
	private float holeRadiusPercent = 50f;
	private float transparentCircleRadiusPercent = 55f;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		super.init();
		mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
	}

	/** calcMinMax: each slice's angle. */
	@Override
	protected void calcMinMax() {
		PieDataSet set = mData.getDataSet();
		int count = set == null ? 0 : set.getEntryCount();
		drawAngles = new float[count];
		absoluteAngles = new float[count];
		float sum = set == null ? 0f : set.getYValueSum();
		float total = 0;
		for (int i = 0; i < count; i++) {
			drawAngles[i] = sum == 0 ? 0 : Math.abs(set.getYVals().get(i).getVal()) / sum * 360f;
			total += drawAngles[i];
			absoluteAngles[i] = total;
		}
		mDeltaX = Math.max(0, mData.getXValCount() - 1);
		mXChartMax = mXChartMin + mDeltaX;
	}

	@Override
	protected float[] baseOffsets() {
		float base = com.github.mikephil.charting.utils.Utils.convertDpToPixel(10f);
		return new float[]{base, base, base, base};
	}

	@Override
	protected void drawChart(Canvas canvas) {
		float shift = mData.getDataSet() == null ? 0 : com.github.mikephil.charting.utils.Utils.convertDpToPixel(mData.getDataSet().getSelectionShift());
		float radius = Math.max(0, Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f - shift);
		float cx = mViewPortHandler.contentLeft() + mViewPortHandler.contentWidth() / 2f;
		float cy = mViewPortHandler.contentTop() + mViewPortHandler.contentHeight() / 2f;
		circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mRenderer.drawData(canvas);
		if (valuesToHighlight()) {
			mRenderer.drawHighlighted(canvas, indicesToHighlight);
		}
		mRenderer.drawExtras(canvas);
		mRenderer.drawValues(canvas);
	}

	/** The index of the slice at the angle (degrees from the rotation start), or -1. */
	public int getIndexForAngle(float angle) {
		float a = ((angle - rotationAngle) % 360f + 360f) % 360f;
		for (int i = 0; i < absoluteAngles.length; i++) {
			if (absoluteAngles[i] > a) {
				return i;
			}
		}
		return -1;
	}

	/** The slice under the point, or null outside the circle. */
	@Override
	public com.github.mikephil.charting.utils.Highlight getHighlightByTouchPoint(float x, float y) {
		PointF c = getCenterCircleBox();
		float dx = x - c.x;
		float dy = y - c.y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		int index = distance > getRadius() ? -1
				: getIndexForAngle((float) Math.toDegrees(Math.atan2(dy, dx)));
		return index < 0 ? null : new com.github.mikephil.charting.utils.Highlight(index, 0);
	}

	public RectF getCircleBox() {
		return circleBox;
	}

	public PointF getCenterCircleBox() {
		return new PointF(circleBox.centerX(), circleBox.centerY());
	}

	public float getRadius() {
		return circleBox.width() / 2f;
	}

	public float[] getDrawAngles() {
		return drawAngles;
	}

	public float[] getAbsoluteAngles() {
		return absoluteAngles;
	}

	public float getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = (angle % 360f + 360f) % 360f;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public boolean isUsePercentValuesEnabled() {
		return usePercentValues;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public boolean isDrawHoleEnabled() {
		return drawHole;
	}

	public void setHoleColor(int color) {
		holeColor = color;
	}

	public int getHoleColor() {
		return holeColor;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public int getTransparentCircleColor() {
		return transparentCircleColor;
	}

	public float getHoleRadius() {
		return holeRadiusPercent;
	}

	public float getTransparentCircleRadius() {
		return transparentCircleRadiusPercent;
	}

	/**
	 * This stub keeps only the flag and holds no centre text, while the library draws the text
	 * passed to setCenterText when this is on.
	 */
	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}

	public boolean isDrawSliceTextEnabled() {
		return drawSliceText;
	}
}
