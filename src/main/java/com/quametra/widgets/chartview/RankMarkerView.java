package com.quametra.widgets.chartview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.quametra.R;
import com.github.mikephil.charting.data.Entry;

/**
 * Marker that shows a rank line and a score line above the selected value.
 */
public class RankMarkerView extends com.github.mikephil.charting.components.MarkerView {
    private TextView rankText;
    private TextView scoreText;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public RankMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        rankText = (TextView) findViewById(R.id.tvContent_rank);
        scoreText = (TextView) findViewById(R.id.tvContent_score);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        if (e instanceof com.github.mikephil.charting.data.CandleEntry) {
            // Both branches format the value with 0 decimal places.
            rankText.setText("" + com.github.mikephil.charting.utils.Utils.formatNumber(((com.github.mikephil.charting.data.CandleEntry) e).getHigh(), 0, true));
        } else {
            rankText.setText("" + com.github.mikephil.charting.utils.Utils.formatNumber(e.getVal(), 0, true));
        }
    }



    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }

    public void setScore(String score) {
        scoreText.setText(score);
    }

    public void setRank(String rank) {
        String rankStr =  getResources().getString(R.string.nh_rank, rank);
        SpannableString s = new SpannableString(rankStr);
        // Enlarges every character except the first and the last by 1.2x. The formatted string
        // needs at least two characters, or setSpan throws because the end would come before the
        // start.
        s.setSpan(new RelativeSizeSpan(1.2f), 1, rankStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        rankText.setText(s);
    }
}
