/*
 * Tests the major result screen for a Zhejiang account, where a science/arts switch and a year
 * popup both change which admissions are shown. The screen opens with the search screen's school
 * extras plus a major. The arts line is set below the science line so the first score differs by
 * subject. Counting the admissions-detail requests shows whether results already shown are reused
 * or fetched again.
 */
package com.quametra.module.home_v5.employsituation;

import static com.quametra.module.home_v5.employsituation.EmploySituationSchActivityTest.firstScore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmploySituationMajActivityTest {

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

    private Activity open() throws Exception {
        // Takes the school, year and years extras from EmploySituationSchActivityTest.result and
        // adds the major and diploma.
        Intent intent = EmploySituationSchActivityTest.result(host, EmploySituationMajActivity.class)
                .putExtra("major_name", "Software Engineering").putExtra("major_id", "m02").putExtra("diploma_id", 7);
        Activity screen = host.start(intent);
        host.runUntil(null, 1500);
        return screen;
    }

    /** Picks a year in the top bar's popup. */
    private static void pickYear(AppHost host, Activity activity, String year) throws Exception {
        activity.findViewById(R.id.career_text_view).performClick();
        PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        // The popup is the latest one shown by the app, and its list holds the years.
        ListView years = (ListView) popup.getContentView().findViewById(R.id.listview_career);
        // Every row is scanned and the one equal to the year is clicked. If none matches, nothing
        // is clicked and the title check below fails.
        for (int i = 0; i < years.getCount(); i++) {
            if (year.equals(years.getItemAtPosition(i))) {
                // The row is built from the adapter and clicked, rather than found among the
                // list's children.
                years.getAdapter().getView(i, null, years).performClick();
            }
        }
        host.runUntil(null, 1000);
        assertEquals(year, ((TextView) activity.findViewById(R.id.career_text_view)).getText().toString());
    }

    @Test
    public void aZhejiangStudentSwitchesSubjectAndYearAndGetsBackTheShownResult() throws Exception {
        EmploySituationSchActivityTest.account(host, "330000000000", 2);
        EmploySituationSchActivityTest.zhejiangArtsLine(host);
        Activity screen = open();
        assertTrue(AppHost.visibleTexts(screen).contains("Northern Institute of Technology - Software Engineering"));
        // The screen opens on science 2016, the account's subject and the intent's year.
        String science2016 = firstScore(screen, R.id.lv_employ_situation_maj);

        screen.findViewById(R.id.rb_wen).performClick();
        host.runUntil(null, 1000);
        assertNotEquals(science2016, firstScore(screen, R.id.lv_employ_situation_maj));
        pickYear(host, screen, "2014");
        String arts2014 = firstScore(screen, R.id.lv_employ_situation_maj);
        assertNotEquals(science2016, arts2014);
        // Three requests so far: science 2016 on opening, arts 2016 after the switch, and arts
        // 2014 after the year pick.
        assertEquals(3, host.requestCount("GET /college/sch-admissions-detail"));

        screen.findViewById(R.id.rb_li).performClick();
        host.runUntil(null, 1000);
        pickYear(host, screen, "2016");
        assertEquals(science2016, firstScore(screen, R.id.lv_employ_situation_maj));
        // Science 2016 was shown before; only science 2014 on the way was new.
        assertEquals(4, host.requestCount("GET /college/sch-admissions-detail"));
    }
}
