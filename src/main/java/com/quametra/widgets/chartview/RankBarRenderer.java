/*
 * Draws bar charts whose bars are either colored per entry or share one color, and marks
 * highlighted bars with a filled rectangle plus, on a ScoreRankChart, a marker joined to the bar
 * by a line. initBuffers builds one BarBuffer per data set and must run before drawData, which
 * feeds each visible set into its buffer, maps it to pixels and draws rectangles culled to the
 * viewport. drawHighlighted computes each highlight in value space through prepareHighlightRect,
 * which leaves the result in the shared highlightRect field for drawing and marker placement.
 * Value text is gated by isBarLabelEnabled, which returns false here.
 */
package com.quametra.widgets.chartview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class RankBarRenderer extends com.github.mikephil.charting.renderer.BarChartRenderer {
    /**
     * Supplies the bar data, transformers and chart flags on every draw; drawRankMarker also
     * checks its type before drawing a marker.
     */
    protected com.github.mikephil.charting.interfaces.BarDataProvider chart;
    /**
     * Reused for every highlight: prepareHighlightRect fills it and maps it to pixels, then
     * drawHighlighted draws it and reads its center and top for the marker.
     */
    protected RectF highlightRect = new RectF();
    /**
     * Fill paint for the full-height shadow rectangles; drawBarDataSet sets its color from each
     * data set's main color.
     */
    protected Paint backgroundPaint;
    /**
     * One buffer per data set at the same index, created by initBuffers and refilled on every
     * drawBarDataSet call.
     */
    protected com.github.mikephil.charting.buffer.BarBuffer[] buffers;
    private int highlightIndex = -1;

    public RankBarRenderer(com.github.mikephil.charting.interfaces.BarDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator,
            com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;

        // This color is only a starting value: drawHighlighted replaces color and alpha with each
        // highlighted set's own before drawing the rectangle and the marker line.
        this.mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mHighlightPaint.setStyle(Paint.Style.FILL);
        this.mHighlightPaint.setColor(Color.rgb(105, 214, 253));
        this.mHighlightPaint.setStrokeWidth(1);

        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initBuffers() {
        com.github.mikephil.charting.data.BarData barData = chart.getBarData();
        // The array length follows the data set count at call time, so this must run again after
        // sets are added or removed, or drawBarDataSet indexes past the array.
        buffers = new com.github.mikephil.charting.buffer.BarBuffer[barData.getDataSetCount()];

        for (int i = 0; i < buffers.length; i++) {
            com.github.mikephil.charting.data.BarDataSet set = barData.getDataSetByIndex(i);
            // Each bar and each stack segment takes four floats (left, top, right, bottom), so 10
            // entries with a stack size of 3 need 120 floats.
            buffers[i] = new com.github.mikephil.charting.buffer.BarBuffer(set.getEntryCount() * 4 * set.getStackSize(),
                    barData.getGroupSpace(),
                    barData.getDataSetCount(),
                    set.isStacked());
        }
    }

    @Override
    public void drawData(Canvas c) {
        com.github.mikephil.charting.data.BarData barData = chart.getBarData();
        // Hidden sets are skipped but keep their index, so each set still uses its own buffer.
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            com.github.mikephil.charting.data.BarDataSet set = barData.getDataSetByIndex(i);
            if (set.isVisible()) {
                drawBarDataSet(c, set, i);
            }
        }
    }

    protected void drawBarDataSet(Canvas c, com.github.mikephil.charting.data.BarDataSet dataSet, int index) {
        // The transformer of the set's axis maps values to pixels; calcXBounds uses it to update
        // the visible x range first.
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
        buffer.feed(entries);

        // Maps the buffer in place, so from here on each group of four floats is a screen
        // rectangle.
        trans.pointValuesToPixel(buffer.buffer);

        if (dataSet.getColors().size() > 1) {

            for (int j = 0; j < buffer.size(); j += 4) {

                // Bars lie left to right, so a bar ending left of the content is skipped and the
                // first bar starting past the right edge ends the loop.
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
            // When a set has only one entry in getColors(), all its bars share the color from
            // getBarShadowColor().
            mRenderPaint.setColor(dataSet.getBarShadowColor());
            // Same culling and shadow steps as the multi-color branch, with the paint color set
            // once before the loop.
            for (int j = 0; j < buffer.size(); j += 4) {
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;
                if (chart.isDrawBarShadowEnabled()) {
                    c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2], mViewPortHandler.contentBottom(), backgroundPaint);
                }
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);

            }

        }
    }

    protected void prepareHighlightRect(float left, float top, float barwidthHalf, float shadowHeight, com.github.mikephil.charting.utils.Transformer trans) {
        // topOffset takes the larger and bottomOffset the smaller of top and shadowHeight, so for
        // top 3 and shadowHeight 5 the rectangle spans 5 down to 3.
        float topOffset = top >= shadowHeight ? top : shadowHeight;
        float bottomOffset = !(top <= shadowHeight) ? shadowHeight : top;

        // The width is one x unit less the bar space: with left 5.25 and barwidthHalf 0.1 the
        // rectangle runs from 4.85 to 5.65.
        highlightRect.set(left - 0.5f + barwidthHalf, topOffset, left + 0.5f - barwidthHalf, bottomOffset);

        trans.rectValueToPixel(highlightRect, mAnimator.getPhaseY());
    }

    @Override
    public void drawValues(Canvas c) {

        // if values are drawn
        if (isBarLabelEnabled()) {

            List<com.github.mikephil.charting.data.BarDataSet> dataSets = chart.getBarData().getDataSets();

            float valueOffsetPlus = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
            float posOffset = 0f;
            float negOffset = 0.f;
            boolean drawValueAboveBar = chart.isDrawValueAboveBarEnabled();

            for (int i = 0; i < chart.getBarData().getDataSetCount(); i++) {

                com.github.mikephil.charting.data.BarDataSet dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled())
                    continue;

                boolean isInverted = chart.isInverted(dataSet.getAxisDependency());

                // calculate the correct offset depending on the draw position of the value
                float valueTextHeight = com.github.mikephil.charting.utils.Utils.calcTextHeight(mValuePaint, "8");

                // Positive values use posOffset and negative ones negOffset; with text height 20
                // and a 10 px gap, drawing above the bar gives -10 and 30, lifting text over
                // positive bars and dropping it under negative ones.
                posOffset = (drawValueAboveBar ? -valueOffsetPlus : valueTextHeight + valueOffsetPlus);
                negOffset = (drawValueAboveBar ? valueTextHeight + valueOffsetPlus : -valueOffsetPlus);

                if (isInverted) {
                    // On an inverted axis both offsets are mirrored and moved up by the text
                    // height: -10 stays -10 and 30 becomes -50.
                    posOffset = -posOffset - valueTextHeight;
                    negOffset = -negOffset - valueTextHeight;
                }
                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                com.github.mikephil.charting.utils.ValueFormatter formatter = dataSet.getValueFormatter();

                com.github.mikephil.charting.utils.Transformer trans = chart.getTransformer(dataSet.getAxisDependency());


                List<com.github.mikephil.charting.data.BarEntry> entries = dataSet.getYVals();

                // One x, y pixel pair per entry, so pair index j maps to entry j / 2.
                float[] points = transformPoints(trans, entries, i);

                if (!chart.isDrawValuesForWholeStackEnabled()) {

                    // Scaling the bound by phaseX limits labels to the part of the points revealed
                    // by the x animation.
                    for (int j = 0; j < points.length * mAnimator.getPhaseX(); j += 2) {

                        if (!mViewPortHandler.isInBoundsRight(points[j]))
                            break;

                        if (!mViewPortHandler.isInBoundsY(points[j + 1]) || !mViewPortHandler.isInBoundsLeft(points[j]))
                            continue;

                        float val = entries.get(j / 2).getVal();

                        drawValueText(c, formatter.getFormattedValue(val), points[j], points[j + 1] + (val >= 0 ? posOffset : negOffset));

                    }
                } else {

                    for (int j = 0; j < (points.length - 1) * mAnimator.getPhaseX(); j += 2) {

                        com.github.mikephil.charting.data.BarEntry entry = entries.get(j / 2);

                        float[] vals = entry.getVals();

                        if (vals == null) {
                            // do not draw

                            if (!mViewPortHandler.isInBoundsRight(points[j]))
                                break;

                            if (!mViewPortHandler.isInBoundsY(points[j + 1]) || mViewPortHandler.isInBoundsLeft(points[j]))
                                continue;

                        } else {

                            float[] transformed = new float[vals.length * 2];

                            int k = 0;
                            // remaining starts at the entry total and loses each segment in turn,
                            // so each y is the total minus the segments before it: segments 3 and
                            // 5 with total 8 give 8, then 5.
                            float remaining = entry.getVal();

                            for (int idx = 0; idx < transformed.length; idx += 2) {
                                remaining -= vals[k];
                                transformed[idx + 1] = (vals[k] + remaining) * mAnimator.getPhaseY();
                                k++;
                            }

                            // Only the y slots are filled; the label x comes from points[j]
                            // instead.
                            trans.pointValuesToPixel(transformed);

                            for (int k2 = 0; k2 < transformed.length; k2 += 2) {

                                float x = points[j];
                                float y = transformed[k2 + 1] + (vals[k2 / 2] >= 0 ? posOffset : negOffset);

                                if (!mViewPortHandler.isInBoundsRight(x))
                                    break;

                                if (!mViewPortHandler.isInBoundsY(y) || !mViewPortHandler.isInBoundsLeft(x))
                                    continue;

                                drawValueText(c, formatter.getFormattedValue(vals[k2 / 2]), x, y);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Single drawing point for value text, using mValuePaint as styled by applyValueTextStyle; a
     * subclass can override it.
     */
    protected void drawValueText(Canvas c, String valueText, float x, float y) {
        c.drawText(valueText, x, y, mValuePaint);
    }

    @Override
    public void drawExtras(Canvas c) {

    }

    /**
     * Only for ScoreRankChart. The marker sits its own height below the content top, and a line in
     * paint mHighlightPaint joins the bar top to the marker's bottom edge.
     */
    private void drawRankMarker(Canvas c, float x, float y, String label) {
        // Other chart types get no marker.
        if (chart instanceof ScoreRankChart) {
            float top = chart.getContentRect().top;
            ScoreMarkerView highlighView = ((ScoreRankChart) chart).createScoreMarkerView(label);

            highlighView.draw(c, x, highlighView.getHeight() + top);  //draw highlight
            c.drawLine(x, y, x, top + highlighView.getHeight(), mHighlightPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, com.github.mikephil.charting.utils.Highlight[] indices) {
        int numDataSets = chart.getBarData().getDataSetCount();
        for (int i = 0; i < indices.length; i++) {

            com.github.mikephil.charting.utils.Highlight hx = indices[i];

            int index = hx.getXIndex();
            int dataSetIndex = hx.getDataSetIndex();
            com.github.mikephil.charting.data.BarDataSet barSet = chart.getBarData().getDataSetByIndex(dataSetIndex);

            if (barSet == null)
                continue;

            // Half the set's bar space, trimmed from both sides of the one-unit slot in
            // prepareHighlightRect.
            float halfFullBarWidth = barSet.getBarSpace() / 2f;

            com.github.mikephil.charting.utils.Transformer trans = chart.getTransformer(barSet.getAxisDependency());

            mHighlightPaint.setColor(barSet.getHighLightColor());
            mHighlightPaint.setAlpha(barSet.getHighLightAlpha());


            // Accepts indices inside the data and inside the x range revealed by the animation:
            // with xChartMax 10, phaseX 0.5 and 2 sets only indices below 2.5 pass.
            if (index < chart.getBarData().getYValCount() && index >= 0 && index < chart.getXChartMax() * mAnimator.getPhaseX() / numDataSets) {

                com.github.mikephil.charting.data.BarEntry entry = chart.getBarData().getDataSetByIndex(dataSetIndex).getEntryForXIndex(index);

                if (entry == null)
                    continue;

                highlightIndex = index;

                float barWidth = this.chart.getBarData().getGroupSpace();
                // Grouped-bar x position in value units: index 2, group space 0.5, 2 sets and set
                // 0 give 1.0 + 0 + 4 + 0.25 = 5.25.
                float left = index * barWidth + (dataSetIndex + index * numDataSets + barWidth / 2f);

                // A negative stack index highlights the whole bar; otherwise only the chosen
                // segment.
                boolean isStack = hx.getStackIndex() < 0 ? false : true;

                // A segment spans its below-sum up to below-sum plus its own value; a plain bar
                // spans its value down to 0.
                prepareHighlightRect(left, isStack ?
                                entry.getVals()[hx.getStackIndex()] + entry.getBelowSum(hx.getStackIndex()) :
                                entry.getVal(),
                        halfFullBarWidth, isStack ?
                                entry.getBelowSum(hx.getStackIndex()) :
                                0f, trans);

                c.drawRect(highlightRect, mHighlightPaint);

                //draw the rank mark
                if (chart.isDrawHighlightArrowEnabled()) {
                    // The cast needs the entry's data to be a String or null; any other type
                    // throws ClassCastException.
                    String mSpan = (String) entry.getData();
                    // The marker is anchored at the highlight's horizontal center and its pixel
                    // top.
                    drawRankMarker(c, highlightRect.centerX(), highlightRect.top, mSpan);
                }
            }
        }


    }


    public float[] transformPoints(com.github.mikephil.charting.utils.Transformer trans, List<com.github.mikephil.charting.data.BarEntry> entrys, int index) {
        return trans.generateTransformedValuesBarChart(entrys, index, chart.getBarData(), mAnimator.getPhaseY());
    }

    /**
     * Gate read by drawValues; false here.
     */
    protected boolean isBarLabelEnabled() {
        return false;
    }
}
