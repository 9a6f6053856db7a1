/*
 * Builds the profile tab. It shows either a logged-in panel with avatar, name, age and gender, or
 * a logged-out panel with login and sign-up buttons, above a list of menu rows and an optional
 * banner of activity items. onCreateView inflates the layout, wires clicks, picks a panel from the
 * account state and registers for login and logout callbacks, which onDestroyView removes.
 * onResume re-reads user info and VIP state each time the page shows. Each panel sits in a
 * ViewStub inflated at most once per view, and the stub fields act as the already-inflated
 * markers.
 */
package m.ipin.main.module.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnenex.lib.utils.CommonUtils;

import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.BaseFragment;
import m.ipin.common.account.callback.EmptyCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountInfoManager;
import m.ipin.common.account.model.UserInfoData;
import m.ipin.common.account.share2.ShareDialog;
import m.ipin.common.account.share2.ShareHandler;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import app.ipin.common.misc.ActivityAdapter;
import app.ipin.common.misc.ActivityConfResult;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.pay.PayManager;
import m.ipin.common.router.Router;
import m.ipin.common.widgets.CircleImageView;
import m.ipin.main.R;
import m.ipin.main.module.learntarget.LearnTargetActivity;
import m.ipin.main.module.me.helper.HelperActivity;
import m.ipin.main.module.me.setting.FeedbackActivity;
import m.ipin.main.module.me.setting.SettingActivity;
import m.ipin.main.utils.DataUtils;

/**
 * Implementing both callback interfaces lets the data manager switch panels when a login or logout
 * finishes, without the page being recreated.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, LoginCallback, EmptyCallback {

    private ViewStub loginPanelStub;
    private ViewStub unloginPanelStub;

    private View rootView;
    private TextView loginButton;
    private TextView signinButton;
    private TextView nameView;
    private TextView genderView;
    private TextView ageView;
    private TextView tipView;
    private TextView cardNameView;
    private ImageView vipIcon;
    /**
     * Set in onCreateView and read by openPromoCode and openLearnTarget to send logged-out users
     * to the login alert instead of the target screen.
     */
    AccountInfoManager accountState;
    private CircleImageView avatarView;
    private RelativeLayout collectLayout;
    private RelativeLayout shareFriendLayout;
    private RelativeLayout evaluateLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout helperLayout;
    private RelativeLayout researchTeamLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout promocodeLayout;
    private RelativeLayout payNormalLayout;
    private TextView activationTip;
    private PayManager payManager;
    private ScrollView scrollView;
    private LinearLayout activityContainer;
    /**
     * Each stub field stays null until its panel is inflated, and is reset to null in
     * onDestroyView.
     */
    private ViewStub activityStub;

    private Context context = null;

    /**
     * MeActivity passes null args, so the fragment must not rely on getArguments returning a
     * bundle.
     */
    public static MeFragment newInstance(Bundle args) {
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        initViews(rootView);

        // The panel choice here holds only for the initial view. Later switches arrive through
        // onLoginIpinFinished and onLogoutFinished.
        accountState = (AccountInfoManager) AppClient.getInstance().getAccountInfoManager();
        payManager = AppClient.getInstance().getPayManager();
        if (accountState.isLoggedIn()) {
            initLoginPanel(rootView);
        } else {
            initUnloginPanel(rootView);
        }

        // Runs once per created view, so banner rows are added to the freshly inflated container
        // only once.
        initActivityBanner(rootView);

        // The casts pick one registration per interface. The same casts are used in onDestroyView
        // so each one is removed again.
        AppClient.getInstance().getDataManager().addCallback((LoginCallback) this);

        AppClient.getInstance().getDataManager().addCallback((EmptyCallback) this);

        return rootView;
    }

    /**
     * Only a successful login changes the panels. A failed one leaves the logged-out panel as it
     * is. The activity check drops callbacks that arrive while the fragment is not attached.
     */
    private void showLoggedInPanel(boolean isLogin) {

        if (getActivity() == null) {
            return;
        }

        if (isLogin) {
            // The logged-out stub is still null if this view started logged in, so there is
            // nothing to hide.
            if (unloginPanelStub != null) {
                unloginPanelStub.setVisibility(View.GONE);
            }
            initLoginPanel(rootView);

            // Once a ViewStub has been inflated, setVisibility is forwarded to the view it
            // inflated, so this shows the panel itself.
            loginPanelStub.setVisibility(View.VISIBLE);
        }
    }


    private void initUnloginPanel(View rootView) {
        // ViewStub.inflate may run only once, because the stub removes itself from its parent. The
        // null check keeps a second logout from inflating again.
        if (unloginPanelStub == null) {
            unloginPanelStub = (ViewStub) rootView.findViewById(R.id.vs_profile_unlogin_panel);
            View unloginPanel = unloginPanelStub.inflate();

            loginButton = (TextView) unloginPanel.findViewById(R.id.btn_profile_login);
            signinButton = (TextView) unloginPanel.findViewById(R.id.btn_profile_signin);
            loginButton.setOnClickListener(this);
            signinButton.setOnClickListener(this);
        }

    }

    private void initLoginPanel(View rootView) {
        // Same once-only guard as the logged-out panel. The view fields assigned below stay null
        // until this branch has run.
        if (loginPanelStub == null) {
            loginPanelStub = (ViewStub) rootView.findViewById(R.id.vs_profile_login_panel);
            View loginPanel = loginPanelStub.inflate();
            avatarView = (CircleImageView) loginPanel.findViewById(R.id.iiv_profile_avater);
            nameView = (TextView) loginPanel.findViewById(R.id.tv_profile_name);
            tipView = (TextView) loginPanel.findViewById(R.id.tv_profile_tip);
            genderView = (TextView) loginPanel.findViewById(R.id.tv_profile_gender);
            ageView = (TextView) loginPanel.findViewById(R.id.tv_profile_age);
            loginPanel.findViewById(R.id.rl_profile_header).setOnClickListener(this);
            vipIcon = (ImageView) loginPanel.findViewById(R.id.iv_vip);
        }

        // User info is re-read and re-bound on every call, so a later login refreshes the panel
        // even when it was already inflated.
        UserInfoData userInfoData = ((AccountInfoManager) AppClient.getInstance().getAccountInfoManager()).getUserInfo();
        if (userInfoData != null) {
            bindUserInfo(userInfoData);
        }
    }

    private void initActivityBanner(View rootView) {
        // With no items, the banner stub is never inflated and the page shows no banner.
        List<ActivityConfResult.ActivityConfItem> list = AppClient.getInstance().getMiscManager().getActivityItems();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (activityStub == null) {
            activityStub = (ViewStub) rootView.findViewById(R.id.vs_activity);
            View activityPanel = activityStub.inflate();
            activityContainer = (LinearLayout) activityPanel.findViewById(R.id.ll_parent);
        }

        // The adapter is used only as a view factory. Its rows are copied into a plain
        // LinearLayout inside the scroll view rather than a list view.
        ActivityAdapter adapter = new ActivityAdapter(list, getActivity());

        // Row height comes from a dimension resource converted to pixels, and each row fills the
        // width.
        int height = getActivity().getResources().getDimensionPixelSize(R.dimen.margin_62);
        for (int index = 0; index < adapter.getCount(); index++) {
            // Passing null as the convert view makes the adapter build a new view for every row.
            View view = adapter.getView(index, null, activityContainer);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            activityContainer.addView(view, params);
        }
    }

    private void bindUserInfo(UserInfoData userInfoData) {
        // Also called from onResume through loadUserInfo, which can pass null user info.
        if (getActivity() == null || userInfoData == null) {
            return;
        }

        String avatar = userInfoData.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageUrl(avatar);
        } else {
            Uri uri = Uri.parse("res://" + AppContextHolder.getPackageName() + "/" + R.drawable.icon_header);
            avatarView.setImageURI(uri);
        }

        String name = userInfoData.getNickname();
        if (!TextUtils.isEmpty(name)) {
            // A nickname that is a mobile number is masked to its first three and last four
            // digits. For example, 12345678901 becomes 123****8901, which takes 11 characters.
            if (CommonUtils.isMobileNumber(name)) {
                nameView.setText(name.substring(0, 3) + "****" + name.substring(7, 11));
            } else {
                nameView.setText(name);
            }
        }

        int age = userInfoData.getAge();
        // An age of zero or less counts as unknown. INVISIBLE keeps the age slot's space in the
        // layout, while unknown gender uses GONE and frees its space.
        if (age > 0) {
            ageView.setText(String.valueOf(age));
            ageView.setVisibility(View.VISIBLE);
        } else {
            ageView.setVisibility(View.INVISIBLE);
        }

        int gender = userInfoData.getGender();
        if (gender > 0) {
            genderView.setText(DataUtils.getGenderText(gender, getContext()));
            genderView.setVisibility(View.VISIBLE);
        } else {
            genderView.setVisibility(View.GONE);
        }

        // The tip shows only when neither age nor gender is shown. For example, age 0 and gender 0
        // give a visible tip, and age 18 alone hides it.
        if (ageView.getVisibility() == View.VISIBLE || genderView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        // The back arrow of the shared top bar is hidden because this page is a tab, not a pushed
        // screen.
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.tv_topbar_title);
        title.setText(getString(R.string.tab_item_name_my));

        scrollView = (ScrollView) view.findViewById(R.id.mefragment_scrollview);
        collectLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_collect);
        shareFriendLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_share_to_friend);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_setting);

        evaluateLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_evaluate);
        helperLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_helper);

        // The feedback row is wired directly because no field keeps it.
        view.findViewById(R.id.rl_profile_feedback).setOnClickListener(this);
        researchTeamLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_research_team);
        aboutUsLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_about_us);
        promocodeLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_promocode);
        payNormalLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_pay_normal);

        activationTip = (TextView) view.findViewById(R.id.tv_activation_tip1);
        cardNameView = (TextView) view.findViewById(R.id.tv_card_name);

        collectLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        shareFriendLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        helperLayout.setOnClickListener(this);
        researchTeamLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        promocodeLayout.setOnClickListener(this);
        payNormalLayout.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Without removal, the data manager would keep calling this fragment after its views are
        // gone.
        AppClient.getInstance().getDataManager().removeCallback((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeCallback((EmptyCallback) this);

        // The next view comes with fresh stubs, so its panels must be inflated again.
        loginPanelStub = null;
        unloginPanelStub = null;
        activityStub = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the current host activity each time the page resumes.
        context = getActivity();
        // User info and the VIP icon are refreshed only when logged in. The VIP card row is
        // refreshed always, since isNotVip already treats logged-out users as not VIP.
        if (((AccountInfoManager) AppClient.getInstance().getAccountInfoManager()).isLoggedIn()) {
            loadUserInfo();
            refreshVipIcon();
        }
        refreshVipCard();
    }

    private void loadUserInfo() {
        // Reads through getAccountManager, while the rest of this class uses
        // getAccountInfoManager. bindUserInfo returns early if the result is null.
        bindUserInfo(AppClient.getInstance().getAccountManager().getUserInfo());
    }

    /**
     * 是否是非VIP状态
     * 1. 未登录
     * 2. 登录且不是VIP
     */
    private boolean isNotVip() {
        // A logged-out user always counts as not VIP. A logged-in user is VIP if isVip is true, or
        // if its card is valid (isPayEnabled) and also covers careers (card type 3). Having only one
        // of the two still counts as not VIP.
        boolean isOldVip = true;
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            if (AppClient.getInstance().getPayManager().isVip()) {
                isOldVip = false;
            }
            if (AppClient.getInstance().getPayManager().isPayEnabled() && AppClient.getInstance().getPayManager().hasCardType(3)) {
                isOldVip = false;
            }
        }
        return isOldVip;
    }

    private void refreshVipCard() {
        // Not VIP shows the activation prompt and hides the card name. Otherwise it shows the VIP
        // label and the card number from the pay manager's card info.
        if (isNotVip()) {
            activationTip.setText(R.string.profile_activation);
            cardNameView.setVisibility(View.GONE);
        } else {
            activationTip.setText(R.string.profile_my_vip);
            cardNameView.setVisibility(View.VISIBLE);
            cardNameView.setText(AppClient.getInstance().getPayManager().getCardInfo().getCardNo());
        }
    }

    /**
     * vipIcon is null until the logged-in panel is inflated. The icon follows isVip only, so a
     * user with a valid type 3 card but isVip false sees the VIP card row but no gold icon.
     */
    private void refreshVipIcon() {
        if (AppClient.getInstance().getPayManager().isVip()) {
            if (vipIcon != null) {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(R.drawable.vip_gold);
            }
        } else {
            if (vipIcon != null) {
                vipIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, since one listener serves the menu rows, both logged-out buttons
        // and the logged-in header. Most branches also send a tracking event named for the row.
        int id = v.getId();
        if (id == R.id.rl_profile_pay_normal) {
            openVipActivation();
        } else if (id == R.id.rl_profile_collect) {
            openLearnTarget();
            EventTracker.onEvent(getActivity().getApplicationContext(), "me_favor");
        } else if (id == R.id.rl_profile_share_to_friend) {
            shareApp();
            EventTracker.onEvent(getActivity().getApplicationContext(), "me_share");
        } else if (id == R.id.rl_profile_evaluate) {
            NavigationHelper.openMarketDetail(getActivity());
            EventTracker.onEvent(getActivity().getApplicationContext(), "me_good");
        } else if (id == R.id.rl_profile_setting) {
            openSetting();
            EventTracker.onEvent(getActivity().getApplicationContext(), "me_setting");
        } else if (id == R.id.btn_profile_login) {
            openLogin();
            EventTracker.onEvent(getActivity().getApplicationContext(), "me_login");
        } else if (id == R.id.btn_profile_signin) {
            // Sign-up opens through the router by path, with no login check.
            Router.build("/account/sign").navigate();
            EventTracker.onEvent(getActivity().getApplicationContext(), "me_sign");
        } else if (id == R.id.rl_profile_helper) {
            openHelper();
            EventTracker.onEvent(getActivity(), "me_helper");
        } else if (id == R.id.rl_profile_feedback) {
            openFeedback();
            EventTracker.onEvent(getActivity(), "me_feedback");
        } else if (id == R.id.rl_profile_research_team) {
            NavigationHelper.openWebPage(getActivity(), getString(R.string.profile_research_team), ApiUrls.PageUrls.manDataTeamUrl);
            EventTracker.onEvent(getActivity(), "me_team");
        } else if (id == R.id.rl_profile_about_us) {
            NavigationHelper.openWebPage(getActivity(), getString(R.string.setting_about_us), ApiUrls.PageUrls.aboutUsUrl);
            EventTracker.onEvent(getActivity(), "me_about");
        } else if (id == R.id.rl_profile_promocode) {
            // openPromoCode sends its tracking event only when the user is logged in.
            openPromoCode();
        } else if (id == R.id.rl_profile_header) {
            // The header row exists only in the logged-in panel, so this branch is reached only
            // after that panel is inflated.
            openUserInfo();
        }
    }

    private void openUserInfo() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    private void openPromoCode() {
        // Logged-out users get the login alert instead of the promo screen.
        if (accountState.isLoggedIn()) {
            Router.build("/promo/home").navigate();
            EventTracker.onEvent(getActivity(), "me_promo_code");
        } else {
            showLoginRequired();
        }
    }

    private void openHelper() {
        startActivity(new Intent(getActivity(), HelperActivity.class));
    }

    private void openVipActivation() {
        Bundle bundle = new Bundle();
        // Passed in a nested bundle so the web page hides its share button for the VIP page.
        bundle.putBoolean("hidden_share_btn", true);
        Router.build("/activity/web").withString("key_url", ApiUrls.PageUrls.myVipUrl)
                .withString("key_title", getString(R.string.card_shop_title))
                .withBundle("bundle", bundle)
                .navigate();
        EventTracker.onEvent(getActivity(), "me_vip_activation");
    }

    private void openFeedback() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        intent.putExtra("key_form", "value_feed");
        startActivity(intent);
    }

    private void openLearnTarget() {

        // Learning targets require login. LearnTargetActivity receives which tab to open and where
        // the user came from as string extras.
        if (accountState.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LearnTargetActivity.class);
            intent.putExtra("intent_to", "sch");
            intent.putExtra("intent_from", "me");
            getActivity().startActivity(intent);
        } else {
            showLoginRequired();
        }
    }

    private void openLogin() {
        Router.build("/account/login").navigate();
    }

    private void shareApp() {
        // The share handler gets the title, download address, content text and activity, and
        // serves as the dialog's listener.
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.setListener(new ShareHandler(
                getString(R.string.share_share_friend_title), "http://m.careerapp.example/download",
                getString(R.string.share_share_friend_content), getActivity()));
        dialog.show();
    }


    private void openSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        getActivity().startActivity(intent);
    }

    @Override
    public void onLoginIpinFinished(boolean isSuccess) {
        // Only a true result changes the panels (see showLoggedInPanel).
        showLoggedInPanel(isSuccess);
    }

    @Override
    public void onLogoutFinished(boolean isSuccess) {
        // Logout callbacks can arrive after the fragment leaves its activity. Touching views then
        // would act on a page that is no longer shown.
        if (isDetached() || getActivity() == null) {
            return;
        }
        if (isSuccess) {
            if (loginPanelStub != null) {
                loginPanelStub.setVisibility(View.GONE);
            }
            // If the view started logged in, this is the first inflation of the logged-out panel,
            // which also sets unloginPanelStub before the next line uses it.
            initUnloginPanel(rootView);
            unloginPanelStub.setVisibility(View.VISIBLE);
        }
    }

    private void showLoginRequired() {
        // The login alert belongs to BaseActivity, so under any other host the click does nothing.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showNeedLoginAlert(R.string.dialog_use_tip, null);
        }
    }
}
