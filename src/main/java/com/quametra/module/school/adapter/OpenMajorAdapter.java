/*
 * Shows a school's open majors grouped by category, each category a header that toggles a body
 * listing its majors with score and enrollment-plan text. The constructor copies every category
 * from the school module and the user's chosen course ids from the account manager.
 * setFilterEnabled then rebuilds the visible list from that copy, with either every category or
 * only the majors matching those courses, sorts it and refreshes. Until setFilterEnabled is first
 * called the visible list is empty, so nothing is shown. Header and major clicks are passed to the
 * MajorSelectListener set through setOnMajorSelectListener.
 */
package com.quametra.module.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.callback.MajorSelectListener;
import com.quametra.module.school.model.SchOpenMajorModel;
import com.quametra.module.school.model.SchOpenMajorModel.MajorCategoryEntity;
import com.quametra.module.school.model.SchOpenMajorModel.MajorListEntity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;
import m.ipin.common.AppClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class OpenMajorAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Full snapshot taken once in the constructor. setFilterEnabled always rebuilds from it, so
     * repeated filtering never narrows an already narrowed list.
     */
    private final List<MajorCategoryEntity> allCategories = new ArrayList<>();
    /**
     * Visible categories after filtering and sorting. getCount, getItem, getView and countMajors
     * read only this list.
     */
    private List<MajorCategoryEntity> categories = new ArrayList<>();

    private MajorSelectListener listener;

    /**
     * Fixed height for each major row built in createMajorView.
     */
    private final LinearLayout.LayoutParams itemLayoutParams;

    /**
     * 用户已选择的科目
     */
    private HashSet<Integer> selectedCourseIds = new HashSet<>();
    /**
     * 是否开启过滤
     */
    private boolean filterEnabled = false;

    public OpenMajorAdapter(Context context) {
        this.context = context;
        allCategories.addAll(ModuleClient.getInstance().getSchoolModule().getOpenMajor().getMajorList());

        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.item_select_open_major_second_h));

        // Course ids chosen in the account at construction seed the filter set, and duplicates
        // collapse there. Later changes to the account's courses are not picked up by this
        // adapter.
        List<Integer> default_select = AppClient.getInstance().getAccountManager().getSelectCourse();
        for (Integer course_id : default_select) {
            selectedCourseIds.add(course_id);
        }
    }

    /**
     * 设置是否过滤数据
     */
    public void setFilterEnabled(boolean enabled) {
        // Both branches clear and refill the same categories list instead of replacing it, then
        // sort and notify.
        filterEnabled = enabled;
        if (!filterEnabled) {
            categories.clear();
            categories.addAll(allCategories);

            sortCategories();

            notifyDataSetChanged();
        } else {
            // Filtered entries are new category objects holding only the matched majors, so the
            // categories in allCategories keep their full major lists.
            List<MajorCategoryEntity> selectCategories = new ArrayList<>();

            List<SchOpenMajorModel.MajorListEntity> majorLists;
            List<SchOpenMajorModel.MajorListEntity> selectMajors;
            for (MajorCategoryEntity category : allCategories) {
                majorLists = category.getMajor_list();
                // In filtered mode a category with a null or empty major list is dropped. The
                // unfiltered branch keeps such categories.
                if (null == majorLists || majorLists.isEmpty()) {
                    continue;
                }

                selectMajors = new ArrayList<>();
                for (SchOpenMajorModel.MajorListEntity major : majorLists) {
                    // A major whose course list is null, empty or contains 0 passes the filter
                    // whatever the user chose.
                    if (null == major.getSelect_course() || major.getSelect_course().isEmpty() || major.getSelect_course().contains(0)) {
                        selectMajors.add(major);
                        continue;
                    }

                    // Otherwise it passes if any one of its course ids is in the user's set. A
                    // major needing [3, 5] matches user courses {5, 6} on 5. The break stops it
                    // from being added twice.
                    for (Integer course_id : major.getSelect_course()) {
                        if (selectedCourseIds.contains(course_id)) {
                            selectMajors.add(major);
                            break;
                        }
                    }
                }

                // Only categories that keep at least one major are shown, carrying the original
                // name.
                if (!selectMajors.isEmpty()) {
                    MajorCategoryEntity cate = new MajorCategoryEntity();
                    cate.setCate_name(category.getCate_name());
                    cate.setMajor_list(selectMajors);

                    selectCategories.add(cate);
                }
            }

            categories.clear();
            categories.addAll(selectCategories);

            sortCategories();

            notifyDataSetChanged();
        }
    }

    private void sortCategories() {
        // A category named like R.string.other, compared after trimming and lowercasing, goes
        // after named ones. Other categories sort by plain String order of their names. Categories
        // with empty names go last.
        Collections.sort(categories, new Comparator<MajorCategoryEntity>() {
            @Override
            public int compare(MajorCategoryEntity category, MajorCategoryEntity category2) {
                if (TextUtils.isEmpty(category.getCate_name())) {
                    return TextUtils.isEmpty(category2.getCate_name()) ? 0 : 1;
                }

                if (TextUtils.isEmpty(category2.getCate_name())) {
                    return -1;
                }

                // The label is looked up on each comparison. Locale.CHINA fixes the lowercasing
                // regardless of the device locale.
                String other = context.getString(R.string.other).trim().toLowerCase(Locale.CHINA);
                boolean isOther = TextUtils.equals(category.getCate_name().trim().toLowerCase(Locale.CHINA), other);
                boolean isOther2 = TextUtils.equals(category2.getCate_name().trim().toLowerCase(Locale.CHINA), other);
                if (isOther != isOther2) {
                    return isOther ? 1 : -1;
                }

                // Plain compareTo orders by UTF-16 code units, not by locale collation, so Chinese
                // names sort by character code.
                return category.getCate_name().compareTo(category2.getCate_name());
            }
        });
    }

    /**
     * 获取专业个数
     */
    public int countMajors() {
        // Sums majors over the visible categories only, so the count follows the current filter.
        // Null major lists add nothing, and the result is 0 before setFilterEnabled runs.
        int count = 0;
        for (MajorCategoryEntity category : categories) {
            if (null != category.getMajor_list()) {
                count += category.getMajor_list().size();
            }
        }

        return count;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so a header's expanded or collapsed state lives
        // only in that view instance and is lost when the row is rebuilt.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_select_open_major_list, null);

        final TextView categoryView = (TextView) convertView.findViewById(R.id.tv_select_open_major_category);
        final LinearLayout llMajors = (LinearLayout) convertView.findViewById(R.id.ll_select_open_major);
        final ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_select_open_major);

        // The header toggles the major list and the arrow icon. Only expanding calls the listener,
        // through onBatchSelected with the category position.
        convertView.findViewById(R.id.rl_select_open_major).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llMajors.getVisibility() == View.VISIBLE) {
                    llMajors.setVisibility(View.GONE);
                    ivArrow.setImageResource(R.drawable.icon_big_right);
                } else {
                    llMajors.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.icon_big_down);
                    if (null != listener) {
                        listener.onBatchSelected(position);
                    }
                }
            }
        });

        MajorCategoryEntity majorCategory = categories.get(position);
        // The header combines the category name with its major count, using 0 when the list is
        // null.
        categoryView.setText(context.getString(R.string.select_open_major_category, majorCategory.getCate_name(),
                null == majorCategory.getMajor_list() ? 0 : majorCategory.getMajor_list().size()));

        List<MajorListEntity> majorLists = majorCategory.getMajor_list();
        // Clears whatever children the inflated layout holds before adding one row per major.
        llMajors.removeAllViews();

        for (int i = 0; null != majorLists && i < majorLists.size(); i++) {
            // i is the major's index within its own category, not across the whole list, and
            // onMajorSelected receives that index.
            llMajors.addView(createMajorView(majorLists.get(i), i));
        }

        return convertView;
    }

    private View createMajorView(final MajorListEntity major, final int index) {
        RelativeLayout majorLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.item_select_open_major_list_second, null, false);
        majorLayout.setLayoutParams(itemLayoutParams);

        TextView majorNameView = (TextView) majorLayout.findViewById(R.id.tv_major_name);
        majorNameView.setText(major.getMajor_name());

        // When isNewGaokao is true the course-requirement line is shown. Otherwise the name gets a
        // right margin instead.
        if (AppClient.getInstance().getAccountManager().isNewGaokao()) {
            majorLayout.findViewById(R.id.tv_major_course).setVisibility(View.VISIBLE);
            ((TextView) majorLayout.findViewById(R.id.tv_major_course)).setText(context.getString(R.string.home_v6_access_major_course,
                    EnrollmentCodes.subjectQuery(major.getSelect_course())));
        } else {
            // The right margin is set to margin_10, and the left, top and bottom margins are set
            // to 0.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) majorNameView.getLayoutParams();
            lp.setMargins(0,
                    0,
                    context.getResources().getDimensionPixelOffset(R.dimen.margin_10),
                    0);
            majorNameView.setLayoutParams(lp);
        }

        TextView scoreView = (TextView) majorLayout.findViewById(R.id.tv_score);
        TextView enrollView = (TextView) majorLayout.findViewById(R.id.tv_count);

        scoreView.setText(formatScore(major));

        enrollView.setText(formatEnrollCount(major));

        // Score text is always formatted, but shown only when the location manager allows average
        // scores.
        if (!AppClient.getInstance().getLbsManager().isAvgScoreVisible()) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setVisibility(View.VISIBLE);
        }

        majorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onMajorSelected(index, major);
                }
            }
        });

        return majorLayout;
    }

    private CharSequence formatScore(MajorListEntity major) {
        String text;
        CharSequence result;

        // A negative average year counts as no data, and the warning is returned without checking
        // any score.
        if (major.getAvg_year() < 0) {
            result = context.getString(R.string.no_touch_ratio_warn);
        } else {
            if (AppClient.getInstance().getAccountManager().isNewGaokao()) {
                // In this mode the data counts as missing only when both the li and wen scores are
                // negative. A single valid score is enough to format.
                if (major.getAvg_score_li() < 0 && major.getAvg_score_wen() < 0) {
                    result = context.getString(R.string.no_touch_ratio_warn);
                } else if (AppClient.getInstance().getPayManager().hasFeature(24)) {
                    result = context.getString(R.string.select_open_major_second_score_xz,
                            ZybFormatUtils.formatYearOrDash(major.getAvg_year()),
                            ZybFormatUtils.formatOrDashLabel(major.getAvg_score_li()),
                            ZybFormatUtils.formatOrDashLabel(major.getAvg_score_wen())
                    );
                } else {
                    // The color span covers the last 7 characters of the formatted text. For a
                    // 20-character text that is characters 13 to 20, so a change to the resource's
                    // tail moves the colored part.
                    text = context.getString(R.string.select_open_major_second_score_hide, major.getAvg_year());
                    result = CommonUtils
                            .createSpan(text,
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.promo_code_money_color)),
                                    text.length() - 7,
                                    text.length());
                }
            } else {
                // Here the feature check comes before the score check, so users without it see the
                // hide text even when avg_score is negative.
                if (AppClient.getInstance().getPayManager().hasFeature(24)) {
                    if (major.getAvg_score() < 0) {
                        result = context.getString(R.string.no_touch_ratio_warn);
                    } else {
                        result = context.getString(R.string.select_open_major_second_score,
                                ZybFormatUtils.formatYearOrDash(major.getAvg_year()),
                                ZybFormatUtils.formatOrDashLabel(major.getAvg_score())
                        );
                    }
                } else {
                    text = context.getString(R.string.select_open_major_second_score_hide, major.getAvg_year());
                    result = CommonUtils
                            .createSpan(text,
                                    new ForegroundColorSpan(context.getResources().getColor(R.color.promo_code_money_color)),
                                    text.length() - 7,
                                    text.length());
                }
            }
        }

        return result;
    }

    private CharSequence formatEnrollCount(MajorListEntity major) {
        CharSequence result;
        String text;
        int textLength;
        int textPos;
        // A plan count of zero or less shows the no-data tip instead of a year and count.
        if (major.getEnroll_plan_count() <= 0) {
            result = context.getString(R.string.tip_not_employ_data);
        } else {
            // The format is picked by whether the open-major data is real or isNewGaokao is true.
            // Each format has a fixed highlight start, 8 or 11, and both ranges end two characters
            // before the end, so a 20-character text highlights 8 to 18.
            if (ModuleClient.getInstance().getSchoolModule().getOpenMajor().isRealData() || AppClient.getInstance().getAccountManager().isNewGaokao()) {
                text = context.getString(R.string.select_open_major_count,
                        ZybFormatUtils.formatYearOption(major.getEnroll_year(), true),
                        ZybFormatUtils.formatOrDashString(major.getEnroll_plan_count())
                );
                textPos = 8;
                textLength = text.length() - 2;
            } else {
                text = context.getString(R.string.select_open_major_count1,
                        ZybFormatUtils.formatYearOption(major.getEnroll_year(), true),
                        ZybFormatUtils.formatOrDashString(major.getEnroll_plan_count())
                );
                textPos = 11;
                textLength = text.length() - 2;
            }

            // The inner span colors the range and the outer one enlarges the same range by 1.1
            // times.
            result = CommonUtils.createSpan(
                    CommonUtils.createSpan(text, new ForegroundColorSpan(context
                            .getResources().getColor(R.color.primary_color)), textPos, textLength),
                    new RelativeSizeSpan(1.1f), textPos, textLength);
        }

        return result;
    }

    public void setOnMajorSelectListener(MajorSelectListener listener) {
        // May be null. Header and major clicks check for it before calling.
        this.listener = listener;
    }
}
