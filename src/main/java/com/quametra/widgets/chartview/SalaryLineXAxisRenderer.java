package com.quametra.widgets.chartview;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;

/**
 * Draws the dashed vertical grid lines for the salary line chart and its category labels. Both put
 * each index at the centre of an equal slot across mViewPortHandler.contentWidth().
 */
public class SalaryLineXAxisRenderer extends XAxisRenderer {

    private Path path;

    private final SalaryLineChartView chart;

    public SalaryLineXAxisRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, XAxis xAxis, com.github.mikephil.charting.utils.Transformer trans, SalaryLineChartView chart) {
        super(viewPortHandler, xAxis, trans);
        // Dash pattern is 8 on and 4 off, starting 1 unit into the pattern. It is set once here,
        // so every grid line drawn with mGridPaint is dashed.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{8.0f, 4.0f}, 1.0f);
        mGridPaint.setPathEffect(dashPathEffect);
        mGridPaint.setStyle(Paint.Style.STROKE);
        path = new Path();
        this.chart = chart;
    }

    @Override
    public void renderGridLines(Canvas canvas) {
        if (mXAxis.isDrawGridLinesEnabled() && mXAxis.isEnabled()) {
            float[] position = new float[]{0.0f, 0.0f};
            mGridPaint.setColor(mXAxis.getGridColor());
            mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
            // Indices are not clamped here. Lines whose mapped x falls outside
            // mViewPortHandler.contentLeft()..mViewPortHandler.contentRight() are dropped below.
            for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {
                position[0] = i;

                computeXPosition(position);

                if (position[0] >= mViewPortHandler.contentLeft() && position[0] <= mViewPortHandler.contentRight()) {
                    path.moveTo(position[0], mViewPortHandler.offsetTop());
                    path.lineTo(position[0], mViewPortHandler.contentBottom());
                    canvas.drawPath(path, mGridPaint);
                    // The one Path is reused for every line. Resetting it after each draw keeps
                    // earlier segments from being drawn again.
                    path.reset();
                }
            }
        }
    }


    @Override
    protected void drawLabels(Canvas c, float posY) {
        float[] position = new float[]{0.0f, 0.0f};
        int endIdx = this.mMaxX;
        int startIdx = this.mMinX;
        // Clamping to the label list keeps mXAxis.getValues().get(i) in range when mMinX or mMaxX run
        // past the labels.
        if (endIdx >= mXAxis.getValues().size()) {
            endIdx = mXAxis.getValues().size() - 1;
        }
        if (startIdx < 0) {
            startIdx = 0;
        }
        for (int i = startIdx; i <= endIdx; i += mXAxis.mAxisLabelModulus) {
            position[0] = i;
            computeXPosition(position);
            if (this.mViewPortHandler.isInBoundsX(position[0])) {
                String str = mXAxis.getValues().get(i);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    if (i == mXAxis.getValues().size() - 1 && mXAxis.getValues().size() > 1) {
                        float width = (float) com.github.mikephil.charting.utils.Utils.calcTextWidth(this.mAxisPaint, str);
                        // The last label moves left by half its width only when it is wider than
                        // twice mViewPortHandler.offsetRight() and would extend past
                        // mViewPortHandler.getChartWidth().
                        if (((double) width) > this.mViewPortHandler.offsetRight() * 2.0d && position[0] + width > this.mViewPortHandler.getChartWidth()) {
                            position[0] -= width / 2.0f;
                        }
                    } else if (i == 0) {
                        float width = (float) com.github.mikephil.charting.utils.Utils.calcTextWidth(this.mAxisPaint, str);
                    }
                }
                c.drawText(str, position[0], posY, mAxisPaint);

            }
        }
    }

    /**
     * 计算X轴的位置
     */
    private void computeXPosition(float[] position) {
        float count = chart.getLineData().getXValCount();
        // Centres index i in its slot. With mViewPortHandler.contentWidth() = 300 and count = 6, index 0
        // lands 25 past mViewPortHandler.offsetLeft() and index 5 lands 275 past it.
        position[0] = mViewPortHandler.contentWidth() / count * (position[0] + 0.5f) + mViewPortHandler.offsetLeft();
    }


}
