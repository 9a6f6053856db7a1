/*
 * Opens the school-major detail screen for one fixed school and major, and checks its requests,
 * header texts, score page and favourite state. intent() builds the extras that both tests start
 * the screen with. The favourite test logs in, marks the favourite and finishes that screen. It
 * then opens a new instance and expects the favourite still marked.
 */
package com.quametra.module.schmaj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchMajActivityTest {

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
     * Every extra is set here, including batch 1 and diploma 7, so both tests open the same school
     * and major.
     */
    private Intent intent() {
        Intent intent = new Intent(host.app(), SchMajActivity.class);
        intent.putExtra("sch_id", "s01");
        intent.putExtra("sch_name", "Northern Institute of Technology");
        intent.putExtra("major_id", "m01");
        intent.putExtra("major_name", "Computer Science and Technology");
        intent.putExtra("batch", 1);
        intent.putExtra("diploma_id", 7);
        return intent;
    }

    @Test
    public void schoolMajorShowsItsHeaderIntroAndScoreLines() throws Exception {
        Activity detail = host.start(intent());
        host.runUntil(null, 1500);
        List<String> log = host.server.getRequestLog();
        // The log itself is the failure message, so a missing request shows every request that was
        // sent.
        assertTrue(log.toString(), log.contains("GET /college/schmaj-enroll"));
        assertTrue(log.toString(), log.contains("GET /college/schmaj-info"));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology"));
        assertTrue(texts.toString(), texts.contains("Computer Science and Technology"));

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/schmaj-score"));
    }

    @Test
    public void theFavouriteIsKeptForTheNextVisit() throws Exception {
        host.login("13800000000", "123456");
        Activity detail = host.start(intent());
        host.runUntil(null, 1500);
        // The logged-in user starts with this pair not marked as a favourite.
        assertFalse(detail.findViewById(R.id.iv_collected).isSelected());
        detail.findViewById(R.id.ll_sch_maj_favor_top).performClick();
        host.runUntil(null, 1000);
        assertTrue(host.server.getRequestLog().contains("POST /user/add-collect"));
        assertTrue(detail.findViewById(R.id.iv_collected).isSelected());
        // The first screen is finished, so the second instance shows state loaded afresh rather
        // than state held in the first.
        detail.finish();

        Activity again = host.start(intent());
        host.runUntil(null, 1500);
        assertTrue(again.findViewById(R.id.iv_collected).isSelected());
    }
}
