/*
 * Shows recommended schools as an expandable list, each school a group and its matching majors the
 * children, with average scores shown as one value or as a li and wen pair depending on
 * isZhejiangOrShanghai, and hidden when getLbsManager reports average scores as not visible. Data
 * comes from setData or appendData, or, on notifyDataSetChanged, from the major module's
 * getMajorList for this adapter's filterType. Group and child rows share one holder type and the
 * same score binding, with applyScoreVisibility run after bindScore on each bind. Tapping a row
 * opens SchMajActivity for the school and major.
 */
package com.quametra.module.major;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.model.MajorRecItemModel;
import com.quametra.module.major.model.MajorRecSchModel;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;

public class MajorRecommendAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order; setData keeps the caller's list itself, not a copy.
     */
    private List<MajorRecSchModel> majorList;
    private final Context context;
    private MajorApi majorDataSource;
    private LayoutInflater inflater;
    /**
     * Chooses which list getMajorList returns each time notifyDataSetChanged runs.
     */
    private String filterType;

    public MajorRecommendAdapter(Context context, String filterType) {
        this.majorList = new ArrayList<>();
        this.context = context;
        majorDataSource = ModuleClient.getInstance().getMajorModule();
        inflater = LayoutInflater.from(context);
        this.filterType = filterType;
    }

    public int getGroupCount() {
        return majorList.size();
    }

    /**
     * Counts the major items of a school; getGroupView branches on this count as more than one,
     * none, or exactly one.
     */
    public int getChildrenCount(int groupPosition) {
        return majorList.get(groupPosition).getMajorItemList().size();
    }

    public Object getGroup(int groupPosition) {
        return majorList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return majorList.get(groupPosition).getMajorItemList().get(
                childPosition);
    }

    /**
     * Uses the school id's hash, so two groups with the same school id get the same id.
     */
    public long getGroupId(int groupPosition) {
        return ((MajorRecSchModel) getGroup(groupPosition)).getSchId().hashCode();
    }

    /**
     * Hashes a string such as "2:3" for group 2, child 3, so the id depends only on position.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return (groupPosition + ":" + childPosition).hashCode();
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * The first child is not selectable and every later one is: child 0 gives false, child 1 gives
     * true.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return childPosition == 0 ? false : true;
    }

    /**
     * Calls the parent's notify directly, because this class's override would replace the list
     * just set with the data source's list.
     */
    public void setData(List<MajorRecSchModel> majorList) {
        this.majorList = majorList;
        super.notifyDataSetChanged();
    }

    /**
     * Adds into whatever list is current, so that list must be mutable; it notifies through the
     * parent for the same reason as setData.
     */
    public void appendData(List<MajorRecSchModel> majorList) {
        this.majorList.addAll(majorList);
        super.notifyDataSetChanged();
    }

    /**
     * Reloads from the data source before notifying, so any caller of this method discards data
     * given through setData or appendData.
     */
    @Override
    public void notifyDataSetChanged() {
        majorList = majorDataSource.getMajorList(filterType);
        super.notifyDataSetChanged();
    }

    /**
     * One holder type for both row kinds: group rows fill titleView, child rows fill
     * majorNameView, and expanded is only set for groups.
     */
    static class MajorRecommendViewHolder {
        public TextView titleView;
        public TextView majorNameView;
        public RelativeLayout scoreLayout;
        public TextView liScoreView;
        public TextView wenScoreView;
        public TextView scoreView;
        /**
         * Set by getGroupView, true only when the school has exactly one major; read by the group
         * row's touch listener.
         */
        public boolean expanded;
    }

    /**
     * Binds a school row in one of three ways by its major count and wires click and touch
     * handling that depends on that choice.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        MajorRecommendViewHolder majorRecommendViewHolder;
        if (convertView == null) {
            majorRecommendViewHolder = new MajorRecommendViewHolder();
            convertView = inflater
                    .inflate(R.layout.item_major_recommond_sch_first, parent, false);
            majorRecommendViewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_sch_name);

            majorRecommendViewHolder.scoreLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_major_recommond_major_score);
            majorRecommendViewHolder.liScoreView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_major_score_li);
            majorRecommendViewHolder.wenScoreView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_major_score_wen);
            majorRecommendViewHolder.scoreView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_major_score);
            convertView.setTag(majorRecommendViewHolder);
        } else {
            majorRecommendViewHolder = (MajorRecommendViewHolder) convertView.getTag();
        }

        final MajorRecSchModel recommendSch = (MajorRecSchModel) getGroup(groupPosition);
        // Reset to visible on every bind because a recycled row may still carry the hidden arrow
        // from a school with no majors.
        convertView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);

        // More than one major: the row acts as a header showing the school name and major count,
        // with the school-level score area hidden.
        if (getChildrenCount(groupPosition) > 1) {
            majorRecommendViewHolder.expanded = false;
            convertView.findViewById(R.id.rl_major_rec_item_sch_score).setVisibility(
                    View.GONE);

            String descString = context.getString(R.string.major_recommend_relate_count,
                    recommendSch.getSchName(),
                    getChildrenCount(groupPosition));

            // The count part is coloured and resized from the first full-width opening parenthesis
            // to the end of the text, so the formatted string has to contain that character.
            int startPos = descString.indexOf("（");
            int endPos = descString.length();

            SpannableString spannableString = CommonUtils.createSpan(
                    descString,
                    new ForegroundColorSpan(context.getResources().getColor(
                            R.color.sub_title_color)),
                    startPos,
                    endPos);
            spannableString = CommonUtils.createSpan(spannableString, new AbsoluteSizeSpan(context
                            .getResources()
                            .getDimensionPixelSize(R.dimen.sp_12)), startPos,
                    endPos);
            majorRecommendViewHolder.titleView.setText(spannableString);
        } else if (getChildrenCount(groupPosition) == 0) {
            majorRecommendViewHolder.expanded = false;
            convertView.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
            bindScore(majorRecommendViewHolder, new MajorRecItemModel());
            majorRecommendViewHolder.titleView.setText(recommendSch.getSchName());
        } else {
            // Exactly one major: its scores are shown on the school row itself and the row is
            // marked expanded.
            majorRecommendViewHolder.expanded = true;
            convertView.findViewById(R.id.rl_major_rec_item_sch_score).setVisibility(
                    View.VISIBLE);
            MajorRecItemModel item = (MajorRecItemModel) getChild(groupPosition, 0);
            bindScore(majorRecommendViewHolder, item);
            majorRecommendViewHolder.titleView.setText(recommendSch.getSchName());
        }

        // Opens the first major; the touch listener below lets this click through only when
        // expanded is true, that is, for a school with exactly one major.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MajorRecItemModel item = (MajorRecItemModel) getChild(groupPosition, 0);
                openMajorDetail(recommendSch, item);
            }
        });

        // The holder is read at touch time, so a later rebind of this recycled view changes what
        // the listener sees.
        final MajorRecommendViewHolder holderCopy = majorRecommendViewHolder;
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch before the view's own click handling runs;
                // returning false lets the click listener above fire.
                boolean expanded = holderCopy.expanded;
                if (expanded) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        // Runs after bindScore so a hidden setting overrides the visibility bindScore just set.
        applyScoreVisibility(majorRecommendViewHolder);

        return convertView;
    }

    /**
     * Binds one major row under a school; clicking it opens that major together with its school.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        MajorRecommendViewHolder majorRecommendViewHolder;
        if (convertView == null) {
            majorRecommendViewHolder = new MajorRecommendViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_major_recommond_sch_second,
                    parent, false);
            majorRecommendViewHolder.majorNameView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_major_name);
            majorRecommendViewHolder.scoreLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_major_recommond_major_score);
            majorRecommendViewHolder.liScoreView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_major_score_li);
            majorRecommendViewHolder.wenScoreView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_major_score_wen);
            majorRecommendViewHolder.scoreView = (TextView) convertView
                    .findViewById(R.id.tv_major_recommond_major_score);
            convertView.setTag(majorRecommendViewHolder);
        } else {
            majorRecommendViewHolder = (MajorRecommendViewHolder) convertView.getTag();
        }

        final MajorRecItemModel item = (MajorRecItemModel) getChild(groupPosition, childPosition);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MajorRecSchModel recommendSch = (MajorRecSchModel) getGroup(groupPosition);
                openMajorDetail(recommendSch, item);
            }
        });

        majorRecommendViewHolder.majorNameView.setText(item.getMajorName());

        bindScore(majorRecommendViewHolder, item);
        applyScoreVisibility(majorRecommendViewHolder);

        return convertView;
    }

    /**
     * Sets visibility on every call, since rows are recycled: when isZhejiangOrShanghai is true
     * scoreLayout and the li and wen views show and scoreView is gone; otherwise scoreLayout is
     * gone and scoreView shows the single average.
     */
    private void bindScore(MajorRecommendViewHolder majorRecommendViewHolder, MajorRecItemModel item) {
        if (AppClient.getInstance().getAccountManager().isZhejiangOrShanghai()) {
            majorRecommendViewHolder.scoreLayout.setVisibility(View.VISIBLE);
            majorRecommendViewHolder.scoreView.setVisibility(View.GONE);
            majorRecommendViewHolder.liScoreView.setVisibility(View.VISIBLE);
            majorRecommendViewHolder.wenScoreView.setVisibility(View.VISIBLE);
            majorRecommendViewHolder.liScoreView.setText(formatLiScore(item));
            majorRecommendViewHolder.wenScoreView.setText(formatWenScore(item));
        } else {
            majorRecommendViewHolder.scoreLayout.setVisibility(View.GONE);
            majorRecommendViewHolder.scoreView.setVisibility(View.VISIBLE);
            majorRecommendViewHolder.scoreView.setText(formatScore(item));
        }
    }

    /**
     * Colours from index 2 to the end of the formatted text, leaving its first two characters in
     * the default colour.
     */
    private CharSequence formatWenScore(MajorRecItemModel item) {
        String score = ZybFormatUtils.formatOrDashLabel(item.getAvgScoreWen());
        String src = context.getString(R.string.xz_suffix_score_short_wen, score);
        int startPos = 2;
        int endPos = src.length();
        SpannableString spannable = new SpannableString(src);
        spannable.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.primary_color)),
                startPos,
                endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Same layout as formatWenScore, using the li average and its own string resource.
     */
    private CharSequence formatLiScore(MajorRecItemModel item) {
        String score = ZybFormatUtils.formatOrDashLabel(item.getAvgScoreLi());
        String src = context.getString(R.string.xz_suffix_score_short_li, score);
        int startPos = 2;
        int endPos = src.length();
        SpannableString spannable = new SpannableString(src);
        spannable.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.primary_color)),
                startPos,
                endPos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Colours every character except the last; a 5-character string gets indices 0 to 3 coloured.
     */
    private CharSequence formatScore(MajorRecItemModel item) {
        String score = ZybFormatUtils.formatOrDashLabel(item.getAvgScore());
        String src = context.getString(R.string.suffix_score, score);
        SpannableString spannable = new SpannableString(src);
        spannable.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(R.color.primary_color)),
                0,
                src.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 打开专业详情
     */
    private void openMajorDetail(MajorRecSchModel recommendSch, MajorRecItemModel majorItem) {
        // Returns without navigating if either model is null.
        if (recommendSch == null || majorItem == null) return;
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        Intent intent = new Intent(context, SchMajActivity.class);
        Bundle params = new Bundle();
        params.putString("major_id", majorItem.getMajorId());
        params.putString("sch_id", recommendSch.getSchId());
        int batch = majorItem.getBatch();
        // Falls back to the account's batch when the item has none: item batch 0 with account
        // batch 2 gives 2, item batch 1 gives 1.
        params.putInt("batch", batch > 0 ? batch : accountManager.getBatch());
        params.putInt("diploma_id", majorItem.getDiplomaId());
        // Score, rank and score type come from the signed-in account, not from the item.
        params.putInt("score", accountManager.getScore());
        params.putInt("score_rank", accountManager.getRank());
        params.putString("score_type", accountManager.getScoreType());
        intent.putExtras(params);
        context.startActivity(intent);
    }

    /**
     * 不显示分数时隐藏所有分数控件
     */
    private void applyScoreVisibility(MajorRecommendViewHolder majorRecommendViewHolder) {
        // This only ever hides views. bindScore sets the score views visible again on the next
        // bind when they apply.
        if (!AppClient.getInstance().getLbsManager().isAvgScoreVisible()) {
            majorRecommendViewHolder.scoreLayout.setVisibility(View.GONE);
            majorRecommendViewHolder.scoreView.setVisibility(View.GONE);
            majorRecommendViewHolder.liScoreView.setVisibility(View.GONE);
            majorRecommendViewHolder.wenScoreView.setVisibility(View.GONE);
        }
    }

}
