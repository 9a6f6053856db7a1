/*
 * Tests the major detail screen in three cases. Logged in, it shows the intro, and the favourite
 * toggle sends one add and one remove request while its icon follows. Its recommended schools tab
 * lists schools, view all opens the full list, and a row there opens the major at that school.
 * Without a card, the employment tab starts the sample web page instead of switching. open builds
 * the intent every test uses and waits for the first load.
 */
package com.quametra.module.major.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.OpenSchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MajorDetailActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity open(String majorId) throws Exception {
        Intent intent = new Intent(host.app(), MajorDetailActivity.class);
        intent.putExtra("major_id", majorId);
        intent.putExtra("diploma_id", 7);
        intent.putExtra("major_name", "Computer Science and Technology");
        Activity detail = host.start(intent);
        host.runUntil(null, 1500);
        return detail;
    }


    @Test
    public void detailShowsTheIntroAndTurnsTheFavouriteOnAndOff() throws Exception {
        // Only this test logs in; the other tests run without an account.
        host.login("13800000000", "123456");
        Activity detail = open("m01");
        assertTrue(host.server.getRequestLog().contains("GET /college/major-info-intro"));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Computer Science and Technology"));
        assertTrue(texts.toString(), texts.contains("Software Engineering"));
        // The favourite starts unselected, so the first tap must add rather than remove.
        assertFalse(detail.findViewById(R.id.iv_collected).isSelected());

        detail.findViewById(R.id.ll_major_favor_top).performClick();
        host.runUntil(null, 1000);
        // Each tap sends exactly one request, first an add and then a remove, and the selected
        // state follows each one.
        assertEquals(1, host.requestCount("POST /user/add-collect"));
        assertTrue(detail.findViewById(R.id.iv_collected).isSelected());
        detail.findViewById(R.id.ll_major_favor_top).performClick();
        host.runUntil(null, 1000);
        assertEquals(1, host.requestCount("POST /user/remove-collect"));
        assertFalse(detail.findViewById(R.id.iv_collected).isSelected());
    }

    @Test
    public void recommendedSchoolsTabListsOpenSchoolsAndViewAllOpensThem() throws Exception {
        Activity detail = open("m01");
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/major-recommend-sch"));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology"));

        detail.findViewById(R.id.tv_view_all_open_sch).performClick();
        Activity all = host.runUntil(OpenSchActivity.class, 3000);
        assertTrue(all instanceof OpenSchActivity);
        host.runUntil(null, 1500);
        // The full list makes its own request, so the count rises to two.
        assertEquals(2, host.requestCount("GET /college/major-recommend-sch"));
        assertTrue(AppHost.visibleTexts(all).contains("Northern Institute of Technology"));

        // a school's row opens this major at that school
        android.view.View row = AppHost.findText(all.getWindow().getDecorView(), "Northern Institute of Technology", android.widget.TextView.class);
        // Climbs from the name's text view to the nearest ancestor with a click listener, which is
        // the row.
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(com.quametra.module.schmaj.SchMajActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s01", next.getStringExtra("sch_id"));
        assertEquals("m01", next.getStringExtra("major_id"));
        // The row passes the school id together with the major and diploma ids it was opened for.
        assertEquals(7, next.getIntExtra("diploma_id", 0));
    }

    @Test
    public void employmentTabWithoutACardShowsTheSamplePageInstead() throws Exception {
        Activity detail = open("m01");
        ((MajorDetailActivity) detail).onTabClick(1);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(com.quametra.module.web.WebActivity.class.getName(), next.getComponent().getClassName());
        // Only the start of the URL is compared, so anything appended after the sample page
        // address passes.
        assertTrue(next.getStringExtra("key_url").startsWith(m.ipin.common.ApiUrls.PageUrls.majorJobSampleUrl));
        // The pager stays on page 0, so the locked tab is never shown.
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
