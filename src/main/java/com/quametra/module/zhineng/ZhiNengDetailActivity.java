/*
 * Shows one career's details in a parallax pager screen reached by the "/zhineng/detail" route,
 * using the id, name and type passed as intent extras. onCreate binds views and extras, sets the
 * header dimensions, then gives the pager a CareerPagerAdapter for the id. The
 * updateScrollPosition override moves the header and swaps between the header controls and the top
 * bar. Two favor controls, one in the header and one in the top bar, share their state through
 * setFavorState. toggleFavor sends the change to the collect manager, whose onSwitchChanged and
 * onFlagChanged replies set the final state.
 */
package com.quametra.module.zhineng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.zhineng.a.CareerPagerAdapter;
import com.quametra.widgets.parallax.ParallaxViewPagerBaseActivity;
import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.AppClient;
import ipin.common.collect.ICollectManager;
import m.ipin.common.collect.callback.OnFlagListener;
import m.ipin.common.collect.callback.OnSwitchListener;
import m.ipin.common.collect.model.CollectInfo;
import m.ipin.common.analytics.EventTracker;

/**
 * ARouter registers this activity under the path /zhineng/detail.
 */
@Route(path = "/zhineng/detail")
public class ZhiNengDetailActivity extends ParallaxViewPagerBaseActivity implements View.OnClickListener, OnSwitchListener, OnFlagListener {
    private int topBarHeight;
    private View topBarView;
    private View topContentView;
    private TextView nameText;
    private TextView titleText;
    private TextView typeText;
    private ImageView favorIcon;
    private TextView favorTipText;
    private View favorTopView;
    private ImageView favorBarIcon;
    private TextView favorBarTip;
    private View favorBarView;
    /**
     * Empty when the extra is missing; toggleFavor then skips the collect request.
     */
    private String careerId;
    private View backHeaderView;
    private String careerName;
    private String careerTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospects_detail);
        // initViews4 must run before initData, which builds the pager adapter from the careerId
        // read here.
        initViews4();
        initViews();
        initData();
    }

    private void initViews4() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        topBarView = findViewById(R.id.rl_topbar);
        // The top bar starts hidden; updateScrollPosition shows it once the header reaches its
        // scroll limit.
        topBarView.setVisibility(View.GONE);
        topContentView = findViewById(R.id.rl_top_content);
        headerView = findViewById(R.id.header);
        nameText = (TextView) findViewById(R.id.tv_zhineng_name);
        typeText = (TextView) findViewById(R.id.tv_zhineng_type);
        backHeaderView = findViewById(R.id.iv_back_hearder);
        backHeaderView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_topbar_title);
        Bundle bundle = getIntent().getExtras();
        // Without extras, careerId stays null and the favor views are never created.
        if (bundle != null) {
            careerId = bundle.getString("zhineng_id", "");
            careerName = bundle.getString("zhineng_name", "");
            careerTypeName = bundle.getString("zhineng_type", "");
            typeText.setText(careerTypeName);
            nameText.setText(careerName);
            titleText.setText(careerName);
            initFavorViews();
        }
    }

    private void initFavorViews() {
        favorIcon = (ImageView) findViewById(R.id.iv_collected);
        favorTipText = (TextView) findViewById(R.id.tv_favor_tip);
        favorTopView = findViewById(R.id.ll_zhineng_favor_top);
        favorTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavor(1);
            }
        });
        // A second favor control, inflated from layout_target_favor into the top bar's right
        // container, mirrors the header control and reports itself to toggleFavor as 2.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_topbar_right);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_target_favor, frameLayout, false);
        favorBarIcon = (ImageView) view.findViewById(R.id.iv_collected);
        favorBarTip = (TextView) view.findViewById(R.id.tv_favor_tip);
        favorBarTip.setTextColor(getResources().getColor(R.color.primary_color));
        favorBarIcon.setImageResource(R.drawable.selector_icon_collected2);
        favorBarView = view.findViewById(R.id.ll_favor_bar);
        favorBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavor(2);
            }
        });
        frameLayout.addView(view, layoutParams);
    }

    @Override
    protected void initViews() {
        topBarHeight = getResources().getDimensionPixelSize(R.dimen.top_height);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.zhineng_header_height);
        headerOffset = getResources().getDimensionPixelSize(R.dimen.zhineng_header_height);

        // The furthest the header may move up is the header height minus the top bar height,
        // stored as a negative number.
        scrollState = -tabHeight + topBarHeight;
        minHeight = 1;
    }

    @Override
    protected void updateScrollPosition(int scrollY) {
        // Clamps the header's upward movement. For example, with a header height of 600 and a top
        // bar height of 150, scrollState is -450: scrollY 200 gives -200, and scrollY 600 gives
        // max(-600, -450) = -450.
        float translationY = Math.max(-scrollY, scrollState);
        headerView.setTranslationY(translationY);
        // Moves the top content the opposite way at a third of the header's speed; a translationY
        // of -300 moves it down by 100.
        topContentView.setTranslationY(-translationY / 3f);
        Logger.debug("acme", "scrollHeader scroll Y :" + scrollY + "  translationY:" + translationY);
        // Once the header reaches the clamp, the top bar with its own back button and favor
        // control replaces the header's back button and favor control.
        if (Math.abs(translationY) >= Math.abs(scrollState)) {
            topBarView.setVisibility(View.VISIBLE);
            backHeaderView.setVisibility(View.GONE);
            favorTopView.setVisibility(View.GONE);
        } else {
            topBarView.setVisibility(View.GONE);
            backHeaderView.setVisibility(View.VISIBLE);
            favorTopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new CareerPagerAdapter(getSupportFragmentManager(), careerId));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_hearder || id == R.id.iv_back) {
            this.finish();
        }
    }

    private void toggleFavor(int state) {
        String eventId = "";
        // State 1 means the header control and any other value the top bar control. Both icons
        // first take the tapped icon's state, then the event is "remove" if that icon was selected
        // and "add" otherwise.
        if (state == 1) {
            setFavorState(favorIcon.isSelected());
            eventId = favorIcon.isSelected() ? "remove" : "add";
        } else {
            setFavorState(favorBarIcon.isSelected());
            eventId = favorBarIcon.isSelected() ? "remove" : "add";
        }
        // Login is checked after the icons are synced, so a logged-out tap only opens login and
        // sends no change.
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (!TextUtils.isEmpty(careerId)) {
            ICollectManager manager = AppClient.getInstance().getCollectManager();
            CollectInfo info = new CollectInfo();
            info.setExtra(careerId);
            // The activity serves as both the switch and the flag listener. Its callbacks set the
            // final state and show a toast, and they change nothing when success is false.
            manager.applyChange("zhineng", eventId, info, this, this);
            EventTracker.onEvent(this, "profession_detail_collect");
        }
    }

    /**
     * Both icons and both tips get the same state, so after a call the two controls always match.
     */
    public void setFavorState(boolean select) {
        favorIcon.setSelected(select);
        favorBarIcon.setSelected(select);
        favorBarTip.setText(favorBarIcon.isSelected() ? R.string.favor_selected : R.string.favor_unselected);
        favorTipText.setText(favorIcon.isSelected() ? R.string.favor_selected : R.string.favor_unselected);
    }

    @Override
    public void onSwitchChanged(boolean success) {
        if (success) {
            setFavorState(true);
            Toast.makeText(this, R.string.collect_success_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFlagChanged(boolean success) {
        if (success) {
            setFavorState(false);
            Toast.makeText(this, R.string.collect_remove_success_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
