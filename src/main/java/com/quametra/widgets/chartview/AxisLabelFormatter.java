package com.quametra.widgets.chartview;

import java.util.HashMap;

/**
 * Y axis value formatter that LabelledYAxisRenderer hands its labels to, keyed by axis value.
 */
public interface AxisLabelFormatter extends com.github.mikephil.charting.utils.ValueFormatter {

    void setLabels(HashMap<Float, String> labels);
}
