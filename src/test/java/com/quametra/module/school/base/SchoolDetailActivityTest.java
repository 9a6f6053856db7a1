/*
 * Exercises the school detail page: its header and favourite toggle, the intro, admission, majors
 * and employment tabs, and the pages they lead to, against AppHost's server. open starts the page
 * for a school id and pauses so its opening requests can complete. Favourite tests log in first,
 * because without login a favourite tap only starts the login page. Without a card, the employment
 * tab opens a web sample page and the pager stays where it is. With a card, the tab loads
 * employment and alumni data and links to the majors' pages.
 */
package com.quametra.module.school.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolDetailActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts the detail page for one school id, then runs for 1500 ms so the header request can
     * answer before the caller asserts.
     */
    private Activity open(String schId) throws Exception {
        Intent intent = new Intent(host.app(), SchoolDetailActivity.class);
        intent.putExtra("sch_id", schId);
        Activity detail = host.start(intent);
        host.runUntil(null, 1500);
        return detail;
    }


    @Test
    public void detailShowsTheSchoolAndTurnsTheFavouriteOnAndOff() throws Exception {
        host.login("13800000000", "123456");
        Activity detail = open("s01");
        // The header comes from sch-top-info, and s01 starts without this user's favourite, so the
        // icon is not selected.
        assertTrue(host.server.getRequestLog().contains("GET /college/sch-top-info"));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology"));
        assertFalse(detail.findViewById(R.id.iv_collected).isSelected());

        // The same button toggles the favourite: the first tap sends add-collect and selects the
        // icon, the second sends remove-collect and clears it, one request each.
        detail.findViewById(R.id.ll_sch_favor_top).performClick();
        host.runUntil(null, 1000);
        assertEquals(1, host.requestCount("POST /user/add-collect"));
        assertTrue(detail.findViewById(R.id.iv_collected).isSelected());

        detail.findViewById(R.id.ll_sch_favor_top).performClick();
        host.runUntil(null, 1000);
        assertEquals(1, host.requestCount("POST /user/remove-collect"));
        assertFalse(detail.findViewById(R.id.iv_collected).isSelected());
    }

    @Test
    public void aFavouriteMadeInAnotherSessionIsRemovedAndItsIconClears() throws Exception {
        host.login("13800000000", "123456");
        // favourited elsewhere, so this session's favourites list never held it
        com.quametra.module.zyb.ZybTestBase.post(host, "/user/add-collect?type=sch&sch_id=s01");
        Activity detail = open("s01");
        assertTrue(detail.findViewById(R.id.iv_collected).isSelected());

        detail.findViewById(R.id.ll_sch_favor_top).performClick();
        host.runUntil(null, 1000);
        // The page must still send the removal for a favourite it did not add itself.
        assertEquals(1, host.requestCount("POST /user/remove-collect"));
        assertFalse(detail.findViewById(R.id.iv_collected).isSelected());
    }

    @Test
    public void introTabShowsTheSchoolFactsAndMorePhotosOpensTheAlbum() throws Exception {
        Activity detail = open("s01");
        ((ViewPager) detail.findViewById(R.id.cvp_select_sch_detail)).setCurrentItem(1);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/sch-intro"));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("1 Academy Road, Haidian, Beijing"));

        detail.findViewById(R.id.tv_more_photo).performClick();
        Activity album = host.runUntil(SchoolAlbumActivity.class, 3000);
        assertTrue(album instanceof SchoolAlbumActivity);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/sch-pics"));
        GridView grid = AppHost.find(album.getWindow().getDecorView(), GridView.class);
        // The album opens with its first page of 20 photos.
        assertEquals(20, grid.getAdapter().getCount());

        // the fifth photo opens full screen, counted against the photos loaded
        grid.performItemClick(null, 4, 4);
        Activity preview = host.runUntil(SchAlbumPreviewAcitvity.class, 3000);
        assertTrue(preview instanceof SchAlbumPreviewAcitvity);
        List<String> shown = AppHost.visibleTexts(preview);
        assertTrue(shown.toString(), shown.contains("5/20"));
        assertTrue(shown.toString(), shown.contains("Campus 5"));
    }

    @Test
    public void employmentTabWithoutACardShowsTheSamplePageInstead() throws Exception {
        Activity detail = open("s01");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.cvp_select_sch_detail);
        ((SchoolDetailActivity) detail).onTabClick(3);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(com.quametra.module.web.WebActivity.class.getName(), next.getComponent().getClassName());
        // The web page receives the sample URL, the pager stays on tab 0 and no employment data is
        // requested.
        assertTrue(next.getStringExtra("key_url").contains(m.ipin.common.ApiUrls.PageUrls.schJobSampleUrl));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(host.server.getRequestLog().contains("GET /college/sch-employment"));
    }

    @Test
    public void favouriteWithoutLoginAsksForLogin() throws Exception {
        Activity detail = open("s02");
        detail.findViewById(R.id.ll_sch_favor_top).performClick();
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertNotNull(next);
        // Only the class name's ending is checked, and the tap sends no add-collect request.
        assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
        host.runUntil(null, 1000);
        assertEquals(0, host.requestCount("POST /user/add-collect"));
    }

    @Test
    public void admissionAndMajorTabsLoadWhenTheSchoolArrivesBeforeTheTabs() throws Exception {
        // the school's reply is in before the window is shown and the pager builds its tabs
        Intent intent = new Intent(host.app(), SchoolDetailActivity.class).putExtra("sch_id", "s02");
        // buildActivity(...).create() runs only onCreate and holds back the rest of the lifecycle.
        // This lets the reply to the page's first request land while no tab fragment exists.
        org.robolectric.android.controller.ActivityController<SchoolDetailActivity> early =
                org.robolectric.Robolectric.buildActivity(SchoolDetailActivity.class, intent).create();
        final android.widget.TextView name = (android.widget.TextView) early.get().findViewById(R.id.tv_select_sch_detail_name);
        host.waitFor(() -> name.getText().toString().equals("Beijing University of Arts and Sciences"), 3000);
        // No fragments exist yet, which confirms that the school's reply came before the tabs.
        assertEquals(0, early.get().getSupportFragmentManager().getFragments().size());
        // Finishing the lifecycle builds the tabs. The admission tab must then ask for the
        // enrolment once, using the school that has already arrived.
        early.start().postCreate(null).resume().visible();
        host.runUntil(null, 1500);
        // the admission tab asks for the enrolment, the majors tab lists the majors when shown
        assertEquals(1, host.requestCount("GET /college/sch-enroll"));
        ((ViewPager) early.get().findViewById(R.id.cvp_select_sch_detail)).setCurrentItem(2);
        host.runUntil(null, 1500);
        assertEquals(1, host.requestCount("GET /college/sch-major"));
        List<String> texts = AppHost.visibleTexts(early.get());
        assertTrue(texts.toString(), texts.contains("Computer Science and Technology"));
    }

    @Test
    public void aCardHolderSeesTheEmploymentTabAndTheMajorsEmploymentList() throws Exception {
        // the demo user holds a card of the top level, as a purchase would give
        host.giveCard(null);
        // The test logs in, refreshes the pay manager and waits until it reports card type 14, so
        // the card is known before the page opens.
        host.login("13800000000", "123456");
        m.ipin.common.AppClient.getInstance().getPayManager().refresh();
        host.waitFor(() -> m.ipin.common.AppClient.getInstance().getPayManager().hasCardType(14), 3000);

        // opened from a list, with the school's name
        Intent intent = new Intent(host.app(), SchoolDetailActivity.class);
        intent.putExtra("sch_id", "s01").putExtra("sch_name", "Northern Institute of Technology");
        Activity detail = host.start(intent);
        host.runUntil(null, 1500);
        ((SchoolDetailActivity) detail).onTabClick(3);
        host.runUntil(null, 1000);
        // With the card the pager really moves to tab 3, and the tab fetches the employment data
        // and one classmate, one request each.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.cvp_select_sch_detail)).getCurrentItem());
        assertEquals(1, host.requestCount("GET /college/sch-employment"));
        assertEquals(1, host.requestCount("GET /college/sch-mate"));
        // the best paid majors and the famous alumni
        assertNotNull(AppHost.findText(detail.findViewById(R.id.select_sch_employ_major_salary_list), "Software Engineering", android.widget.TextView.class));
        assertNotNull(AppHost.findText(detail.findViewById(R.id.ll_sch_famous_classmate), "Zhang Wei", android.widget.TextView.class));

        // "another one" asks for another classmate
        detail.findViewById(R.id.tv_change_one).performClick();
        host.runUntil(null, 1000);
        assertEquals(2, host.requestCount("GET /college/sch-mate"));

        // the majors' analysis page gets the school with the user's score as cookies
        detail.findViewById(R.id.tv_view_major_xjb).performClick();
        // The started activity carries the cookies as key_cookies inside its bundle extra; they
        // must hold sch_id=s01 and a score entry.
        String cookies = shadowOf(host.app()).getNextStartedActivity().getBundleExtra("bundle").getString("key_cookies");
        assertTrue(cookies, cookies.contains("sch_id=s01") && cookies.contains("score="));

        // the majors' employment: one row a major, a row opens the major at this school
        detail.findViewById(R.id.tv_view_major_employ).performClick();
        Activity majors = host.runUntil(SchOpenMajorEmployActivity.class, 3000);
        assertTrue(majors instanceof SchOpenMajorEmployActivity);
        host.runUntil(null, 1500);
        assertEquals(1, host.requestCount("GET /college/sch-enroll-majors-list"));
        android.widget.ListView rows = (android.widget.ListView) majors.findViewById(R.id.lv_maj_employ_analyse);
        // Seven adapter rows, one for each major in the employment list of s01.
        assertEquals(7, rows.getAdapter().getCount());
        List<String> texts = AppHost.visibleTexts(majors);
        assertTrue(texts.toString(), texts.contains("Computer Science and Technology"));
        assertTrue(texts.toString(), texts.contains("Engineering - Computing"));
        // Row 1 is the second major, m02 Software Engineering; the intent must name both the
        // school and the major.
        rows.performItemClick(null, 1, 1);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(com.quametra.module.schmaj.SchMajActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s01", next.getStringExtra("sch_id"));
        assertEquals("m02", next.getStringExtra("major_id"));
        assertEquals("Software Engineering", next.getStringExtra("major_name"));
    }
}
