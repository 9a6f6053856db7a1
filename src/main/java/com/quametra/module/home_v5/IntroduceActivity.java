/*
 * Full-screen guide with six pages stacked in one layout, of which updatePageVisibility shows only
 * the page numbered by currentPage. The start page comes from the "page" intent extra, default 1.
 * Navigation clicks set currentPage and then call goNextPage or exitIntroduce, which bump or jump
 * the number, report it to the home module's EmploymentSituationManager through dispatchSelected,
 * and redraw. Any number outside 1 to 6 finishes the activity, and exitIntroduce uses 7 for that.
 * The back key is ignored, so the guide can only be left through its own buttons.
 */
package com.quametra.module.home_v5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.pay.ActivationActivity;
import com.quametra.module.pay.VipCardShopActivity;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.NavigationHelper;

public class IntroduceActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout pageOneLayout;
    LinearLayout pageTwoLayout;
    LinearLayout pageThreeLayout;
    RelativeLayout pageFourLayout;
    RelativeLayout pageFiveLayout;
    RelativeLayout pageSixLayout;

    TextView haveQuestionText;
    TextView notHaveQuestionText;
    TextView pageFiveCloseText;


    TextView sixItem1Text;
    TextView sixItem2Text;
    TextView sixItem3Text;
    TextView sixItem5Text;
    TextView sixItem4Text;
    TextView sixCloseText;

    TextView nextPageText;
    TextView exitPageText;
    EmploymentSituationManager presenter;
    /**
     * Number of the visible page, 1 to 6; any other value makes updatePageVisibility finish the
     * activity.
     */
    int currentPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tools_introduce_page_one);

        bindViews();
        initData();
    }

    private void bindViews() {

        pageOneLayout = (RelativeLayout) findViewById(R.id.rl_introduce_one);
        pageTwoLayout = (LinearLayout) findViewById(R.id.ll_introduce_two);
        pageThreeLayout = (LinearLayout) findViewById(R.id.ll_introduce_three);
        pageFourLayout = (RelativeLayout) findViewById(R.id.rl_introduce_four);
        pageFiveLayout = (RelativeLayout) findViewById(R.id.rl_introduce_five);
        pageSixLayout = (RelativeLayout) findViewById(R.id.rl_introduce_six);
        haveQuestionText = (TextView) findViewById(R.id.tv_introduce_five_have_q);
        notHaveQuestionText = (TextView) findViewById(R.id.tv_introduce_five_not_q);
        pageFiveCloseText = (TextView) findViewById(R.id.tv_introduce_five_close);

        sixItem1Text = (TextView) findViewById(R.id.tv_introduce_six_item1);
        sixItem2Text = (TextView) findViewById(R.id.tv_introduce_six_item2);
        sixItem3Text = (TextView) findViewById(R.id.tv_introduce_six_item3);
        sixItem5Text = (TextView) findViewById(R.id.tv_introduce_six_item5);
        sixItem4Text = (TextView) findViewById(R.id.tv_introduce_six_item4);
        sixCloseText = (TextView) findViewById(R.id.tv_introduce_six_close);


        nextPageText = (TextView) findViewById(R.id.tv_introduce_next_page);
        exitPageText = (TextView) findViewById(R.id.tv_introduce_exit_page);
    }

    /**
     * The intent page is applied before listeners are attached, so an extra of 0 or 7, for
     * example, calls finish before any click can happen.
     */
    private void initData() {
        presenter = ModuleClient.getInstance().getHomeModule();
        currentPage = getIntent().getIntExtra("page", 1);
        updatePageVisibility();

        nextPageText.setOnClickListener(this);
        exitPageText.setOnClickListener(this);
        haveQuestionText.setOnClickListener(this);
        notHaveQuestionText.setOnClickListener(this);
        pageFiveCloseText.setOnClickListener(this);

        sixItem1Text.setOnClickListener(this);
        sixItem2Text.setOnClickListener(this);
        sixItem3Text.setOnClickListener(this);
        sixItem5Text.setOnClickListener(this);
        sixItem4Text.setOnClickListener(this);
        sixCloseText.setOnClickListener(this);
        // isActive already requires ready, so the branch runs only for a logged-in VIP account.
        // For such an account the open-VIP and activate-card entries on page six are hidden,
        // together with the views v_introduce_six_line1 and v_introduce_six_line2.
        boolean ready = AppClient.getInstance().getAccountInfoManager().isReady();
        boolean isActive = ready && AppClient.getInstance().getPayManager().isVip();
        if(ready && isActive){
            findViewById(R.id.v_introduce_six_line1).setVisibility(View.GONE);
            findViewById(R.id.v_introduce_six_line2).setVisibility(View.GONE);
            sixItem2Text.setVisibility(View.GONE);
            sixItem3Text.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch sets all six page layouts. The next and exit buttons are shown on page 1 and
     * hidden on pages 5 and 6; pages 2 to 4 leave them as the previous page or the layout file set
     * them.
     */
    private void updatePageVisibility() {
        if(currentPage == 1){
            pageOneLayout.setVisibility(View.VISIBLE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
            nextPageText.setVisibility(View.VISIBLE);
            exitPageText.setVisibility(View.VISIBLE);
        }else if(currentPage == 2){
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.VISIBLE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
        }else if(currentPage == 3){
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.VISIBLE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
        }else if(currentPage == 4){
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.VISIBLE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.GONE);
        }else if(currentPage == 5){
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.VISIBLE);
            pageSixLayout.setVisibility(View.GONE);
            nextPageText.setVisibility(View.GONE);
            exitPageText.setVisibility(View.GONE);
        }else if(currentPage == 6){
            pageOneLayout.setVisibility(View.GONE);
            pageTwoLayout.setVisibility(View.GONE);
            pageThreeLayout.setVisibility(View.GONE);
            pageFourLayout.setVisibility(View.GONE);
            pageFiveLayout.setVisibility(View.GONE);
            pageSixLayout.setVisibility(View.VISIBLE);
            nextPageText.setVisibility(View.GONE);
            exitPageText.setVisibility(View.GONE);
        }else{
            finish();
        }
    }
    /**
     * Empty override: the back key does nothing while the guide is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_introduce_next_page){
            goNextPage();
        }else if(id == R.id.tv_introduce_exit_page){
            exitIntroduce();
        }else if(id == R.id.tv_introduce_five_have_q){
            onQuestionAnswered(true);
        }else if(id == R.id.tv_introduce_five_not_q){
            onQuestionAnswered(false);
        }else if(id == R.id.tv_introduce_five_close){
            onQuestionAnswered(false);
        }else if(id == R.id.tv_introduce_six_item1){
            onItemSelected(1);
        }else if(id == R.id.tv_introduce_six_item2){
            onItemSelected(2);
        }else if(id == R.id.tv_introduce_six_item3){
            onItemSelected(3);
        }else if(id == R.id.tv_introduce_six_item4){
            onItemSelected(4);
        }else if(id == R.id.tv_introduce_six_item5){
            onItemSelected(5);
        }else if(id == R.id.tv_introduce_six_close){
            // Set to 6 so that goNextPage lands on 7, which finishes the guide.
            currentPage = 6;
            goNextPage();
        }
    }

    /**
     * 是否有问题
     *
     * @param haveQuestion true -> 有问题
     *                     false -> 没有问题
     */
    private void onQuestionAnswered(Boolean haveQuestion) {
        // 翻到前进一页
        if (haveQuestion) {
            // Because goNextPage increments first, setting 5 moves to page 6; setting 6 in the
            // other branch moves to 7 and finishes.
            currentPage = 5;
            goNextPage();
        }
        // 结束引导
        else {
            currentPage = 6;
            goNextPage();

        }
    }

    /**
     * Increment, dispatch, then redraw: the listener sees the new page number before the layouts
     * change, including 7 when leaving.
     */
    private void goNextPage(){
        currentPage++;
        presenter.dispatchSelected(currentPage);
        updatePageVisibility();
    }
    private void onItemSelected(int position){
        switch (position){
            case 1:
                // Setting 0 plus goNextPage's increment returns the guide to page 1.
                currentPage = 0;
                goNextPage();
                break;
            // 开通VIP
            case 2:
                openVipCardShop();
                break;
            // 激活卡
            case 3:
                openActivation();
                break;
            // 跳过本页向导
            case 4:
                skipPage();
                break;
            // 关于我们
            case 5:
                openAboutUs();
                break;
        }
    }

    // 跳转到开通vip列表
    private void openVipCardShop(){
        // The guide is finished right after the shop starts, so returning from the shop does not
        // show it again.
        startActivity(new Intent(this, VipCardShopActivity.class));
        exitIntroduce();
    }

    // 激活某一张卡
    private void openActivation(){
        boolean ready = AppClient.getInstance().getAccountInfoManager().isReady();
        // Activation opens only for a ready account. Otherwise a login prompt is shown and the
        // guide stays on page six unless the prompt's listener runs, which opens login and closes
        // the guide.
        if (ready) {
            startActivity(new Intent(this, ActivationActivity.class));
            exitIntroduce();
        }
        else {
            showNeedLoginAlert(R.string.introduce_dialog_tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntroduceActivity.this, LoginActivity.class);
                    startActivity(intent);
                    exitIntroduce();
                }
            });
        }
    }

    // 跳过当前页面

    private void skipPage(){
        // Skipping this page ends the whole guide, the same as the exit button.
        exitIntroduce();
    }
    // 关于我们
    private void openAboutUs(){
        // Opens the about-us address as a web page titled with the setting_about_us string, then
        // closes the guide.
        NavigationHelper.openWebPage(this, getString(R.string.setting_about_us), ApiUrls.PageUrls.aboutUsUrl);
        exitIntroduce();
    }

    /**
     * 7 is outside the 1 to 6 range, so updatePageVisibility finishes the activity; the listener
     * is told 7 first.
     */
    private void exitIntroduce(){
        currentPage = 7;
        presenter.dispatchSelected(currentPage);
        updatePageVisibility();
    }
}
