/*
 * Exercises the second test home of a card holder across its two tabs, which the intent_to extra
 * chooses: 0 shows the majors of the result's careers, 1 the careers themselves. testTaken writes
 * a result into the mock server's user data. The WebActivity's NativeController bridge is then
 * invoked by reflection to stand in for the finished quiz page. The assertions follow the
 * refreshed lists, the titles, the detail pages started, and the character saved in GlobalPrefs.
 * setUp gives the user a card before any screen opens, so every test runs as a card holder.
 */
package com.quametra.module.ceping.ceping2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.ranking.SchEmploymentAnalyseActivityTest;
import com.quametra.module.web.WebActivity;
import com.quametra.widgets.IpinExpanableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.router.Router;

/** The second test home of a card holder: the majors and careers of the test result, and the result kept in prefs. */
@RunWith(RobolectricTestRunner.class)
public class CepingHomeFragment2Test {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        SchEmploymentAnalyseActivityTest.holdCard(host, 19);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** What the web test pages save on the server for the demo user. */
    private void testTaken() {
        // The results go on the first user in the mock server's data. Later requests from the home
        // read them, as the INFJ titles asserted below show.
        JSONObject user = host.server.data.getJSONArray("users").getJSONObject(0);
        // Both results are written together. The home joins each type with its job type into
        // titles such as INFJ Medicine and SICare.
        user.put("mbti", JSONObject.parseObject("{type:'INFJ',summary:'Quiet and caring',date:'2024-05-01',job_type:'Medicine'}"));
        user.put("holland", JSONObject.parseObject("{type:'SI',summary:'Helps people',date:'2024-05-02',job_type:'Care'}"));
    }

    /**
     * Starts the intent and returns the home once it is reached; the test fails if another
     * activity is on show after 2000 ms.
     */
    private Activity open(Intent intent) throws Exception {
        host.start(intent);
        Activity home = host.runUntil(CePingV2Activity.class, 2000);
        assertTrue(home instanceof CePingV2Activity);
        return home;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The career rows on show (a refresh leaves the earlier rows' emptied holders behind). */
    private static List<ViewGroup> groups(ViewGroup list) {
        // Counts only children that hold views of their own, so an empty list gives zero. After
        // the refresh, for example, three filled rows among leftover empty holders give 3.
        List<ViewGroup> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ViewGroup) list.getChildAt(i)).getChildCount() > 0) {
                shown.add((ViewGroup) list.getChildAt(i));
            }
        }
        return shown;
    }

    @Test
    public void theWebTestsResultBringsTheMajorsOfItsCareers() throws Exception {
        // Opens the home through its Router path rather than an explicit intent; intent_to 0
        // selects the majors tab.
        Router.build("/ceping/home").withInt("intent_to", 0).withString("intent_umeng", "home_main_can_maj").start();
        Activity home = host.runUntil(CePingV2Activity.class, 2000);
        // The majors tab asks for the result's majors when it opens, so the first request is
        // waited for before the empty list is checked.
        host.waitFor(() -> host.requestCount("GET /character/testing-dest-major") > 0, 2000);
        host.runUntil(null, 300);
        IpinExpanableListView majors = (IpinExpanableListView) home.findViewById(R.id.elv_ceping_major);
        assertEquals(0, groups(majors).size()); // no test taken yet

        home.findViewById(R.id.rl_ceping_home_character).performClick();
        Activity web = host.runUntil(WebActivity.class, 2000);
        // Opened from the majors tab, the quiz URL is marked source=major.
        assertTrue(web.getIntent().getStringExtra("key_url").contains("source=major"));
        // The result is written only after the quiz page has opened, so the home's first request
        // found none.
        testTaken();
        // The page, done, hands the result back through the app's bridge.
        Object bridge = shadowOf(AppHost.find(web.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("NativeController");
        // The bridge method is looked up by name, and setAccessible lets the call through even
        // when the bridge class is not public.
        Method done = bridge.getClass().getMethod("showDestMajor");
        done.setAccessible(true);
        done.invoke(bridge);
        // Asked again by the home and by the closing page.
        host.waitFor(() -> host.requestCount("GET /character/testing-dest-major") == 3, 3000);
        // The rows are waited for separately, because the third request can be counted before its
        // answer reaches the list.
        host.waitFor(() -> groups(majors).size() > 0, 3000);
        host.runUntil(null, 200);
        // Handing back the result also closes the quiz page.
        assertTrue(web.isFinishing());

        assertEquals(3, groups(majors).size());
        // The character type is kept in GlobalPrefs, which is what a later visit reads.
        assertEquals("INFJ", GlobalPrefs.getCepingCharacter(home));
        assertEquals("INFJ Medicine", text(home.getWindow().getDecorView(), R.id.tv_ceping_home_character_title));
        assertEquals("SICare", text(home.getWindow().getDecorView(), R.id.tv_ceping_common_interest_result));
        // The first career (Doctor) opens on its positions and its major.
        ViewGroup doctor = groups(majors).get(0);
        doctor.getChildAt(0).performClick();
        // Expanding the group adds a positions row and a major row after its header, three
        // children in all.
        assertEquals(3, doctor.getChildCount());
        assertTrue(text(doctor.getChildAt(1), R.id.tv_ceping_major_second_zn).contains("Resident"));
        assertEquals("Clinical Medicine", text(doctor.getChildAt(2), R.id.tv_ceping_major_second_major));
        doctor.getChildAt(2).performClick();
        Intent detail = shadowOf(host.app()).getNextStartedActivity();
        // The detail page receives the major's id and name as extras: m09 and Clinical Medicine
        // for the Doctor career.
        assertEquals(MajorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m09", detail.getStringExtra("major_id"));
        assertEquals("Clinical Medicine", detail.getStringExtra("major_name"));
    }

    @Test
    public void aPositionsResultFromTheTestPageLeavesAnOpenMajorsHomeStanding() throws Exception {
        Activity home = open(new Intent(host.app(), CePingV2Activity.class).putExtra("intent_to", 0));
        host.waitFor(() -> host.requestCount("GET /character/testing-dest-major") > 0, 2000);
        host.runUntil(null, 300);
        home.findViewById(R.id.rl_ceping_home_character).performClick();
        Activity web = host.runUntil(WebActivity.class, 2000);
        testTaken();
        // The page hands back the result of the positions test instead.
        Object bridge = shadowOf(AppHost.find(web.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("NativeController");
        // This is the positions test's handler. Called on a majors home, it closes the quiz page
        // but, as asserted, leaves the home running.
        Method done = bridge.getClass().getMethod("showDestZhineng");
        done.setAccessible(true);
        done.invoke(bridge);
        // No request or list change is awaited here, so a fixed 1000 ms gives the bridge call time
        // to close the page.
        host.runUntil(null, 1000);

        assertTrue(web.isFinishing());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void theCareersOfTheResultAndTheResultKeptForTheNextVisit() throws Exception {
        // The result is written before the first open, so the positions tab finds careers on its
        // first request.
        testTaken();
        // The same intent is reused for the later visit, so only what the first visit stored tells
        // the two opens apart.
        Intent positions = new Intent(host.app(), CePingV2Activity.class).putExtra("intent_to", 1);
        Activity first = open(positions);
        ListView careers = (ListView) first.findViewById(R.id.lv_ceping_zhineng);
        host.waitFor(() -> careers.getAdapter().getCount() > 0, 3000);
        assertEquals(3, careers.getAdapter().getCount());
        // The row is built straight from the adapter, without waiting for the list to lay it out.
        View doctor = careers.getAdapter().getView(0, null, careers);
        assertEquals("Doctor", text(doctor, R.id.tv_ceping_zhineng_name));
        assertEquals("Resident/Surgeon", text(doctor, R.id.tv_ceping_zhineng_job));
        // The count goes up to the careers found, then the page scrolls on to the result cards.
        View cards = first.findViewById(R.id.rl_ceping_common_layout);
        assertEquals(View.GONE, cards.getVisibility());
        // The cards start hidden, and up to 6000 ms is allowed for the count and scroll to bring
        // them up.
        host.waitFor(() -> cards.getVisibility() == View.VISIBLE, 6000);
        assertEquals("3", text(first.getWindow().getDecorView(), R.id.tv_ll_ceping_common_count_zhineng_job));
        // Finishing the first home makes the next open a fresh visit.
        first.finish();

        // Back later: the stored result opens the home on its result cards.
        Activity home = open(positions);
        // On the second open the cards are checked with no wait, so they come from what the first
        // visit stored.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_ceping_common_layout).getVisibility());
        assertEquals("INFJMedicine", text(home.getWindow().getDecorView(), R.id.tv_ceping_common_character_result));
        // The count reaches two, so the second visit asks for the careers again even with a stored
        // result.
        host.waitFor(() -> host.requestCount("GET /character/testing-dest-zhineng") == 2, 2000);
        host.runUntil(null, 300);
        home.findViewById(R.id.rl_ceping_common_character).performClick();
        Intent report = shadowOf(home).getNextStartedActivity();
        assertTrue(report.getStringExtra("key_url"), report.getStringExtra("key_url").startsWith("https://quiz.example/mbti-result.html?"));
        // The character card opens the quiz's result page, marked with flag=1.
        assertTrue(report.getStringExtra("key_url").contains("flag=1"));

        // The extra chooses the test page over the stored result.
        home = open(new Intent(positions).putExtra("intent_show", 0));
        // With intent_show 0 the cards stay hidden even though a result is stored.
        assertEquals(View.GONE, home.findViewById(R.id.rl_ceping_common_layout).getVisibility());
        home.findViewById(R.id.rl_ceping_common_character).performClick();
        host.runUntil(null, 300);
        // Null means the character card click started no activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
