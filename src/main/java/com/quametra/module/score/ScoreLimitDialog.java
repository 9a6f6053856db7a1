/*
 * Confirmation dialog listing the score details about to be saved: province and category, the
 * score text, an optional rank row and, for the province named by prov_jiangshu, a single-subject
 * row. Its height is picked from how many optional rows show. A line built from the account's
 * modify count is shown as well. All views are filled in the constructor. Cancel closes the
 * dialog, and confirm is only handed to the listener set through setOnConfirmListener.
 */
package com.quametra.module.score;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;
import com.quametra.utils.ZybFormatUtils;

import m.ipin.common.AppClient;
import m.ipin.common.widgets.dialog.BaseDialog;

/**
 * 得分排名限制弹出框
 */
public class ScoreLimitDialog extends BaseDialog implements View.OnClickListener {

    View contentView;

    private TextView provinceText;
    private TextView gradeSText;
    private TextView gradeRText;
    private TextView gradeJsText;
    private TextView countTimeText;
    private TextView cancelButton;
    private TextView enterButton;

    private RelativeLayout rootLayout;

    private int score;
    private String province;
    private String category;
    private String jsCourse;

    private String scoreText;
    private String rank;

    View.OnClickListener confirmListener;

    public ScoreLimitDialog(Context context, int score, String area, String category, String jsCourse,String scoreText,String rank) {
        super(context);
        this.score = score;
        this.province = area;
        this.category = category;
        this.jsCourse = jsCourse;

        this.scoreText = scoreText;
        this.rank = rank;

        // The fields must be set before initViews, because it fills the text from them at once.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_score_limit_dialog, null, false);
        setContentView(contentView);

        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_score_limit_dialog);
        gradeSText = (TextView) contentView.findViewById(R.id.tv_score_limit_grade_s);
        gradeRText = (TextView) contentView.findViewById(R.id.tv_score_limit_grade_r);
        gradeJsText = (TextView) contentView.findViewById(R.id.tv_score_limit_grade_js);
        provinceText = (TextView) contentView.findViewById(R.id.tv_score_limit_wl_prov);
        countTimeText = (TextView) contentView.findViewById(R.id.tv_score_limit_count_time);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        enterButton = (TextView) contentView.findViewById(R.id.tv_enter);

        fillContent();
        fillCountTime();
    }

    /** 填充内容 */
    private void fillContent() {

        provinceText.setText(getContext().getString(R.string.add_score_limit_prov_wl, province, category));
        gradeSText.setText(scoreText);

        // Counts the optional rows shown (rank and single subject), from 0 to 2, to pick the
        // dialog height.
        int line = 0;
        // 位次可能不存在
        if (ZybFormatUtils.isBlank(rank) || Integer.parseInt(rank) <= 0) {
            // The rank row is hidden when rank is blank or parses to zero or less, e.g. "0".
            contentView.findViewById(R.id.ll_score_limit_rank).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.ll_score_limit_rank).setVisibility(View.VISIBLE);
            gradeRText.setText(rank);
            line ++;
        }

        // province is compared with the display name from resources, not an id, so it must be
        // passed as that exact text.
        if (province.equals(getContext().getString(R.string.prov_jiangshu))) { // 江苏有单科
            contentView.findViewById(R.id.ll_score_limit_js_course).setVisibility(View.VISIBLE);
            gradeJsText.setText(jsCourse);
            line ++;
        } else {
            contentView.findViewById(R.id.ll_score_limit_js_course).setVisibility(View.GONE);
        }

        // With no optional rows the layout's own height stays; one row uses
        // add_score_limit_dialog_h1 and two use add_score_limit_dialog_h. The cast needs
        // rootLayout's parent to be a LinearLayout.
        if (line != 0) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            if (line == 1) {
                params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.add_score_limit_dialog_h1);
            } else {
                params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.add_score_limit_dialog_h);
            }

            rootLayout.setLayoutParams(params);
        }

    }

    /** 填充文案内容 */
    private void fillCountTime() {
        int time = AppClient.getInstance().getAccountManager().getModifyCount();
        // A count of 1 uses fixed text coloured from index 10 to its end.
        if (time == 1) {
            String text = getContext().getString(R.string.add_score_limit_txt22);
            SpannableString spannable = CommonUtils.createSpan(text, new ForegroundColorSpan(
                    getContext().getResources().getColor(R.color.promo_code_money_color)), 10, text.length());
            countTimeText.setText(spannable);
        } else {
            // Otherwise time-1 is formatted into the text, e.g. a count of 3 shows 2. The range
            // from index 14 to two characters before the end gets bold, colour and 1.1× size
            // through three nested createSpan calls.
            String t = getContext().getResources().getString(R.string.add_score_limit_txt2, time-1);
            SpannableString spannable = CommonUtils.createSpan(
                    CommonUtils.createSpan(CommonUtils.createSpan(t, new StyleSpan(Typeface.BOLD), 14, t.length()-2), new ForegroundColorSpan(
                            getContext().getResources().getColor(R.color.promo_code_money_color)), 14, t.length()-2),
                    new RelativeSizeSpan(1.1f), 14, t.length()-2
            );
            countTimeText.setText(spannable);
        }
    }

    /**
     * 确认修改
     */
    public void setOnConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm does not dismiss the dialog; closing it after confirm is left to the listener.
        if (id == R.id.tv_enter) {
            confirmListener.onClick(v);
        } else if (id == R.id.tv_cancel) {
            cancel();
        }
    }
}
