/*
 * Drives the home screen's heat monitor card from start to finish under Robolectric. A logged-in
 * user with a saved score opens the main screen's volunteer tab, and the access config fetch makes
 * the card appear and load three schools. A tap on one school then opens its heat page and
 * reorders the saved school list. Helpers read pager pages through the fragment manager and look
 * up expected names in the server's data, so asserts compare the screen with the server's records.
 * The single test runs in order, each step relying on state left by the one before, and ends with
 * a logout that turns the card into a login prompt.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import m.ipin.common.ApiUrls.PageUrls;
import m.ipin.common.AppClient;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.widgets.dialog.AddScoreDialog;
import m.ipin.main.R;
import m.ipin.main.module.TabFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class HeatMonitorLayoutTest {

    private AppHost host;
    /**
     * Assigned only once the card is visible; page() reads its id, so the helpers work only after
     * that point.
     */
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Set inside the test before any helper that reads pages is called.
     */
    private FragmentActivity main;

    /** The page on screen at this position (a new adapter's pages reuse the fragments already added). */
    private View page(int position) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this finds the fragment at a position; if no fragment exists there yet, getView() is
        // called on null and the test fails with a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    private String shownSchool(int position) {
        View view = page(position);
        return ((TextView) view.findViewById(R.id.tv_heat_monitor_sch_name)).getText().toString();
    }

    /**
     * Scans the server's schools array for the matching sch_id; findFirst().get() throws when the
     * id is absent, which fails the test instead of comparing against null.
     */
    private String name(String schId) {
        return host.server.data.getJSONArray("schools").stream().map(o -> (com.alibaba.fastjson.JSONObject) o)
                .filter(o -> schId.equals(o.getString("sch_id"))).findFirst().get().getString("sch_name");
    }

    @Test
    public void theHeatCardShowsTheSchoolsAndATapOpensTheSchoolsHeatPage() throws Exception {
        host.login("13800000000", "123456");
        ApplicationFormListActivityTest.saveScore(host, "110000000000", 2, 600);
        main = TabFragmentTest.openMain(host);
        main.findViewById(R.id.ll_tab_item_zy).performClick();
        ShadowLooper.idleMainLooper();
        final HeatMonitorLayout card = (HeatMonitorLayout) main.findViewById(R.id.ll_heat_monitor);
        // Until the access config is fetched the card stays hidden.
        assertEquals(View.GONE, card.getVisibility());

        // the access config allows hot content: the card loads and shows
        AppClient.getInstance().getLbsManager().fetchLbConfig();
        // Polls for up to 5000 ms, since the card only shows after the config reply and the
        // heat-monitor load.
        host.waitFor(() -> card.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Exactly one heat-monitor request has gone out for this load.
        assertEquals(1, host.requestCount("GET /misc/heat-monitor"));
        pager = (ViewPager) card.findViewById(R.id.vp_heat_monitor);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getAdapter().getCount());
        // The saved order is a JSON array of school ids kept in global prefs; its first id must be
        // the school shown at position 0.
        JSONArray order = JSON.parseArray(GlobalPrefs.getHeatSearch(host.app()));
        assertEquals(3, order.size());
        assertEquals(name(order.getString(0)), shownSchool(0));
        View first = page(0);
        assertEquals("Heat today: Average heat", ((TextView) first.findViewById(R.id.tv_heat_monitor_level)).getText().toString());
        ChartHot chart = (ChartHot) first.findViewById(R.id.ch_heat_monitor);
        assertEquals(7, chart.pointCount);
        // Drawing onto a 300 by 150 bitmap only checks that drawing the seven points runs without
        // throwing.
        chart.draw(new Canvas(Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888)));

        // a tap on the second school opens its heat page and moves it to the front
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        page(1).performClick();
        ShadowLooper.idleMainLooper();
        Intent web = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.quametra.module.web.WebActivity", web.getComponent().getClassName());
        assertEquals(PageUrls.schoolCrazeUrl, web.getStringExtra("key_url"));
        // The heat page receives the school id as a cookie string, for example sch_id= followed by
        // the second saved id.
        assertEquals("sch_id=" + order.getString(1), web.getBundleExtra("bundle").getString("key_cookies"));
        assertTrue(web.getBundleExtra("bundle").getBoolean("hidden_tool_bar"));
        // The tapped school moves to the front: with a saved order A, B, C the list now starts B,
        // A, and the pager returns to position 0 showing B.
        JSONArray saved = JSON.parseArray(GlobalPrefs.getHeatSearch(host.app()));
        assertEquals(order.getString(1), saved.getString(0));
        assertEquals(order.getString(0), saved.getString(1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(name(order.getString(1)), shownSchool(0));
        // the next load asks for the saved order
        AppClient.getInstance().getLbsManager().fetchLbConfig();
        // Waits for the second request, which carries the saved order.
        host.waitFor(() -> host.requestCount("GET /misc/heat-monitor") == 2, 3000);
        ShadowLooper.idleMainLooper();
        assertEquals(name(order.getString(1)), shownSchool(0));
        assertEquals(name(order.getString(0)), shownSchool(1));

        // logged out, the card takes every touch and asks for login
        AppClient.getInstance().getAccountInfoManager().logout(false);
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        // Returning true from intercept means no child page gets the touch while logged out.
        assertTrue(card.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        card.performClick();
        // The click then shows the score dialog instead of opening a heat page.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddScoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
