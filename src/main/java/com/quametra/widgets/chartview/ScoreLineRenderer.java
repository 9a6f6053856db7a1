/*
 * Line chart renderer that draws each value inside the view port as a marker view from the chart,
 * not as text. The constructor keeps the chart typed as SalaryLineChartView, so drawValues can
 * read its line data and ask it for markers.
 */
package com.quametra.widgets.chartview;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Line renderer that shows each value of a set with values enabled in the chart's marker view
 * (createMarkerView) above its point, instead of as plain text.
 */
public class ScoreLineRenderer extends LineChartRenderer {

    private SalaryLineChartView salaryChart;

    public ScoreLineRenderer(SalaryLineChartView chart, com.github.mikephil.charting.animation.ChartAnimator animator,
            com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.salaryChart = chart;
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = salaryChart.getLineData();
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            float[] pts = points(set);
            // pts holds x,y pairs, so the pair at j matches entry j/2 of the set's y values. Pairs
            // outside the view port are skipped, and a new marker is built for each drawn point on
            // every pass.
            for (int j = 0; j < pts.length; j += 2) {
                if (mViewPortHandler.isInBoundsX(pts[j]) && mViewPortHandler.isInBoundsY(pts[j + 1])) {
                    String label = set.getValueFormatter().getFormattedValue(set.getYVals().get(j / 2).getVal());
                    MarkerView markerView = salaryChart.createMarkerView(label);
                    markerView.draw(c, pts[j], pts[j + 1]);
                }
            }
        }
    }
}
