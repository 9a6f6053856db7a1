/*
 * Builds a vertical block with a header row (a colored accent bar and a title) above a container
 * of industry rows. setIndustryData rebuilds that container by creating an IndustryItemAdapter
 * over the list and asking it for every row view. The rows go straight into a LinearLayout, so all
 * of them are inflated at once and none are recycled. Each row shows a name, the ratio as a
 * rounded percentage with a smaller percent sign, and a progress bar set to ratio times 100.
 * Ratios are therefore fractions: 0.25 shows as "25%".
 */
package com.quametra.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

public class IndustryRatioView extends LinearLayout {
    public IndustryRatioView(Context context) {
        super(context);
        init();
    }

    public IndustryRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndustryRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Declared after the constructors but assigned in init, which every constructor calls before
     * any setter can run.
     */
    private TextView titleView;
    private LinearLayout contentView;

    private void init() {
        setOrientation(VERTICAL);

        LinearLayout headerView = new LinearLayout(getContext());
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_sub_module_title_h));
        headerView.setLayoutParams(headerParams);
        headerView.setBackgroundResource(R.drawable.bg_corner_white_line_gray3);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        View lineView = new View(getContext());
        // Accent bar at the left edge of the header, sized from the margin_4 and margin_16
        // dimensions.
        lineView.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen.margin_4), (int) getResources().getDimension(R.dimen.margin_16)));
        lineView.setBackgroundColor(getResources().getColor(R.color.primary_color));
        headerView.addView(lineView);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
        titleView.setTextColor(getResources().getColor(R.color.first_title_color));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams tvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_sub_module_title_h));
        int titleLeftPadding = getResources().getDimensionPixelSize(R.dimen.margin_11);
        // Changes only the left padding and keeps the TextView's other padding values.
        titleView.setPadding(titleLeftPadding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        titleView.setLayoutParams(tvLayoutParams);
        headerView.addView(titleView);
        addView(headerView);
        contentView = new LinearLayout(getContext());
        contentView.setOrientation(VERTICAL);

        // Holds the row views below the header and is emptied and refilled by setIndustryData.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    /**
     * A null list leaves the current rows untouched, while an empty list clears them all.
     */
    public void setIndustryData(List<IndustryItem> data) {
        if (data != null) {
            contentView.removeAllViews();
            IndustryItemAdapter adapter = new IndustryItemAdapter(getContext(), data);

            // The adapter serves only as a row factory here; passing a null convertView makes each
            // row a fresh inflation.
            for (int i = 0; i < adapter.getCount(); i++) {
                View itemView = adapter.getView(i, null, contentView);
                contentView.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private class IndustryItemAdapter extends BaseAdapter {
        private List<IndustryItem> items;
        private LayoutInflater mInflater;

        public IndustryItemAdapter(Context context, List<IndustryItem> data) {
            items = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are built.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates against the parent so layout params resolve, but does not attach; the
            // caller adds the row.
            View itemView = mInflater.inflate(R.layout.item_industry, parent, false);

            TextView nameText = (TextView) itemView.findViewById(R.id.tv_item_industry_name);
            TextView ratioText = (TextView) itemView.findViewById(R.id.tv_item_industry_ratio);
            BarProgressView progress = (BarProgressView) itemView.findViewById(R.id.bpv_item_industry_progress);

            IndustryItem item = (IndustryItem) getItem(position);
            nameText.setText(item.getName());
            // Example: a ratio of 0.256 becomes 25.6, Math.round gives 26, and the text is "26%".
            ratioText.setText(formatRatio(Math.round(item.getRatio() * 100) + "%"));
            progress.setBarColorRes(R.color.primary_color);
            // The bar gets the unrounded value, 25.6 in the example above.
            progress.setProgress(item.getRatio() * 100);

            return itemView;
        }

        private SpannableString formatRatio(String ratio) {
            SpannableString str = new SpannableString(ratio);
            // The span covers only the last character, the "%"; dip is false, so the sp_14 pixel
            // size is used as absolute pixels.
            str.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_14), false), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return str;
        }
    }

    /**
     * Plain holder for one row, where ratio is a fraction of 1 and not a percentage.
     */
    public static class IndustryItem {
        private String name;
        private float ratio;

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
