package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

import m.ipin.common.model.globle.CityDistributionModel;

/**
 * A title over one row per city: name, a bar of its share and the share in percent, in the order
 * given (item_industry rows, as IndustryRatioView draws them).
 */
public class CityDistributionView extends LinearLayout {

    private TextView titleView;

    public CityDistributionView(Context context) {
        super(context);
        init();
    }

    public CityDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
        titleView.setTextColor(getResources().getColor(R.color.first_title_color));
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_16);
        titleView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Ratios are fractions of 1, e.g. 0.256 shows a bar of 25.6 and "26%".
     */
    public void setCityDistributionData(List<CityDistributionModel> cities) {
        // Every row but the title is rebuilt.
        removeViews(1, getChildCount() - 1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (CityDistributionModel city : cities) {
            View itemView = inflater.inflate(R.layout.item_industry, this, false);
            ((TextView) itemView.findViewById(R.id.tv_item_industry_name)).setText(city.getCityName());
            ((TextView) itemView.findViewById(R.id.tv_item_industry_ratio)).setText(Math.round(city.getRatio() * 100) + "%");
            BarProgressView progress = (BarProgressView) itemView.findViewById(R.id.bpv_item_industry_progress);
            progress.setBarColorRes(R.color.primary_color);
            progress.setProgress(city.getRatio() * 100);
            addView(itemView);
        }
    }
}
