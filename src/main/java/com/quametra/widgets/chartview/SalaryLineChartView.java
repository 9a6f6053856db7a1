/*
 * A line chart view that installs its own x-axis and line renderers when it is built, then is
 * styled by setupChart and filled by setLineData. setupChart turns off touch, drag, scale and
 * pinch zoom, both y-axes and the legend, and styles a bottom x-axis from resources. setLineData
 * colors a main data set and a highlighted data set, puts both into one LineData, and attaches a
 * shared currency formatter. createMarkerView builds a marker that shows a given salary text.
 */
package com.quametra.widgets.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quametra.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class SalaryLineChartView extends LineChart {

    private Context context;

    public SalaryLineChartView(Context context) {
        super(context);
        init(context);
    }

    public SalaryLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SalaryLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor ends here, so the mXAxisRenderer and mRenderer fields are set the same way whichever
     * constructor layout inflation uses.
     */
    private void init(Context ctx) {
        this.context = ctx;
        // The x-axis renderer gets this chart and the left-axis transformer, so x positions are
        // mapped with the same transformer the left axis uses.
        mXAxisRenderer = new SalaryLineXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
        mRenderer = new ScoreLineRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setupChart() {
        setDescription("");
        setNoDataText(getResources().getString(R.string.no_data_warn));
        setDrawGridBackground(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.salary_chart_pad);
        // The bottom offset is twice the others, so a 10px pad gives offsets of 10, 10, 10 and 20,
        // leaving more room under the plot where the bottom x-axis sits.
        setExtraOffsets(padding, padding, padding, padding * 2.0F);
        invalidate();
        setTouchEnabled(false);
        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);

        // With both y-axes off, the x-axis and its grid lines are the only axis drawn.
        getAxisRight().setEnabled(false);
        getAxisLeft().setEnabled(false);

        XAxis xAxis = getXAxis();
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(true);
        xAxis.setSpaceBetweenLabels(3);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(getResources().getColor(R.color.select_salary_chart_gray_line));
        xAxis.setGridLineWidth(1f);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getResources().getColor(R.color.select_salary_chart_gray_line));
        xAxis.setTextColor(getResources().getColor(R.color.salary_chart_xaix_text_color));
        xAxis.setTextSize(13f);

        getLegend().setEnabled(false);
    }

    /**
     * lineDataSet and selectedDataSet are changed in place, so the caller's objects take on these
     * colors, widths and formatters.
     */
    public void setLineData(LineDataSet lineDataSet, LineDataSet selectedDataSet, List<String> xVals) {
        int color = getResources().getColor(R.color.primary_color);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setValueTextSize(13f);
        lineDataSet.setHighLightColor(color);
        lineDataSet.setLineWidth(2f);

        color = getResources().getColor(R.color.select_chart_yellow_color);
        selectedDataSet.setColor(color);
        selectedDataSet.setCircleColor(color);
        // Only the highlighted set hides its value labels, so values are drawn for the main set
        // alone.
        selectedDataSet.setDrawValues(false);
        selectedDataSet.setLineWidth(2f);

        // selectedDataSet is added first and takes index 0, and lineDataSet takes index 1, which
        // is the index order the chart and its renderer see.
        LineData lineData = new LineData(xVals);
        lineData.addDataSet(selectedDataSet);
        lineData.addDataSet(lineDataSet);

        setData(lineData);
        // The formatter is set after setData on the same data set objects that lineData holds, so
        // the invalidate below redraws their labels with it.
        CurrencyLabelFormatter formatter = new CurrencyLabelFormatter(0);
        lineDataSet.setValueFormatter(formatter);
        selectedDataSet.setValueFormatter(formatter);
        invalidate();
    }

    public MarkerView createMarkerView(String salaryString) {
        // A null or empty text becomes "", so setScore always gets a non-null string.
        if (TextUtils.isEmpty(salaryString)) {
            salaryString = "";
        }
        // Every marker from this method uses the selected marker layout.
        RankMarkerView markerView = new RankMarkerView(getContext(),R.layout.layout_score_marker_view_selected);
        markerView.setScore(salaryString);
        return markerView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
