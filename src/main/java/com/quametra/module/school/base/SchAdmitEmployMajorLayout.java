/*
 * Shows a school's per-major admission scores and lets the user filter them by batch and by year
 * through one shared drop-down popup. setData stores the data and a MajorEnrollAdapter. When there
 * are batches, initBatchAndYear derives display names and a year list for each batch.
 * refreshMajors then passes the current batch and year to the adapter and re-renders its rows into
 * a container kept at index 0 of openMajorParent. popupType, set by showPopup before the popup
 * opens, tells the shared click handler whether a position means a batch or a year.
 * refreshPermission separately shows or hides a lazily inflated no-permission overlay, based on
 * permission 23 and whether the account has a score.
 */
package com.quametra.module.school.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.school.adapter.BatchSelectAdapter;
import com.quametra.module.school.adapter.MajorEnrollAdapter;
import com.quametra.module.school.model.SchEnrollModel;
import com.quametra.module.score.AddScoreActivity;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.helper.BatchConfig;

/**
 * Displays major admission score data for a school
 */
public class SchAdmitEmployMajorLayout extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private TextView goToLoginTip;
    private TextView goToShopTip;
    private LinearLayout openMajorParent;
    private TextView majorTip;
    private LinearLayout majorContainer;

    private SchEnrollModel.DataEntity data;
    private MajorEnrollAdapter majorAdapter;
    /**
     * Maps each batch code from the major batch list to its year labels, newest first; filled by
     * initBatchAndYear and read when the year popup opens or the batch changes.
     */
    private HashMap<Integer, List<String>> yearsByBatch;
    private View.OnClickListener clickListener;
    /**
     * Null until showNoPermissionView first inflates it; goToLoginTip and goToShopTip are assigned
     * at that same moment, so they are null before it.
     */
    private ViewStub noPermissionStub;

    /**
     * Highlighted popup positions: batchIndex indexes both batchNames and the major batch list,
     * yearIndex indexes the selected batch's year list.
     */
    private int batchIndex;
    private int yearIndex;
    private TextView batchText;
    private TextView yearText;
    private PopupWindow popupWindow;
    private View popupView;
    private ListView popupList;
    private BatchSelectAdapter popupAdapter;
    // 1: year list, 2: batch list
    private int popupType = 1;
    /**
     * Keeps this default until setData receives a non-empty batch list.
     */
    private Integer selectedBatch = 1;
    /**
     * Null until initBatchAndYear runs, so refreshMajors can pass a null year to the adapter when
     * there are no batches.
     */
    private String selectedYear;
    /**
     * Parallel to the major batch list: name i belongs to batch i, which the popup click handler
     * relies on.
     */
    private List<String> batchNames = new ArrayList<>();

    public SchAdmitEmployMajorLayout(Context context) {
        super(context);
        init(context);
    }

    public SchAdmitEmployMajorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        yearsByBatch = new HashMap<>();
        // With attachToRoot true, inflate returns this layout itself, so rootView lookups search
        // the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_sch_admit_employ_major, this, true);
        openMajorParent = (LinearLayout) rootView.findViewById(R.id.ll_open_major_parent);
        majorTip = (TextView) rootView.findViewById(R.id.tv_sch_admit_major_tip);
        // The row container is built in code and given a fixed id so renderMajors can tell whether
        // it is already attached to openMajorParent.
        majorContainer = new LinearLayout(context);
        majorContainer.setOrientation(VERTICAL);
        majorContainer.setId(R.id.ll_select_sch_detail_admit_fragment);
        batchText = (TextView) rootView.findViewById(R.id.tv_sch_admit_major_select_batch);
        yearText = (TextView) rootView.findViewById(R.id.tv_sch_admit_major_select_year);
        batchText.setOnClickListener(this);
        yearText.setOnClickListener(this);
        initPopup();
    }

    public void setListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Shows or hides the no-permission view depending on the VIP and account state.
     */
    public void refreshPermission() {
        // Both permission 23 and a recorded score are required; without the permission the shop
        // prompt and the two extra tips show, and with the permission but no score only the login
        // prompt shows.
        if (!AppClient.getInstance().getPayManager().hasPermission(23)
                || !AppClient.getInstance().getAccountManager().hasScore()) {
            // Must run before the tip views below are touched, because it assigns them on first
            // inflation.
            showNoPermissionView();
            if (!AppClient.getInstance().getPayManager().hasPermission(23)) {
                rootView.findViewById(R.id.tv_safe_ratio_blur_tip3).setVisibility(VISIBLE);
                rootView.findViewById(R.id.tv_safe_ratio_blur_tip4).setVisibility(VISIBLE);
                goToShopTip.setVisibility(VISIBLE);
                goToLoginTip.setVisibility(GONE);
            } else {
                rootView.findViewById(R.id.tv_safe_ratio_blur_tip3).setVisibility(GONE);
                rootView.findViewById(R.id.tv_safe_ratio_blur_tip4).setVisibility(GONE);
                goToShopTip.setVisibility(GONE);
                goToLoginTip.setVisibility(VISIBLE);
            }
        } else {
            // If the overlay was never inflated there is nothing to hide.
            if (noPermissionStub != null) {
                noPermissionStub.setVisibility(GONE);
            }
        }
    }

    private void showNoPermissionView() {
        // After inflation, setVisibility on a ViewStub applies to the view it inflated, so the
        // stub reference also marks that inflation has already happened.
        if (noPermissionStub != null) {
            noPermissionStub.setVisibility(VISIBLE);
        } else {
            noPermissionStub = (ViewStub) rootView.findViewById(R.id.vs_no_permission);
            View v = noPermissionStub.inflate();
            goToLoginTip = (TextView) v.findViewById(R.id.tv_go_to_login1);
            goToShopTip = (TextView) v.findViewById(R.id.tv_go_to_shop1);
            goToLoginTip.setOnClickListener(this);
            goToShopTip.setOnClickListener(this);
        }
    }

    /**
     * The adapter is expected to hold the rows already; refreshMajors runs even when the batch
     * list is empty, keeping the previous or default batch and year.
     */
    public void setData(SchEnrollModel.DataEntity data, MajorEnrollAdapter adapter) {
        majorAdapter = adapter;
        this.data = data;
        // initBatchAndYear reads element 0, so it only runs for a non-empty batch list.
        if (!data.getMajorBatchList().isEmpty()) {
            initBatchAndYear();
            refreshBatchText();
        }
        refreshMajors();
    }

    private void initBatchAndYear() {
        // Every new data set resets the selection to the first batch and its newest year.
        batchIndex = 0;
        yearIndex = 0;
        selectedBatch = data.getMajorBatchList().get(0);
        batchNames.clear();
        // Codes whose config value is blank keep the code itself as the name, so popup positions
        // always match the batch list.
        List<String> batches = EnrollmentCodes.toBatchCodes(data.getMajorBatchList());
        for (String name : batches) {
            String batchValue = BatchConfig.getInstance().getBatchValue(name);
            if (!ZybFormatUtils.isBlank(batchValue)) {
                // The two resource strings are removed from the configured name before it is used
                // as a label.
                batchValue = batchValue.replace(getContext().getString(R.string.add_score_rank_prefix), "");
                batchValue = batchValue.replace(getContext().getString(R.string.exp_result_second_content_category), "");
                batchNames.add(batchValue);
            } else {
                batchNames.add(name);
            }
        }
        // There is one name per batch and the batch list is not empty here.
        batchText.setText(batchNames.get(0));

        // Years for a batch come only from the first major's score_list, formatted with
        // suffix_year; an empty major list gives an empty year list.
        yearsByBatch.clear();
        List<String> years;
        for (Integer i : data.getMajorBatchList()) {
            List<SchEnrollModel.MajorListEntity> enrollList = data.getMajorBatchMap().get(i);
            years = new ArrayList<>();
            if (enrollList.size() > 0) {
                for (SchEnrollModel.MajorScoreListEntity j : enrollList.get(0).getScore_list()) {
                    years.add(getContext().getString(R.string.suffix_year, j.getYear()));
                }
            }
            // Descending string order puts the newest label first when labels share a format and
            // length; the first entry then becomes the default year.
            Collections.sort(years, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareDesc((String) o1, (String) o2);
                }

                public int compareDesc(String obj1, String obj2) {
                    return obj2.compareTo(obj1);
                }
            });
            yearsByBatch.put(i, years);
        }
        // Requires the first batch to have at least one year label.
        selectedYear = yearsByBatch.get(selectedBatch).get(0);
        yearText.setText(selectedYear);
    }

    private void refreshMajors() {
        // The batch and year are set on the adapter before renderMajors asks it for views.
        majorAdapter.setBatch(selectedBatch);
        majorAdapter.setEnrollYear(selectedYear);
        List<SchEnrollModel.MajorListEntity> newList = data.getMajorBatchMap().get(selectedBatch);
        renderMajors();
    }

    private void renderMajors() {
        // Existing rows are captured by position before removal and handed back to getView as
        // convertView, so row i can reuse the old row i.
        HashMap<Integer, View> recycledMap = new HashMap<>();
        for (int i = 0; i < majorContainer.getChildCount(); i++) {
            View recycledView = majorContainer.getChildAt(i);
            recycledMap.put(i, recycledView);
        }
        majorContainer.removeAllViews();
        // The adapter's score flags are cleared before any getView call of this pass.
        majorAdapter.resetScoreFlags();
        for (int i = 0; i < majorAdapter.getCount(); i++) {
            View childView = majorAdapter.getView(i, recycledMap.get(i), majorContainer);
            // A null view is skipped and the loop moves on to the next position.
            if (childView == null) {
                continue;
            }
            majorContainer.addView(childView);
            // without permission only the first item is shown
            if (!AppClient.getInstance().getPayManager().hasPermission(23)) {
                break;
            }
        }
        // The selectors and tip text change only when batches exist; otherwise they keep their
        // layout state.
        if (!data.getMajorBatchList().isEmpty()) {
            yearText.setVisibility(VISIBLE);
            batchText.setVisibility(VISIBLE);
            majorTip.setText(R.string.sch_admit_bottom_tip1);
        }
        // Attaches the container once, at the top; later renders only refill it.
        if (openMajorParent.findViewById(R.id.ll_select_sch_detail_admit_fragment) == null) {
            openMajorParent.addView(majorContainer, 0);
        }
    }

    private void initPopup() {
        // One popup, list and adapter serve both batch and year choices; a background drawable is
        // set so focus and outside touches can dismiss it.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_popupwindow_career, null);
        popupList = (ListView) popupView.findViewById(R.id.listview_career);
        popupList.setBackgroundResource(R.drawable.bg_corner_white_line_gray3);
        popupAdapter = new BatchSelectAdapter(getContext(), new ArrayList<String>());
        popupList.setAdapter(popupAdapter);
        popupWindow = new PopupWindow(popupView, getContext().getResources().getDimensionPixelOffset(R.dimen.sch_admit_score_switcher_w), LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Batch choice: the position indexes batchNames and the major batch list alike.
                if (popupType == 2) {
                    batchIndex = position;
                    batchText.setText((String) parent.getItemAtPosition(position));
                    // The position indexes the major batch list directly. The year label is kept
                    // when the new batch has it, otherwise the batch's first year is taken.
                    selectedBatch = data.getMajorBatchList().get(position);
                    List<String> batchYears = yearsByBatch.get(selectedBatch);
                    // Example: moving from a batch with years [A, B] and B selected to one with
                    // [B, C] keeps B at index 0, while a batch with only [C] selects C.
                    yearIndex = batchYears.indexOf(selectedYear);
                    if (yearIndex < 0) {
                        yearIndex = 0;
                        // A batch with no years leaves the year null and the year label empty.
                        selectedYear = batchYears.isEmpty() ? null : batchYears.get(0);
                        yearText.setText(selectedYear);
                    }
                } else if (popupType == 1) {
                    // Year choice: the position indexes the selected batch's year list, the list
                    // loaded in showPopup.
                    yearIndex = position;
                    yearText.setText((String) parent.getItemAtPosition(position));
                    selectedYear = (String) parent.getItemAtPosition(position);
                }
                // Both choices re-render the rows before the popup closes.
                refreshMajors();
                popupWindow.dismiss();
            }
        });
    }

    private void refreshBatchText() {
        // The popup starts out holding the batch names; the label shows the first name.
        popupAdapter.setItems(batchNames);
        if (batchNames == null || batchNames.isEmpty()) {
            return;
        }
        batchText.setText((String) popupAdapter.getItem(0));
    }

    private void showPopup(View v, int type) {
        // popupType is set before the items are loaded so that the click handler reads positions
        // against the list now on screen.
        popupType = type;
        if (type == 2) {
            popupAdapter.setItems(batchNames);
            popupAdapter.setSelectedPosition(batchIndex);
        } else if (type == 1) {
            popupAdapter.setItems(yearsByBatch.get(selectedBatch));
            popupAdapter.setSelectedPosition(yearIndex);
        }
        // If the popup is already open, only its items and highlight change.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_go_to_login1) {
            goToLogin();
        } else if (i == R.id.tv_go_to_shop1) {
            // The external listener is told about the shop tap before navigation starts.
            if (clickListener != null) {
                clickListener.onClick(goToShopTip);
            }
            // The same event key is passed as the intent_from extra and logged with EventTracker.
            goToVipShop(EventParamBuilder.build("sch_detail_tab_enroll_major_score_vip_shop"));
        } else if (i == R.id.tv_sch_admit_major_select_batch) {
            showPopup(batchText, 2);
        } else if (i == R.id.tv_sch_admit_major_select_year) {
            showPopup(yearText, 1);
        }
    }

    private void goToLogin() {
        if (getContext() == null) {
            return;
        }
        // Logged-out users go to login; logged-in users without a score go to the add-score screen
        // with add_score_type 0.
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), AddScoreActivity.class);
            intent.putExtra("add_score_type", 0);
            getContext().startActivity(intent);
        }
    }

    private void goToVipShop(String from) {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), VipCardShopActivity.class);
        intent.putExtra("intent_from", from);
        getContext().startActivity(intent);
        EventTracker.onEvent(getContext(), from);
    }
}
