/*
 * A bar chart on the bar/line base chart that installs its own bar, x-axis and labelled left-axis
 * renderers and turns chart positions into bar highlights. init swaps in the renderers and sets
 * mXChartMin to -0.5, and calcMinMax widens the x range by the data set count and group space so
 * grouped bars fit. getHighlightByTouchPoint converts pixels to chart values, rejects points
 * outside [mXChartMin, mXChartMax] and passes the rest to getHighlightByPosition, which picks an x
 * index and a data set index and uses getStackHighlight for stacked sets. setAxisPoints and
 * setDreamScore hand their values to the left-axis renderer and redraw.
 */
package com.quametra.widgets.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quametra.R;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

import m.ipin.common.AppClient;
import m.ipin.common.global.ScoreType;

/**
 * Chart that draws bars.
 */
public class ScoreChart extends BarLineChartBase<BarData> implements com.github.mikephil.charting.interfaces.BarDataProvider {
    /**
     * This flag and the other three boolean fields below are returned through the BarDataProvider
     * getters, where the bar renderer reads them.
     */
    private boolean drawHighlightArrow = false;

    private boolean drawValueAboveBar = true;

    private boolean drawValuesForWholeStack = true;
    /**
     * Kept only for getDreamScore; setDreamScore also passes the same number to the left-axis
     * renderer as its selected index.
     */
    private int dreamScore;
    private boolean drawBarShadow = false;
    private boolean isDataSetChange;

    public ScoreChart(Context context) {
        super(context);
    }

    public ScoreChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These fields are assigned after super.init(), so the values set here are the ones that stay in
     * place.
     */
    @Override
    protected void init() {
        super.init();
        // If ScoreBarRenderer's constructor throws, the stack trace is printed and mRenderer keeps
        // whatever super.init() assigned.
        try {
            mRenderer = new ScoreBarRenderer(this, mAnimator, mViewPortHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mXAxisRenderer = new ScoreGroupedXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
        // setAxisPoints and setDreamScore cast mAxisRendererLeft to LabelledYAxisRenderer. Those
        // casts only hold while mAxisRendererLeft keeps this type.
        mAxisRendererLeft = new LabelledYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        ((LabelledYAxisRenderer) mAxisRendererLeft).setLineColor(getResources().getColor(R.color.line_color));
        // In getHighlightByTouchPoint(float, float), a converted x below mXChartMin returns no
        // highlight.
        mXChartMin = -0.5f;
    }

    /**
     * The entries replace the left-axis renderer's labels, and invalidate schedules a redraw with
     * them.
     */
    public void setAxisPoints(ArrayList<LabelledYAxisRenderer.LabelEntry> points) {

        ((LabelledYAxisRenderer) mAxisRendererLeft).setEntries(points);
        invalidate();
    }

    /**
     * Each call stores the score, marks it as the selected index on the left axis and sets the
     * start and end icons again before redrawing.
     */
    public void setDreamScore(int score) {
        dreamScore = score;
        ((LabelledYAxisRenderer) mAxisRendererLeft).setSelectedIndex(score);
        ((LabelledYAxisRenderer) mAxisRendererLeft).setStartIcon(getResources().getDrawable(R.drawable.icon_dream_line));
        ((LabelledYAxisRenderer) mAxisRendererLeft).setEndIcon(getResources().getDrawable(R.drawable.icon_dream_tag));
        invalidate();
    }

    public int getDreamScore() {
        return dreamScore;
    }


    /**
     * Adds half of the bar width to each side of the x-axis range in order
     * to allow the bars of the barchart to be fully displayed.
     */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        // Example: mDeltaX is 4 after super.calcMinMax(), mData.getDataSetCount() is 2, the largest
        // getEntryCount() is 5 and mData.getGroupSpace() is 0.8. Then mDeltaX becomes
        // (4 + 0.5) * 2 = 9, then 9 + 5 * 0.8 = 13, and mXChartMax = 13 - (-0.5) = 13.5.
        mDeltaX += 0.5f;

        // scale the x-range by the number of data sets
        mDeltaX *= mData.getDataSetCount();

        // maxEntry ends as the largest entry count of any data set, and stays 0 with no data sets,
        // so then group space adds nothing.
        int maxEntry = 0;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet ds = mData.getDataSetByIndex(i);

            if (maxEntry < ds.getEntryCount()) {
                maxEntry = ds.getEntryCount();
            }
        }

        mDeltaX += maxEntry * mData.getGroupSpace();

        // Because mXChartMin is -0.5, subtracting it adds 0.5 to the range end.
        mXChartMax = mDeltaX - mXChartMin;
    }

    @Override
    public com.github.mikephil.charting.utils.Highlight getHighlightByTouchPoint(float x, float y) {

        // Returns null when mDataNotSet is true or there is no data. Otherwise
        // mLeftAxisTransformer.pixelsToValue() rewrites pts in place, and the rewritten x must lie
        // within [mXChartMin, mXChartMax].
        if (mDataNotSet || mData == null) {
            Log.e("MPAndroidChart", "Can't select by touch. No data set.");
            return null;
        } else {
            float[] pts = new float[2];
            pts[0] = x;
            pts[1] = y;
            mLeftAxisTransformer.pixelsToValue(pts);
            if (pts[0] < mXChartMin || pts[0] > mXChartMax) {
                return null;
            }
            return getHighlightByPosition(pts[0], pts[1]);
        }
    }

    /**
     * Returns a highlight for chart coordinates, clamping any position that falls outside the bars
     * onto the nearest x index and data set.
     */
    protected com.github.mikephil.charting.utils.Highlight getHighlightByPosition(double xPos, double yPos) {
        BarData barData = mData;

        int dataSetCount = barData.getDataSetCount();
        int xIndex;
        int dataSetIndex;
        int xCount = barData.getXValCount();
        if (!mData.isGrouped()) {

            // Ungrouped data rounds to the nearest x index and always uses data set 0: with 5 x
            // values, xPos 2.6 gives 3, -0.4 gives 0, and 7.0 is clamped to 4.
            int base = (int) Math.round(xPos);

            // Take care of the edges and bounds
            if (base < 0) {

                xIndex = 0;
                dataSetIndex = 0;
            } else if (base >= xCount) {
                xIndex = xCount - 1;
                dataSetIndex = 0;
            } else {
                xIndex = base;
                dataSetIndex = 0;
            }

        } else {
            // the number of bars that reach on the left x-axis to the position you touched
            int steps = (int) ((float) xPos / (barData.getDataSetCount() + barData.getGroupSpace()));

            // the remainder of the x-axis bars
            float groupSpaceSum = barData.getGroupSpace() * (float) (steps);
            float baseNoSpace = (float) xPos - groupSpaceSum;
            if (mLogEnabled) {
                Log.i("MPAndroidChart", "base: " + xPos + ", steps: "
                        + steps + ", groupSpaceSum: " + groupSpaceSum
                        + ", baseNoSpace: " + baseNoSpace);
            }

            // The cast binds before % and /, so 4.4 becomes 4, giving dataSetIndex 4 % 2 = 0 and
            // xIndex 4 / 2 = 2.
            dataSetIndex = (int) baseNoSpace % dataSetCount;

            xIndex = (int) baseNoSpace / dataSetCount;

            if (mLogEnabled) {
                Log.i("MPAndroidChart", "xIndex: " + xIndex
                        + ", dataSet: " + dataSetIndex);
            }

            // Java's / and % truncate toward zero, so baseNoSpace -1.2 gives xIndex 0 and
            // dataSetIndex -1, and the data set check below lifts that to 0.
            if (xIndex < 0) {
                xIndex = 0;
                dataSetIndex = 0;
            } else if (xIndex >= xCount) {
                xIndex = xCount - 1;
                dataSetIndex = dataSetCount - 1;
            }

            if (dataSetIndex < 0) {
                dataSetIndex = 0;
            } else if (dataSetIndex >= dataSetCount) {
                dataSetIndex = dataSetCount - 1;
            }
        }

        // Whether the chosen data set is stacked decides if yPos is used to pick a stack segment
        // or ignored.
        boolean isStacked = mData.getDataSetByIndex(dataSetIndex)
                .isStacked();

        if (isStacked) {
            return getStackHighlight(xIndex, dataSetIndex, yPos);
        } else {
            return new com.github.mikephil.charting.utils.Highlight(xIndex,
                    dataSetIndex);
        }
    }

    /**
     * Returns the Highlight of the stack entry at the given index, or null
     * if the data set has no entry there.
     */
    protected com.github.mikephil.charting.utils.Highlight getStackHighlight(int xIndex, int dataSetIndex, double yPos) {

        BarEntry entry = mData.getDataSetByIndex(dataSetIndex)
                .getEntryForXIndex(xIndex);

        if (entry != null) {
            // The stack segment index comes from the entry's getClosestIndexAbove for the touched
            // y value.
            int stackIndex = entry.getClosestIndexAbove((float) yPos);

            com.github.mikephil.charting.utils.Highlight stackHighlight = new com.github.mikephil.charting.utils.Highlight(xIndex,
                    dataSetIndex, stackIndex);

            return stackHighlight;
        }

        return null;
    }

    public void setDrawHighlightArrow(boolean enabled) {
        drawHighlightArrow = enabled;
    }

    @Override
    public boolean isDrawHighlightArrowEnabled() {
        return drawHighlightArrow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    public void setDrawValuesForWholeStack(boolean enabled) {
        drawValuesForWholeStack = enabled;
    }

    @Override
    public boolean isDrawValuesForWholeStackEnabled() {
        return drawValuesForWholeStack;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    /**
     * The layout_score_marker_view layout is used only when isSelect is true and the account's
     * score type equals ScoreType.SCORE's value. In every other case the selected layout is used.
     */
    public MarkerView createMarkerView(String mark, String score, boolean isSelect) {
        RankMarkerView markerView = null;
        if (isSelect && AppClient.getInstance().getAccountManager().getScoreType().equals(ScoreType.SCORE.getValue())) {
            markerView = new RankMarkerView(getContext(), R.layout.layout_score_marker_view);
        } else {
            markerView = new RankMarkerView(getContext(), R.layout.layout_score_marker_view_selected);
        }
        markerView.setScore(score);

        // Measuring with UNSPECIFIED specs and laying the marker out at its own measured size
        // gives it a width and height before it is returned, without a parent layout pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        markerView.measure(widthSpec, heightSpec);
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        return markerView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means the base chart's touch handling never runs
        // from here, and this view does not consume touch events.
        return false;
    }

    public void setIsDataSetChange(boolean isDataSetChange) {
        this.isDataSetChange = isDataSetChange;
    }
}
