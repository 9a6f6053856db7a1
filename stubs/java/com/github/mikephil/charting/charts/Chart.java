// Stand-in for MPAndroidChart 2.x (not served): Chart, the base view: data, highlights, selection listener,
// legend, description and the "no data" text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
	/** The data renderer. */
	protected DataRenderer mRenderer;
	/** The view port. */
	protected com.github.mikephil.charting.utils.ViewPortHandler mViewPortHandler;
	/** The animator. */
	protected com.github.mikephil.charting.animation.ChartAnimator mAnimator;
	/** The data. */
	protected T mData;
	/** Log enabled. */
	protected boolean mLogEnabled;
	/** True until data is set. */
	protected boolean mDataNotSet = true;
	/** deltaX: the x range shown. */
	protected float mDeltaX;
	/** xChartMin */
	protected float mXChartMin;
	/** xChartMax */
	protected float mXChartMax;

	protected com.github.mikephil.charting.utils.Highlight[] indicesToHighlight;
	private Legend legend;
	private String description = "Description";
	private String noDataText = "No chart data available.";
	private boolean touchEnabled = true;
	private boolean highlightEnabled = true;
	private OnChartValueSelectedListener selectionListener;
	protected Paint descPaint;
	protected Paint infoPaint;
	protected Paint legendLabelPaint;
	protected Paint legendFormPaint;
	private float downX, downY;

	public Chart(Context context) {
		super(context);
		init();
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		setWillNotDraw(false);
		mViewPortHandler = new com.github.mikephil.charting.utils.ViewPortHandler();
		mAnimator = new com.github.mikephil.charting.animation.ChartAnimator();
		legend = new Legend();
		descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		descPaint.setColor(Color.BLACK);
		descPaint.setTextAlign(Paint.Align.RIGHT);
		descPaint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(9f));
		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint.setColor(Color.rgb(247, 189, 51));
		infoPaint.setTextAlign(Paint.Align.CENTER);
		infoPaint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(12f));
		legendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		legendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		legendFormPaint.setStyle(Paint.Style.FILL);
	}

	/** calcMinMax: the ranges the data needs. */
	protected abstract void calcMinMax();

	/** Draws the data (the chart has data and a size). */
	protected abstract void drawChart(Canvas canvas);

	/** Space the chart needs around its content, before the legend: left, top, right, bottom. */
	protected abstract float[] baseOffsets();

	public void setData(T data) {
		if (data == null) {
			return;
		}
		mData = data;
		mDataNotSet = false;
		indicesToHighlight = null;
		calcMinMax();
		onDataChanged();
		if (mRenderer != null) {
			mRenderer.initBuffers();
		}
		computeLegend();
		invalidate();
	}

	/** After the ranges are known: subclasses compute their axes here. */
	protected void onDataChanged() {
	}

	public T getData() {
		return mData;
	}

	public DataRenderer getRenderer() {
		return mRenderer;
	}

	public float getXChartMax() {
		return mXChartMax;
	}

	public RectF getContentRect() {
		return mViewPortHandler.getContentRect();
	}

	public int getMaxVisibleCount() {
		// This is always 100 in this stub; in the library 100 is only the default, which
		// setMaxVisibleValueCount changes.
		return 100;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String desc) {
		description = desc == null ? "" : desc;
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	public void setHardwareAccelerationEnabled(boolean enabled) {
		setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	/** The highlight at a point of the view, or null. */
	public abstract com.github.mikephil.charting.utils.Highlight getHighlightByTouchPoint(float x, float y);

	/** A tap (down and up within the touch slop) highlights the value under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouchEnabled() || mData == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
						&& isHighlightEnabled()) {
					highlightTouch(getHighlightByTouchPoint(event.getX(), event.getY()));
					performClick();
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** highlightValues: shows these highlights, without telling the listener. */
	public void highlightValues(com.github.mikephil.charting.utils.Highlight[] highs) {
		indicesToHighlight = highs;
		invalidate();
	}

	/** highlightTouch: selects this entry (null: none) and tells the listener. */
	public void highlightTouch(com.github.mikephil.charting.utils.Highlight high) {
		Entry entry = high == null || mData == null ? null : mData.getEntryForHighlight(high);
		if (entry == null) {
			indicesToHighlight = null;
			if (selectionListener != null) {
				selectionListener.onNothingSelected();
			}
		} else {
			indicesToHighlight = new com.github.mikephil.charting.utils.Highlight[]{high};
			if (selectionListener != null) {
				selectionListener.onValueSelected(entry, high.getDataSetIndex(), high);
			}
		}
		invalidate();
	}

	protected boolean valuesToHighlight() {
		return indicesToHighlight != null && indicesToHighlight.length > 0 && indicesToHighlight[0] != null;
	}

	public boolean needsHighlight(int xIndex, int dataSetIndex) {
		if (!valuesToHighlight()) {
			return false;
		}
		for (com.github.mikephil.charting.utils.Highlight h : indicesToHighlight) {
			if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewPortHandler.setChartDimens(w, h);
	}

	/**
	 * Child views are never laid out here, unlike the library's Chart, which lays each child over
	 * the chart's bounds.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataNotSet || mData == null) {
			if (!TextUtils.isEmpty(noDataText)) {
				canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
			}
			return;
		}
		if (!mViewPortHandler.hasChartDimens()) {
			mViewPortHandler.setChartDimens(getWidth(), getHeight());
		}
		calculateOffsets();
		drawChart(canvas);
		drawLegend(canvas);
		if (!TextUtils.isEmpty(description)) {
			canvas.drawText(description, getWidth() - mViewPortHandler.offsetRight() - 10, getHeight() - mViewPortHandler.offsetBottom() - 10, descPaint);
		}
	}

	/** Sets the content rectangle: the base offsets plus the legend's rows. */
	protected void calculateOffsets() {
		float[] offsets = baseOffsets();
		float legendHeight = legend.isEnabled() ? legendHeight(getWidth() - offsets[0] - offsets[2]) : 0f;
		if (legendHeight > 0) {
			// Every legend position other than TOP_OF_CHART goes below the content here; the
			// library can also place the legend to the left or right of the chart.
			if (legend.getPosition() == Legend.LegendPosition.TOP_OF_CHART) {
				offsets[1] += legendHeight;
			} else {
				offsets[3] += legendHeight;
			}
		}
		mViewPortHandler.restrainViewPort(offsets[0], offsets[1], offsets[2], offsets[3]);
	}

	protected void computeLegend() {
		List<String> labels = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		if (mData instanceof PieData) {
			PieDataSet set = ((PieData) mData).getDataSet();
			List<String> xVals = mData.getXVals();
			for (int i = 0; set != null && i < set.getEntryCount() && i < xVals.size(); i++) {
				labels.add(xVals.get(i));
				colors.add(set.getColor(i));
			}
		} else {
			for (DataSet<?> set : mData.getDataSets()) {
				labels.add(set.getLabel() == null ? "" : set.getLabel());
				colors.add(set.getColor());
			}
		}
		legend.setEntries(labels, colors);
	}

	private void styleLegendPaint() {
		legendLabelPaint.setTextSize(legend.getTextSize());
		legendLabelPaint.setColor(legend.getTextColor());
		legendLabelPaint.setTypeface(legend.getTypeface());
	}

	/** Lays the legend out in rows across width; returns its height. */
	private float legendHeight(float width) {
		List<float[]> rows = layoutLegend(width);
		if (rows.isEmpty()) {
			return 0f;
		}
		return rows.size() * legendLineHeight() + (rows.size() - 1) * legend.getYEntrySpace() + 2 * legend.getYOffset();
	}

	private float legendLineHeight() {
		styleLegendPaint();
		return Math.max(legend.getFormSize(), com.github.mikephil.charting.utils.Utils.calcTextHeight(legendLabelPaint, "ABC"));
	}

	/** For each legend entry: {row, x offset in the row}. */
	private List<float[]> layoutLegend(float width) {
		styleLegendPaint();
		List<float[]> places = new ArrayList<float[]>();
		int row = 0;
		float x = 0;
		for (String label : legend.getLabels()) {
			float w = legend.getFormSize() + legend.getFormToTextSpace()
					+ com.github.mikephil.charting.utils.Utils.calcTextWidth(legendLabelPaint, label);
			if (x > 0 && x + w > width) {
				row++;
				x = 0;
			}
			places.add(new float[]{row, x});
			x += w + legend.getXEntrySpace();
		}
		List<float[]> rows = new ArrayList<float[]>();
		for (float[] p : places) {
			while (rows.size() <= (int) p[0]) {
				rows.add(p);
			}
		}
		legendPlaces = places;
		return rows;
	}

	private List<float[]> legendPlaces = new ArrayList<float[]>();

	protected void drawLegend(Canvas canvas) {
		if (!legend.isEnabled() || legend.getLabels().isEmpty()) {
			return;
		}
		float[] offsets = baseOffsets();
		float left = offsets[0] + legend.getXOffset();
		float width = getWidth() - offsets[0] - offsets[2] - legend.getXOffset();
		float height = legendHeight(width);
		float top = legend.getPosition() == Legend.LegendPosition.TOP_OF_CHART
				? offsets[1] + legend.getYOffset()
				: getHeight() - offsets[3] - height + legend.getYOffset();
		float lineHeight = legendLineHeight();
		float textHeight = com.github.mikephil.charting.utils.Utils.calcTextHeight(legendLabelPaint, "ABC");
		for (int i = 0; i < legendPlaces.size() && i < legend.getLabels().size(); i++) {
			float[] place = legendPlaces.get(i);
			float rowTop = top + place[0] * (lineHeight + legend.getYEntrySpace());
			float x = left + place[1];
			legendFormPaint.setColor(legend.getColors().get(i));
			float formTop = rowTop + (lineHeight - legend.getFormSize()) / 2f;
			canvas.drawRect(x, formTop, x + legend.getFormSize(), formTop + legend.getFormSize(), legendFormPaint);
			canvas.drawText(legend.getLabels().get(i), x + legend.getFormSize() + legend.getFormToTextSpace(),
					rowTop + (lineHeight + textHeight) / 2f, legendLabelPaint);
		}
	}
}
