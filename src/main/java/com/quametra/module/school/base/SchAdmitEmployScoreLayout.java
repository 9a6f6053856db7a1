/*
 * Draws a school's yearly scores for one batch as a bar chart, with popups to choose the batch and
 * the score kind: lowest, average or difference. setData builds the batch names, selects the first
 * batch and the lowest-score kind, and draws. Each popup choice updates selectedBatch or scoreType
 * and redraws through refreshDiffExplain. One PopupWindow and adapter serve both lists; popupType,
 * set in showPopup, tells the click handler which list was tapped. updateChart turns the selected
 * batch's score list into bars and custom y-axis label points.
 */
package com.quametra.module.school.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.school.adapter.BatchSelectAdapter;
import com.quametra.module.school.model.SchEnrollModel;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.widgets.chartview.LabelledYAxisRenderer;
import com.quametra.widgets.chartview.ScoreBarRenderer;
import com.quametra.widgets.chartview.ScoreChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m.ipin.common.helper.BatchConfig;

/**
 * Displays historical score data for a school
 */
public class SchAdmitEmployScoreLayout extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private SchEnrollModel.DataEntity data;
    /**
     * Loaded from a string array; position 0, 1 and 2 map to scoreType 1, 2 and 3.
     */
    private List<String> scoreTypes;
    private ScoreChart scoreChart;
    private TextView diffExplainText;
    /**
     * Highlighted popup positions for the score-kind list and the batch list.
     */
    private int typeIndex;
    private int batchIndex;
    private TextView batchText;
    private TextView scoreTypeText;
    private PopupWindow popupWindow;
    private View popupView;
    private ListView popupList;
    private BatchSelectAdapter popupAdapter;
    // 1: lowest score, 2: average score, 3: score difference
    private int scoreType = 1;
    // 4: batch list, 5: score type list
    private int popupType = 4;
    /**
     * Null until setData receives a non-empty score batch list.
     */
    private Integer selectedBatch;
    /**
     * Parallel to the score batch list, so popup position i selects batch i.
     */
    private List<String> batchNames;

    public SchAdmitEmployScoreLayout(Context context) {
        super(context);
        init();
    }

    public SchAdmitEmployScoreLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scoreTypes = new ArrayList<>();
        batchNames = new ArrayList<>();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_sch_admit_employ_score, this, true);
        scoreTypeText = (TextView) rootView.findViewById(R.id.tv_sch_admit_score_type);
        diffExplainText = (TextView) rootView.findViewById(R.id.tv_enroll_diff_score_explain);
        batchText = (TextView) rootView.findViewById(R.id.tv_sch_admit_score_batch);
        scoreChart = (ScoreChart) rootView.findViewById(R.id.sc_select_sch_admit);

        // The chart is styled before any data arrives; initPopup also loads scoreTypes, which the
        // batch handler reads.
        setupChart();
        setupPlaceholder();
        initPopup();

        scoreTypeText.setOnClickListener(this);
        batchText.setOnClickListener(this);
    }

    /**
     * Redraws with the current data and selection without resetting them, unlike setData.
     */
    public void refresh() {
        if (scoreChart != null) {
            updateChart();
        }
    }

    private void setupChart() {
        // Zoom by double tap or pinch and vertical scaling are off, the left axis starts at zero
        // with a maximum of 850 until updateChart sets one from the data, and the right axis and
        // legend are hidden.
        scoreChart.setDrawBarShadow(false);
        scoreChart.setDrawValueAboveBar(true);

        // An empty description suppresses the chart's default description text.
        scoreChart.setDescription("");

        scoreChart.setNoDataText(getContext().getString(R.string.no_data_warn));

        scoreChart.setDoubleTapToZoomEnabled(false);
        scoreChart.setPinchZoom(false);
        scoreChart.setScaleYEnabled(false);
        scoreChart.setDrawGridBackground(false);
        scoreChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        scoreChart.getXAxis().setDrawGridLines(false);
        scoreChart.getXAxis().setSpaceBetweenLabels(2);
        scoreChart.getXAxis().setAxisLineColor(getResources().getColor(R.color.chart_axis_line_color));
        scoreChart.getXAxis().setTextColor(getResources().getColor(R.color.chart_axis_text_color));
        scoreChart.getXAxis().setGridColor(getResources().getColor(R.color.gray_color));

        scoreChart.getAxisLeft().setDrawLabels(true);
        scoreChart.getAxisLeft().setDrawGridLines(true);
        scoreChart.getAxisLeft().setDrawAxisLine(false);
        scoreChart.getAxisLeft().setInverted(false);
        scoreChart.getAxisLeft().setStartAtZero(true);
        scoreChart.getAxisLeft().setDrawTopYLabelEntry(true);
        scoreChart.getAxisLeft().setTextColor(getResources().getColor(R.color.text_gray_color_light));
        scoreChart.getAxisLeft().setGridColor(getResources().getColor(R.color.gray_color));
        scoreChart.getAxisLeft().setAxisMaxValue(850.0F);

        scoreChart.getAxisRight().setEnabled(false);
        scoreChart.getLegend().setEnabled(false);

        scoreChart.setHardwareAccelerationEnabled(true);
    }

    private void setupPlaceholder() {
    }

    private void initPopup() {
        // Arrays.asList returns a fixed-size list backed by the array.
        scoreTypes = Arrays.asList(getContext().getResources().getStringArray(R.array.score_show_type));
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_popupwindow_career, null);
        popupList = (ListView) popupView.findViewById(R.id.listview_career);
        popupList.setBackgroundResource(R.drawable.bg_corner_white_line_gray3);
        popupAdapter = new BatchSelectAdapter(getContext(), new ArrayList<String>());
        popupList.setAdapter(popupAdapter);
        popupWindow = new PopupWindow(popupView, getContext().getResources().getDimensionPixelOffset(R.dimen.sch_admit_score_switcher_w), LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Score-kind choice: any position beyond 2 falls back to the lowest score.
                if (popupType == 5) {
                    scoreTypeText.setText((String) parent.getItemAtPosition(position));
                    typeIndex = position;
                    if (position == 0) {
                        scoreType = 1;
                    } else if (position == 1) {
                        scoreType = 2;
                    } else if (position == 2) {
                        scoreType = 3;
                    } else {
                        scoreType = 1;
                    }
                    // refreshDiffExplain also redraws the chart for the new kind.
                    refreshDiffExplain();
                    popupWindow.dismiss();
                } else if (popupType == 4) {
                    // Changing the batch resets the kind to lowest score; for example, viewing
                    // differences on batch A and then picking B shows B's lowest scores.
                    batchIndex = position;
                    batchText.setText((String) parent.getItemAtPosition(position));
                    selectedBatch = data.getScoreBatchList().get(position);
                    typeIndex = 0;
                    scoreTypeText.setText(scoreTypes.get(0));
                    scoreType = 1;
                    refreshDiffExplain();
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void updatePopupAdapter(int type) {
        if (type == 5) {
            popupAdapter.setItems(scoreTypes);
            popupAdapter.setSelectedPosition(typeIndex);
        } else if (type == 4) {
            popupAdapter.setItems(batchNames);
            popupAdapter.setSelectedPosition(batchIndex);
        }
    }

    private void showPopup(View v, int type) {
        popupType = type;
        updatePopupAdapter(type);
        // The adapter is notified after its items are swapped so the list redraws with the new
        // content and highlight.
        popupAdapter.notifyDataSetChanged();
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v, 0, 0);
        }
    }

    public void setData(SchEnrollModel.DataEntity data) {
        // A null argument is ignored and the previous data stays.
        if (data == null) {
            return;
        }
        this.data = data;
        if (data.getScoreBatchList().size() <= 0) {
            // With no batches, both selectors are hidden and the chart is not redrawn.
            batchText.setVisibility(GONE);
            scoreTypeText.setVisibility(GONE);
        } else {
            batchText.setVisibility(VISIBLE);
            scoreTypeText.setVisibility(VISIBLE);
            typeIndex = 0;
            batchIndex = 0;
            batchNames.clear();
            List<String> batches = EnrollmentCodes.toBatchCodes(data.getScoreBatchList());
            for (String name : batches) {
                // Each batch code's configured name, with the two resource strings removed,
                // becomes the label at the same position as its batch.
                String batchValue = BatchConfig.getInstance().getBatchValue(name);
                batchValue = batchValue.replace(getContext().getString(R.string.add_score_rank_prefix), "");
                batchValue = batchValue.replace(getContext().getString(R.string.exp_result_second_content_category), "");
                batchNames.add(batchValue);
            }
            selectedBatch = data.getScoreBatchList().get(0);
            String batchValue = batchNames.get(0);
            if (batchValue != null) {
                batchText.setText(batchValue);
            } else {
                batchText.setText("");
            }
            // The label is reset to match scoreType 1, the lowest-score kind.
            scoreTypeText.setText(R.string.seletch_sch_enroll_min_score);
            scoreType = 1;
            // Redraws the chart and updates the difference explanation for the first batch.
            refreshDiffExplain();
            updateChart();
        }
    }

    private void updateChart() {
        // Does nothing until data with at least one score batch has been set.
        if (getContext() == null || data == null || data.getScoreBatchList().size() == 0) {
            return;
        }
        List<SchEnrollModel.MajorScoreListEntity> list = data.getScoreBatchMap().get(selectedBatch);
        // A missing or empty year list for the selected batch sets empty chart data.
        if (list == null || list.isEmpty()) {
            scoreChart.setData(new BarData(new ArrayList<String>(), new ArrayList<BarDataSet>()));
            return;
        }

        List<BarEntry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Only positive scores become bars, and x indexes stay consecutive over the kept years;
        // for example, lowest scores [500, 0, 480] give two bars at x 0 and 1, each labelled with
        // its own year.
        int score = -1;
        int i = 0;
        int xIndex = 0;
        int maxScore = 0;
        int minScore = 2000;
        for (; i < list.size(); i++) {
            if (1 == scoreType) {
                score = list.get(i).getMin_score();
            } else if (2 == scoreType) {
                score = list.get(i).getAvg_score();
            } else if (3 == scoreType) {
                score = list.get(i).getDiff_score();
            }
            if (score > 0) {
                labels.add(String.valueOf(list.get(i).getYear()));
                entries.add(new BarEntry(score, xIndex++));
                if (score > maxScore) {
                    maxScore = score;
                }
                if (score < minScore) {
                    minScore = score;
                }
            }
        }
        // Example: a maximum of 620 gives labelled points 0 to 800 in steps of 100, because 870 is
        // the limit, plus the 750 point, so 10 points; the axis maximum becomes 1020.
        buildAxisPoints(maxScore + 250, minScore);
        BarDataSet edp = new BarDataSet(entries, "");
        edp.setBarSpacePercent(100f);
        edp.setBarShadowColor(getResources().getColor(R.color.gray_color));
        edp.setColor(getResources().getColor(R.color.primary_color));
        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(edp); // add the datasets

        // create a data object with the datasets
        BarData barData = new BarData(labels, dataSets);

        scoreChart.getAxisLeft().setAxisMaxValue(maxScore + 400);
        ((ScoreBarRenderer) scoreChart.getRenderer()).setHighlighted(true);
        scoreChart.setData(barData); // set data
    }

    /**
     * Builds labelled points from 0 up to maxScore in steps of 100, then appends one unlabelled
     * point at 750.
     */
    private void buildAxisPoints(int maxScore, int minScore) {
        ArrayList<LabelledYAxisRenderer.LabelEntry> axisPoints = new ArrayList<>();
        int pointValue;
        LabelledYAxisRenderer.LabelEntry scorePoint;
        for (pointValue = 0; pointValue <= maxScore; pointValue += 100) {
            scorePoint = new LabelledYAxisRenderer.LabelEntry();
            scorePoint.label = pointValue + "";
            scorePoint.value = pointValue;
            axisPoints.add(scorePoint);
        }
        // The 750 point is always appended, whatever maxScore is, and carries an empty label.
        scorePoint = new LabelledYAxisRenderer.LabelEntry();
        scorePoint.label = "";
        scorePoint.value = 750;
        axisPoints.add(scorePoint);
        // The label count matches the number of points, so each point can get its own slot.
        scoreChart.getAxisLeft().setLabelCount(axisPoints.size());
        scoreChart.setAxisPoints(axisPoints);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_sch_admit_score_type) {
            showPopup(scoreTypeText, 5);
        } else if (i == R.id.tv_sch_admit_score_batch) {
            showPopup(batchText, 4);
        }
    }

    private void refreshDiffExplain() {
        // The chart is redrawn first, then the explanation text is shown only for the difference
        // kind, scoreType 3.
        updateChart();
        // show the explanation only for the score difference type
        diffExplainText.setVisibility(scoreType == 3 ? VISIBLE : GONE);
        // The selected batch is converted to its code for the BatchConfig lookup; with no
        // configured name the explanation text is empty.
        String batchName = BatchConfig.getInstance().getBatchValue(
                EnrollmentCodes.batchToCode(selectedBatch));
        String suggestText = TextUtils.isEmpty(batchName) ? "" : getContext().getString(R.string.select_sch_diff_score_explain, batchName);
        diffExplainText.setText(suggestText);
    }
}
