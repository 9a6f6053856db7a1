package com.quametra.widgets.chartview;

import java.text.DecimalFormat;

/**
 * Formats a value as yuan with thousands separators and the given number of decimals, e.g.
 * 4500 with 0 decimals gives "¥4,500".
 */
public class CurrencyLabelFormatter implements com.github.mikephil.charting.utils.ValueFormatter {

    private DecimalFormat format;

    public CurrencyLabelFormatter(int decimals) {
        StringBuilder pattern = new StringBuilder("\u00a5#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        format = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
