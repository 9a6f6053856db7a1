/*
 * Exercises the school employment screen, opened through the router, against the AppHost server
 * data. The test also holds row and card helpers that the major employment test imports. The first
 * test adds 13 schools so the list pages from 20 rows to 25 and stops asking at the total. It then
 * filters by province and expects a user without a card to get the sample web page. The second
 * gives the demo user a card and expects a row click to start the school detail with its id, name,
 * rank index and page tag.
 */
package com.quametra.module.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.module.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.router.Router;
import m.ipin.common.widgets.LoadMoreListView;

@RunWith(RobolectricTestRunner.class)
public class SchEmploymentAnalyseActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Gives the demo user a valid card of the top level, as a purchase would, and signs in. */
    public static void holdCard(final AppHost host, final int type) throws Exception {
        // A card is issued on the server, and the demo user then signs in to pick it up.
        host.giveCard(null);
        host.login("13800000000", "123456");
        // refresh reloads the card state. The wait polls hasCardType for up to 3000 ms, and the
        // assert fails the test if the type never shows.
        AppClient.getInstance().getPayManager().refresh();
        host.waitFor(() -> AppClient.getInstance().getPayManager().hasCardType(type), 3000);
        assertTrue(AppClient.getInstance().getPayManager().hasCardType(type));
    }

    /**
     * Asks the adapter for a new row view with no view to recycle, so rows that are off screen can
     * be read too, and returns the text of one child by id.
     */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    static int rows(ListView list) {
        // For example, 20 schools plus the load-more footer count 21 in the adapter, and this
        // returns 20.
        return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    private Activity open() throws Exception {
        Router.build("/employ/analyse/sch").navigate();
        Activity screen = host.runUntil(SchEmploymentAnalyseActivity.class, 3000);
        assertTrue(screen instanceof SchEmploymentAnalyseActivity);
        host.runUntil(null, 1000);
        return screen;
    }

    @Test
    public void listsSchoolsBySalaryPageByPageFiltersByProvinceAndShowsTheSampleWithoutACard() throws Exception {
        JSONArray schools = host.server.data.getJSONArray("schools");
        // Thirteen copies of the tenth school, with new ids and salary_factor 100 to 112, bring
        // the total to 25.
        for (int i = 0; i < 13; i++) {
            JSONObject copy = schools.getJSONObject(9).clone();
            copy.put("sch_id", "x" + i);
            copy.put("salary_factor", 100 + i);
            schools.add(copy);
        }
        Activity screen = open();
        LoadMoreListView list = (LoadMoreListView) screen.findViewById(R.id.lv_sch_employ_analyse);
        assertEquals(20, rows(list));
        assertEquals("East Coast University of Finance", text(list, 0, R.id.iv_sch_name));
        assertEquals("11000", text(list, 0, R.id.tv_sch_salary));
        assertEquals("45% Shanghai", text(list, 0, R.id.tv_sch_where_gone));
        list.findViewById(R.id.tv_loadmore_listview).performClick();
        host.runUntil(null, 1000);
        assertEquals(25, rows(list));
        // Rank numbering runs on across pages, so the last row of the second page reads 25.
        assertEquals("25", text(list, 24, R.id.tv_sch_rank));
        // At the total nothing more is asked for.
        list.findViewById(R.id.tv_loadmore_listview).performClick();
        host.runUntil(null, 500);
        assertEquals(2, host.requestCount("GET /college/school-employ-list"));

        // Choosing Beijing in the province popup relabels the filter and reloads the list with two
        // schools.
        SchRankActivityTest.pick(screen, R.id.career_text_view, "Beijing");
        host.runUntil(null, 1000);
        assertEquals("Beijing", ((TextView) screen.findViewById(R.id.career_text_view)).getText().toString());
        assertEquals(2, rows(list));
        assertEquals("Beijing University of Arts and Sciences", text(list, 0, R.id.iv_sch_name));
        assertEquals("Northern Institute of Technology", text(list, 1, R.id.iv_sch_name));

        // With no card, the first row opens the sample web page.
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiUrls.PageUrls.schJobSampleUrl, web.getStringExtra("key_url"));
    }

    @Test
    public void aCardHolderOpensTheSchoolsEmploymentDetail() throws Exception {
        // holdCard returns only once the pay manager reports card type 14.
        holdCard(host, 14);
        Activity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.lv_sch_employ_analyse);
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s02", detail.getStringExtra("sch_id"));
        assertEquals("Beijing University of Arts and Sciences", detail.getStringExtra("sch_name"));
        // The second row, position 1, carries rank index 2.
        assertEquals(2, detail.getIntExtra("sch_rank_index", 0));
        assertEquals("page_detail_to_employment", detail.getStringExtra("to_detail_which_page"));
    }
}
