package com.quametra.widgets.chartview;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;

/**
 * Draws one label and one vertical grid line per group of bars. Each group takes groupCount units
 * plus data.getGroupSpace() of spacing.
 */
public class ScoreGroupedXAxisRenderer extends XAxisRenderer {

    protected ScoreChart chart;

    public ScoreGroupedXAxisRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, XAxis xAxis, com.github.mikephil.charting.utils.Transformer trans, ScoreChart scoreGroupedChart) {
        super(viewPortHandler, xAxis, trans);
        this.chart = scoreGroupedChart;
    }

    @Override
    protected void drawLabels(Canvas c, float posY) {
        float[] position = new float[]{0.0f, 0.0f};
        com.github.mikephil.charting.data.BarData data = chart.getData();
        int groupCount = data.getDataSetCount();
        float space = groupCount > 1 ? data.getGroupSpace() : 0.0f;
        float groupSpace = groupCount + space;
        // startIdx is truncated, but endIdx stays a float so the loop runs while i <= mMaxX /
        // groupSpace. With mMinX = 7 and groupSpace = 3.5, startIdx is 2.
        int startIdx = (int) (((float)mMinX) / groupSpace);
        float endIdx = ((float)mMaxX) / groupSpace;
        for (int i = startIdx; i <= endIdx; i+=mXAxis.mAxisLabelModulus) {
            // Label goes at the group centre. With groupCount = 3 and data.getGroupSpace() = 0.5, i = 2
            // 6 + 1 + 0.25 + 1 = 8.25.
            position[0] = (i * groupCount + ((float) i) * data.getGroupSpace()) + (data.getGroupSpace() / 2.0f);
            if (groupCount > 1) {
                position[0] = position[0] + (((float) (groupCount - 1)) / 2.0f);
            }
            mTrans.pointValuesToPixel(position);
            if (this.mViewPortHandler.isInBoundsX(position[0])) {
                // startIdx and endIdx come from mMinX and mMaxX, not from the label list, so i may fall
                // outside it.
                if (i>= 0 && i < mXAxis.getValues().size()){
                    String str = mXAxis.getValues().get(i);
                    if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                        if (i == mXAxis.getValues().size() -1) {
                            float width = (float) com.github.mikephil.charting.utils.Utils.calcTextWidth(this.mAxisPaint, str);
                            // The last label moves left by half its width only when it is wider
                            // than twice mViewPortHandler.offsetRight() and would pass
                            // mViewPortHandler.getChartWidth().
                            if (((double) width) > this.mViewPortHandler.offsetRight() * 2.0d && position[0] + width > this.mViewPortHandler.getChartWidth()) {
                                position[0] -= width / 2.0f;
                            }
                        } else if (i == 0) {
                            // The first label moves right by half its measured width.
                            position[0] += ((float) com.github.mikephil.charting.utils.Utils.calcTextWidth(this.mAxisPaint, str)) / 2.0f;
                        }
                    }
                    c.drawText(str, position[0], posY, mAxisPaint);
                }
            }
        }
    }

    @Override
    public void renderGridLines(Canvas canvas) {
        // Runs before the grid-line positions are mapped through mTrans.
        calcXBounds(mTrans);
        if (mXAxis.isDrawGridLinesEnabled() && mXAxis.isEnabled()) {
            float[] position = new float[]{0.0f, 0.0f};
            mGridPaint.setColor(mXAxis.getGridColor());
            mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
            com.github.mikephil.charting.data.BarData data = chart.getData();
            int groupCount = data.getDataSetCount();
            float space = groupCount > 1 ? data.getGroupSpace() : 0.0f;
            float groupSpace = ((float)groupCount) + space;
            int startIdx = (int) (((float)mMinX) / groupSpace);
            float endIdx = ((float)mMaxX) / groupSpace;
            for (int i = startIdx; i <= endIdx; i += mXAxis.mAxisLabelModulus) {
                // The grid line sits half a unit before the group's first bar. With groupCount = 3
                // and data.getGroupSpace() = 0.5, i = 2 gives 6.5.
                position[0] = (i * groupCount + ((float) i) * data.getGroupSpace()) - 0.5f;
                mTrans.pointValuesToPixel(position);
                if (this.mViewPortHandler.isInBoundsX(position[0])) {
                    canvas.drawLine(position[0], this.mViewPortHandler.offsetTop(), position[0], this.mViewPortHandler.contentBottom(), mGridPaint);
                }
            }
        }
    }
}
