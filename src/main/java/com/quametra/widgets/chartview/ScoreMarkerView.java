/*
 * Marker view showing a score in one text view: setScore formats the given string through a string
 * resource, while refreshContent ignores the entry, so the text only changes through setScore. The
 * offsets center the view horizontally and raise it by its full height.
 */
package com.quametra.widgets.chartview;

import android.content.Context;
import android.widget.TextView;

import com.quametra.R;
import com.github.mikephil.charting.data.Entry;

public class ScoreMarkerView extends com.github.mikephil.charting.components.MarkerView {
    private TextView scoreText;

    public ScoreMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        scoreText = (TextView) findViewById(R.id.tvContent_score);
    }

    @Override
    public void refreshContent(Entry e, int highlightIndex) {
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
        String scoreStr =  getResources().getString(R.string.score_suffix, score);
        scoreText.setText(scoreStr);
    }
}
