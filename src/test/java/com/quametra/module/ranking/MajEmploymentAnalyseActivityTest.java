/*
 * Exercises the major employment screen, reached through the router path for majors, against the
 * data held by the AppHost server. The first test adds five copies to the server's majors. The
 * list then pages from 20 rows to 25, and a third load-more sends no request. It then filters by
 * category and checks that a user without a card is sent to the sample web page. The second test
 * gives the demo user a card and expects a row click to open the major detail with its id, name
 * and diploma.
 */
package com.quametra.module.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import m.ipin.common.ApiUrls;
import m.ipin.common.router.Router;
import m.ipin.common.widgets.LoadMoreListView;

import static com.quametra.module.ranking.SchEmploymentAnalyseActivityTest.rows;
import static com.quametra.module.ranking.SchEmploymentAnalyseActivityTest.text;

@RunWith(RobolectricTestRunner.class)
public class MajEmploymentAnalyseActivityTest {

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
     * Navigates through the router rather than an explicit intent, waits up to 3000 ms for the
     * screen, and then gives its first page another second.
     */
    private Activity open() throws Exception {
        Router.build("/employ/analyse/major").navigate();
        Activity screen = host.runUntil(MajEmploymentAnalyseActivity.class, 3000);
        assertTrue(screen instanceof MajEmploymentAnalyseActivity);
        host.runUntil(null, 1000);
        return screen;
    }

    @Test
    public void listsMajorsBySalaryPageByPageFiltersByCategoryAndShowsTheSampleWithoutACard() throws Exception {
        JSONArray majors = host.server.data.getJSONArray("majors");
        for (int i = 0; i < 5; i++) {
            // Each copy clones the first major with a new id, a new name and a salary5 of 100 to
            // 104. Twenty seeded majors plus five copies make 25 in all, and Extra major 0, with
            // salary5 100, is expected last at row 24.
            JSONObject copy = majors.getJSONObject(0).clone();
            copy.put("major_id", "x" + i);
            copy.put("major_name", "Extra major " + i);
            copy.put("salary5", 100 + i);
            majors.add(copy);
        }
        Activity screen = open();
        assertTrue(AppHost.visibleTexts(screen).contains("Major employment"));
        LoadMoreListView list = (LoadMoreListView) screen.findViewById(R.id.lv_maj_employ_rank);
        // The first page holds 20 rows, and row 0 is the top-salary major, Finance.
        assertEquals(20, rows(list));
        assertEquals("Finance", text(list, 0, R.id.tv_maj_employ_maj_name));
        assertEquals("Economics - Finance", text(list, 0, R.id.tv_maj_employ_category));
        assertEquals("15000", text(list, 0, R.id.tv_major_salary));
        assertEquals("38% Finance", text(list, 0, R.id.tv_major_where_gone));
        list.findViewById(R.id.tv_loadmore_listview).performClick();
        host.runUntil(null, 1000);
        assertEquals(25, rows(list));
        assertEquals("Extra major 0", text(list, 24, R.id.tv_maj_employ_maj_name));
        // A click once all 25 rows are shown must not fetch again, so the log still holds exactly
        // two list requests.
        list.findViewById(R.id.tv_loadmore_listview).performClick();
        host.runUntil(null, 500);
        assertEquals(2, host.requestCount("GET /college/major-employ-list"));

        // Choosing Medicine in the category popup reloads the list with two majors.
        SchRankActivityTest.pick(screen, R.id.career_text_view, "Medicine");
        host.runUntil(null, 1000);
        assertEquals(2, rows(list));
        assertEquals("Clinical Medicine", text(list, 0, R.id.tv_maj_employ_maj_name));
        assertEquals("Nursing", text(list, 1, R.id.tv_maj_employ_maj_name));

        // With no card, the first row opens the sample web page rather than a detail.
        list.performItemClick(null, 0, 0);
        Activity web = host.runUntil(WebActivity.class, 2000);
        assertTrue(web instanceof WebActivity);
        assertEquals(ApiUrls.PageUrls.majorJobSampleUrl, web.getIntent().getStringExtra("key_url"));
    }

    @Test
    public void aCardHolderOpensTheMajorsEmploymentDetail() throws Exception {
        // holdCard returns only once the pay manager reports card type 15.
        SchEmploymentAnalyseActivityTest.holdCard(host, 15);
        Activity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.lv_maj_employ_rank);
        // Row 1 is expected to carry major m01 with diploma 7 into the detail intent.
        list.performItemClick(null, 1, 1);
        Activity detail = host.runUntil(MajorDetailActivity.class, 2000);
        assertTrue(detail instanceof MajorDetailActivity);
        Intent intent = detail.getIntent();
        assertEquals("m01", intent.getStringExtra("major_id"));
        assertEquals("Computer Science and Technology", intent.getStringExtra("major_name"));
        assertEquals(7, intent.getIntExtra("diploma_id", 0));
    }
}
