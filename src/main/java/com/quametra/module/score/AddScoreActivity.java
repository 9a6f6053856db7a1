/*
 * Hosts the score-entry screen opened through the /info/score route. It passes the caller's
 * add_score_type extra, defaulting to 0, into an AddScoreFragment placed in fl_container, and
 * hands every back action to that fragment.
 */
package com.quametra.module.score;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;

import m.ipin.common.global.BaseActivity;

/**
 * 添加成绩页面
 */
@Route(path = "/info/score")
public class AddScoreActivity extends BaseActivity {

    AddScoreFragment addScoreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_vv_add_score);
        Bundle args = new Bundle();
        args.putInt("add_score_type", getIntent().getIntExtra("add_score_type", 0));
        // A fragment already in fl_container, such as one restored after the activity is
        // recreated, is reused, and the new args bundle then goes unused.
        addScoreFragment = (AddScoreFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        if (addScoreFragment == null) {
            addScoreFragment = AddScoreFragment.newInstance(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, addScoreFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity does not finish itself here; leaving the page is up to the fragment's
        // exitPage(false), and onBack takes the same path.
        addScoreFragment.exitPage(false);
    }

    @Override
    protected boolean onBack() {
        onBackPressed();
        return true;
    }
}
