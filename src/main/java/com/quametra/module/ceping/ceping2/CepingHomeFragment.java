/*
 * Drives a page built on one scroll view: an upper home area and a lower common area, lockDistance
 * pixels apart. onCreateView reads intent_to and intent_show. onViewCreated measures the screen
 * and dimension resources to size the spacer layouts and compute lockDistance, then jumps to the
 * common page when intent_show is 1. Subclasses switch between the states with showCommonPage,
 * hideCommonPage and startAutoScroll; the last steps the scroll one pixel per timer tick. The
 * touch listener reads pageLocked and showState and consumes touches in every other state.
 */
package com.quametra.module.ceping.ceping2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.widgets.IpinCpScrollView;
import com.quametra.widgets.IpinExpanableListView;

import java.util.Timer;
import java.util.TimerTask;

import m.ipin.common.global.BaseFragment;

public class CepingHomeFragment extends BaseFragment {
    protected View rootView;
    protected IpinExpanableListView majorListView;
    protected ListView zhinengListView;
    private Timer scrollTimer;
    /**
     * Screen height minus status bar height; every layout height below is derived from it.
     */
    protected int contentHeight=0;
    private int countLayoutHeight=0;
    private int topHeight=0;
    private int springHeight=0;
    private int topLayoutHeight=0;
    /**
     * 滚动到底部的时候 顶部没有到顶， 这个变量表示实际的顶部一直到屏幕顶部的距离。
     */
    private int topBarOffset=0;
    /**
     * 锁住整个界面距离 为 当上拉到这么多距离的时候锁住界面。
     */
    protected int lockDistance=0;
    /**
     * Pixels still to scroll during auto scroll: startAutoScroll sets it to lockDistance and
     * scrollHandler counts it down.
     */
    private int remainingScroll=0;
    /**
     * 通过什么条件进来的页面 打开的哪个,
     */
    protected int targetType=0;
    /**
     * 切换显示那个页面
     */
    protected int showState=0;
    /**
     * 标志页面是否锁住状态
     */
    protected boolean pageLocked=false;
    protected IpinCpScrollView scrollView;
    protected RelativeLayout homeLayout;
    protected RelativeLayout commonLayout;
    protected  RelativeLayout majorLayout;
    protected RelativeLayout zhinengLayout;
    protected RelativeLayout cepingLayout;

    protected TextView homeCountTip;
    protected TextView commonCountText;
    protected Handler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        targetType=getArguments().getInt("intent_to");
        showState =getArguments().getInt("intent_show");
        handler=new Handler(Looper.getMainLooper());
        return inflater.inflate(R.layout.fragment_ceping_home, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast requires a BaseActivity host. For example, a 1920 px display with a 60 px
        // status bar gives contentHeight 1860.
        contentHeight=dm.heightPixels- ((m.ipin.common.global.BaseActivity) getActivity()).getStatusBarHeight();
        rootView=view;
        commonCountText= (TextView) rootView.findViewById(R.id.tv_ceping_common_count_major_job);
        scrollView= (IpinCpScrollView) view.findViewById(R.id.sv_ceping);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            int startScrollY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The user may drag only while pageLocked is set and showState is nonzero;
                // otherwise every event is consumed and the scroll view does not move.
                if(pageLocked&&showState !=0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startScrollY = scrollView.getScrollY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        Log.e("Y", scrollView.getScrollY() + "");
                        // Rejects moves that bring scrollY below both its value at touch-down and
                        // lockDistance, which keeps the home area above from being pulled back
                        // into view.
                        if (scrollView.getScrollY() < startScrollY && scrollView.getScrollY() < lockDistance) {
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Posting to the main looper runs the snap back to lockDistance after the
                        // scroll view has handled the UP event itself.
                        if (scrollView.getStartY() < lockDistance) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, lockDistance);
                                }
                            });
                        }
                    }
                }else{
                    return  true;
                }
                return false;
            }
        });
        // Must follow the assignment of rootView and scrollView, since it looks up views in
        // rootView and the major list listener uses scrollView.
        onFinish2();
        cepingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ceping_layout);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ceping_home);
        commonLayout=(RelativeLayout)rootView.findViewById(R.id.rl_ceping_common_layout) ;
        majorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ceping_major);
        zhinengLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ceping_zhineng);
        homeCountTip= (TextView) rootView.findViewById(R.id.rl_ceping_home_count_tip);
        topHeight =getActivity().getResources().getDimensionPixelOffset(
                R.dimen.top_height);
        countLayoutHeight =getActivity().getResources().getDimensionPixelOffset(
                R.dimen.ceping_count_layout_height);
        topLayoutHeight=getActivity().getResources().getDimensionPixelOffset(
                R.dimen.ceping_top_layout_height);
        springHeight= getResources().getDimensionPixelOffset(R.dimen.ceping_spring_height);
        // Worked example: contentHeight 1860, topLayoutHeight 300, springHeight 100 and topHeight
        // 150 give topBarOffset 200 and lockDistance 1860 - 200 - 150 = 1510.
        topBarOffset=topLayoutHeight-springHeight;
        lockDistance= contentHeight-topBarOffset-topHeight;
        scrollView.setMoveDistance(lockDistance);

        // onFinish reads homeLayout and the dimension fields, so it has to come after their
        // assignment above.
        onFinish();
        if(showState ==1){
            showCommonPage();
        }
    }
    /**
     * targetType 0 reveals the major section and 1 the zhineng section; any other value touches
     * neither and leaves both list fields null.
     */
    private void onFinish2(){
        if (targetType==0) {
            rootView.findViewById(R.id.rl_main_ceping_major).setVisibility(View.VISIBLE);
            majorListView = (IpinExpanableListView) rootView.findViewById(R.id.elv_ceping_major);
            majorListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the outer scroll view from intercepting, so drags inside the list
                    // scroll the list itself.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else if (targetType==1) {
            rootView.findViewById(R.id.rl_main_ceping_zhineng).setVisibility(View.VISIBLE);
            zhinengListView = (ListView) rootView.findViewById(R.id.lv_ceping_zhineng);
        }
    }
    /**
     * logic 可以调整主页面 内容区域layout的高度，科目layout区域高度，和顶部的高度 来设定整个页面的滚动距离。
     */
    private void onFinish() {
        // The home area gets the content height minus the top bar and count bar; with
        // contentHeight 1860, topHeight 150 and countLayoutHeight 100 it is 1610 px.
        RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                contentHeight-topHeight-countLayoutHeight);
        homeLayout.setLayoutParams(contentParams);
        LinearLayout majorUseless= (LinearLayout) rootView.findViewById(R.id.ll_ceping_major_useless);
        // Both spacers get the same height as lockDistance, 1510 px in the example above.
        RelativeLayout.LayoutParams majorUselessParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                contentHeight-topBarOffset-topHeight);
        majorUseless.setLayoutParams(majorUselessParams);
        LinearLayout zhinengUseless= (LinearLayout) rootView.findViewById(R.id.ll_ceping_zhineng_useless);
        RelativeLayout.LayoutParams zhinengUselessParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                contentHeight-topHeight-topBarOffset);
        zhinengUseless.setLayoutParams(zhinengUselessParams);
    }
    protected void showCommonPage(){
        // Jumps to lockDistance without animation, then sets the lock state that the touch
        // listener checks.
        scrollView.setScrollY(lockDistance);
        scrollView.setLockPage(true);
        showState =1;
        commonLayout.setVisibility(View.VISIBLE);
        homeCountTip.setText(getString(R.string.ceping_v2_common_tip2));
        pageLocked =true;
        commonCountText.setVisibility(View.VISIBLE);
    }
    protected void hideCommonPage(){
        scrollView.setLockPage(false);
        // Returning to 0 with showState 0 and pageLocked false makes the touch listener consume
        // every drag again.
        scrollView.scrollTo(0, 0);
        showState =0;
        commonLayout.setVisibility(View.GONE);
        homeCountTip.setText(getString(R.string.ceping_v2_common_tip1));
        pageLocked =false;
        commonCountText.setVisibility(View.GONE);
    }
    protected void startAutoScroll(){
        scrollView.setLockPage(false);
        scrollTimer=new Timer();
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ticks every 1 ms, and each tick sends message 1 to scrollHandler, so the
                // scrolling itself runs on that handler's thread.
                scrollTimer.scheduleAtFixedRate(new ScrollTask(), 1, 1);
            }
        });
        // Set after the post; when called on the main thread the posted scheduling runs later, so
        // the counter is ready before the first tick.
        remainingScroll=lockDistance;

    }
    /**
     * scroll task 回复自动滚动的定时器，和处理handle
     */

    private class ScrollTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            scrollHandler.sendMessage(message);
        }

    }

    /**
     * Built with the no-argument constructor, so it is bound to the thread that constructs the
     * fragment.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Scrolls one pixel per tick until the counter reaches 0, so a lockDistance of
                    // 1510 takes 1510 ticks. A zero or negative lockDistance goes straight to the
                    // lock branch on the first tick.
                    if (remainingScroll>0) {
                        if (remainingScroll<=1)
                            scrollView.smoothScrollBy(0,remainingScroll);
                        else
                            scrollView.smoothScrollBy(0, 1);
                        remainingScroll--;
                    }else{
                        // Ends in the same state as showCommonPage, except that homeCountTip keeps
                        // its text.
                        scrollTimer.cancel();
                        pageLocked =true;
                        scrollView.setLockPage(true);
                        showState =1;
                        commonLayout.setVisibility(View.VISIBLE);
                        commonCountText.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
