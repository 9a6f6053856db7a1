/*
 * Logs in a user with a saved score of 600 and walks the school-change screen. The header shows
 * the region with the subject and the score. The done button stays disabled until a school from
 * the search list is picked. Done then starts WebActivity on the admission analysis URL of that
 * school.
 */
package com.quametra.module.home_v5.employchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import m.ipin.common.location.LocationManager;

@RunWith(RobolectricTestRunner.class)
public class EmployChangeActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        ApplicationFormListActivityTest.saveScore(host, "110000000000", 2, 600);
        // The region table is loaded in the background by the screens before this one.
        long end = System.currentTimeMillis() + 5000;
        // The loop polls for up to 5000 ms. If the table never loads, the loop still ends and the
        // header assertions fail instead.
        while (LocationManager.getInstance().findCityName("110000000000").isEmpty() && System.currentTimeMillis() < end) {
            host.runUntil(null, 100);
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void picksASchoolAndOpensItsAdmissionAnalysisPage() throws Exception {
        Activity change = host.start(new Intent(host.app(), EmployChangeActivity.class));
        host.runUntil(null, 300);
        List<String> texts = AppHost.visibleTexts(change);
        // The region name and subject are joined with no space, as in BeijingScience.
        assertTrue(texts.toString(), texts.contains("BeijingScience"));
        assertTrue(texts.contains("Score 600"));
        assertFalse(change.findViewById(R.id.tv_employ_change_done).isEnabled());

        ((EditText) change.findViewById(R.id.et_employ_change_sch)).setText("Northern");
        // The 1500 ms gives the search set off by the typed text time to answer and fill the list.
        host.runUntil(null, 1500);
        ListView schools = (ListView) change.findViewById(R.id.lv_employ_change);
        assertTrue(AppHost.visibleTexts(change).contains("Northern Institute of Technology"));
        // Position 0 is the first school found, Northern Institute of Technology, whose id s01 is
        // checked in the URL below.
        schools.performItemClick(schools.getChildAt(0), 0, 0);
        assertTrue(change.findViewById(R.id.tv_employ_change_done).isEnabled());

        change.findViewById(R.id.tv_employ_change_done).performClick();
        Intent web = shadowOf(host.app()).getNextStartedActivity();
        String url = web.getStringExtra("key_url");
        assertTrue(url, url.contains("admit-analyze?sch_id=s01"));
        // The class is compared as a name string, since WebActivity is not imported here.
        assertEquals("com.quametra.module.web.WebActivity", web.getComponent().getClassName());
    }
}
