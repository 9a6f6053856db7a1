/*
 * Hosts the swipeable heat pages for the user's schools with a row of dot indicators under them.
 * It registers itself with the heat-monitor module as the refresh listener, so when the module
 * notifies it, onRefresh leads to openDetail. Nothing is shown until refresh runs: it rebuilds the
 * dots from the module's item count and sets a new pager adapter, going back to the first page.
 * openDetail opens the web detail page for the current school, moves that school forward in the
 * module's order and rebuilds the pager. While the user is signed out, every touch is intercepted
 * before it reaches the pages.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.router.Router;
import ipin.common.network.RequestUtils;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;

/**
 * 学校炒作指数
 */
public class HeatMonitorLayout extends LinearLayout implements ViewPager.OnPageChangeListener, OnRefreshListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ImageView> dots = new ArrayList<>();

    private HeatMonitorPagerAdapter adapter;

    /**
     * Index of the page whose dot is highlighted; openDetail also uses it to pick the school.
     */
    private int currentPage = 0;

    public HeatMonitorLayout(Context context) {
        super(context);
        initView();
    }

    public HeatMonitorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_heat_monitor, this, true);

        viewPager = (ViewPager) root.findViewById(R.id.vp_heat_monitor);
        indicatorLayout = (LinearLayout) root.findViewById(R.id.ll_heat_monitor_circular);

        // viewPager.addOnPageChangeListener(this) is called here.
        viewPager.addOnPageChangeListener(this);

        // Registering here means each new instance replaces the module's previous listener.
        ModuleManager.getInstance().getHeatMonitorModule().setListener(this);
    }

    public void refresh() {

        if(getContext() ==null ) return;

        // Reset to 0 because buildIndicator highlights the first dot and a fresh adapter starts on
        // the first page.
        currentPage = 0;

        buildIndicator();
        adapter = new HeatMonitorPagerAdapter(((FragmentActivity)getContext()).getSupportFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        dots.clear();

        // One dot per item, in page order; onPageSelected relies on the dots list index matching
        // the page position.
        int count = ModuleManager.getInstance().getHeatMonitorModule().getItems().size();
        for(int i=0; i<count; i++){

            int size = getContext().getResources().getDimensionPixelOffset(R.dimen.margin_7);

            ImageView imageView = new ImageView(getContext());


            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.margin_6), 0,
                    getContext().getResources().getDimensionPixelOffset(R.dimen.margin_6), 0);


            imageView.setLayoutParams(lp);

            if(i == 0){
                imageView.setBackgroundResource(R.drawable.oval_primary);
            }else{
                imageView.setBackgroundResource(R.drawable.oval_gray);
            }

            dots.add(imageView);

            indicatorLayout.addView(imageView);
        }


        // A single page hides the dots, but INVISIBLE still reserves their space in the layout.
        if(count > 1){
            indicatorLayout.setVisibility(View.VISIBLE);
        }else{
            indicatorLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears the old highlight before setting the new one; both indices must exist in dots,
        // which holds while the adapter's count equals the item count the dots were built from.
        dots.get(currentPage).setBackgroundResource(R.drawable.oval_gray);
        dots.get(position).setBackgroundResource(R.drawable.oval_primary);

        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void openDetail(){
        //open detail
        Map<String, String> params = new HashMap<>();
        // The current page's school ID goes to the web page as a cookie built from these params.
        params.put("sch_id", ModuleManager.getInstance().getHeatMonitorModule().getItems().get(currentPage).getSchId());
        String cookie = RequestUtils.buildCookie(params);

        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_tool_bar", true);
        bundle.putString("key_cookies", cookie);

        Router
                .build("/activity/web")
                .withString("key_url", ApiUrls.PageUrls.schoolCrazeUrl)
                .withString("key_title", "")
                .withBundle("bundle", bundle)
                .navigate();

        // After tracking, promoteItem moves the current school forward (page 2 becomes first, page
        // 1 swaps with first) and refresh then rebuilds the dots and the adapter, so the pager
        // shows the new order from page 0.
        EventTracker.onEvent(getContext(), "page_heat_monitor");

        //top item
        ModuleManager.getInstance().getHeatMonitorModule().promoteItem(currentPage);

        //reorder
        refresh();
    }

    @Override
    public void onRefresh() {
        if(getContext() != null)
            openDetail();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while signed out keeps touch events from the pager and its pages, so
        // neither swiping nor page taps work until login.
        if(!AppClient.getInstance().getAccountInfoManager().isLoggedIn()){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
