/*
 * A compound view that places a ViewPager of tool pages above a centred row of page-indicator
 * dots. init builds both children in code, takes the page count from a ToolsPagerAdapter and
 * creates one dot per page. onPageSelected then moves the highlight, using currentPosition to
 * remember which dot was selected before. The context must be a FragmentActivity, because the
 * pager's fragments come from that activity's support FragmentManager.
 */
package m.ipin.main.module.home.zhiyuan.viewpager;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import m.ipin.main.R;

public class HomeViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private ToolsPagerAdapter pagerAdapter;
    private LinearLayout pointLayout;
    private FragmentManager fragmentManager;
    private List<ImageView> pointViews = new ArrayList<>();
    private int currentPosition = 0;

    public HomeViewPager(Context context) {
        super(context);
        init(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // This cast throws ClassCastException if the context is not a FragmentActivity, for
        // example an application context.
        fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        // The pager height covers two grid rows plus one margin_8 gap, matching the two rows
        // ToolsPageFragment sizes its grid to.
        int height = context.getResources().getDimensionPixelOffset(R.dimen.home_v6_grid_item_height)*2
                + context.getResources().getDimensionPixelOffset(R.dimen.margin_8);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
        viewPager = new ViewPager(context);
        // A FragmentPagerAdapter needs its container to have an id, because it uses that id to tag
        // and find its fragments.
        viewPager.setId(R.id.home_viewpager);
        pagerAdapter = new ToolsPagerAdapter(fragmentManager,context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager,params);

        pointLayout = new LinearLayout(context);
        pointLayout.setId(R.id.home_linear_point);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(pointLayout,params);
        // This runs after the adapter is created, so getCount reflects the pages the adapter
        // built.
        initPoints(context);
    }

    /**
     * 初始化底部圆点
     * @param context
     */
    private void initPoints(Context context){
        pointLayout.removeAllViews();
        pointViews.clear();
        int num = pagerAdapter.getCount();
        for(int i = 0;i<num;i++) {
            int extent = context.getResources().getDimensionPixelOffset(R.dimen.margin_7);
            ImageView point = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(extent,extent);
            params.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.margin_6),0,
                    context.getResources().getDimensionPixelOffset(R.dimen.margin_6),0);
            point.setLayoutParams(params);
            // Dot 0 starts highlighted because currentPosition starts at 0.
            if(i == 0){
                point.setBackgroundResource(R.drawable.oval_primary);
            }else {
                point.setBackgroundResource(R.drawable.oval_gray);
            }
            pointViews.add(point);
            pointLayout.addView(point);
        }
        // With a single page the dots are hidden; INVISIBLE rather than GONE keeps their space in
        // the layout.
        if(num==1){
            pointLayout.setVisibility(INVISIBLE);
        }
    }

    public void refresh(){
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The previous dot is greyed before the new one is coloured. For example, moving from page
        // 0 to page 1 greys dot 0 and colours dot 1. Both indices must exist in pointViews, which
        // holds one dot per page.
        pointViews.get(currentPosition).setBackgroundResource(R.drawable.oval_gray);
        pointViews.get(position).setBackgroundResource(R.drawable.oval_primary);
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
