/*
 * Covers the school ranking screen, opened by explicit intent. It filters by province, ranking
 * type and diploma through the screen's popups, pages the list to its total and opens the share
 * dialog. It also holds the pick and share-dialog helpers that the other ranking tests call.
 * Filters are applied through pick, after which the host runs so the reload can finish before rows
 * are read.
 */
package com.quametra.module.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.school.base.SchoolDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m.ipin.common.widgets.LoadMoreListView;

@RunWith(RobolectricTestRunner.class)
public class SchRankActivityTest {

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
     * Gives the first load 1500 ms before callers read the list.
     */
    private Activity open() throws Exception {
        Activity rank = host.start(new Intent(host.app(), SchRankActivity.class));
        host.runUntil(null, 1500);
        return rank;
    }

    /**
     * Clicks the anchor to open its popup, then takes the application's latest popup window and
     * finds a ListView in its content. It clicks the first item whose string form equals the
     * entry. If no item matches, it throws an AssertionError naming the entry.
     */
    static void pick(Activity activity, int anchor, String entry) {
        activity.findViewById(anchor).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = AppHost.find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // String.valueOf turns items of any type, null included, into text for the comparison.
            if (entry.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    @Test
    public void ranksSchoolsByProvinceAndTypeAndOpensTheDetail() throws Exception {
        Activity rank = open();
        assertTrue(AppHost.visibleTexts(rank).contains("School ranking (Undergraduate)"));
        ListView list = list(rank, R.id.lv_sch_rank);
        // Overall rank, all provinces: the ten undergraduate schools, best first.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Jumping to the top and running the host brings the first school back among the visible
        // texts.
        list.setSelection(0);
        host.runUntil(null, 200);
        assertTrue(AppHost.visibleTexts(rank).contains("Beijing University of Arts and Sciences"));

        pick(rank, R.id.ll_rank_sch_select_location, "Shanghai");
        host.runUntil(null, 1500);
        // Shanghai with the salary type leaves two schools. The first is East Coast University of
        // Finance at ¥11000.
        pick(rank, R.id.ll_rank_sch_select_type, "Salary");
        host.runUntil(null, 1500);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("East Coast University of Finance", ((TextView) list.getChildAt(0).findViewById(R.id.tv_rank_sch_item_name)).getText().toString());
        assertEquals("¥11000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_rank_sch_item_mark)).getText().toString());
        assertTrue(AppHost.visibleTexts(rank).contains("Ranked by graduate salary"));

        // The second row is expected to start the detail for s03.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s03", detail.getStringExtra("sch_id"));
        assertEquals("Shanghai Maritime College", detail.getStringExtra("sch_name"));
    }

    @Test
    public void diplomaSwitchReloadsAndResetsTheType() throws Exception {
        Activity rank = open();
        // Popularity is chosen first, so the later check shows that the diploma switch replaced
        // it.
        pick(rank, R.id.ll_rank_sch_select_type, "Popularity");
        host.runUntil(null, 1000);
        pick(rank, R.id.tv_topbar_title, rank.getString(R.string.major_zk));
        host.runUntil(null, 1500);
        ListView list = list(rank, R.id.lv_sch_rank);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Changsha Vocational College of Technology", ((TextView) list.getChildAt(0).findViewById(R.id.tv_rank_sch_item_name)).getText().toString());
        // Associate diplomas rank by salary or female ratio only.
        assertEquals(rank.getString(R.string.rank_sch_total_salary), ((TextView) rank.findViewById(R.id.tv_rank_sch_type)).getText().toString());
    }

    /**
     * Shared with MajorRankActivityTest. Clicking the top-bar share view must show a dialog whose
     * grid holds five entries.
     */
    static void opensTheShareDialogFromTheTopBar(Activity rank) {
        rank.findViewById(R.id.rank_sch_top_shard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(5, AppHost.find(dialog.getWindow().getDecorView(), GridView.class).getAdapter().getCount());
    }

    @Test
    public void theTopBarShareOpensTheShareDialog() throws Exception {
        opensTheShareDialogFromTheTopBar(open());
    }

    @Test
    public void loadsMorePagesUntilTheTotal() throws Exception {
        JSONArray schools = host.server.data.getJSONArray("schools");
        // Fifteen copies of the first school, with ranks 100 to 114, join the ten seeded ones for
        // 25 in all.
        for (int i = 0; i < 15; i++) {
            JSONObject copy = schools.getJSONObject(0).clone();
            copy.put("sch_id", "x" + i);
            copy.put("sch_name", "Extra school " + i);
            copy.put("rank", 100 + i);
            schools.add(copy);
        }
        Activity rank = open();
        LoadMoreListView list = (LoadMoreListView) list(rank, R.id.lv_sch_rank);
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());

        View footer = list.findViewById(R.id.tv_loadmore_listview);
        footer.performClick();
        host.runUntil(null, 1500);
        assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Two list requests: one for the first page and one for the load-more click.
        assertEquals(2, countRequests("/college/school-ranking-list"));
    }

    /**
     * Counts request log lines that end with the path, whatever method comes before it.
     */
    private int countRequests(String path) {
        int n = 0;
        for (String line : host.server.getRequestLog()) {
            if (line.endsWith(path)) {
                n++;
            }
        }
        return n;
    }
}
