/*
 * Adapter for a school major's yearly admission scores: each row is inflated fresh with a fixed
 * height and filled from one list entry, showing its year, average, toudang and minimum scores and
 * its people count. Non-positive scores are shown as "--".
 */
package com.quametra.module.schmaj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.schmaj.model.SchMajorScoreResult;
import com.quametra.utils.ZybFormatUtils;

import java.util.List;

/**
 * 院校专业历年录取分 适配器
 */
public class SchMajScoreAdapter extends BaseAdapter {

    /**
     * 分数列表
     */
    private final List<SchMajorScoreResult.SchMajorScoreListEntity> scoreList;
    private Context context;

    public SchMajScoreAdapter(Context context,
                              List<SchMajorScoreResult.SchMajorScoreListEntity> scoreList) {
        this.context = context;
        this.scoreList = scoreList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size sets the row count, and the list is held by
        // reference rather than copied.
        return scoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; a new row is inflated on every call, and the null parent is
        // why the height is set explicitly below.
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.item_schmaj_score_line, null);
        inflate.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.select_tab_list_h)));

        TextView yearText = (TextView) inflate.findViewById(R.id.tv_year);
        TextView averScoreText = (TextView) inflate
                .findViewById(R.id.tv_avg_score);
        TextView provinceScoreText = (TextView) inflate
                .findViewById(R.id.tv_prov_score);
        TextView enrollCountText = (TextView) inflate
                .findViewById(R.id.tv_enroll_count);
        TextView minScoreText = (TextView) inflate
                .findViewById(R.id.tv_min_score);

        SchMajorScoreResult.SchMajorScoreListEntity entity = scoreList
                .get(position);
        yearText.setText(String.valueOf(entity.getYear()));
        // Each score of zero or less shows "--", e.g. 0 gives "--" while 560 is formatted through
        // schmaj_score_txt.
        averScoreText.setText(entity.getAvgScore() <= 0 ? "--" : context
                .getString(R.string.schmaj_score_txt, entity.getAvgScore()));
        provinceScoreText.setText(entity.getToudangScore() <= 0 ? "--" : context
                .getString(R.string.schmaj_score_txt, entity.getToudangScore()));
        minScoreText.setText(entity.getMinScore() <= 0 ? "--" : context
                .getString(R.string.schmaj_score_txt, entity.getMinScore()));
        // The people count is formatted by ZybFormatUtils.formatOrDashString before being placed
        // into the template.
        enrollCountText.setText(context.getString(R.string.schmaj_people_txt, ZybFormatUtils
                .formatOrDashString(entity.getPeopleCnt())));
        return inflate;
    }
}
