/*
 * Screen for the route "/user/learn/target" that shows a title, a TabLayout and a ViewPager whose
 * pages come from LearnTargetPagerAdapter. onCreate sets the layout, looks up the views, wires the
 * pager to the tabs and then hooks the back button, which finishes the activity.
 */
package m.ipin.main.module.learntarget;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import m.ipin.common.global.BaseActivity;
import m.ipin.main.R;

/**
 * 学习目标
 */
@Route(path = "/user/learn/target")
public class LearnTargetActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_target);
        // Must run before setupTabs, which uses the looked-up view fields.
        initViews();
        setupTabs();
        setupBackButton();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        tabLayout = (TabLayout) findViewById(R.id.tl_target_learn);
        viewPager = (ViewPager) findViewById(R.id.vp_learn_target);
    }

    /**
     * 设置Tab
     */
    private void setupTabs() {
        titleView.setText(R.string.activity_learn_target);
        LearnTargetPagerAdapter learnTargetPagerAdapter = new LearnTargetPagerAdapter(getSupportFragmentManager(), this);
        // Pages are fragments managed through the support fragment manager passed to the adapter.
        viewPager.setAdapter(learnTargetPagerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 设置返回按钮
     */
    private void setupBackButton() {
        View view = findViewById(R.id.iv_back);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the back button is registered, so this is the only branch needed.
        if(viewId == R.id.iv_back) {
            finish();
        }
    }
}
