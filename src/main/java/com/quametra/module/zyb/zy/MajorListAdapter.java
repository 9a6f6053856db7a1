/*
 * Renders one school's majors in the application form as a list, with a row for each entry in the
 * shared form model's major list and one extra final row for the adjustment (调剂) choice. Rows are
 * bound through a view holder. Edit mode shows controls that update, move or delete a row. Those
 * controls change the shared major list in place, report the change through notifyModelSelected,
 * and redraw the list with notifyDataSetChanged once an animation ends. Tapping an empty slot or
 * "update" opens the major chooser and records the row in selectedIndex, so a later addMajor call
 * fills that same slot.
 */
package com.quametra.module.zyb.zy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.volunteer.VolunteerChooseMajActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.ApplicationFormEditView;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.model.globle.MajorModel;

public class MajorListAdapter extends com.quametra.module.zyb.zy.base.MajorListAdapter {

    /**
     * Holds the module's form manager rather than its model, so every read and write goes to the
     * model that is current at call time.
     */
    private ApplicationFormManager applicationManager;
    private Context context;
    /**
     * These are loaded on first use and then shared by every row. Each one gets a
     * SlideAnimationEndListener, so the list redraws when it finishes.
     */
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    private Animation pushOutAnimation;
    /**
     * Set by openVolunteerChooser and read by addMajor. It starts at 0, so addMajor fills the
     * first slot if no chooser was opened before it.
     */
    private int selectedIndex;

    private boolean editMode = false;
    private String schId;
    private int batch;
    /**
     * 0 means the adjustment check box is checked and 1 means it is unchecked. The check box
     * listener flips this value and copies it into the application model.
     */
    private int adjust;

    private int wenli;
    private int score;
    private int scoreRank;
    private int ysyScore;
    private int zhScore;
    private int jsScore;
    private int zxScore;
    private String scoreType;
    private int diplomaId;
    private String provinceId;

    private List<String> selectedMajorIds;
    private String reqSelectLevel;
    private String optSelectLevel;


    /**
     * Stores the score and query context that is passed on to the detail and chooser screens.
     */
    public MajorListAdapter(Context context, int diplomaId,
                            int batch, String schId,
                            int adjust, int wenli,
                            int score, int scoreRank,
                            String scoreType, String provinceId, List<String> selectedMajorIds,
                            String reqSelectLevel, String optSelectLevel) {
        this.context = context;
        applicationManager = ModuleClient.getInstance().getZybModule();

        this.diplomaId = diplomaId;
        this.batch = batch;
        this.schId = schId;
        this.adjust = adjust;
        this.wenli = wenli;
        this.score = score;
        this.scoreRank = scoreRank;
        this.scoreType = scoreType;
        this.provinceId = provinceId;

        this.selectedMajorIds = selectedMajorIds;
        this.reqSelectLevel = reqSelectLevel;
        this.optSelectLevel = optSelectLevel;
    }

    @Override
    public int getCount() {
        // Adds one row for the adjustment choice, so three majors give four rows: positions 0 to 2
        // are majors and position 3 is the check box. When the model or its list is null, the
        // count is 0 and not even the check box row appears.
        int count = 0;
        if (applicationManager.getApplicationModel() != null) {
            List<MajorModel> models = applicationManager.getApplicationModel().getMajorList();
            if (models != null) {
                count = models.size() + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // The last position has no model and returns null; bindMajorItem and addMajor both check
        // for null.
        if (i < getCount() - 1) {
            return applicationManager.getApplicationModel().getMajorList().get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // This row is inflated fresh on every call and never reuses the recycled view or sets a
        // tag on it.
        if (position == getCount() - 1) {
            //最后一行为是否接受调剂
            view = LayoutInflater.from(context).inflate(R.layout.item_application_obey_adjuest, null);
            initAdjustCheckBox(view, position);
        } else {
            final MajorListViewHolder holder;

            // A recycled view that came from the adjustment row has no tag, so the tag check makes
            // it get replaced by a newly inflated major row instead of being cast.
            if (view != null && view.getTag() != null) {
                holder = (MajorListViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_application, null);
                holder = new MajorListViewHolder();
                view.setTag(holder);

                holder.arrow = (ImageView) view.findViewById(R.id.iv_arrow);
                holder.orderText = (TextView) view.findViewById(R.id.tv_major_order);
                holder.nameText = (TextView) view.findViewById(R.id.tv_major_name);
                holder.enrollCountText = (TextView) view.findViewById(R.id.tv_enroll_count);
                holder.salaryText = (TextView) view.findViewById(R.id.tv_salary);
                holder.avgScoreText = (TextView) view.findViewById(R.id.tv_avg_score);
                holder.editLayout = (LinearLayout) view.findViewById(R.id.ll_edit);
                holder.operateView = (ApplicationFormEditView) view.findViewById(R.id.afe_operate);

                holder.addMajorLayout = (LinearLayout) view.findViewById(R.id.ll_add_major);
                holder.unemptyLayout = (LinearLayout) view.findViewById(R.id.ll_unempty);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            }

            bindMajorItem(view, holder, position);
        }

        return view;
    }

    private void initAdjustCheckBox(View view, final int position) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_adjust);
        checkBox.setChecked(adjust == 0);
        final CheckBox finalCheckBox = checkBox;
        // The holder is not reused here, so the listener is set again each time this row is
        // inflated.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored value instead of reading isChecked, then sets the box to match.
                // CompoundButton only calls its listener when the checked state actually changes,
                // so this setChecked call does not call back into the listener when the state
                // already matches. The new value goes into the model, and the module is notified
                // with true.
                adjust = adjust == 1 ? 0 : 1;
                finalCheckBox.setChecked(adjust == 0);

                applicationManager.getApplicationModel().setAdjust(adjust);
                ModuleClient.getInstance().getZybModule().notifyModelSelected(
                        applicationManager.getApplicationModel(), true);
            }
        });
    }


    private void bindMajorItem(final View view, final MajorListViewHolder holder, final int position) {

        // These are the defaults for edit mode; the branches below override them for rows whose
        // slot is still empty.
        holder.arrow.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.operateView.setUpdateText(R.string.application_update_major);
        setIndexLabel(holder, position);

        final MajorModel model = (MajorModel) getItem(position);
        if (model != null) {

            // A blank major name marks an unfilled slot. It shows the add-major layout and hides
            // the arrow even outside edit mode.
            if (TextUtils.isEmpty(model.getMajorName())) {
                holder.unemptyLayout.setVisibility(View.GONE);
                holder.addMajorLayout.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.unemptyLayout.setVisibility(View.VISIBLE);
                holder.addMajorLayout.setVisibility(View.GONE);
                holder.arrow.setVisibility(editMode ? View.GONE : View.VISIBLE);
            }

            holder.nameText.setText(TextUtils.isEmpty(model.getMajorName()) ?
                    "" : model.getMajorName());

            // Colours and enlarges everything from index 2 to the end of the formatted text; for a
            // 6-character string that covers characters 2 to 5.
            String result = context.getString(R.string.application_enroll_count,
                    ZybFormatUtils.formatOrDashString(model.getEnroll_count()));
            SpannableString ss = CommonUtils.createSpan(result,
                    new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)), 2, result.length());
            ss = CommonUtils.createSpan(ss, new RelativeSizeSpan(1.2f), 2, result.length());
            holder.enrollCountText.setText(ss);

            // Only a positive salary is shown; zero or a negative value shows "--".
            if (model.getSalary5() > 0) {
                holder.salaryText.setText(context.getString(R.string.application_salary5, String.valueOf(model.getSalary5())));
            } else {
                holder.salaryText.setText(context.getString(R.string.application_salary5, "--"));
            }

            if (AppClient.getInstance().getPayManager().hasPrivilege(9)) {

                // The year is cut to its third and fourth digits, so 2019 becomes "19". A year of
                // zero or less gives "--". Any positive year is expected to have at least four
                // digits for the substring to work.
                result = context.getString(R.string.application_avg_score, (model.getAvgYear() <= 0 ? "--" :
                                String.valueOf(model.getAvgYear()).substring(2, 4)),
                        ZybFormatUtils.formatOrDashLabel(model.getAvgScore())
                );

                // The span starts at the text length minus the digit count of the raw average
                // score minus one. For an average score of 612 this styles the last four
                // characters of the text.
                ss = CommonUtils.createSpan(result,
                        new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                        result.length() - String.valueOf(model.getAvgScore()).length() - 1, result.length());

                ss = CommonUtils.createSpan(ss, new RelativeSizeSpan(1.2f),
                        result.length() - String.valueOf(model.getAvgScore()).length() - 1, result.length());

                holder.avgScoreText.setText(ss);
            } else {
                holder.avgScoreText.setText(context.getString(R.string.application_avg_score_vip));
            }

            // This location-based flag hides both the score line and the enroll line, whether or
            // not privilege 9 is held.
            if (!AppClient.getInstance().getLbsManager().isAvgScoreVisible()) {
                holder.avgScoreText.setVisibility(View.GONE);
                holder.enrollCountText.setVisibility(View.GONE);
            } else {
                holder.avgScoreText.setVisibility(View.VISIBLE);
                holder.enrollCountText.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind because holder views are recycled across
            // positions; each one captures this bind's position and model.
            holder.addMajorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVolunteerChooser(position);
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMajorDetail(model);
                }
            });

            final ApplicationFormEditView editView = holder.operateView;
            editView.setOnOperateListener(new ApplicationFormEditView.OperateListener() {

                @Override
                public void onUpdate() {
                    openVolunteerChooser(position);
                }

                @Override
                public void onTranslateUp() {
                    // The top row cannot move up. The swap happens in the shared list right away,
                    // while the animation runs on the old view; the redraw at the end of the
                    // animation shows the new order.
                    if (position != 0) {
                        List<MajorModel> models = applicationManager.getApplicationModel().getMajorList();
                        Collections.swap(models, position, position - 1);
                        if (slideUpAnimation == null) {
                            slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.item_slide_up);
                            slideUpAnimation.setAnimationListener(new SlideAnimationEndListener());
                        }
                        view.startAnimation(slideUpAnimation);
                        ModuleClient.getInstance().getZybModule().notifyModelSelected(
                                applicationManager.getApplicationModel(), false);
                    }
                }

                @Override
                public void onTranslateDown() {
                    // The lower bound is the last major in the list, not the adjustment row, so a
                    // major is never swapped past the end of the list.
                    if (position != applicationManager.getApplicationModel()
                            .getMajorList().size() - 1) {
                        List<MajorModel> models = applicationManager.getApplicationModel().getMajorList();
                        Collections.swap(models, position, position + 1);
                        if (slideDownAnimation == null) {
                            slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.item_slide_down);
                            slideDownAnimation.setAnimationListener(new SlideAnimationEndListener());
                        }
                        view.startAnimation(slideDownAnimation);
                        ModuleClient.getInstance().getZybModule().notifyModelSelected(
                                applicationManager.getApplicationModel(), false);
                    }
                }

                @Override
                public void onDelete() {
                    // The entry stays in the list and the count does not change. After the
                    // animation, the redraw shows whatever state release leaves in the model.
                    model.release();
                    if (pushOutAnimation == null) {
                        pushOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
                        pushOutAnimation.setAnimationListener(new SlideAnimationEndListener());
                    }
                    view.startAnimation(pushOutAnimation);

                    ModuleClient.getInstance().getZybModule().notifyModelSelected(
                            applicationManager.getApplicationModel(), false);
                }
            });
        }
    }

    private void openMajorDetail(MajorModel model) {
        // Empty slots do nothing. Majors that are not standard show a hint instead of opening the
        // detail screen.
        if (model == null || TextUtils.isEmpty(model.getMajorName())) {
            return;
        }

        if (!model.isStandard()) {
            Toast.makeText(context, R.string.application_no_major_info_hint,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, SchMajActivity.class);
        intent.putExtra("sch_id", schId);
        intent.putExtra("sch_name", applicationManager.getApplicationModel().getSchName());
        intent.putExtra("major_name", model.getMajorName());
        intent.putExtra("major_id", model.getMajorId());
        intent.putExtra("diploma_id", model.getDiplomaId());


        intent.putExtra("wenli", wenli);
        intent.putExtra("location", provinceId);
        intent.putExtra("score", score);
        intent.putExtra("score_rank", scoreRank);
        intent.putExtra("score_type", scoreType);
        intent.putExtra("batch", batch);
        // The adapter's diplomaId is turned into a level code here, while diploma_id carries the
        // model's own value.
        intent.putExtra("diploma", EnrollmentCodes.levelCodeOf(diplomaId));
        intent.putExtra("req_select_level", reqSelectLevel);
        intent.putExtra("opt_select_level", optSelectLevel);
        intent.putExtra("ysy_score", ysyScore);
        intent.putExtra("zh_score", zhScore);
        intent.putExtra("zx_score", zxScore);
        intent.putExtra("js_score", jsScore);
        context.startActivity(intent);
    }

    private void openVolunteerChooser(int position) {
        // Remembered so that addMajor can put the chosen major into this row.
        selectedIndex = position;
        Intent intent = new Intent(context, VolunteerChooseMajActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("batch", batch);
        bundle.putString("sch_id", schId);
        bundle.putInt("wenli", wenli);
        bundle.putInt("score", score);
        bundle.putInt("score_rank", scoreRank);
        bundle.putString("score_type", scoreType);
        bundle.putString("province_id", provinceId);
        bundle.putInt("diploma_id", diplomaId);

        // Collects the ids of slots that are already filled and skips blank ids. They are sent as
        // a JSON array string; ids "1001" and "1002" become ["1001","1002"].
        List<MajorModel> hadSetMajors = applicationManager.getApplicationModel().getMajorList();

        List<String> majorIds = new ArrayList<String>();
        if (hadSetMajors != null) {
            for (MajorModel model : hadSetMajors) {
                if (!TextUtils.isEmpty(model.getMajorId())) {
                    majorIds.add(model.getMajorId());
                }
            }
        }

        bundle.putString("major_id", JSONObject.toJSONString(majorIds));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setIndexLabel(MajorListViewHolder holder, int position) {
        char ch = (char) (0x4e00 + position);
        // Builds the label as the major string, then the 1-based row number, then a colon, so
        // position 0 gets the number 1.
        holder.orderText.setText(context.getString(R.string.major) + (position + 1) + ":");
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full rebind is needed because every major row switches between showing the arrow and
        // showing the edit controls.
        notifyDataSetChanged();
    }

    @Override
    public void addMajor(com.quametra.module.search.MajorModel model) {
        // Fills the slot recorded in selectedIndex in place. If that index is the adjustment row
        // or past the list, getItem returns null and nothing happens.
        MajorModel majorModel = (MajorModel) getItem(selectedIndex);
        if (majorModel != null) {
            majorModel.setMajorId(model.getMajorId());
            majorModel.setMajorName(model.getMajorName());
            majorModel.setAvgScore(model.getmAvgScore());
            majorModel.setAvgYear(model.getmAvgYear());
            majorModel.setEnroll_count(model.getmEnrollCount());
            // The model stores the enroll year as a string, so the numeric year from the search
            // model is converted.
            majorModel.setEnrollYear(String.valueOf(model.getmEnrollYear()));
            majorModel.setSalary(model.getmMajorSalary5());
            majorModel.setIsStandard(model.isStandard());

            ModuleClient.getInstance().getZybModule().notifyModelSelected(
                    applicationManager.getApplicationModel(), false);

            notifyDataSetChanged();
        }
    }

    @Override
    public void setLevels(String reqSelectLevel, String optSelectLevel) {
        //do nothing
    }

    /**
     * Caches the row's child views and is stored as the view tag; getView uses that tag to tell
     * major rows from the adjustment row.
     */
    class MajorListViewHolder {
        ImageView arrow;
        TextView orderText;
        TextView nameText;
        TextView enrollCountText;
        TextView salaryText;
        TextView avgScoreText;

        LinearLayout editLayout;
        ApplicationFormEditView operateView;

        LinearLayout addMajorLayout;
        LinearLayout unemptyLayout;
        RelativeLayout itemLayout;

    }

    class SlideAnimationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Redraws the list after a move or delete animation, so the row contents change only once
         * the animation has finished.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            notifyDataSetChanged();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
