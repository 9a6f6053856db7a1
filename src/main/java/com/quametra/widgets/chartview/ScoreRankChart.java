package com.quametra.widgets.chartview;

import android.content.Context;
import android.util.AttributeSet;

import com.quametra.R;

/**
 * Score chart whose bars are drawn by RankBarRenderer, with the rank labels of
 * ScoreRankXAxisRenderer under them and each bar's score in a ScoreMarkerView at the top.
 */
public class ScoreRankChart extends ScoreChart {

    public ScoreRankChart(Context context) {
        super(context);
    }

    public ScoreRankChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreRankChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new RankBarRenderer(this, mAnimator, mViewPortHandler);
        mXAxisRenderer = new ScoreRankXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
    }

    public ScoreMarkerView createScoreMarkerView(String score) {
        ScoreMarkerView markerView = new ScoreMarkerView(getContext(), R.layout.layout_score_marker_view);
        markerView.setScore(score);
        return markerView;
    }
}
