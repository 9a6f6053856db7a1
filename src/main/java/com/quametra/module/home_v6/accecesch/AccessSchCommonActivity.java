/*
 * Sets up the school list screen inherited from the base class in one of two modes, chosen by
 * comparing location with "330000000000". That code gets a header tip, a SchoolListAdapter, a
 * visible major filter and a reweighted filter bar. Any other location gets a
 * SchoolRecommendAdapter, no major filter, and a title popup that picks one of the chong, wen and
 * bao keys and reloads the schools. Clicks in the sort list set the sort field and order on the
 * recommend parameters and pass a display type to the adapter, then go on to the base class's
 * onItemClick.
 */
package com.quametra.module.home_v6.accecesch;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.home_v6.accecesch.base.AccessSchListActivity;
import com.quametra.widgets.select.OptionListAdapter;
import m.ipin.common.analytics.EventTracker;

import java.util.Arrays;

import m.ipin.common.model.accesssch.RecommendParamModel;

@Route(path = "/access/info/list")
public class AccessSchCommonActivity extends AccessSchListActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is decided once from the base class's location field. onItemClick repeats the
        // same comparison, so both tests must stay in step.
        if(TextUtils.equals(location,"330000000000")) {
        /*
        zhejiang province different view
         */
            updateIntroText();
        }else {
            initEmptyViews();
        }
        bindListeners0();
        // Both modes send sort-list clicks to this class's onItemClick, which in turn calls the
        // base class.
        orderByList.setOnItemClickListener(this);
    }

    private void initEmptyViews() {

        schoolAdapter = new SchoolRecommendAdapter(this);
        listView.setAdapter(schoolAdapter);
        majorLayout.setVisibility(View.GONE);

        orderOptions = getResources().getStringArray(R.array.recommend_order_by_small);
        popupAdapter = new OptionListAdapter(this, Arrays.asList(getResources().getStringArray(R.array.touch_ratio_desc_small)));

        popupListView.setAdapter(popupAdapter);

        // paramMap maps each difficulty key to its title label, and popup positions index
        // selectedItems. For example, position 1 picks "wen" and the title shows its label.
        paramMap.put("chong", getString(R.string.home_v6_cwb_chong));
        paramMap.put("wen",getString(R.string.home_v6_cwb_wen));
        paramMap.put("bao",getString(R.string.home_v6_cwb_bao));

        selectedItems.add("chong");
        selectedItems.add("wen");
        selectedItems.add("bao");

        // Shows the title and highlight for the current difficulty before any popup click.
        bindListeners2();

        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.trackEvent(AccessSchCommonActivity.this,"access_sch_list_cwb_change");
                // The chosen key is stored before bindListeners2, which reads it back to set the
                // title and highlight. Then loadSchools(0) runs.
                popupWindow.dismiss();
                recommendParam.setDifficultLevel(selectedItems.get(position));
                bindListeners2();
                loadSchools(0);
            }
        });

        //set compound drawable right of titleText.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_triangle_arrow);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
        titleText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.margin_min));
    }

    private void bindListeners2() {
        // If the current level is not one of the three keys, the label lookup gives null and
        // indexOf gives -1.
        String diffString=paramMap.get(recommendParam.getDifficultLevel());
        titleText.setText(diffString);
        popupAdapter.setSelectedPosition(selectedItems.indexOf(recommendParam.getDifficultLevel()));
    }

    private void updateIntroText() {

        // The second argument is true only when from equals "volunteer"; the null check stops
        // equals from being called on null.
        schoolAdapter = new SchoolListAdapter(this,from != null && from.equals("volunteer"));

        //append top tip layout
        loginTipView = LayoutInflater.from(this).inflate(R.layout.layout_access_sch_top_tip, null);
        topTipText = (TextView) loginTipView.findViewById(R.id.tv_top_tip);
        // The header is added before setAdapter, which ListView required before API 19.
        listView.addHeaderView(loginTipView);
        listView.setAdapter(schoolAdapter);

        orderOptions = getResources().getStringArray(R.array.recommend_order_by_small_zj);
        majorLayout.setVisibility(View.VISIBLE);
        selectFragment.refreshSelection();
        // This mode sets no popup listener, so the arrow is removed and the title is made
        // unclickable.
        titleText.setCompoundDrawables(null, null, null, null);
        titleText.setClickable(false);
        titleText.setText(getString(R.string.home_v6_access_zj_title));
        // Width 0 with weights makes the LinearLayout split the bar 3:2:2:2 among the sort,
        // location, major and select sections.
        LinearLayout.LayoutParams sortLp = (LinearLayout.LayoutParams) sortByLayout.getLayoutParams();
        sortLp.width = 0;
        sortLp.weight = 3f;
        sortByLayout.setLayoutParams(sortLp);
        LinearLayout.LayoutParams locationLp = (LinearLayout.LayoutParams) locationLayout.getLayoutParams();
        locationLp.width = 0;
        locationLp.weight = 2f;
        locationLayout.setLayoutParams(locationLp);
        LinearLayout.LayoutParams majorLp = (LinearLayout.LayoutParams) majorLayout.getLayoutParams();
        majorLp.width = 0;
        majorLp.weight = 2f;
        majorLayout.setLayoutParams(majorLp);
        LinearLayout.LayoutParams selectLp = (LinearLayout.LayoutParams) selectLayout.getLayoutParams();
        selectLp.width = 0;
        selectLp.weight = 2f;
        selectLayout.setLayoutParams(selectLp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(TextUtils.equals(location,"330000000000")) {
            switchFilter(position);
        }else {
            sortNormal(position);
        }
        super.onItemClick(parent, view, position, id);
    }

    private void switchFilter(int adapterPos) {
        int type=0;
        RecommendParamModel param = recommendManager.getRecommendParam();
        // The sort label comes from orderOptions, which holds the _zj array in this mode, so the
        // position indexes that array.
        param.setSortPos(adapterPos);
        sortByText.setText(orderOptions[param.getSortPos()]);
        // Positions 0 to 4 each set a sort field and order and pass type 1. For example, position
        // 2 sorts by female_ratio ascending. Any other position leaves the sort fields unchanged
        // and passes type 0.
        switch (adapterPos) {
            case 0:
                param.setSchSortby("total_rank");
                param.setSchOrderby("desc");
                type=1;
                break;
            case 1:
                param.setSchSortby("female_ratio");
                param.setSchOrderby("desc");
                type=1;
                break;
            case 2:
               param.setSchSortby("female_ratio");
                param.setSchOrderby("asc");
                type=1;
                break;
            case 3:
                param.setSchSortby("master_ratio");
                param.setSchOrderby("desc");
                type=1;
                break;
            case 4:
                param.setSchSortby("abroad_ratio");
                param.setSchOrderby("desc");
                type=1;
                break;
            default:
                type=0;
        }
         schoolAdapter.onPositionChanged(type);
    }


    private void sortNormal(int adapterPos){
        int type=0;
        RecommendParamModel param = recommendManager.getRecommendParam();
        param.setSortPos(adapterPos);
        sortByText.setText(orderOptions[param.getSortPos()]);
        // Types differ by field here: 1 for total_rank and female_ratio, 0 for safe_ratio and 2
        // for xinchou. For example, position 3 sorts by xinchou descending with type 2. Positions
        // past 5 keep the earlier sort field and pass type 0.
        switch (adapterPos) {
            case 0:
                param.setSchSortby("total_rank");
                param.setSchOrderby("desc");
                type=1;
                break;
            case 1:
                param.setSchSortby("safe_ratio");
                param.setSchOrderby("desc");
                type=0;
                break;
            case 2:
                param.setSchSortby("safe_ratio");
                param.setSchOrderby("asc");
                type=0;
                break;
            case 3:
                param.setSchSortby("xinchou");
                param.setSchOrderby("desc");
                type=2;
                break;
            case 4:
                param.setSchSortby("female_ratio");
                param.setSchOrderby("desc");
                type=1;
                break;
            case 5:
                param.setSchSortby("female_ratio");
                param.setSchOrderby("asc");
                type=1;
                break;
            default:
                type=0;
        }
        schoolAdapter.onPositionChanged(type);
    }

}
