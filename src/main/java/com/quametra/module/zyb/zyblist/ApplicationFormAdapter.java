/*
 * Shows a list of application forms read straight from the zyb module's store, filling each row
 * with title, time, type, intent, remarks and analysis result. A delete mode swaps the analysis
 * views for a delete button. Tapping that button records the row's position and view and passes
 * the form's id to an OnDeleteListener. A later removeSelected call removes that position from the
 * store, then either refreshes the list at once or slides the recorded row out and refreshes when
 * the animation ends.
 */
package com.quametra.module.zyb.zyblist;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.ApplicationFormManager;
import com.quametra.module.zyb.model.ApplicationFormModel;
import com.quametra.utils.ZybFormatUtils;

import m.ipin.common.location.LocationManager;

public class ApplicationFormAdapter extends BaseAdapter {

    /**
     * When true, bindView shows each row's delete button and hides its analysis views; it is
     * changed through setDeleteMode.
     */
    private boolean mDeleteMode = false;

    private Context mContext;
    /**
     * Store shared through the ModuleClient singleton; the adapter keeps no list of its own, so
     * count, items and removals all go through it.
     */
    private ApplicationFormManager mStore = ModuleClient.getInstance().getZybModule();

    /**
     * Position of the last row whose delete button was tapped; removeSelected removes this index,
     * and it stays 0 until a tap.
     */
    private int mSelectedPosition;

    /**
     * Row view of the last tapped delete button, which startDeleteAnimation slides out.
     */
    private View mSelectedView;
    private Animation mAnimation;

    private OnDeleteListener onDeleteListener;

    public ApplicationFormAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public int getCount() {
        return mStore.getFormCount();
    }

    @Override
    public Object getItem(int position) {
        return mStore.getForm(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift once a form is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder = null;
        // Recycled rows keep their ViewHolder in the tag, so the view lookups run only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_application_from_list, null);
            viewholder = new ViewHolder();

            viewholder.tvFormName = (TextView) convertView.findViewById(R.id.tv_form_name);
            viewholder.tvAnalyseResult = (TextView) convertView.findViewById(R.id.tv_form_analyse_result);
            viewholder.tvHelixing = (TextView) convertView.findViewById(R.id.tv_helixing);
            viewholder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tv_form_update_time);
            viewholder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

            viewholder.llFormIntent = (LinearLayout) convertView.findViewById(R.id.ll_form_intent);
            viewholder.tvFormIntent = (TextView) convertView.findViewById(R.id.tv_form_intent);
            viewholder.tvFormRemark = (TextView) convertView.findViewById(R.id.tv_form_remark);

            viewholder.tvFormType = (TextView) convertView.findViewById(R.id.tv_form_type);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        bindView(viewholder, position, convertView);
        return convertView;
    }

    private void bindView(ViewHolder viewholder, final int position, final View itemView) {

        Object data = getItem(position);
        if (data != null) {
            ApplicationFormModel model = (ApplicationFormModel) data;
            final String applicationId = model.getApplicationId();

            viewholder.tvUpdateTime.setText(mContext.getString(R.string.application_update_time, model.getTime()));

            viewholder.tvFormName.setText(model.getTitle());

            // Type 2 rows show the auto-fill label with the intent section, type 1 rows show the
            // hand-fill label without it, and any other type hides the label.
            if (model.getZybType() == 2) {
                viewholder.tvFormType.setText(R.string.application_auto_fill);
                viewholder.tvFormType.setVisibility(View.VISIBLE);

                viewholder.llFormIntent.setVisibility(View.VISIBLE);
            } else if (model.getZybType() == 1) {
                viewholder.tvFormType.setText(R.string.application_hand_fill);
                viewholder.tvFormType.setVisibility(View.VISIBLE);

                viewholder.llFormIntent.setVisibility(View.GONE);
            } else {
                viewholder.tvFormType.setVisibility(View.GONE);
            }

            viewholder.tvFormIntent.setText(model.getFilterView());
            viewholder.tvFormRemark.setText(TextUtils.isEmpty(model.getRemarks()) ? mContext.getString(R.string
                    .application_no_remarks) : model.getRemarks());

            viewholder.tvAnalyseResult.setText(model.getAnalysisEvaView());
            // The colour follows getAnalysisColor; for example, an analysis value of 1 picks the
            // best colour, while 0 or an unknown value picks the undo colour.
            viewholder.tvAnalyseResult.setTextColor(mContext.getResources().getColor(ZybFormatUtils.getAnalysisColor(model.getAnalysisEva())));

            // Delete mode hides the analysis views whatever the province.
            if (mDeleteMode) {
                viewholder.tvDelete.setVisibility(View.VISIBLE);
                viewholder.tvHelixing.setVisibility(View.GONE);
                viewholder.tvAnalyseResult.setVisibility(View.GONE);
            } else {
                viewholder.tvDelete.setVisibility(View.GONE);

                //特殊省份编码时不显示合理性
                if (LocationManager.isSpecialCode(model.getProvinceId())) {
                    viewholder.tvAnalyseResult.setVisibility(View.GONE);
                    viewholder.tvHelixing.setVisibility(View.GONE);
                } else {
                    viewholder.tvHelixing.setVisibility(View.VISIBLE);
                    viewholder.tvAnalyseResult.setVisibility(View.VISIBLE);
                }
            }

            // The listener is set again on every bind, so it captures this row's current position
            // and form id even when the view is recycled.
            viewholder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored before the callback and the view after it;
                    // removeSelected reads both.
                    mSelectedPosition = position;
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete(applicationId);
                    }

                    mSelectedView = itemView;
                }
            });
        }
    }

    private void startDeleteAnimation() {
        // By the time the animation ends, the form is already gone from the store, so the refresh
        // in the listener drops its row.
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    notifyDataSetChanged();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        mSelectedView.startAnimation(mAnimation);
    }

    public void setDeleteMode(boolean enable) {
        mDeleteMode = enable;
        // Rebinds every visible row so the delete buttons and analysis views switch at once.
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return mDeleteMode;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void removeSelected() {
        // Skips removal when the stored position is no longer inside the list; for example, with 3
        // forms and a stored position of 3, nothing happens.
        if (getCount() > mSelectedPosition) {
            mStore.removeForm(mSelectedPosition);

            String model = Build.MODEL;
            // Devices whose model name contains "vivo" refresh immediately, without the slide-out
            // animation.
            if (model != null && model.contains("vivo")) {
                notifyDataSetChanged();
            } else {
                startDeleteAnimation();
            }
        }
    }

    /**
     * Receives the application id of the row whose delete button was tapped.
     */
    interface OnDeleteListener {
        void onDelete(String applicationId);
    }

    /**
     * Caches the row's child views so bindView avoids repeated findViewById calls.
     */
    class ViewHolder {

        TextView tvFormIntent;

        TextView tvFormName;

        TextView tvFormRemark;

        TextView tvFormType;

        TextView tvUpdateTime;

        TextView tvDelete;

        LinearLayout llFormIntent;

        TextView tvAnalyseResult;

        TextView tvHelixing;
    }


}
