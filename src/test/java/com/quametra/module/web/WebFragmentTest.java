/*
 * Drives the web screen under Robolectric to check what the page fragment does around its WebView.
 * It covers the title bar variants, the bottom VIP bar, reloads when login or card state changes,
 * back handling and many NativeController bridge methods. Tests open the screen through intents or
 * the app's navigation helper and call the bridge object directly, as page script would. They idle
 * the main looper so posted work runs, then read started intents, dialogs, popups, cookies and the
 * WebView shadow's load and reload records. Each test starts logged out and logs in only where its
 * case needs a session.
 */
package com.quametra.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.account.SignupActivity;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.pay.ActivationActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.zyb.ApplicationFormDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.WeiboShareActivity;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.callback.OrderListener;

/** The title bar types, the VIP bar, the reloads and the JS bridge of the web page. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * New for each test; supplies the app, local server, logins and cards, and is stopped after
     * each test.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Logged out at the start so each test chooses its own session; the idle lets the logout
        // settle.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The title is fixed, while the url, the optional key_from and the bundle of page options are
     * passed as given.
     */
    private Activity open(String url, Bundle bundle, String keyFrom) throws Exception {
        Intent intent = new Intent(host.app(), WebActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", "Page");
        intent.putExtra("key_from", keyFrom);
        intent.putExtra("bundle", bundle);
        return host.start(intent);
    }

    private Activity open() throws Exception {
        return open(ApiUrls.PageUrls.vipIntroduceUrl, new Bundle(), null);
    }

    private static WebView web(Activity screen) {
        return AppHost.find(screen.getWindow().getDecorView(), WebView.class);
    }

    private static BaseWebFragment.NativeController bridge(Activity screen) {
        // Returns the object the fragment registered under "NativeController"; tests call it on
        // the test thread, as page script would.
        return (BaseWebFragment.NativeController) shadowOf(web(screen)).getJavascriptInterface("NativeController");
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String next(Activity screen) {
        // Consumes the next started intent, so successive calls see successive starts.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static String loaded(Activity screen) {
        // The last URL passed to loadUrl, including javascript: calls, which is how tests see the
        // script the fragment runs.
        return shadowOf(web(screen)).getLastLoadedUrl();
    }

    /** Gives the demo user a valid card, as a purchase would. */
    private void holdCard() throws Exception {
        host.giveCard(null);
        // Refreshing the pay manager after the host grants the card lets listeners on card state
        // see the new card.
        AppClient.getInstance().getPayManager().refresh();
    }

    @Test
    public void rankListBarSwitchesTheDiplomaReloadsAndBackClosesThePage() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("web_title_bar_type", "rank_list");
        Activity screen = open(ApiUrls.PageUrls.vipIntroduceUrl, bundle, null);
        // onPageFinished is called by hand so the fragment runs its page-finished work before the
        // rank-list bar's diploma label is looked up.
        shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), web(screen).getUrl());

        TextView diploma = (TextView) AppHost.findText(screen.getWindow().getDecorView(), "Undergraduate", TextView.class);
        diploma.performClick();
        PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        assertTrue(popup instanceof RanKDiplomaPopupWindow && popup.isShowing());
        // Choosing the junior-college entry closes the popup, relabels the bar and reloads the
        // page with diploma=zk.
        popup.getContentView().findViewById(R.id.ll_diploma_zk).performClick();
        idle();

        assertFalse(popup.isShowing());
        assertEquals("Junior college", diploma.getText().toString());
        assertTrue(loaded(screen), loaded(screen).contains("diploma=zk"));

        shadowOf(web(screen)).setCanGoBack(true); // the rank list closes even with history
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void formAnalysisOpensBarlessWithItsCookieAndReloadsOnCardInfo() throws Exception {
        host.login("13800000000", "123456");
        // Opens through the navigation helper with a form id and title; runUntil waits up to 3 s
        // for the WebActivity this starts and returns it.
        NavigationHelper.openReasonAnalysis(host.app(), "z1", "My form", true, false);
        Activity screen = host.runUntil(WebActivity.class, 3000);
        String page = host.server.getBaseUrl() + "/auto-recommend-zhiyuan/analyze.html?";
        String url = loaded(screen);

        // The analysis page sits on the local server and carries the form id and app=android; the
        // zhejiang part is absent for this call.
        assertTrue(url, url.startsWith(page) && url.contains("zyb_id=z1") && url.contains("app=android"));
        assertFalse(url.contains("zhejiang"));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("umPage=rationalityAnalysisFirst"));
        // This page type hides the whole top bar and adds no buttons on its right.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_topbar).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fl_topbar_right)).getChildCount());

        // Loading about:blank first means only a reload can make the URL start with the analysis
        // page again; the pay manager refresh must cause that reload.
        web(screen).loadUrl("about:blank");
        AppClient.getInstance().getPayManager().refresh();
        host.waitFor(() -> loaded(screen).startsWith(page), 3000);
        assertTrue(loaded(screen), loaded(screen).startsWith(page));

        // the shop learns the page it came from through the page's umPage cookie
        bridge(screen).openPayShop("2");
        idle();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(VipCardShopActivity.class.getName(), shop.getComponent().getClassName());
        // The level passed to openPayShop as a string arrives as the int target_vip_level.
        assertEquals("rationalityAnalysisFirst", shop.getStringExtra("intent_from"));
        assertEquals(2, shop.getIntExtra("target_vip_level", -1));
    }

    @Test
    public void introPageShowsTheVipBarAndClosesOnceTheUserHoldsACard() throws Exception {
        host.login("13800000000", "123456");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_intro_h5", true);
        Activity screen = open(ApiUrls.PageUrls.schJobSampleUrl, bundle, "value_show_bottom");

        // With is_intro_h5 set and key_from "value_show_bottom", the bottom bar and its tip are
        // shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_web_bottom_view).getVisibility());
        assertEquals("Open a VIP card to see the full analysis",
                ((TextView) screen.findViewById(R.id.tv_web_tip)).getText().toString());
        // showOpenVipBar raises the VIP-needed dialog; the bottom bar's shop link then starts the
        // shop and finishes this page.
        bridge(screen).showOpenVipBar("");
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(AppHost.findText(offer.getWindow().getDecorView(), "A VIP card is needed", TextView.class));
        screen.findViewById(R.id.tv_to_shop).performClick();
        assertEquals(VipCardShopActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());

        Activity again = open(ApiUrls.PageUrls.schJobSampleUrl, bundle, "value_show_bottom");
        // A second intro page must close by itself within three seconds once a card is granted and
        // the pay manager refreshed.
        holdCard();
        host.waitFor(again::isFinishing, 3000);
        assertTrue(again.isFinishing());
    }

    @Test
    public void reloadsWithTheNewSessionAfterLoginAndAfterPayment() throws Exception {
        Activity screen = open();
        WebView web = web(screen);
        String url = web.getUrl();
        // searchHeatSch keeps the school id for the sch_id cookie; loginIpin, given the page URL,
        // starts login.
        bridge(screen).searchHeatSch("s9");
        bridge(screen).loginIpin(url);
        idle();
        assertEquals(LoginActivity.class.getName(), next(screen));

        host.login("13800000000", "123456");
        // Logging in reloads the page once and rewrites its cookies with the new token, keeping
        // the page's own sch_id.
        host.waitFor(() -> shadowOf(web).getReloadInvocations() == 1, 2000);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("token=" + AppClient.getInstance().getAccountManager().getToken()));
        assertTrue(cookies, cookies.contains("sch_id=s9"));

        final PayManager pay = AppClient.getInstance().getPayManager();
        // A payment whose order is created and then checked must make the page reload a second
        // time.
        pay.requestPayment("110000000000", 1, AppClient.getInstance().getAccountManager().getToken(), "wechat", "g1", 1,
                new OrderListener() {
                    public void onOrderCreated(String payType, com.alibaba.fastjson.JSONObject info, String orderType) {
                        pay.removeCard(payType); // the pay app has returned: the order's status is asked
                    }

                    public void onOrderFail(int code, String msg) {
                    }
                });
        host.waitFor(() -> shadowOf(web).getReloadInvocations() == 2, 3000);
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void theBridgeOpensTheAppsScreensForThePage() throws Exception {
        host.login("13800000000", "123456");
        Activity screen = open();
        BaseWebFragment.NativeController bridge = bridge(screen);

        // Signup and both login variants start their screens; login with "zyb" still opens
        // LoginActivity.
        bridge.signupIpin("");
        idle();
        assertEquals(SignupActivity.class.getName(), next(screen));
        bridge.login();
        idle();
        assertEquals(LoginActivity.class.getName(), next(screen));
        bridge.login("zyb");
        idle();
        assertEquals(LoginActivity.class.getName(), next(screen));
        bridge.jumpToMajorDetail("", "{\"major_id\":\"m3\",\"major_name\":\"Law\",\"diploma_id\":1,\"batch\":\"zk1\"}");
        idle();
        Intent major = shadowOf(screen).getNextStartedActivity();
        assertEquals(MajorDetailActivity.class.getName(), major.getComponent().getClassName());
        assertEquals("m3", major.getStringExtra("major_id"));
        assertEquals("zk1", major.getStringExtra("batch")); // a batch code, not a number, is kept as it is
        bridge.upgradeVIP("3");
        idle();
        // upgradeVIP opens a screen with the given level as target_vip_level, 3 here.
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("target_vip_level", -1));
        // backToZybDetail starts the form detail and keeps this page, while backToZyDetail starts
        // it and finishes the page.
        bridge.backToZybDetail("");
        idle();
        assertEquals(ApplicationFormDetailActivity.class.getName(), next(screen));
        assertFalse(screen.isFinishing());

        bridge.backToZyDetail("");
        idle();
        assertEquals(ApplicationFormDetailActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activationAsksALoggedOutUserToLogInAndOpensTheActivationScreenOtherwise() throws Exception {
        Activity screen = open();
        // Logged out, activation shows a login prompt whose Log in button starts login.
        bridge(screen).openActivationCard("");
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(AppHost.findText(alert.getWindow().getDecorView(), "Please log in to activate a card", TextView.class));
        AppHost.findText(alert.getWindow().getDecorView(), "Log in", TextView.class).performClick();
        assertEquals(LoginActivity.class.getName(), next(screen));

        // After login, the same call starts the activation screen and closes the page.
        host.login("13800000000", "123456");
        bridge(screen).openActivationCard("");
        idle();
        assertEquals(ActivationActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    /**
     * Checks that the share dialog is up and taps its fifth grid cell, which must start the Weibo
     * share screen. It then compares that screen's "title", "decription" and "url" extras.
     */
    private void shareToWeibo(Activity screen, String title, String description, String url) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = AppHost.find(dialog.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 4, 4);
        Intent weibo = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(title, weibo.getStringExtra("title"));
        assertEquals(description, weibo.getStringExtra("decription"));
        assertEquals(url, weibo.getStringExtra("url"));
    }

    @Test
    public void sharesWhatThePageGivesItsTitleDescriptionAndUrl() throws Exception {
        Activity screen = open();
        BaseWebFragment.NativeController bridge = bridge(screen);
        // A direct share call passes on the three values it is given.
        bridge.share("Open day", "Visit the campus", "http://pages.example/day");
        idle();
        shareToWeibo(screen, "Open day", "Visit the campus", "http://pages.example/day");

        // the page's share meta tags, read when it finishes loading, feed the share button
        bridge.OnGetShareTitle("Rankings");
        bridge.OnGetShareDescription("Top schools");
        bridge.OnGetShareImg("http://pages.example/logo.png");
        bridge.OnGetShareUrl("http://pages.example/rank");
        idle();
        BaseWebFragment page = (BaseWebFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        // The image URL is kept in the fragment's shareImg field; the share button then uses the
        // stored title, description and url.
        assertEquals("http://pages.example/logo.png", page.shareImg);
        screen.findViewById(R.id.iv_web_right_share).performClick();
        shareToWeibo(screen, "Rankings", "Top schools", "http://pages.example/rank");
    }

    @Test
    public void theBridgeCallsThatLeaveThePage() throws Exception {
        host.login("13800000000", "123456");
        Activity screen = open();
        // showDestMajor closes the page and asks the test majors endpoint once; the request may
        // land after the page closes, hence the wait.
        bridge(screen).showDestMajor();
        idle();
        assertTrue(screen.isFinishing());
        host.waitFor(() -> host.requestCount("GET /character/testing-dest-major") > 0, 2000);
        assertEquals(1, host.requestCount("GET /character/testing-dest-major")); // the test's majors are asked again

        screen = open();
        bridge(screen).showDestZhineng();
        idle();
        assertTrue(screen.isFinishing());

        screen = open();
        // switchToFilterTab closes the page and broadcasts its raw message; the last broadcast in
        // the list is the one just sent.
        bridge(screen).switchToFilterTab("{\"tab\":1}");
        idle();
        assertTrue(screen.isFinishing());
        Intent sent = shadowOf(host.app()).getBroadcastIntents().get(shadowOf(host.app()).getBroadcastIntents().size() - 1);
        assertEquals("com.quametra.action.switch2filter_tab", sent.getAction());
        assertEquals("{\"tab\":1}", sent.getStringExtra("switch_filter_tab_msg"));
    }

    @Test
    public void pageFunctionsFavouriteReportCheckAndBack() throws Exception {
        host.login("13800000000", "123456");
        Activity screen = open();
        WebView web = web(screen);
        BaseWebFragment.NativeController bridge = bridge(screen);

        // After updateFavState, the favourite button runs the page's mobile_update_collect script.
        bridge.updateFavState("uncollected");
        idle();
        screen.findViewById(R.id.iv_web_right_fav).performClick();
        assertEquals("javascript:mobile_update_collect()", loaded(screen));

        // The info report is offered until key_zj_report is set in the global_prefe preferences.
        assertTrue(bridge.checkAndShowInfoReport());
        host.app().getSharedPreferences("global_prefe", Context.MODE_PRIVATE).edit().putBoolean("key_zj_report", true).commit();
        assertFalse(bridge.checkAndShowInfoReport());

        // back: a test page of the ceping site goes back through its own script, others through history
        web.loadUrl("https://ceping.vendor.example/quiz.html");
        shadowOf(web).setCanGoBack(true);
        // On the ceping quiz page, back runs the page's android_jump_back script instead of
        // walking history.
        screen.onBackPressed();
        assertEquals("javascript:android_jump_back()", loaded(screen));
        web.loadUrl(host.server.getBaseUrl() + "/api/page/about-us");
        // On another page with history, back goes back once and keeps the screen; with no history
        // left, back finishes it.
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(web).setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
