/*
 * Tests the school result screen and holds helpers that the major result test shares. account
 * saves a score and waits for its region name. zhejiangArtsLine edits the mock server's Zhejiang
 * data. result builds the intent the search screen would send, and firstScore reads the score in
 * the first row. Outside Zhejiang the screen has no subject switch and shows the account's own
 * subject. In Zhejiang, the switch fetches admissions again for the other subject.
 */
package com.quametra.module.home_v5.employsituation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import m.ipin.common.location.LocationManager;

@RunWith(RobolectricTestRunner.class)
public class EmploySituationSchActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Saves the score and waits for the region names the header shows. */
    static void account(AppHost host, String province, int wenli) throws Exception {
        ApplicationFormListActivityTest.saveScore(host, province, wenli, 600);
        // The header joins this name with the subject, so waiting up to 5000 ms keeps it from
        // being compared while still empty.
        host.waitFor(() -> !LocationManager.getInstance().findCityName(province).isEmpty(), 5000);
    }

    /** Zhejiang data with an arts line below the science line, so the two subjects differ. */
    static void zhejiangArtsLine(AppHost host) {
        // Every province entry is scanned, but only the one with id 330000000000 is edited. Its
        // lines object is changed in place, so later admissions requests see 560.
        for (Object p : host.server.data.getJSONArray("provinces")) {
            com.alibaba.fastjson.JSONObject province = (com.alibaba.fastjson.JSONObject) p;
            if ("330000000000".equals(province.getString("province_id"))) {
                province.getJSONObject("lines").getJSONObject("1").put("1", 560);
            }
        }
    }

    /** What the search screen sends for a school and year. */
    static Intent result(AppHost host, Class<? extends Activity> type) {
        // 2016 is the year shown first, and years lists the choices the year popup offers, newest
        // first.
        return new Intent(host.app(), type).putExtra("sch_name", "Northern Institute of Technology")
                .putExtra("sch_id", "s01").putExtra("year", "2016").putExtra("years", "2016,2015,2014");
    }

    static String firstScore(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // The first row is built straight from the adapter, so its score can be read without the
        // list laying rows out.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_employ_situation_maj_adapter_score)).getText().toString();
    }

    @Test
    public void anArtsStudentSeesArtsAdmissionsWithoutASwitch() throws Exception {
        // A wenli of 1 gives the arts subject here, as the header assertion below shows.
        account(host, "110000000000", 1);
        Activity screen = host.start(result(host, EmploySituationSchActivity.class));
        host.runUntil(null, 1500);
        // Outside Zhejiang the account's own subject is used.
        assertNull(screen.findViewById(R.id.rg_wenli_select));
        assertEquals(LocationManager.getInstance().findCityName("110000000000") + screen.getString(R.string.home_v2_subject_wen),
                ((TextView) screen.findViewById(R.id.tv_employ_situation_sch_loc_wl)).getText().toString());
        assertTrue(AppHost.visibleTexts(screen).contains("Northern Institute of Technology"));
    }

    @Test
    public void aZhejiangStudentSwitchesBetweenScienceAndArts() throws Exception {
        account(host, "330000000000", 2);
        zhejiangArtsLine(host);
        Activity screen = host.start(result(host, EmploySituationSchActivity.class));
        host.runUntil(null, 1500);
        RadioGroup wenli = (RadioGroup) screen.findViewById(R.id.rg_wenli_select);
        // The first score under science is kept to compare with the one after the switch.
        String science = firstScore(screen, R.id.lv_employ_situation_sch);

        wenli.findViewById(R.id.rb_wen).performClick();
        host.runUntil(null, 1000);
        assertEquals(LocationManager.getInstance().findCityName("330000000000") + screen.getString(R.string.home_v2_subject_wen),
                ((TextView) screen.findViewById(R.id.tv_employ_situation_sch_loc_wl)).getText().toString());
        assertNotEquals(science, firstScore(screen, R.id.lv_employ_situation_sch));
        // Two requests: one on opening and one for arts after the switch.
        assertEquals(2, host.requestCount("GET /college/sch-admissions-detail"));
    }
}
