/*
 * Binds a RecyclerView of majors, reading the list for the current category from the volunteer
 * module's data source on every count and bind. Each row shows the major name, average year, li
 * and wen average scores and enroll count. It then shows either the safe ratio or a VIP tip,
 * depending on permission 13, plus collected and recommended tags. Add and detail taps go to the
 * OnMajorClickListener, and setCategory switches the list and redraws every row.
 */
package com.quametra.module.zyb.volunteer.zj;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.volunteer.VolunteerSearchDataSource;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;
import m.ipin.common.AppClient;

public class VolunteerMajorAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks for the two row actions; onDetail is reached only for items whose isStandard() is
     * true.
     */
    public interface OnMajorClickListener {
        void onAdd(MajorItem majorItem);
        void onDetail(MajorItem majorItem);
    }

    private Context context;
    private VolunteerSearchDataSource volunteerStore;
    private OnMajorClickListener listener;
    /**
     * Key passed to getChildMajors; it starts as "normal" and changes only through setCategory.
     */
    private String category = "normal";

    public VolunteerMajorAdapter(Context context, OnMajorClickListener listener) {
        this.context = context;
        this.listener = listener;
        // The store is fetched once here and read again on every getItemCount and bind, so rows
        // follow its current contents.
        volunteerStore = ModuleClient.getInstance().getVolunteerModule();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MajorViewHolder) holder, position);
    }

    /**
     * Holds each row's view lookups so bindHolder does not repeat findViewById on recycled rows.
     */
    public class MajorViewHolder extends RecyclerView.ViewHolder {
        TextView majorNameView;
        TextView yearView;
        TextView liScoreView;
        TextView wenScoreView;
        TextView employView;
        TextView safeRatioView;
        View collectTag;
        View recommendTag;
        RelativeLayout detailLayout;
        RelativeLayout addLayout;

        public MajorViewHolder(View rootView) {
            super(rootView);
            majorNameView = (TextView) rootView.findViewById(R.id.tv_volunteer_major_name);
            yearView = (TextView) rootView.findViewById(R.id.tv_volunteer_major_year);
            liScoreView = (TextView) rootView.findViewById(R.id.tv_volunteer_major_li);
            wenScoreView = (TextView) rootView.findViewById(R.id.tv_volunteer_major_wen);
            employView = (TextView) rootView.findViewById(R.id.tv_volunteer_major_employ);
            safeRatioView = (TextView) rootView.findViewById(R.id.tv_volunteer_major_safe_ratio);
            collectTag = rootView.findViewById(R.id.ll_volunteer_maj_tag_collect);
            recommendTag = rootView.findViewById(R.id.ll_volunteer_maj_tag_recom);
            detailLayout = (RelativeLayout) rootView.findViewById(R.id.iv_volunteer_maj_detail);
            addLayout = (RelativeLayout) rootView.findViewById(R.id.rl_volunteer_maj_add);
        }
    }

    public MajorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_volunteer_maj, parent, false);
        MajorViewHolder holder = new MajorViewHolder(view);
        return holder;
    }

    public void bindHolder(MajorViewHolder holder, int position) {
        // Position indexes the same list that getItemCount sized, so both must read the same
        // category. The cast requires the store list to hold MajorItem items.
        final MajorItem majorItem = volunteerStore.getChildMajors(category).get(position);
        holder.majorNameView.setText(majorItem.getMajorName());

        int year = majorItem.getAvgYear();
        holder.yearView.setText(context.getString(R.string.application_zj_zy_year,
            ZybFormatUtils.formatYearOrDash(year)));

        int liScore = majorItem.getAvgScoreLi();
        String liTemp = context.getString(R.string.application_zj_zy_li,
            ZybFormatUtils.formatOrDashLabel(liScore));
        // Color and bold run from index 2 to the end, leaving the first two characters of the
        // formatted resource in plain style; the wen line below uses the same offsets.
        SpannableString liSpan = CommonUtils.createSpan(liTemp, new ForegroundColorSpan(context.getResources().getColor(R.color.first_title_color)), 2, liTemp.length());
        liSpan = CommonUtils.createSpan(liSpan, new StyleSpan(Typeface.BOLD), 2, liTemp.length());
        holder.liScoreView.setText(liSpan);

        int wenScore = majorItem.getAvgScoreWen();
        String wenTemp = context.getString(R.string.application_zj_zy_wen,
            ZybFormatUtils.formatOrDashLabel(wenScore));
        SpannableString wenSpan = CommonUtils.createSpan(wenTemp, new ForegroundColorSpan(context.getResources().getColor(R.color.first_title_color)), 2, wenTemp.length());
        wenSpan = CommonUtils.createSpan(wenSpan, new StyleSpan(Typeface.BOLD), 2, wenSpan.length());
        holder.wenScoreView.setText(wenSpan);

        int employCount = majorItem.getEnrollCount();
        String employTemp = context.getString(R.string.application_zj_zy_employ,
            ZybFormatUtils.formatOrDashString(employCount));
        // Styling starts at index 3 and stops one character short of the end, so the last
        // character stays plain; for a 10-character string the span covers indices 3 to 8.
        SpannableString employSpan = CommonUtils.createSpan(
            employTemp,
            new ForegroundColorSpan(context.getResources().getColor(R.color.first_title_color)),
            3,
            employTemp.length() - 1);
        employSpan = CommonUtils.createSpan(employSpan, new StyleSpan(Typeface.BOLD), 3,
            employTemp.length() - 1);
        holder.employView.setText(employSpan);

        // Permission 13 decides whether the real safe ratio is shown or a VIP tip takes its place.
        if (AppClient.getInstance().getPayManager().hasPermission(13)) {
            float value = majorItem.getSafeRatio();
            String safeTemp = context.getString(R.string.application_zj_zy_safe_ratio,
                ZybFormatUtils.formatHighlightedPercent(value, context));
            // The styled part starts at index 5 and runs to the end, in the primary color rather
            // than the title color used above.
            SpannableString safeSpan = CommonUtils.createSpan(
                safeTemp,
                new ForegroundColorSpan(context.getResources().getColor(R.color.primary_color)),
                5,
                safeTemp.length());
            safeSpan = CommonUtils.createSpan(safeSpan, new StyleSpan(Typeface.BOLD), 5, safeTemp.length());
            holder.safeRatioView.setText(safeSpan);
        } else {
            String vipTip = context.getString(R.string.application_safe_ratio_vip_tip);
            SpannableString span = new SpannableString(vipTip);
            // Colors six characters ending one before the last; for a 20-character tip the span
            // covers indices 13 to 18.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_yellow)),
                vipTip.length() - 7, vipTip.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.safeRatioView.setText(span);
        }

        // Recycled rows keep their earlier visibility, so both tags are set to VISIBLE or GONE on
        // every bind.
        holder.collectTag.setVisibility(majorItem.isCollected() ? View.VISIBLE : View.GONE);
        holder.recommendTag.setVisibility(majorItem.isCepingRec() ? View.VISIBLE : View.GONE);

        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.detailLayout.measure(width, height);
        holder.detailLayout.getMeasuredHeight();

        // Listeners are reassigned on each bind so a recycled row's click captures the item now at
        // this position, not the one it showed before.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdd(majorItem);
                }
            }
        });

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-standard majors get a short toast instead of the detail callback.
                if (majorItem.isStandard()) {
                    if (listener != null) {
                        listener.onDetail(majorItem);
                    }
                } else {
                    Toast.makeText(context, R.string.tip_not_standard, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return volunteerStore.getChildMajors(category).size();
    }

    /**
     * notifyDataSetChanged makes RecyclerView re-query getItemCount and rebind the visible rows
     * against the new category's list.
     */
    public void setCategory(String category) {
        this.category = category;
        notifyDataSetChanged();
    }
}
