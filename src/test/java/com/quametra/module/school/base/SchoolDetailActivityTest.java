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
import com.quametra.AppResources;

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
        assertTrue(host.server.getRequestLog().contains("GET /college/sch-top-info"));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology"));
        assertFalse(detail.findViewById(AppResources.ResId.iv_collected).isSelected());

        detail.findViewById(AppResources.ResId.ll_sch_favor_top).performClick();
        host.runUntil(null, 1000);
        assertEquals(1, host.requestCount("POST /user/add-collect"));
        assertTrue(detail.findViewById(AppResources.ResId.iv_collected).isSelected());

        detail.findViewById(AppResources.ResId.ll_sch_favor_top).performClick();
        host.runUntil(null, 1000);
        assertEquals(1, host.requestCount("POST /user/remove-collect"));
        assertFalse(detail.findViewById(AppResources.ResId.iv_collected).isSelected());
    }

    @Test
    public void introTabShowsTheSchoolFactsAndMorePhotosOpensTheAlbum() throws Exception {
        Activity detail = open("s01");
        ((ViewPager) detail.findViewById(AppResources.ResId.cvp_select_sch_detail)).setCurrentItem(1);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/sch-intro"));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("1 Academy Road, Haidian, Beijing"));

        detail.findViewById(AppResources.ResId.tv_more_photo).performClick();
        Activity album = host.runUntil(SchoolAlbumActivity.class, 3000);
        assertTrue(album instanceof SchoolAlbumActivity);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/sch-pics"));
        GridView grid = AppHost.find(album.getWindow().getDecorView(), GridView.class);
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
        ViewPager pager = (ViewPager) detail.findViewById(AppResources.ResId.cvp_select_sch_detail);
        ((SchoolDetailActivity) detail).onTabClick(3);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(com.quametra.module.web.WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("key_url").contains(m.ipin.common.ApiUrls.PageUrls.schJobSampleUrl));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(host.server.getRequestLog().contains("GET /college/sch-employment"));
    }

    @Test
    public void favouriteWithoutLoginAsksForLogin() throws Exception {
        Activity detail = open("s02");
        detail.findViewById(AppResources.ResId.ll_sch_favor_top).performClick();
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
    }
}
