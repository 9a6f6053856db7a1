/*
 * Shows a single volunteer major slot for one school. The slot is bound from the first entry of
 * the form manager's major list, or shown as empty when that entry is missing or has no name. The
 * compact and editMode flags together decide whether an empty slot offers a direct add action and
 * whether the modify column is visible. Choosing or changing a major opens VolunteerMajActivity,
 * which needs a school id set through the constructor or setLevels. The chosen major comes back
 * through addMajor, which writes into slot 0 and notifies the module.
 */
package com.quametra.module.zyb.zy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.volunteer.zj.VolunteerMajActivity;
import com.quametra.module.zyb.zy.base.MajorListAdapter;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.model.globle.MajorModel;

/**
 * 单个志愿专业的适配器
 */
public class VolunteerMajorAdapter extends MajorListAdapter {

    private ApplicationFormManager applicationManager;
    private Context context;

    private boolean editMode = false;
    /**
     * When set, it acts like edit mode: an empty slot shows the add view instead of the tip, and
     * the modify column gets its width.
     */
    private boolean compact = false;
    private String schId;
    private String schName;
    private int batch;
    private int wenli;
    private int ysyScore;
    private int score;
    private int scoreRank;
    private String scoreType;

    private String location;
    /**
     * A view supplied by the caller; tapping the tip text fires this view's own click handler.
     */
    private View chooserView;


    /**
     * Several constructor arguments are stored for the detail and chooser screens. schId and
     * schName can be replaced later through setLevels.
     */
    public VolunteerMajorAdapter(Context context, View fatherView, int batch,
                                 String schId, String schName,
                                 int wenli, int ysyScore, int score, String province,
                                 String planType, int rank, String scoreType, boolean compact) {
        this.context = context;

        applicationManager = ModuleClient.getInstance().getZybModule();
        this.compact = compact;

        this.batch = batch;
        this.schId = schId;
        this.schName = schName;
        this.wenli = wenli;
        this.ysyScore = ysyScore;
        this.score = score;
        this.location = province;
        this.scoreRank = rank;
        this.scoreType = scoreType;

        this.chooserView = fatherView;

    }

    @Override
    public int getCount() {
        // Always one row, even when there is no model. In that case getItem returns null and the
        // row shows the empty state.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        MajorModel model = null;
        List<MajorModel> majorModels = null;
        // The position is ignored and the first major is always returned. A null application model
        // raises a NullPointerException, which is caught here so the slot is treated as empty.
        try {
            majorModels = applicationManager.getApplicationModel().getMajorList();

        } catch (NullPointerException e) {
        }
        if (majorModels == null || majorModels.isEmpty()) {
        } else {
            model = majorModels.get(0);
        }
        return model;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final VolunteerMajorViewHolder holder;
        // With a single view type, any recycled view already carries this holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_application_zj, viewGroup, false);
            holder = new VolunteerMajorViewHolder();
            holder.majorName = (TextView) view.findViewById(R.id.tv_zy_major_name);
            holder.majorYear = (TextView) view.findViewById(R.id.tv_zy_major_year);
            holder.majorLi = (TextView) view.findViewById(R.id.tv_zy_major_li);
            holder.majorWen = (TextView) view.findViewById(R.id.tv_zy_major_wen);
            holder.modifyLayout = (LinearLayout) view.findViewById(R.id.ll_zy_modify);
            holder.employText = (TextView) view.findViewById(R.id.tv_zy_major_employ);
            holder.safeRatioText = (TextView) view.findViewById(R.id.tv_zy_major_safe_ratio);
            holder.contentView = view.findViewById(R.id.rl_zy_content);
            holder.emptyView = view.findViewById(R.id.ll_zy_empty);
            holder.emptyAddView = view.findViewById(R.id.ll_zy_empty_add);
            holder.emptyTipView = view.findViewById(R.id.ll_zy_empty_tip);
            holder.unaddTipText = (TextView) view.findViewById(R.id.tv_unadd_major_tip);

            SpannableString ss = new SpannableString(context.getString(R.string.zyb_add_major_edit));
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color));
            // Colours the last five characters of the add-major hint.
            ss.setSpan(span, ss.length() - 5, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.unaddTipText.setText(ss);
            view.setTag(holder);
        } else {
            holder = (VolunteerMajorViewHolder) view.getTag();
        }
        bindChooserItem(holder, position);

        return view;
    }

    private void bindChooserItem(final VolunteerMajorViewHolder holder, final int position) {
        final MajorModel model = (MajorModel) getItem(position);
        if (model == null || ZybFormatUtils.isBlank(model.getMajorName())) {
            holder.emptyView.setVisibility(View.VISIBLE);
            // In compact or edit mode the add view replaces the tip. The click handler below
            // depends on this split.
            holder.emptyTipView.setVisibility(compact || editMode ? View.GONE : View.VISIBLE);
            holder.emptyAddView.setVisibility((compact || editMode) ? View.VISIBLE : View.GONE);
            holder.contentView.setVisibility(View.GONE);
            holder.emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty area opens the chooser only while the tip is hidden, which means
                    // only in compact or edit mode.
                    if (holder.emptyTipView.getVisibility() != View.VISIBLE) {
                        openMajorChooser();
                    }
                }
            });
            holder.unaddTipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tap on to the caller's view, so that view's click handler decides
                    // what happens.
                    chooserView.callOnClick();
                }
            });
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SchMajActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    Bundle bundle = new Bundle();
                    bundle.putString("major_id", model.getMajorId());
                    bundle.putString("sch_id", schId);
                    bundle.putInt("score", score);
                    bundle.putInt("score_rank", scoreRank);
                    bundle.putString("score_type", scoreType);
                    // Unlike the list adapter, batch is sent here as a string code made by
                    // EnrollmentCodes.batchToCode.
                    bundle.putString("batch", EnrollmentCodes.batchToCode(batch));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // The modify column gets a fixed width in edit or compact mode and zero width
            // otherwise. Both branches set the width because a recycled view may still carry the
            // previous width.
            if (editMode || compact) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.modifyLayout.getLayoutParams();
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.margin_60);
                holder.modifyLayout.setLayoutParams(params);
                holder.modifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMajorChooser();
                    }
                });
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.modifyLayout.getLayoutParams();
                params.width = 0;
                holder.modifyLayout.setLayoutParams(params);
            }
            fillMajorInfo(holder, model);
        }
    }

    private void fillMajorInfo(VolunteerMajorViewHolder holder, MajorModel model) {
        holder.majorName.setText(model.getMajorName());
        holder.majorYear.setText(context.getString(R.string.application_zj_zy_year,
                ZybFormatUtils.formatYearOrDash(model.getAvgYear())));
        holder.majorLi.setText(context.getString(R.string.application_zj_zy_li,
                ZybFormatUtils.formatOrDashLabel(model.getAvgScoreLi())));
        holder.majorWen.setText(context.getString(R.string.application_zj_zy_wen,
                ZybFormatUtils.formatOrDashLabel(model.getAvgScoreWen())));

        holder.employText.setText(context.getString(R.string.application_zj_zy_employ,
                ZybFormatUtils.formatOrDashString(model.getEnroll_count())));

        // Privilege 7 shows the safe ratio, with colour and bold from index 5 to the end. Without
        // it, a VIP tip is shown.
        if (AppClient.getInstance().getPayManager().hasPrivilege(7)) {
            String result = context.getString(R.string.application_zj_zy_safe_ratio,
                    ZybFormatUtils.formatHighlightedPercent(model.getSafeRatio(), context));
            SpannableString ss = CommonUtils.createSpan(result, new ForegroundColorSpan(
                    context.getResources().getColor(R.color.primary_color)), 5, result.length());

            ss = CommonUtils.createSpan(ss, new StyleSpan(Typeface.BOLD), 5, result.length());
            holder.safeRatioText.setText(ss);
        } else {
            int textColor = R.color.primary_yellow;

            String safeRatioTip = context.getString(R.string.application_safe_ratio_vip_tip);
            SpannableString ss = new SpannableString(safeRatioTip);
            // Colours the six characters just before the final character; for a 20-character tip
            // that is characters 13 to 18.
            ss.setSpan(new ForegroundColorSpan(
                    context.getResources().getColor(textColor)),
                    safeRatioTip.length() - 7, safeRatioTip.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            holder.safeRatioText.setText(ss);
        }
    }

    private void openMajorChooser() {
        // A school is required first; with a blank schId only a toast is shown.
        if (ZybFormatUtils.isBlank(schId)) {
            Toast.makeText(context, R.string.application_choice_sch,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, VolunteerMajActivity.class);
        intent.putExtra("sch_id", schId);
        intent.putExtra("sch_name", schName);
        intent.putExtra("location", location);
        intent.putExtra("score_type", scoreType);
        intent.putExtra("score", score);
        intent.putExtra("score_rank", scoreRank);
        context.startActivity(intent);
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void addMajor(com.quametra.module.search.MajorModel model) {
        // Writes into the first slot in place; with no model or an empty list, nothing happens.
        // set(0, ...) stores the same object back into that slot.
        MajorModel majorModel = (MajorModel) getItem(0);
        if (majorModel != null) {
            majorModel.setMajorId(model.getMajorId());
            majorModel.setMajorName(model.getMajorName());
            // Unlike the list adapter, this takes the score year from the average year and the
            // enroll count from the people count.
            majorModel.setScoreYear(model.getmAvgYear());
            majorModel.setEnroll_count(model.getmPeopleCount());
            majorModel.setSalary(model.getmMajorSalary5());
            majorModel.setIsStandard(model.isStandard());
            applicationManager.getApplicationModel().getMajorList().set(0, majorModel);
            ModuleClient.getInstance().getZybModule().notifyModelSelected(
                    applicationManager.getApplicationModel(), false);

            notifyDataSetChanged();
        }
    }

    @Override
    public void setLevels(String schId, String schName) {
        // Here the two arguments are used as a school id and name, which openMajorChooser and the
        // detail intent use.
        this.schId = schId;
        this.schName = schName;
    }

    public class VolunteerMajorViewHolder {
        TextView majorName;
        TextView majorYear;
        TextView majorLi;
        TextView majorWen;
        LinearLayout modifyLayout;
        TextView employText;
        TextView safeRatioText;
        View contentView;
        View emptyView;
        View emptyAddView;
        View emptyTipView;
        TextView unaddTipText;
    }
}
