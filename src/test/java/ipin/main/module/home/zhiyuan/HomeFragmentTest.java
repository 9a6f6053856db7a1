/*
 * Exercises HomeFragment, the volunteering tab, in two settings: alone inside the Host activity,
 * and on the main screen's tab reached through TabFragmentTest.openMain. Each test gets a fresh
 * AppHost, and setUp empties HomeShortcutHelper's process-wide item list so the tool grid is built
 * anew. The helpers after the divider click a grid tool or view, idle the main looper, then check
 * either the dialog now showing or the next activity started from main, by short class name,
 * request code, URL prefix and extras. Tests cover the tool grid, the header boxes, login and
 * score gates, actions resumed from onActivityResult, the finished-period dialog and the Zhejiang
 * grid.
 */
package ipin.main.module.home.zhiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import m.ipin.common.ApiUrls.PageUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import m.ipin.common.widgets.dialog.AddScoreDialog;
import m.ipin.common.widgets.dialog.FinishActivityDialog;
import m.ipin.main.R;
import m.ipin.main.module.TabFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Holds the volunteering tab alone, as the main screen's tab host does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container must carry fl_container before the transaction, which looks the
            // container up by that id; the commit only runs later on the main looper.
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fl_container);
            setContentView(container);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new HomeFragment()).commit();
        }
    }

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        HomeShortcutHelper.getItems().clear(); // the tools list lives as long as the process: a new one starts empty
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * runUntil with no target class and a 500 ms limit gives the fragment's commit and first loads
     * time before views are read.
     */
    private Activity open() throws Exception {
        Activity home = host.start(new Intent(host.app(), Host.class));
        host.runUntil(null, 500);
        return home;
    }

    @Test
    public void headerShowsScoreAndBoxesOpenTheirPages() throws Exception {
        host.login("13800000000", "123456");
        // the add-score screen (another area) stores these
        AccountManager user = AppClient.getInstance().getAccountManager();
        // The header's score text is built from these values, so 612 must appear in it.
        user.setProvinceId("110000000000", false);
        user.setWenLi(2, false);
        user.setScoreType("score", false);
        user.setScore(612, false);
        Activity home = open();

        String score = ((TextView) home.findViewById(R.id.tv_home_v6_user_fill_score)).getText().toString();
        assertTrue(score, score.contains("612"));
        // The banner ViewPager sits inside the FlashView; its adapter fills asynchronously, hence
        // the wait for a non-zero count.
        android.support.v4.view.ViewPager banner = AppHost.find(AppHost.find(home.getWindow().getDecorView(),
                m.ipin.common.widgets.flashview.FlashView.class), android.support.v4.view.ViewPager.class);
        host.waitFor(() -> banner.getAdapter().getCount() > 0, 3000);
        assertEquals(2, banner.getAdapter().getCount()); // Beijing's banners, as the planning tab shows them

        home.findViewById(R.id.rl_home_v6_main_company).performClick();
        Intent web = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.web.WebActivity", web.getComponent().getClassName());
        // The company box passes the user's token in the WebActivity URL; starts are read from the
        // application shadow.
        assertTrue(web.getStringExtra("key_url").contains("token=" + user.getToken()));

        home.findViewById(R.id.rl_home_v6_rank_sch).performClick();
        assertEquals("com.quametra.module.ranking.SchRankActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutBoxesShowTheGate() throws Exception {
        // Logged out, the school box shows AddScoreDialog and starts nothing, and the score line
        // is hidden with GONE.
        AppClient.getInstance().getAccountInfoManager().logout(false);
        Activity home = open();

        home.findViewById(R.id.rl_home_v6_main_sch).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof AddScoreDialog);
        assertTrue(gate.isShowing());
        assertNull(shadowOf(host.app()).getNextStartedActivity());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.tv_home_v6_user_fill_score).getVisibility());
    }

    @Test
    public void toolsPagerItemOpensItsTool() throws Exception {
        Activity home = open();
        android.view.View tools = home.findViewById(R.id.hvp_home_v6);
        android.view.View row = AppHost.findText(tools, "School employment", TextView.class);
        // Walks up from the label until reaching the view whose parent is the GridView, that is,
        // the cell.
        while (!(row.getParent() instanceof android.widget.GridView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick(); // the tap on the label lands on its grid cell

        assertEquals("com.quametra.module.ranking.SchEmploymentAnalyseActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------ on the main screen's volunteering tab

    private FragmentActivity main;

    private FragmentActivity openTab() throws Exception {
        m.ipin.common.prefs.AccountPrefs.setVolunteerInfo(host.app()); // lets the tab open when logged out
        // openMain starts the main screen; clicking ll_tab_item_zy switches it to the volunteering
        // tab.
        main = TabFragmentTest.openMain(host);
        main.findViewById(R.id.ll_tab_item_zy).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the grid is set after 100 ms
        return main;
    }

    /**
     * Returns and consumes the next start recorded on main, or null; because entries are consumed,
     * consecutive checks see starts in their order.
     */
    private IntentForResult next() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The next screen started, checked against its class (short name) and request code; returns its intent. */
    private Intent opened(String screen, int requestCode) {
        IntentForResult started = next();
        assertTrue("nothing opened for " + screen, started != null);
        // Keeps only the text after the last dot, e.g. ".module.web.WebActivity" becomes
        // "WebActivity"; a request code of -1 marks a plain startActivity.
        assertEquals(screen, started.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private Intent page(String url, int requestCode) {
        Intent web = opened("WebActivity", requestCode);
        // A WebActivity start whose key_url begins with the given URL; extra query parameters may
        // follow.
        assertTrue(web.getStringExtra("key_url"), web.getStringExtra("key_url").startsWith(url));
        return web;
    }

    /**
     * Finds the adapter position whose ShortcutItem id equals code, builds that cell with getView
     * and clicks it, then idles the looper; an id missing from the grid fails with an
     * AssertionError.
     */
    private void tool(int code) {
        GridView grid = (GridView) main.findViewById(R.id.gv_home_v6_base);
        ListAdapter tools = grid.getAdapter();
        for (int i = 0; i < tools.getCount(); i++) {
            if (((HomeShortcutHelper.ShortcutItem) tools.getItem(i)).getId() == code) {
                tools.getView(i, null, grid).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no tool " + code);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The latest dialog must be a showing instance of type and contain message, and nothing may
     * have been started while it is up.
     */
    private Dialog gate(Class<? extends Dialog> type, String message) {
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(gate), type.isInstance(gate) && gate.isShowing());
        assertTrue(message, AppHost.findText(gate.getWindow().getDecorView(), message, TextView.class) != null);
        assertNull(next());
        return gate;
    }

    /**
     * Clicks the TextView carrying the button text, idles the looper and requires the dialog to be
     * dismissed.
     */
    private void confirm(Dialog gate, String button) {
        AppHost.findText(gate.getWindow().getDecorView(), button, TextView.class).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!gate.isShowing());
    }

    /** Gives the demo user a valid card, as a purchase would (only a test may), and logs in. */
    private void holdCard() throws Exception {
        host.giveCard(null);
        host.login("13800000000", "123456");
        AppClient.getInstance().getPayManager().refresh();
        // Waits up to 3000 ms until module 22 reports open, the sign that the refreshed card has
        // been loaded.
        host.waitFor(() -> AppClient.getInstance().getPayManager().isModuleOpen(22), 3000);
    }

    private void scoreSaved(String provinceId) throws Exception {
        // Saves province, 2 and 600; the 2 and 600 come back as wenli=2 and score=600 in the
        // analysis report URL.
        ApplicationFormListActivityTest.saveScore(host, provinceId, 2, 600);
    }

    @Test
    public void everyToolOfTheGridOpensItsScreenOrPageWithItsExtras() throws Exception {
        host.login("13800000000", "123456");
        scoreSaved("110000000000");
        openTab();
        String token = AppClient.getInstance().getAccountManager().getToken();
        String beijing = LocationManager.getInstance().findCityName("110000000000");
        // 14 tools for this province; the Zhejiang test expects 13 without id 21.
        assertEquals(14, ((GridView) main.findViewById(R.id.gv_home_v6_base)).getAdapter().getCount());

        tool(28);
        opened("AccessSchCommonActivity", -1);
        tool(42);
        Intent ceping = opened("CePingV2Activity", -1);
        assertEquals(0, ceping.getIntExtra("intent_to", -1));
        assertEquals("home_main_can_maj", ceping.getStringExtra("intent_umeng"));
        tool(43);
        Intent company = page(PageUrls.recommendByCompanyUrl, -1);
        assertTrue(company.getStringExtra("key_url").endsWith("token=" + token));
        // The company page URL ends with the token, and its bundle sets hidden_tool_bar.
        assertTrue(company.getBundleExtra("bundle").getBoolean("hidden_tool_bar"));
        // without a card: the samples of the VIP tools, for a result
        tool(22);
        // Without a card, tool 22 opens the enroll sample page for result 1001 with the cookie
        // "umPage=employSafeRatioHome".
        Intent enroll = page(PageUrls.enrollSampleUrl, 1001);
        assertEquals("umPage=employSafeRatioHome", enroll.getBundleExtra("bundle").getString("key_cookies"));
        tool(29);
        Intent character = page("https://ceping.example?", -1);
        // The pattern accepts token and source=test in either order at the end of the URL.
        assertTrue(character.getStringExtra("key_url").matches(".*(token=" + token + "&source=test|source=test&token=" + token + ")"));
        tool(21);
        assertEquals("Score report", page(PageUrls.scoreSampleUrl, 1002).getStringExtra("key_title"));
        tool(31);
        opened("SchEmploymentAnalyseActivity", -1);
        tool(32);
        opened("MajEmploymentAnalyseActivity", -1);
        tool(30);
        opened("ZhiNengHomeActivity", -1);
        tool(17);
        opened("EmploySituationIntroActivity", -1);
        tool(33);
        assertEquals(0, opened("ApplicationFormDetailActivity", -1).getIntExtra("application_form_type", -1));
        tool(34);
        // loc_name is the province name from LocationManager, appended after "?" to the score line
        // URL.
        assertEquals(PageUrls.scoreLineUrl + "?loc_name=" + beijing, page(PageUrls.scoreLineUrl, -1).getStringExtra("key_url"));
        tool(35);
        assertEquals(PageUrls.zyPolicyUrl + "?loc_name=" + beijing, page(PageUrls.zyPolicyUrl, -1).getStringExtra("key_url"));
        tool(44);
        assertTrue(page(PageUrls.schoolCrazeSearchUrl, -1).getBundleExtra("bundle").getBoolean("hidden_tool_bar"));

        // with a card the VIP tools themselves open
        holdCard();
        // The same ids 22, 17 and 21 now open the VIP screens, and 21's report URL carries
        // province, wenli, province name and score.
        tool(22);
        opened("EmployChangeActivity", -1);
        tool(17);
        opened("EmploySituationActivity", -1);
        tool(21);
        String report = page(PageUrls.analysisReportUrl, -1).getStringExtra("key_url");
        for (String param : new String[]{"province_id=110000000000", "wenli=2", "loc_name=" + beijing, "score=600"}) {
            assertTrue(report, report.contains(param));
        }
    }

    @Test
    public void theHeaderBoxesOpenTheirScreens() throws Exception {
        host.login("13800000000", "123456");
        scoreSaved("110000000000");
        openTab();
        tap(R.id.tv_home_v6_search);
        opened("SearchActivity", -1);
        tap(R.id.ll_home_v6_user_score_fill);
        // The score box starts AddScoreActivity for request 0 with add_score_type 0.
        assertEquals(0, opened("AddScoreActivity", 0).getIntExtra("add_score_type", -1));
        tap(R.id.rl_home_v6_main_sch);
        opened("AccessSchCommonActivity", -1);
        tap(R.id.rl_home_v6_main_major);
        assertEquals(0, opened("CePingV2Activity", -1).getIntExtra("intent_to", -1));
        tap(R.id.rl_home_v6_main_zy);
        Intent zy = page(PageUrls.autoRecommendZhiyuanUrl, -1);
        // The recommendation page gets a device_id cookie built from DeviceIdHelper's id for the
        // main activity.
        assertEquals("device_id=" + m.ipin.common.helper.DeviceIdHelper.getDeviceId(main),
                zy.getBundleExtra("bundle").getString("key_cookies"));
        tap(R.id.rl_home_v6_sch_all);
        opened("SchSelectActivity", -1);
        tap(R.id.rl_home_v6_major_all);
        opened("QuaryMajorActivity", -1);
        tap(R.id.rl_home_v6_rank_major);
        opened("MajorRankActivity", -1);
        tap(R.id.tv_home_v6_zyb);
        opened("ApplicationFormListActivity", -1);
    }

    @Test
    public void aLoggedOutToolAsksForLoginAndGoesOnOnceLoggedIn() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        openTab();
        tool(33);
        // Logged out, tool 33 shows the login alert and starts nothing until "Log in now" opens
        // LoginActivity for request 1000.
        Dialog alert = gate(Dialog.class, "Log in and enter your score to use this feature");
        confirm(alert, "Log in now");
        Intent login = opened("LoginActivity", 1000);

        host.login("13800000000", "123456");
        scoreSaved("110000000000");
        // Delivering RESULT_OK for the login intent after logging in and saving a score resumes
        // the waiting tool and opens the form detail.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, opened("ApplicationFormDetailActivity", -1).getIntExtra("application_form_type", -1));
    }

    @Test
    public void loggedOutAScoreChangedFromTheScoreBoxIsStoredAndItsPageCloses() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        AccountManager user = AppClient.getInstance().getAccountManager();
        user.setProvinceId("110000000000", false);
        user.setWenLi(2, false);
        openTab();
        for (String score : new String[]{"590", "640"}) { // the first score, then a change of it
            tap(R.id.ll_home_v6_user_score_fill);
            // AddScoreActivityTest.enter fills this score into the page the score box started.
            Activity page = com.quametra.module.score.AddScoreActivityTest.enter(host, next().intent, score);
            if (ShadowDialog.getLatestDialog() instanceof com.quametra.widgets.dialogs.TypeRankDialog
                    && ShadowDialog.getLatestDialog().isShowing()) {
                confirm(ShadowDialog.getLatestDialog(), "Submit anyway");
                host.runUntil(null, 1500);
            }
            assertTrue(score, page.isFinishing());
        }
        // 640 shows that the second entry replaced the first while logged out.
        assertEquals(640, user.getScore());
    }

    @Test
    public void afterLoginEachWaitingActionGoesOn() throws Exception {
        openTab();
        // still logged out: nothing goes on
        for (int code : new int[]{1, 2, 3, 4, 1000, 1001, 1002, 1004, 1005}) {
            // Logged out, no request code starts anything, whatever result arrives.
            shadowOf(main).callOnActivityResult(code, Activity.RESULT_CANCELED, null);
        }
        ShadowLooper.idleMainLooper();
        assertNull(next());

        holdCard();
        scoreSaved("110000000000");
        // Once logged in with card and score, each code opens its paired entry of screens: 1 the
        // school access screen, 2 the recommendation page, 3 and 1000 the form detail, 1001 the
        // employment change screen, 1002 the report, 1004 the form list, 4 the heat search page.
        int[] codes = {1, 2, 3, 1000, 1001, 1002, 1004, 4};
        String[] screens = {"AccessSchCommonActivity", PageUrls.autoRecommendZhiyuanUrl, "ApplicationFormDetailActivity",
                "ApplicationFormDetailActivity", "EmployChangeActivity", PageUrls.analysisReportUrl,
                "ApplicationFormListActivity", PageUrls.schoolCrazeSearchUrl};
        for (int i = 0; i < codes.length; i++) {
            // the login screen sets no result
            shadowOf(main).callOnActivityResult(codes[i], Activity.RESULT_CANCELED, null);
            ShadowLooper.idleMainLooper();
            assertTrue(!main.isFinishing());
            IntentForResult started = next();
            // got is the key_url for web pages, otherwise the class name, or null when nothing
            // started, so a failure message shows what opened.
            String got = started == null ? null : started.intent.hasExtra("key_url")
                    ? started.intent.getStringExtra("key_url") : started.intent.getComponent().getClassName();
            assertTrue(codes[i] + " opened " + got, got != null && got.contains(screens[i]));
        }

        // the heat card's action (1005) opens the heat page of the card's school
        AppClient.getInstance().getLbsManager().fetchLbConfig();
        android.view.View card = main.findViewById(R.id.ll_heat_monitor);
        host.waitFor(() -> card.getVisibility() == android.view.View.VISIBLE, 5000);
        shadowOf(main).callOnActivityResult(1005, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        IntentForResult heat = next();
        assertTrue("1005 opened nothing", heat != null);
        assertEquals(PageUrls.schoolCrazeUrl, heat.intent.getStringExtra("key_url"));
        assertTrue(heat.intent.getBundleExtra("bundle").getString("key_cookies").startsWith("sch_id="));
    }

    @Test
    public void withoutAScoreTheToolsAskForIt() throws Exception {
        // A new server account with no saved score, so score-dependent tools ask for one.
        host.server.addUser("13400000002", "secret2");
        host.login("13400000002", "secret2");
        openTab();
        tool(28);
        confirm(gate(AddScoreDialog.class, "Enter your exam score to see the schools you can get into."), "Enter score");
        // Confirming the gate opens AddScoreActivity for request 1 with add_score_type 3; tool 44
        // uses request 4.
        assertEquals(3, opened("AddScoreActivity", 1).getIntExtra("add_score_type", -1));
        tool(44);
        confirm(gate(AddScoreDialog.class, "Enter your exam score to watch the heat of your schools."), "Enter score");
        opened("AddScoreActivity", 4);
        tool(33);
        // Dismissing the gate without confirming must start nothing.
        gate(AddScoreDialog.class, "Enter your exam score to fill in an application form.").dismiss();
        // the application forms box asks for login first when no score is known
        tap(R.id.tv_home_v6_zyb);
        confirm(gate(Dialog.class, "Log in and enter your score to use this feature"), "Log in now");
        opened("LoginActivity", 1004);
    }

    @Test
    public void whereTheApplicationPeriodIsOverTheToolsShowTheFinishedDialog() throws Exception {
        host.login("13800000000", "123456");
        // A score saved for province 310000000000 makes tools 28, 22 and 33 show
        // FinishActivityDialog with one text, and the recommendation box with another.
        scoreSaved("310000000000");
        openTab();
        for (int code : new int[]{28, 22, 33}) {
            tool(code);
            confirm(gate(FinishActivityDialog.class, "This service is not open for your account at present."), "OK");
        }
        tap(R.id.rl_home_v6_main_zy);
        confirm(gate(FinishActivityDialog.class, "Not available"), "OK");
        // After each OK the main screen stays open and nothing has been started.
        assertTrue(!main.isFinishing());
        assertNull(next());
    }

    @Test
    public void inZhejiangTheGridLeavesOutTheScoreReportAndOpensZhejiangsForm() throws Exception {
        host.login("13800000000", "123456");
        openTab();
        // The score is saved after the tab is open, so the existing grid has to be rebuilt.
        scoreSaved("330000000000");
        AppClient.getInstance().getDataManager().commit(); // as the add-score screen does; the tools are rebuilt
        GridView grid = (GridView) main.findViewById(R.id.gv_home_v6_base);
        // Waits up to 3000 ms for the rebuilt grid with 13 tools.
        host.waitFor(() -> grid.getAdapter().getCount() == 13, 3000);
        assertEquals(13, grid.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            // None of the 13 tools has id 21.
            assertTrue(((HomeShortcutHelper.ShortcutItem) grid.getAdapter().getItem(i)).getId() != 21);
        }
        tool(22);
        // Tools 22 and 17 open NotOpenActivity here, 22 passing "Admission ratio" as msg.
        assertEquals("Admission ratio", opened("NotOpenActivity", -1).getStringExtra("msg"));
        tool(17);
        opened("NotOpenActivity", -1);
        tool(33);
        Intent form = opened("ZybDetailForZjActivity", -1);
        assertEquals("My form 1", form.getStringExtra("zyb_name"));
        assertEquals(LocationManager.getInstance().findCityName("330000000000"), form.getStringExtra("loc_name"));
        // The Zhejiang form gets its name, the province name, wl 2 from the saved score and
        // isDisplay false.
        assertEquals(2, form.getIntExtra("wl", -1));
        assertTrue(!form.getBooleanExtra("isDisplay", true));
    }
}
