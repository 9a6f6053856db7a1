/*
 * Feeds a ListView from a ZybCallbacks data source and picks one of three row layouts per item. A
 * placeholder row is used when the model is null or empty. A full row shows school, city, and the
 * first major with its scores and safe ratio. A simple row uses the same layout with the major
 * details hidden. Click handlers capture each row's position and forward it to the
 * OnZyItemClickListener. Edit mode reveals up, down and remove buttons, which change the data
 * source through ZybRepository and then call notifyDataSetChanged.
 */
package com.quametra.module.zyb;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.zyb.model.ZybZyModel;
import com.quametra.utils.ZybFormatUtils;

public class ZybListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ZybCallbacks mDataSource;
    /**
     * Read on every bind: in placeholder rows it chooses between the add and add-edit prompts, and
     * in filled rows it shows or hides the operate bar.
     */
    private boolean mEditMode = false;
    private OnZyItemClickListener mListener;

    /**
     * A null context is rejected up front because the inflater, strings and colors all come from
     * it; a null data source is allowed and makes the list empty.
     */
    public ZybListAdapter(Context context, ZybCallbacks dataSource) {
        if (context == null) {
            throw new NullPointerException("the context param is null");
        }
        mContext = context;
        mDataSource = dataSource;
        mInflater = LayoutInflater.from(context);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Only stores the flag; visible rows keep their old state until the adapter redraws them, for
     * example after notifyDataSetChanged.
     */
    public void setEditMode(boolean mode) {
        mEditMode = mode;
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource == null ? null : mDataSource.getItem(position);
    }

    /**
     * Row ids are just positions, so they do not follow an item when it is swapped.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View cv = null;
        switch (viewType) {
            case 0:
                cv = buildEmptyView(position, convertView, parent);
                break;
            case 1:
                cv = buildFullView(position, convertView, parent);
                break;
            case 2:
                cv = buildSimpleView(position, convertView, parent);
                break;
        }
        return cv;
    }

    /**
     * create the empty view
     */
    private View buildEmptyView(final int position, View convertView, ViewGroup parent) {
        final ZybZyModel zm = (ZybZyModel) getItem(position);

        ZyEmptyHolder holder = null;
        if (convertView == null) {
            holder = new ZyEmptyHolder();
            convertView = mInflater.inflate(R.layout.item_zyb_zy_empty, parent, false);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            holder.addView = (TextView) convertView.findViewById(R.id.tv_add);
            holder.addEditView = (TextView) convertView.findViewById(R.id.tv_add_edit);
            // Done once per inflated view: the prompt is colored with the primary color from
            // character offset 9 to the end, so that offset has to match the zyb_add_edit string
            // resource.
            SpannableString ss = new SpannableString(mContext.getString(R.string.zyb_add_edit));
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.primary_color)), 9, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.addEditView.setText(ss);
            convertView.setTag(holder);
        } else {
            holder = (ZyEmptyHolder) convertView.getTag();
        }

        // Row numbers are one-based: position 0 shows "1".
        holder.indexView.setText(String.valueOf(position + 1));
        if (mEditMode) {
            holder.addView.setVisibility(View.VISIBLE);
            holder.addEditView.setVisibility(View.GONE);
        } else {
            holder.addEditView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
        }

        // The listener is set again on every bind because a recycled view would otherwise keep the
        // position and model of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, zm);
                }
            }
        });
        return convertView;
    }

    /**
     * Binds a row whose model has content and at least one major (view type 1).
     */
    private View buildFullView(final int position, View convertView, ViewGroup parent) {
        ZyFullHolder holder = null;
        if (convertView == null) {
            holder = new ZyFullHolder();
            convertView = mInflater.inflate(R.layout.item_zyb_zy_full, parent, false);
            holder.operateLayout = (LinearLayout) convertView.findViewById(R.id.ll_zyb_zy_operate);
            holder.upView = (TextView) convertView.findViewById(R.id.tv_operate_up);
            holder.downView = (TextView) convertView.findViewById(R.id.tv_operate_down);
            holder.removeView = (TextView) convertView.findViewById(R.id.tv_operate_rm);

            holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            holder.schNameView = (TextView) convertView.findViewById(R.id.tv_sch_name);
            holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
            holder.majorView = (TextView) convertView.findViewById(R.id.tv_major);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.safeRatioView = (TextView) convertView.findViewById(R.id.tv_safe_ratio);
            convertView.setTag(holder);
        } else {
            holder = (ZyFullHolder) convertView.getTag();
        }

        final ZybZyModel zm = (ZybZyModel) getItem(position);
        holder.indexView.setText(String.valueOf(position + 1));
        // With a null model only the index text is updated.
        if (zm != null) {
            if (mEditMode) {
                holder.operateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.operateLayout.setVisibility(View.GONE);
            }
            holder.schNameView.setText(zm.getSch_name());
            holder.cityView.setText(zm.getCity_view());

            // Only the first major of the slot is displayed.
            if (!zm.getMajor_list().isEmpty()) {
                ZybZyModel.ZyMajor zyMajor = zm.getMajor_list().get(0);
                holder.majorView.setText(zyMajor.getMajor_name());
                // Both score texts are kept in variables because the same strings are needed again
                // to find their positions inside the formatted header for coloring.
                String liText = ZybFormatUtils.formatOrDashLabel(zyMajor.getAvg_score_li());
                String wenText = ZybFormatUtils.formatOrDashLabel(zyMajor.getAvg_score_wen());
                String resultText = mContext.getString(R.string.xz_schmaj_header_score,
                        ZybFormatUtils.formatYearOrDash(zyMajor.getAvg_year()),
                        liText, wenText);

                SpannableString ss = new SpannableString(resultText);
                // The li score is located by its first occurrence and the wen score is taken to
                // end the string: for a 20-character header ending in "580", eIndex is 17 and
                // characters 17 to 20 turn black.
                int sIndex = resultText.indexOf(liText);
                int eIndex = resultText.length() - wenText.length();

                ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.black));
                ss.setSpan(fcs, sIndex, sIndex + liText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.black));
                ss.setSpan(fcs, eIndex, resultText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.scoreView.setText(ss);

                // The ratio is colored by counting its own length back from the end, which relies
                // on application_safe_ratio placing the ratio last.
                CharSequence safeRatio = ZybFormatUtils.formatHighlightedPercent(zyMajor.getSafe_ratio(), mContext);
                resultText = mContext.getString(R.string.application_safe_ratio, safeRatio);
                ss = new SpannableString(resultText);
                fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.primary_color));
                ss.setSpan(fcs, ss.length() - safeRatio.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.safeRatioView.setText(ss);
            }

            // Both run on every bind, since a row's position and its neighbours change after swaps
            // and removals.
            updateOperateButtons(holder, position, zm);
            bindOperateButtons(holder, position);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, zm);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Remove is disabled for empty slots, up for the first row and down for the last; with five
     * items, position 0 gets up disabled and position 4 gets down disabled, and a single-item list
     * disables both.
     */
    private void updateOperateButtons(ZyFullHolder holder, int position, final ZybZyModel zm) {
        //remove button
        if (zm == null || zm.isEmpty()) {
            holder.removeView.setEnabled(false);
        } else {
            holder.removeView.setEnabled(true);
        }

        //up button
        if (position == 0) {
            holder.upView.setEnabled(false);
        } else {
            holder.upView.setEnabled(true);
        }

        //down button
        if (position == getCount() - 1) {
            holder.downView.setEnabled(false);
        } else {
            holder.downView.setEnabled(true);
        }
    }

    /**
     * Each action casts the data source to ZybRepository, so the edit buttons only work when the
     * adapter was built with one. Remove blanks the slot in place rather than deleting it, and
     * up/down swap with the neighbour. The disabled states keep position - 1 and position + 1
     * inside the list, and the repository also ignores out-of-range swaps.
     */
    private void bindOperateButtons(ZyFullHolder holder, final int position) {
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZybRepository) mDataSource).removeItem(position);
                // Redraw so indices, button states and row types reflect the changed data.
                notifyDataSetChanged();
            }
        });

        holder.upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZybRepository) mDataSource).swapItems(position, position - 1);
                notifyDataSetChanged();
            }
        });

        holder.downView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZybRepository) mDataSource).swapItems(position, position + 1);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds a row whose model has content but no majors (view type 2), reusing the full layout
     * with the major text cleared and score and safe ratio hidden.
     */
    private View buildSimpleView(final int position, View convertView, ViewGroup parent) {
        ZyFullHolder holder = null;
        if (convertView == null) {
            holder = new ZyFullHolder();
            convertView = mInflater.inflate(R.layout.item_zyb_zy_full, parent, false);
            holder.operateLayout = (LinearLayout) convertView.findViewById(R.id.ll_zyb_zy_operate);
            holder.operateLayout = (LinearLayout) convertView.findViewById(R.id.ll_zyb_zy_operate);
            holder.upView = (TextView) convertView.findViewById(R.id.tv_operate_up);
            holder.downView = (TextView) convertView.findViewById(R.id.tv_operate_down);
            holder.removeView = (TextView) convertView.findViewById(R.id.tv_operate_rm);

            holder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
            holder.schNameView = (TextView) convertView.findViewById(R.id.tv_sch_name);
            holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
            holder.majorView = (TextView) convertView.findViewById(R.id.tv_major);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.safeRatioView = (TextView) convertView.findViewById(R.id.tv_safe_ratio);
            convertView.setTag(holder);
        } else {
            holder = (ZyFullHolder) convertView.getTag();
        }

        final ZybZyModel zm = (ZybZyModel) getItem(position);
        holder.indexView.setText(String.valueOf(position + 1));
        if (zm != null) {
            holder.schNameView.setText(zm.getSch_name());
            holder.cityView.setText(zm.getCity_view());

            // Only type-2 rows are recycled into this builder, so hiding these views here never
            // affects full rows.
            holder.majorView.setText("");
            holder.safeRatioView.setVisibility(View.GONE);
            holder.scoreView.setVisibility(View.GONE);

            if (mEditMode) {
                holder.operateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.operateLayout.setVisibility(View.GONE);
            }

            updateOperateButtons(holder, position, zm);
            bindOperateButtons(holder, position);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, zm);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0, 1 and 2).
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Null and empty models both map to 0; otherwise a model with no majors maps to 2 and one
        // with majors to 1.
        Object obj = mDataSource.getItem(position);
        return obj == null ? 0 : ((ZybZyModel) obj).isEmpty() ? 0 : ((ZybZyModel) obj).isMajorEmpty() ? 2 : 1;
    }

    public void setOnZyItemClickListener(OnZyItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Caches the placeholder row's views in its tag so findViewById runs once per inflation.
     */
    private static class ZyEmptyHolder {
        private TextView indexView;
        private TextView addView;
        private TextView addEditView;
    }

    /**
     * Shared by full and simple rows, since both inflate item_zyb_zy_full.
     */
    private static class ZyFullHolder {
        private LinearLayout operateLayout;
        private TextView upView;
        private TextView downView;
        private TextView removeView;

        private TextView indexView;
        private TextView schNameView;
        private TextView cityView;
        private TextView majorView;
        private TextView scoreView;
        private TextView safeRatioView;
    }

    /**
     * Receives the zero-based position and the item from getItem, which for a placeholder row may
     * be null.
     */
    public interface OnZyItemClickListener {
        void onItemClick(int position, ZybZyModel item);
    }

}
