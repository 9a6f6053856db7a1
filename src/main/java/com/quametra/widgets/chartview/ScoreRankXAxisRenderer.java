package com.quametra.widgets.chartview;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;

/**
 * Same group layout as the grouped score chart: each group spans groupCount units plus data.getGroupSpace(),
 * with one label and one grid line per group.
 */
public class ScoreRankXAxisRenderer extends XAxisRenderer {

    protected ScoreRankChart chart;

    public ScoreRankXAxisRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, XAxis xAxis, com.github.mikephil.charting.utils.Transformer trans, ScoreRankChart scoreGroupedChart) {
        super(viewPortHandler, xAxis, trans);
        this.chart = scoreGroupedChart;
    }

    @Override
    public void renderAxisLabels(Canvas canvas) {
        super.renderAxisLabels(canvas);
    }

    @Override
    protected void drawLabels(Canvas c, float posY) {
        float[] position = new float[]{0.0f, 0.0f};
        com.github.mikephil.charting.data.BarData data = chart.getData();
        int groupCount = data.getDataSetCount();
        float space = groupCount > 1 ? data.getGroupSpace() : 0.0f;
        float groupSpace = groupCount + space;
        // Truncating startIdx while keeping endIdx as a float includes group i whenever i <= mMaxX /
        // groupSpace.
        int startIdx = (int) (((float)mMinX) / groupSpace);
        float endIdx = ((float)mMaxX) / groupSpace;


        for (int i = startIdx; i <= endIdx; i+=mXAxis.mAxisLabelModulus) {
            // Centre of group i. With groupCount = 2 and data.getGroupSpace() = 1, i = 3 gives 6 + 3 + 0.5 +
            // 0.5 = 10.
            position[0] = (i * groupCount + ((float) i) * data.getGroupSpace()) + (data.getGroupSpace() / 2.0f);
            if (groupCount > 1) {
                position[0] = position[0] + (((float) (groupCount - 1)) / 2.0f);
            }
            mTrans.pointValuesToPixel(position);
            if (this.mViewPortHandler.isInBoundsX(position[0])) {
                // Group indices come from mMinX and mMaxX, so this guard keeps mXAxis.getValues().get(i)
                // inside the label list.
                if (i>= 0 && i < mXAxis.getValues().size()){
                    String str = mXAxis.getValues().get(i);
                    if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                        if (i == mXAxis.getValues().size() -1) {
                            float width = (float) com.github.mikephil.charting.utils.Utils.calcTextWidth(this.mAxisPaint, str);
                            // The last label shifts left by half its width only when wider than
                            // twice mViewPortHandler.offsetRight() and past mViewPortHandler.getChartWidth().
                            if (((double) width) > this.mViewPortHandler.offsetRight() * 2.0d && position[0] + width > this.mViewPortHandler.getChartWidth()) {
                                position[0] -= width / 2.0f;
                            }
                        } else if (i == 0) {
                            // The first label shifts right by half its measured width.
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
                // Grid line half a unit before group i's first bar, between it and the previous
                // group.
                position[0] = (i * groupCount + ((float) i) * data.getGroupSpace()) - 0.5f;
                mTrans.pointValuesToPixel(position);
                if (this.mViewPortHandler.isInBoundsX(position[0])) {
                    canvas.drawLine(position[0], this.mViewPortHandler.offsetTop(), position[0], this.mViewPortHandler.contentBottom(), mGridPaint);
                }
            }
        }
    }
}
