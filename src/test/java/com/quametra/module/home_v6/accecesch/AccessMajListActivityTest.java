/*
 * Checks two screens against the test server under Robolectric. First, the school list opened
 * without a card requests recommended schools and keeps its intro visible. Second, tapping its
 * first school row opens the major list for that school, which fetches the school detail and lists
 * majors under a visible intro. Setup logs in and saves a score before each test, and tearDown
 * stops the host so nothing carries over.
 */
package com.quametra.module.home_v6.accecesch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessMajListActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        // The score is saved before any screen starts, so the list opens with a stored score. The
        // region code is the one the location picker hands back for Zhejiang.
        ApplicationFormListActivityTest.saveScore(host, "330000000000", 2, 600);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void zhejiangListOpensTheMajorsOfASchoolBehindTheCardIntro() throws Exception {
        Activity list = host.start(new Intent(host.app(), AccessSchCommonActivity.class));
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /college/recommend-schools"));
        // Without a card the filters stay closed and the intro with the shop link shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_access_sch_introduce).getVisibility());
        ListView schools = (ListView) list.findViewById(R.id.recommend_listview);
        // getChildAt counts header views too, so the first school row sits at index
        // getHeaderViewsCount(). Index 0 would click a header instead.
        int first = schools.getHeaderViewsCount();
        assertTrue(schools.getAdapter().getCount() > first);
        schools.getChildAt(first).performClick();

        Activity majors = host.runUntil(AccessMajListActivity.class, 3000);
        assertTrue(majors instanceof AccessMajListActivity);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/recommend-sch-detail"));
        ListView majorList = (ListView) majors.findViewById(R.id.lv_access_maj);
        assertTrue(majorList.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, majors.findViewById(R.id.tv_access_maj_introduce).getVisibility());
    }
}
