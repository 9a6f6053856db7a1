/*
 * Shows the career recommendation home: ranking entries from the module's page model, plus fixed
 * entries for all careers, favorites and a personality test. onCreate renders any page model the
 * module already holds, then requests a fresh one, and the PageCallback onLoaded renders again
 * when it arrives. Each entry opens QueryCareerActivity with a "quary_career_type" string. The
 * fields careerType and umengEvent carry the last ranking choice to openCareerList, which also
 * reuses them after a payment result.
 */
package com.quametra.module.zhineng;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.ceping.ceping2.CePingV2Activity;
import com.quametra.module.zhineng.models.ZhiNengPageItemModel;
import com.quametra.module.zhineng.models.ZhiNengPageModel;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.widgets.IpinImageView;

@Route(path = "/zhineng/home")
public class ZhiNengHomeActivity extends BaseActivity implements View.OnClickListener, ZhiNengDataSource.PageCallback{

    private LinearLayout rankListLayout;
    private RelativeLayout allCareersLayout, mbtiLayout;
    /**
     * Holds the last chosen ranking type; openCareerList reads it, including the later call from
     * onActivityResult.
     */
    private String careerType;
    /**
     * Holds the analytics event for the last ranking click. Only three known types set it; any
     * other type leaves the previous value.
     */
    private String umengEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhineng_home);

        initViews();
        // Called directly, before any request, so data the module already cached appears at once;
        // the later callback re-renders with fresh data.
        onLoaded();
        bindListeners();
        loadPageData();
    }

    private void bindListeners() {
        allCareersLayout.setOnClickListener(this);
        mbtiLayout.setOnClickListener(this);
        findViewById(R.id.fl_topbar_right).setOnClickListener(this);
    }

    private void loadPageData() {
        if (ModuleClient.getInstance().getZhinengModule().getPageModel() == null) {
            // The spinner is shown only when nothing is cached; with a cached model the refresh
            // runs without it.
            showProgress(R.string.loading, true);
        }
        AccountManager accountManager = AppClient.getInstance().getAccountManager();
        ModuleClient.getInstance().getZhinengModule().loadCareerList(accountManager.getProvinceId(), accountManager.getWenLi(), accountManager.getToken(), this);
    }

    private void initViews() {
        rankListLayout = (LinearLayout) findViewById(R.id.ll_rank_list);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        ((TextView)findViewById(R.id.tv_topbar_title)).setText(R.string.activity_zhineng);
        allCareersLayout = (RelativeLayout) findViewById(R.id.rl_zhineng_all);
        mbtiLayout = (RelativeLayout) findViewById(R.id.rl_zhineng_mbti);
    }

    @Override
    public void onLoaded() {
        // Skips view work when the callback lands after the activity has finished.
        if (!isFinished()) {
            hideProgress();
            ZhiNengPageModel pageModel = ModuleClient.getInstance().getZhinengModule().getPageModel();
            if (pageModel != null) {
                renderItems(pageModel.getZhiNengList());
                if (pageModel.getMarkZhiNeng() == null) {
                }
            }
        }
    }

    private void renderItems(List<ZhiNengPageItemModel> items) {
        // A null or empty list returns before clearing, so any previously rendered rows stay.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Clearing first lets the second render replace the rows drawn from the cached model
        // instead of duplicating them.
        rankListLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final ZhiNengPageItemModel item = items.get(i);
            item.setTitle(item.getTitle());

            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_zhineng_home, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.zhineng_home_item_h));
            // Every row except the first gets a top gap.
            if (i != 0) {
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_5);
            }
            itemView.setLayoutParams(lp);
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) itemView.findViewById(R.id.tv_desc)).setText(item.getSubTitle());
            IpinImageView iiv = (IpinImageView) itemView.findViewById(R.id.iiv_zhineng_logo);
            iiv.setImageUrl(item.getLogo());
            rankListLayout.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured as final, so each listener keeps its own row's type.
                    careerType = item.getType();
                    if (TextUtils.equals(item.getType(), "educational_bg")) {
                        umengEvent = "occupational_recommendation_master";
                    } else if(TextUtils.equals(item.getType(), "female_ratio")) {
                        umengEvent = "occupational_recommendation_female";
                    } else if (TextUtils.equals(item.getType(), "salary")) {
                        umengEvent = "occupational_recommendation_salary";
                    }
                    openCareerList();
                }
            });
        }
    }

    private void openCareerList() {
        Intent intent = new Intent(ZhiNengHomeActivity.this, QueryCareerActivity.class );
        Bundle bundle = new Bundle();
        bundle.putString("quary_career_type", careerType);
        intent.putExtras(bundle);
        startActivity(intent);
        // The event is sent after the activity starts, with whatever umengEvent holds at that
        // moment.
        EventTracker.onEvent(this, umengEvent);
    }

    @Override
    public void onError(int code, String message) {
        if (!isFinished()) {
            hideProgress();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, QueryCareerActivity.class );
        Bundle bundle = new Bundle();
        int vid = v.getId();
        if(vid == R.id.rl_zhineng_all){
            careerType = "all";
            bundle.putString("quary_career_type", "all");
            intent.putExtras(bundle);
            startActivity(intent);
            EventTracker.onEvent(this, "occupational_recommendation_main");
        } else if (vid == R.id.fl_topbar_right) {
            AccountManager am = AppClient.getInstance().getAccountManager();
            // Favorites need a logged-in user; without a uid a login prompt is shown and nothing
            // starts.
            if (!am.hasUid()) {
                showNeedLoginAlert(R.string.dialog_use_tip, null);
                return;
            }
            bundle.putString("quary_career_type", "mark");
            intent.putExtras(bundle);
            startActivity(intent);
            EventTracker.onEvent(this, "occupational_recommendation_collect");
        } else if (vid == R.id.rl_zhineng_mbti) {
            Intent intent2 = new Intent(ZhiNengHomeActivity.this, CePingV2Activity.class);
            intent2.putExtra("intent_to", 1);
            intent2.putExtra("intent_umeng", "occupational_recommendation_ceping");
            startActivity(intent2);
            EventTracker.onEvent(this, "occupational_recommendation_ceping");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView textView = (TextView) findViewById(R.id.tv_zhineng_tested);
        // Read on every resume so the tested count refreshes after returning from the test; a
        // count of zero hides the label.
        int count = GlobalPrefs.getCepingZnCount(this);
        if (count == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.zhineng_home_test_result, count));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from payment: open the list once the service is available
        if (requestCode == 1002) {
            // The list opens only when the card check passes, using the careerType saved before
            // the user left.
            boolean isOpen = AppClient.getInstance().getPayManager().hasCardType(3);
            if (isOpen) {
                openCareerList();
            }
        }
    }
}
