/*
 * Renders a ScoreChart's bars after squeezing their heights into the upper part of the left axis
 * range, then draws either colored rectangles or a connected line with dashed stems, dots and
 * RankMarkerView labels. initBuffers must run first so drawBarDataSet finds a buffer per set;
 * drawBarDataSet rewrites each bar's top in value units before the transformer maps the buffer to
 * pixels. transformPoints briefly puts normalized values into the entries to generate points, then
 * puts the originals back. drawHighlighted records the highlighted x index, and drawValues works
 * inside a canvas clip that it saves and restores.
 */
package com.quametra.widgets.chartview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.quametra.module.school.model.ChartRankEntry;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each bar data set and remaps bar heights before they are transformed to pixels. A set with
 * more than one entry in getColors() gets plain colored bars. Otherwise it gets a line through the bar
 * tops, plus a dashed stem, a dot and a value marker for every bar.
 */
public class ScoreBarRenderer extends com.github.mikephil.charting.renderer.BarChartRenderer {
    /**
     * Default dot size: 3 dp, converted to pixels once when the class loads.
     */
    private static final int defaultDotRadius = CommonUtils.dpToPxInt(3);
    /**
     * drawBarDataSet and transformPoints cast this to ScoreChart without a check, so any other
     * chart type throws ClassCastException there.
     */
    protected com.github.mikephil.charting.interfaces.BarDataProvider chart;
    protected RectF highlightRect = new RectF();
    protected Paint backgroundPaint;
    /**
     * One buffer per data set at the same index, created by initBuffers and refilled on every
     * drawBarDataSet call.
     */
    protected com.github.mikephil.charting.buffer.BarBuffer[] buffers;
    private int barColor = 0xfff5a623;
    /**
     * Radius of the dot at each bar's top center in the single-color branch.
     */
    private int dotRadius = defaultDotRadius;
    /**
     * Stroke paint for the dashed stems; its color is set from the set's bar shadow color on each
     * draw.
     */
    private Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds one stem at a time and is reset after each, so stems never pile up in the path.
     */
    private Path linePath = new Path();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean highlighted = false;
    private int highlightIndex = -1;

    public ScoreBarRenderer(com.github.mikephil.charting.interfaces.BarDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator,
            com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;

        // Black at alpha 120 only until drawHighlighted applies each set's highlight color and
        // alpha.
        this.mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mHighlightPaint.setStyle(Paint.Style.FILL);
        this.mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        this.mHighlightPaint.setAlpha(120);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        // Dashes of 8 px with 4 px gaps, starting 1 px into the pattern.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{8.0f, 4.0f}, 1f));
        this.dashPaint.setStrokeWidth(1);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(4);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(Color.parseColor("#00aff0"));

    }

    @Override
    public void initBuffers() {
        com.github.mikephil.charting.data.BarData barData = chart.getBarData();
        buffers = new com.github.mikephil.charting.buffer.BarBuffer[barData.getDataSetCount()];

        for (int i = 0; i < buffers.length; i++) {
            com.github.mikephil.charting.data.BarDataSet set = barData.getDataSetByIndex(i);
            // Four floats per bar and stack segment, sized from the data at call time; call again
            // when the set count changes.
            buffers[i] = new com.github.mikephil.charting.buffer.BarBuffer(set.getEntryCount() * 4 * set.getStackSize(),
                    barData.getGroupSpace(),
                    barData.getDataSetCount(),
                    set.isStacked());
        }
    }

    @Override
    public void drawData(Canvas c) {
        com.github.mikephil.charting.data.BarData barData = chart.getBarData();
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            com.github.mikephil.charting.data.BarDataSet set = barData.getDataSetByIndex(i);
            // Hidden sets keep their index, so each set still uses its own buffer.
            if (set.isVisible())
                drawBarDataSet(c, set, i);
        }
    }

    protected void drawBarDataSet(Canvas c, com.github.mikephil.charting.data.BarDataSet dataSet, int index) {
        com.github.mikephil.charting.utils.Transformer trans = chart.getTransformer(dataSet.getAxisDependency());
        calcXBounds(trans);
        backgroundPaint.setColor(dataSet.getColor());

        List<com.github.mikephil.charting.data.BarEntry> entries = dataSet.getYVals();

        // initialize the buffer
        com.github.mikephil.charting.buffer.BarBuffer buffer = buffers[index];

        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setBarSpace(dataSet.getBarSpace());
        buffer.setDataSet(index);
        buffer.setInverted(chart.isInverted(dataSet.getAxisDependency()));
        // After feeding, each group of four floats holds a bar's left, top, right and bottom in
        // value units; only the top is rewritten below.
        buffer.feed(entries);


        float yMax = dataSet.getYMax();
        float yMin = dataSet.getYMin();
        // A zero or negative minimum is clamped to 0, so the scale measures from the axis base.
        if (yMin <= 0) {
            yMin = 0;
        }

        // Spreads the value range over the axis value minus 400. For example, with axis 1000, yMax
        // 700 and yMin 100, the scale is 600 / 600 = 1. When yMax equals yMin the scale is 0.
        float scale = yMax == yMin ? 0 : (((ScoreChart) chart).getAxisLeft().getAxisMaxValue() - 400) / (yMax - yMin);

        float[] yVals = new float[buffer.buffer.length];

        for (int i = 0; i < buffer.buffer.length; i++) {
            yVals[i] = buffer.buffer[i];
        }
        // bars at the minimum get a fixed height by magnitude, the others are scaled and shifted up by 200
        for (int i = 0; i < buffer.buffer.length; i = i + 4) {
            // Only bars whose top equals the (possibly clamped) set minimum take the fixed-height
            // branch.
            if (yMin == buffer.buffer[i + 1]) {
                // Fixed heights by magnitude: a minimum of 450 becomes 150 and 120 becomes 50; a
                // minimum below 50, including a clamped 0, stays as it is.
                if (buffer.buffer[i + 1] >= 600) {
                    buffer.buffer[i + 1] = 200;
                } else if (buffer.buffer[i + 1] >= 400) {
                    buffer.buffer[i + 1] = 150;
                } else if (buffer.buffer[i + 1] >= 200) {
                    buffer.buffer[i + 1] = 100;
                } else if (buffer.buffer[i + 1] >= 100) {
                    buffer.buffer[i + 1] = 50;
                } else if (buffer.buffer[i + 1] >= 50) {
                    buffer.buffer[i + 1] = 30;
                }
            } else {
                // Other bars are measured from yMin, scaled and lifted by 200: with yMin 100 and
                // scale 1, a top of 400 becomes 500 and 700 becomes 800.
                buffer.buffer[i + 1] = (buffer.buffer[i + 1] - yMin) * scale;
                buffer.buffer[i + 1] = 200 + buffer.buffer[i + 1];
            }
        }

        // Maps the rewritten buffer to pixels in place.
        trans.pointValuesToPixel(buffer.buffer);

        // Sets with several colors get plain rectangles colored per bar; a set with a single color
        // takes the line-and-marker branch.
        if (dataSet.getColors().size() > 1) {

            for (int j = 0; j < buffer.buffer.length; j += 4) {

                // Bars lie left to right, so bars ending left of the content are skipped and the
                // first one starting past the right edge ends the loop.
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;
                if (chart.isDrawBarShadowEnabled()) {
                    c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2], mViewPortHandler.contentBottom(), backgroundPaint);
                }
                // Set the color for the currently drawn value. If the index
                // is out of bounds, reuse colors.
                mRenderPaint.setColor(dataSet.getColor(j / 4));

                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
            }
        } else {
            // Dots use the set's main color and stems its bar shadow color.
            mRenderPaint.setColor(dataSet.getColor());
            dashPaint.setColor(dataSet.getBarShadowColor());
            // A fresh path joins each bar's left-edge x and top y across all bars, viewport or
            // not, and is drawn before the per-bar loop so stems, dots and labels paint over it.
            Path linePaths = new Path();
            for (int j = 0; j < buffer.size(); j = j + 4) {
                float X = buffer.buffer[j];
                float Y = buffer.buffer[j + 1];
                if (j == 0) {
                    linePaths.moveTo(X, Y);
                } else {
                    linePaths.lineTo(X, Y);
                }
            }

            c.drawPath(linePaths, linePaint);
            for (int j = 0; j < buffer.size(); j += 4) {
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;

                if (chart.isDrawBarShadowEnabled()) {
                    c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2], mViewPortHandler.contentBottom(), backgroundPaint);
                }

                // Midpoint between the left and right edges, shared by the stem, dot and label.
                float centerX = buffer.buffer[j] + (buffer.buffer[j + 2] - buffer.buffer[j]) / 2;
                float centerY = buffer.buffer[j + 1];

                linePath.moveTo(centerX, buffer.buffer[j + 1]);
                linePath.lineTo(centerX, buffer.buffer[j + 3]);
                c.drawPath(linePath, dashPaint);
                linePath.reset();
                c.drawCircle(centerX, centerY, dotRadius, mRenderPaint);

                // Label text is the entry value at x index j / 4 cut to an int, so 87.6 shows as
                // 87.
                int count = (int) dataSet.getEntryForXIndex(j / 4).getVal();
                // isLast is true only for the final bar in the buffer; index 0 is passed for every
                // bar.
                drawValueLabel(c, "" + count, 0, centerX, centerY, j + 4 >= buffer.size());
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {

        // The save count lets restoreToCount undo the clip at the end, even when the limit check
        // skips all value work.
        int save = c.save();
        RectF clipFrame = mViewPortHandler.getContentRect();
        // The clip runs from the canvas top down to the content bottom.
        clipFrame.top = 0f;
        c.clipRect(clipFrame);


        // Value work runs only while the value count stays below the visible maximum scaled by
        // zoom.
        if (isCountWithinLimit()) {
            List<com.github.mikephil.charting.data.BarDataSet> dataSets = chart.getBarData().getDataSets();
            float valueOffsetPlus = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
            boolean drawValueAboveBar = chart.isDrawValueAboveBarEnabled();

            for (int i = 0; i < chart.getBarData().getDataSetCount(); i++) {

                com.github.mikephil.charting.data.BarDataSet dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled())
                    continue;

                boolean isInverted = chart.isInverted(dataSet.getAxisDependency());

                // calculate the correct offset depending on the draw position of the value
                float valueTextHeight = com.github.mikephil.charting.utils.Utils.calcTextHeight(mValuePaint, "8");

                // Positive values use posOffset and negative ones negOffset; with text height 20
                // and a 10 px gap, drawing above the bar gives -10 and 30.
                float posOffset = (drawValueAboveBar ? -valueOffsetPlus : valueTextHeight + valueOffsetPlus);
                float negOffset = (drawValueAboveBar ? valueTextHeight + valueOffsetPlus : -valueOffsetPlus);

                if (isInverted) {
                    posOffset = -posOffset - valueTextHeight;
                    negOffset = -negOffset - valueTextHeight;
                }

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                dataSet.getValueFormatter();

                com.github.mikephil.charting.utils.Transformer trans = chart.getTransformer(dataSet.getAxisDependency());


                List<com.github.mikephil.charting.data.BarEntry> entries = dataSet.getYVals();

                // Points come from values normalized by transformPoints, not the raw entries.
                float[] points = transformPoints(trans, entries, i);

                if (!chart.isDrawValuesForWholeStackEnabled()) {
                    for (int j = 0; j < points.length * mAnimator.getPhaseX(); j += 2) {

                        if (!mViewPortHandler.isInBoundsRight(points[j]))
                            break;

                        if (!mViewPortHandler.isInBoundsY(points[j + 1]) || !mViewPortHandler.isInBoundsLeft(points[j]))
                            continue;

                        com.github.mikephil.charting.data.BarEntry entry = entries.get(j / 2);
                        int val = (int) entry.getVal();

                        if (entry instanceof ChartRankEntry) {
                            ((ChartRankEntry) entry).getIndex();
                            ((ChartRankEntry) entry).getRank();
                        }
                    }
                } else {

                    for (int j = 0; j < (points.length - 1) * mAnimator.getPhaseX(); j += 2) {

                        com.github.mikephil.charting.data.BarEntry entry = entries.get(j / 2);

                        int val = (int) entry.getVal();

                        if (entry instanceof ChartRankEntry) {
                            ((ChartRankEntry) entry).getIndex();
                            ((ChartRankEntry) entry).getRank();
                        }


                        float[] vals = entry.getVals();

                        if (vals == null) {

                            if (!mViewPortHandler.isInBoundsRight(points[j]))
                                break;

                            // Points off the top, bottom or left edge are clamped onto the content
                            // border instead of being skipped.
                            if (!mViewPortHandler.isInBoundsTop(points[j + 1]))
                                points[j + 1] = mViewPortHandler.contentTop();

                            if (!mViewPortHandler.isInBoundsBottom(points[j + 1]))
                                points[j + 1] = mViewPortHandler.contentBottom();

                            if (!mViewPortHandler.isInBoundsLeft(points[j]))
                                points[j] = mViewPortHandler.contentLeft();

                            if (!mViewPortHandler.isInBoundsRight(points[j]))
                                points[j] = mViewPortHandler.contentRight();
                        } else {

                            float[] transformed = new float[vals.length * 2];

                            int k = 0;
                            // Each y is the total minus the segments before it: segments 3 and 5
                            // with total 8 give 8, then 5.
                            float remaining = entry.getVal();

                            for (int idx = 0; idx < transformed.length; idx += 2) {
                                remaining -= vals[k];
                                transformed[idx + 1] = (vals[k] + remaining) * mAnimator.getPhaseY();
                                k++;
                            }

                            trans.pointValuesToPixel(transformed);

                            for (int k2 = 0; k2 < transformed.length; k2 += 2) {

                                float x = points[j];
                                float y = transformed[k2 + 1] + (vals[k2 / 2] >= 0 ? posOffset : negOffset);

                                if (!mViewPortHandler.isInBoundsRight(x))
                                    break;

                                if (!mViewPortHandler.isInBoundsY(y) || mViewPortHandler.isInBoundsLeft(x))
                                    continue;
                            }
                        }
                    }
                }
            }
        }
        c.restoreToCount(save);
    }

    protected void drawValueLabel(Canvas c, String label, int index, float x, float y, boolean isLast) {
        drawMarkerLabel(c, label, index, x, y, isLast);
    }

    /**
     * Draws a RankMarkerView built by the chart for the label at the given point; other chart
     * types draw nothing.
     */
    private void drawMarkerLabel(Canvas c, String label, int index, final float x, final float y, boolean isLast) {
        if (chart instanceof ScoreChart) {
            RankMarkerView highlighView = (RankMarkerView) ((ScoreChart) chart).createMarkerView(String.valueOf(index), label, false);
            highlighView.draw(c, x, y);  //draw highlight
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        if (chart instanceof ScoreChart)
            return;
    }

    @Override
    public void drawHighlighted(Canvas c, com.github.mikephil.charting.utils.Highlight[] indices) {
        // A null or empty highlight list clears the recorded index.
        if (indices == null || indices.length == 0) {
            highlightIndex = -1;
            return;
        }
        int numDataSets = chart.getBarData().getDataSetCount();
        for (int i = 0; i < indices.length; i++) {

            com.github.mikephil.charting.utils.Highlight hx = indices[i];

            int index = hx.getXIndex();
            int dataSetIndex = hx.getDataSetIndex();
            com.github.mikephil.charting.data.BarDataSet barSet = chart.getBarData().getDataSetByIndex(dataSetIndex);

            if (barSet == null)
                continue;

            float halfFullBarWidth = barSet.getBarSpace() / 2f;

            chart.getTransformer(barSet.getAxisDependency());

            mHighlightPaint.setColor(barSet.getHighLightColor());
            mHighlightPaint.setAlpha(barSet.getHighLightAlpha());


            // With xChartMax 10, phaseX 0.5 and 2 sets only indices below 2.5 pass, besides having
            // to lie inside the data.
            if (index < chart.getBarData().getYValCount() && index >= 0 && index < chart.getXChartMax() * mAnimator.getPhaseX() / numDataSets) {

                com.github.mikephil.charting.data.BarEntry entry = chart.getBarData().getDataSetByIndex(dataSetIndex).getEntryForXIndex(index);

                if (entry == null)
                    continue;

                // Keeps the last index that passes the checks.
                highlightIndex = index;
            }
        }
    }


    /**
     * The list copy is shallow. setVal(yVal) writes into the very entry objects the data set holds,
     * not into copies, so each entry's value is written back once the points are computed.
     */
    public float[] transformPoints(com.github.mikephil.charting.utils.Transformer trans, List<com.github.mikephil.charting.data.BarEntry> entrys, int index) {
        List<com.github.mikephil.charting.data.BarEntry> copyEntrys = new ArrayList<>();
        copyEntrys.addAll(entrys);
        float[] originals = new float[copyEntrys.size()];
        for (int i = 0; i < copyEntrys.size(); i++) {
            com.github.mikephil.charting.data.BarEntry entry = copyEntrys.get(i);

            float bValue = entry.getVal();
            originals[i] = bValue;
            // Min and max come from the whole chart data, so all sets share one scale.
            float max = ((ScoreChart) chart).getData().getYMax();
            float min = ((ScoreChart) chart).getData().getYMin();
            // Maps values onto 0 up to the axis maximum: with min 100, max 600 and axis max 1000,
            // 350 becomes 250 × 2 = 500; equal min and max give 0 for every entry.
            float yVal = max == min ? 0 : (bValue - min) * (((ScoreChart) chart).getAxisLeft().getAxisMaxValue() / (max - min));
            copyEntrys.get(i).setVal(yVal);
        }
        // Points are generated while the normalized values are in place, before the originals go
        // back.
        float[] points = trans.generateTransformedValuesBarChart(copyEntrys, index, chart.getBarData(), mAnimator.getPhaseY());
        for (int i = 0; i < copyEntrys.size(); i++) {
            copyEntrys.get(i).setVal(originals[i]);
        }
        return points;
    }

    protected boolean isCountWithinLimit() {
        // With a maximum visible count of 100 and scaleX 2, up to 199 values pass.
        return chart.getBarData().getYValCount() < chart.getMaxVisibleCount() * mViewPortHandler.getScaleX();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }



}
