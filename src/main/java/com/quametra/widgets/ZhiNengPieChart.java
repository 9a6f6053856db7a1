/*
 * An MPAndroidChart pie chart with fixed styling: percent values on, no hole, no description,
 * touch rotation off and the legend at the top. setChartData builds one slice per model, sized by
 * its ratio, with its getZhineng() text as the legend label. Slice and value labels are hidden,
 * and the chart is then redrawn.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quametra.R;
import com.quametra.module.schmaj.model.SchMajZhiNengModel;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public class ZhiNengPieChart extends PieChart {
    public ZhiNengPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    public ZhiNengPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public ZhiNengPieChart(Context context) {
        super(context);
        initChart();
    }

    public void initChart() {
        setUsePercentValues(true);
        setDescription("");

        setDrawHoleEnabled(false);
        setHoleColor(Color.WHITE);

        setTransparentCircleColor(Color.WHITE);

        setDrawCenterText(true);

        setRotationAngle(0);
        // disable rotation of the chart by touch
        setRotationEnabled(false);

        Legend l = getLegend();
        l.setPosition(Legend.LegendPosition.TOP_OF_CHART);
        l.setXEntrySpace(27f);
        l.setTextColor(getResources().getColor(R.color.first_title_color));
        l.setTextSize(14f);
        l.setYEntrySpace(7f);
        l.setFormToTextSpace(31f);
        l.setFormSize(15f);
    }

    public void setChartData(List<SchMajZhiNengModel> dzhinengModels) {
        // A null or empty list returns at once and leaves any chart data already set.
        if (dzhinengModels == null || dzhinengModels.isEmpty()) {
            return;
        }
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < dzhinengModels.size(); i++) {
            // Each entry's x index i matches the label added at position i below, which is how the
            // legend pairs names with slices.
            yVals1.add(new Entry(dzhinengModels.get(i).getRatio(), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < dzhinengModels.size(); i++) {
            xVals.add(dzhinengModels.get(i).getZhineng());
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setDrawValues(false);
        setDrawSliceText(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(10f);

        // slice colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Six fixed colours; the library cycles them by slice index, so a seventh slice reuses the
        // first colour.
        colors.add(0xFF00325D);
        colors.add(0xFF005691);
        colors.add(0xFF008ACF);
        colors.add(0xFF00AFF0);
        colors.add(0xFF9FE5FF);
        colors.add(0xFFCDF1FF);

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(false);
        setData(data);

        // The library measures angles clockwise from 3 o'clock, so 270 starts the first slice at
        // the top.
        setRotationAngle(270);

        // Passing null clears any slice highlighted from earlier data.
        highlightValues((Highlight[]) null);

        invalidate();

    }

}
