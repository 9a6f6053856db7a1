/*
 * Gender ratio view: a vertical layout of a grey text line over a RatioView bar, both built once
 * in init. bindData fills both the bar and the line from one RatioData, so after each call they
 * show the same data.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Gender ratio: a line "Male 70%  Female 30%" over a RatioView bar. With showCount the line also
 * gives the head counts and the total, e.g. "Male 70% (70)  Female 30% (30)  of 100".
 */
public class FemaleRatioView extends LinearLayout {

    private TextView ratioText;
    private RatioView ratioView;

    public FemaleRatioView(Context context) {
        super(context);
        init();
    }

    public FemaleRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        ratioText = new TextView(getContext());
        ratioText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ratioText.setTextColor(0xff666666);
        addView(ratioText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ratioView = new RatioView(getContext());
        // The bar is 10 dp high with a 6 dp gap above it, and the int cast truncates: density 1.5
        // gives 15 px and 9 px.
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (10 * density));
        barParams.topMargin = (int) (6 * density);
        addView(ratioView, barParams);
    }

    public void bindData(RatioData data, boolean showCount) {
        // The bar takes the female ratio first, then the male one. data must not be null.
        ratioView.setRatios(data.femaleRatio, data.maleRatio);
        String text;
        // Each ratio is rounded on its own, so the two percents need not add up to 100: 0.125 and
        // 0.875 give 13% and 88%. Locale.US keeps the digits ASCII whatever the device locale.
        if (showCount) {
            text = String.format(Locale.US, "Male %d%% (%d)  Female %d%% (%d)  of %d",
                    Math.round(data.maleRatio * 100), data.maleCount,
                    Math.round(data.femaleRatio * 100), data.femaleCount, data.total);
        } else {
            text = String.format(Locale.US, "Male %d%%  Female %d%%",
                    Math.round(data.maleRatio * 100), Math.round(data.femaleRatio * 100));
        }
        ratioText.setText(text);
    }

    /**
     * Counts are head counts, ratios fractions of 1.
     */
    public static class RatioData {
        private int femaleCount;
        private int maleCount;
        private float femaleRatio;
        private float maleRatio;
        private int total;

        public RatioData() {
        }

        public RatioData(int femaleCount, int maleCount, float femaleRatio, float maleRatio, int total) {
            this.femaleCount = femaleCount;
            this.maleCount = maleCount;
            this.femaleRatio = femaleRatio;
            this.maleRatio = maleRatio;
            this.total = total;
        }

        /**
         * The overloads differ only in argument type: an int sets the head count and a float sets
         * the ratio, so setFemale(30) sets the count and setFemale(0.3f) sets the ratio.
         */
        public void setFemale(int femaleCount) {
            this.femaleCount = femaleCount;
        }

        public void setFemale(float femaleRatio) {
            this.femaleRatio = femaleRatio;
        }

        public void setMale(int maleCount) {
            this.maleCount = maleCount;
        }

        public void setMale(float maleRatio) {
            this.maleRatio = maleRatio;
        }

        /**
         * total is not checked against the two counts, and bindData prints it as given.
         */
        public void setTotal(int total) {
            this.total = total;
        }
    }
}
