/*
 * Replaces the Y axis's numeric labels with text taken from a list of value/label pairs, and draws
 * each label midway between neighbouring axis values rather than on them. setEntries stores and
 * sorts the pairs. computeAxisValues lets the base class fill mYAxis.mEntries, then gives a
 * position-to-label map to the axis formatter when it is an AxisLabelFormatter. renderGridLines
 * and drawYLabels both walk mYAxis.mEntries from the last value down, so the i-th sorted label
 * fills the band between axis values i and i + 1.
 */
package com.quametra.widgets.chartview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 实现对Y轴label的替换
 */

public class LabelledYAxisRenderer extends YAxisRenderer {

    /**
     * Colour for the horizontal grid lines. It is reapplied to linePaint on every line drawn, so a
     * change shows at the next draw.
     */
    private int lineColor;

    private int selectedIndex;

    private boolean dirty;

    private Drawable startIcon;

    private Drawable endIcon;

    public static class LabelEntry {
        public String label;
        public int value;
    }

    /**
     * The renderer's own list of label pairs, kept in ascending value order by setEntries. Index i
     * supplies the label for the band above axis value i.
     */
    private ArrayList<LabelEntry> entries;

    private Paint linePaint,highlightPaint;

    public LabelledYAxisRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, YAxis yAxis, com.github.mikephil.charting.utils.Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        entries = new ArrayList<>();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(1.0f);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStrokeWidth(1.0f);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setColor(Color.rgb(252, 190, 45));
    }

    public void setLineColor(int lineColor){
        this.lineColor = lineColor;
    }

    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        this.dirty = true;
    }

    public void setStartIcon(Drawable startIcon) {
        this.startIcon = startIcon;
    }

    public void setEndIcon(Drawable endIcon) {
        this.endIcon = endIcon;
    }

    @Override
    public void renderGridLines(Canvas canvas) {
        // mYAxis.mEntryCount > 0 is required because mYAxis.mEntries[mYAxis.mEntryCount - 1] is read
        // before the loop.
        if (mYAxis.isDrawGridLinesEnabled() && mYAxis.isEnabled() && mYAxis.mEntryCount > 0) {
            float[] pts = new float[2];
            mGridPaint.setColor(mYAxis.getGridColor());
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());

            RectF dstRect = new RectF();

            // pts[0] stays 0 and only the y is mapped, so the variable x actually holds a pixel y,
            // starting at the last axis value.
            pts[1] = mYAxis.mEntries[mYAxis.mEntryCount - 1];
            mTrans.pointValuesToPixel(pts);
            float x = pts[1];

            // Lines go at mYAxis.mEntries[mYAxis.mEntryCount - 1] down to mYAxis.mEntries[1].
            // mYAxis.mEntries[0] gets no line of its own.
            for (int i=mYAxis.mEntryCount - 2;i>=0;i--) {
                pts[1] = mYAxis.mEntries[i];
                mTrans.pointValuesToPixel(pts);

                linePaint.setColor(lineColor);
                canvas.drawLine(mViewPortHandler.offsetLeft() + mYAxis.getAxisLineWidth(),x, mViewPortHandler.contentRight(), x + 1, linePaint);

                // x lags one step behind the loop index, so each pass draws the line for value i +
                // 1 and saves value i for the next pass.
                x = pts[1];
            }

        }


    }

    /**
     * A null list is ignored and the previous labels stay. Otherwise the pairs are copied into the
     * renderer's own list, so later adds or removes on the caller's list don't reach it.
     */
    public void setEntries(ArrayList<LabelEntry> entries) {
        if (entries != null){
            this.entries.clear();
            this.entries.addAll(entries);
            sortEntries();

            mYAxis.getValueFormatter();
        }
    }

    private void sortEntries() {
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByValue((LabelEntry) lhs, (LabelEntry) rhs);
            }

            public int compareByValue(LabelEntry entry1, LabelEntry entry2) {
                // Compares with < and > rather than by subtraction, so widely separated values
                // cannot overflow. Collections.sort is stable, so pairs with equal values keep
                // their input order.
                return entry1.value > entry2.value ? 1 : (entry1.value < entry2.value ? -1 : 0);
            }
        });
    }

    @Override
    public void computeAxis(float min, float max) {
        super.computeAxis(min, max);
        // Logs the bounds only after the base class has finished its computation.
        Logger.log("chart","computeAxis  yMin:"+min+"  yMax="+max);
    }


    // 重写这个方法实现label的更换
    @Override
    protected void computeAxisValues(float yMin, float yMax) {
        // Must run first because it fills mYAxis.mEntries, which the rendering methods read.
        super.computeAxisValues(yMin, yMax);

        Logger.log("chart","computeAxisValues  yMin:"+yMin+"  yMax="+yMax);

        float range = Math.abs(yMax - yMin);

        HashMap<Float,String> labels = new HashMap<>();
        int i=0;
        for (LabelEntry entry : entries){
            // The key scales the value by range / yMax. With yMin 20 and yMax 100, a value of 50
            // maps to 50 / 100 * 80 = 40. Equal keys overwrite each other, so the later entry's
            // label wins.
            labels.put(entry.value * 1.0f / yMax * range, getEntryLabel(i));
            i++;
        }

        AxisLabelFormatter formatter;
        // With any other formatter the map is dropped and the axis keeps its own labels.
        if (mYAxis.getValueFormatter() instanceof AxisLabelFormatter) {
            formatter = (AxisLabelFormatter) mYAxis.getValueFormatter();
            formatter.setLabels(labels);
            mYAxis.setValueFormatter(formatter);
        }


    }

    @Override
    public void renderAxisLine(Canvas canvas) {
        super.renderAxisLine(canvas);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            // The even x slots stay 0. Only the odd y slots receive axis values before they are
            // mapped to pixels.
            float[] positions = new float[mYAxis.mEntryCount * 2];
            for (int i = 0; i < positions.length; i += 2) {
                positions[i + 1] = mYAxis.mEntries[i / 2];
            }
            mTrans.pointValuesToPixel(positions);
            mAxisPaint.setTypeface(mYAxis.getTypeface());
            mAxisPaint.setTextSize(mYAxis.getTextSize());
            mAxisPaint.setColor(mYAxis.getTextColor());
            float xoffset = mYAxis.getXOffset();
            // Shifts the baseline down by 1/2.5 of the text height so the text sits roughly
            // centred on its y.
            float yoffset = com.github.mikephil.charting.utils.Utils.calcTextHeight(this.mAxisPaint, "A") / 2.5f;
            YAxis.AxisDependency dependency = mYAxis.getAxisDependency();
            YAxis.YAxisLabelPosition labelPosition = mYAxis.getLabelPosition();
            float f;
            // Left-axis outside labels are right-aligned left of mViewPortHandler.offsetLeft(). Inside
            // labels are left-aligned right of it. The right axis mirrors this about
            // mViewPortHandler.contentRight().
            if (dependency == YAxis.AxisDependency.LEFT) {
                if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                    mAxisPaint.setTextAlign(Paint.Align.RIGHT);
                    f = this.mViewPortHandler.offsetLeft() - xoffset;
                } else {
                    mAxisPaint.setTextAlign(Paint.Align.LEFT);
                    f = this.mViewPortHandler.offsetLeft() + xoffset;
                }
            } else if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mAxisPaint.setTextAlign(Paint.Align.LEFT);
                f = this.mViewPortHandler.contentRight() + xoffset;
            } else {
                mAxisPaint.setTextAlign(Paint.Align.RIGHT);
                f = this.mViewPortHandler.contentRight() - xoffset;
            }

            this.drawYLabels(c, f, positions, yoffset);
        }
    }

    @Override
    protected void drawYLabels(Canvas c, float x, float[] positions, float yOffset) {
        String label = "";
        if (mYAxis.mEntryCount > 0) {
            // Label i sits between value i and value i + 1, so mYAxis.mEntryCount values show
            // mYAxis.mEntryCount - 1 labels. Label mYAxis.mEntryCount - 1 is never drawn.
            float lastY = positions[(mYAxis.mEntryCount - 1) * 2 + 1];
            for (int i = mYAxis.mEntryCount -2; i >= 0; i--) {
                label = getEntryLabel(i);

                if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1) {
                    return;
                }

                // With value i at pixel 300, the value above it at 200 and yOffset 5, y is 305.
                // The label is then drawn at 305 - 105 / 2 = 252.5, which is halfway between the
                // two lines plus the offset.
                float y = positions[i * 2 + 1] + yOffset;

                // 将label绘制在相邻两条线的中间
                c.drawText(label, x, y - (y - lastY) / 2, mAxisPaint);

                lastY = positions[i * 2 + 1];
            }
        }
    }

    private String getEntryLabel(int index){
        // Indices past the end of the list return an empty label, so bands without an entry stay
        // blank.
        return index < entries.size()? entries.get(index).label : "";
    }

    @Override
    public void renderLimitLines(Canvas c) {
        super.renderLimitLines(c);
    }
}
