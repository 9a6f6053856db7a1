/*
 * Shows the introduction screen for the employment-situation feature, and lets the user open the
 * VIP card shop. The tip texts and button label depend on VIP state. A non-VIP user sees a
 * highlighted tip. A VIP who can upgrade sees upgrade wording instead. The shop button opens
 * VipCardShopActivity for a result, tagged with a source string built from the incoming
 * "intent_from" extra and from whether an upgrade is possible. When the shop returns, the account
 * state is checked again to decide whether to move on to EmploySituationActivity.
 */
package com.quametra.module.home_v5.employsituation;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.module.pay.VipCardShopActivity;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;

/**
 * Registered with ARouter under this path, so other screens can open it by path string.
 */
@Route(path = "/employ/situation/intro")
public class EmploySituationIntroActivity extends BaseActivity implements View.OnClickListener {

    TextView shopButton;
    TextView titleView;
    View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_situation_intro);
        bindViews();
        setupContent();
    }

    private void bindViews() {
        shopButton = (TextView) findViewById(R.id.tv_introduce_employ_situation_shop);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        backView = findViewById(R.id.iv_back);
    }

    private void setupContent() {
        titleView.setText(getString(R.string.employ_situation_title));
        backView.setOnClickListener(this);

        shopButton.setOnClickListener(this);


        // Non-VIP users get the highlighted tip. A VIP who cannot upgrade matches neither branch
        // and keeps the layout's default texts and button label.
        if (!AppClient.getInstance().getPayManager().isVip()) {

            TextView tip = (TextView) findViewById(R.id.tv_introduce_employ_situation_tip1);
            // createSpan applies the salary color to a fixed index range of the string. The
            // upgrade branch below uses a different range (8 to 15) on a different string.
            SpannableString spn = CommonUtils.createSpan(this.getString(R.string.exp_introduce_bottom2),
                    new ForegroundColorSpan(this.getResources().getColor(R.color.salary_text_color)), 0, 11);

            tip.setText(spn);

        } else {
            if (AppClient.getInstance().getPayManager().canUpgrade()) {

                TextView tip = (TextView) findViewById(R.id.introduce_home_v2_tip);
                tip.setText(getString(R.string.exp_introduce_bottom1));

                tip = (TextView) findViewById(R.id.tv_introduce_employ_situation_tip1);
                SpannableString spn = CommonUtils.createSpan(this.getString(R.string.exp_introduce_bottom3),
                        new ForegroundColorSpan(this.getResources().getColor(R.color.salary_text_color)), 8, 15);
                tip.setText(spn);

                shopButton.setText(getString(R.string.introduce_btn_upgrade));

            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.tv_introduce_employ_situation_shop) {
            String from;

            // The source tag has three cases, each split by canUpgrade. A missing extra gives the
            // generic tags. "sch_detail_tab_enroll" gives the school-detail tags. Any other
            // non-null value takes the last branch. For example, "sch_detail_tab_enroll" with an
            // upgrade available gives "sch_detail_tab_enroll_employ_situation_intro_update".
            if (getIntent().getStringExtra("intent_from") == null) {
                if (AppClient.getInstance().getPayManager().canUpgrade())
                    from = "employ_situation_introduce_vip_update";
                else
                    from = "employ_situation_introduce_vip_shop";
            } else if (getIntent().getStringExtra("intent_from").equals("sch_detail_tab_enroll")) {
                //学校详情页进入
                if (AppClient.getInstance().getPayManager().canUpgrade()) {
                    //会员升级通道
                    from = "sch_detail_tab_enroll_employ_situation_intro_update";
                } else {
                    from = "sch_detail_tab_enroll_employ_situation_introduce";
                }

            } else {
                //专业详情页进入
                if (AppClient.getInstance().getPayManager().canUpgrade()) {
                    //会员升级通道
                    from = "sch_major_detail_tab_introduce_employ_situation_intro_update";
                } else {
                    from = "sch_major_detail_tab_introduce_employ_situation_introduce";
                }
            }

            // The same tag is passed on to the shop and also used as the analytics event name.
            Intent intent = new Intent(EmploySituationIntroActivity.this, VipCardShopActivity.class);
            intent.putExtra("intent_from", from);
            EventTracker.onEvent(this, from);
            startActivityForResult(intent, 0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Neither requestCode nor resultCode is checked. Success is inferred by rechecking login
        // and VIP function 17. On success, this screen is finished so that Back does not land on
        // the intro again.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn() && AppClient.getInstance().getPayManager().hasVipFunction(17)) {
            Intent intent = new Intent(EmploySituationIntroActivity.this, EmploySituationActivity.class);
            startActivity(intent);
            finish();
        }

    }

}
