/*
 * Drives the school selection screens against the server held by AppHost, using Robolectric. The
 * select page's 985 tile opens the school list, the list is filtered, paged and refreshed, and its
 * rows open the detail page. Each test builds a new AppHost in setUp and stops it in tearDown.
 * Assertions read the host's request log and the activities' views. The helpers drag and names
 * send touch input to a view and read school names back from the list's adapter.
 */
package com.quametra.module.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.school.base.SchoolDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchSelectActivityTest {

    /**
     * Built before each test and stopped after it; its server field gives the request log and the
     * JSON data that tests read and change.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void the985TileListsThe985SchoolsAndATapOpensOne() throws Exception {
        Activity select = host.start(new Intent(host.app(), SchSelectActivity.class));
        select.findViewById(R.id.tv_sch_select_985).performClick();
        // runUntil with a class returns the activity the click started, waiting up to 3000 ms for
        // it; the later call with null only lets the list's request finish.
        Activity list = host.runUntil(SelectSchCommonActivity.class, 3000);
        assertTrue(list instanceof SelectSchCommonActivity);
        host.runUntil(null, 1500);

        // The tile must have made the list fetch its schools; log entries are the HTTP method
        // followed by the path.
        assertTrue(host.server.getRequestLog().contains("POST /college/school-filter-list"));
        ListView rows = (ListView) list.findViewById(R.id.schListView);
        // the user scrolls back to the top of the list
        rows.setSelection(0);
        host.runUntil(null, 200);
        // Only texts on screen are checked, which is why row 0 is selected first; the list must
        // show the first school and leave out the vocational college.
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology"));
        assertFalse(texts.contains("Tianjin Harbour Vocational College"));

        // The first row must start the detail activity with that school's id, s01, as the sch_id
        // extra.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s01", next.getStringExtra("sch_id"));
    }

    @Test
    public void aFilterThatMatchesNothingShowsAnEmptyList() throws Exception {
        Bundle filter = new Bundle();
        filter.putString("major", "Astronautics");
        Intent intent = new Intent(host.app(), SelectSchCommonActivity.class).putExtra("bundle", filter);
        Activity list = host.start(intent);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /college/school-filter-list"));
        ListView rows = (ListView) list.findViewById(R.id.schListView);
        // Header and footer views are subtracted from the adapter count, so zero means no school
        // rows at all.
        assertEquals(0, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
    }

    @Test
    public void anAreaChosenInTheFilterPanelNarrowsTheList() throws Exception {
        Activity list = host.start(new Intent(host.app(), SelectSchCommonActivity.class));
        host.runUntil(null, 1500);
        ListView rows = (ListView) list.findViewById(R.id.schListView);
        // With no filter the list holds all twelve schools of the data set.
        assertEquals(12, names(rows).size());

        list.findViewById(R.id.areall).performClick();
        ListView areas = (ListView) list.findViewById(R.id.category_city_first_listview);
        int shanghai = -1;
        // The area is found by each item's string form, so the test does not depend on the order
        // the panel lists areas in.
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            if ("Shanghai".equals(String.valueOf(areas.getAdapter().getItem(i)))) {
                shanghai = i;
            }
        }
        // performItemClick with a null view calls the item click listener directly, choosing the
        // area without a row view.
        areas.performItemClick(null, shanghai, shanghai);
        host.runUntil(null, 1500);
        // Only the two schools of the chosen area remain, in the server's order, and the area's
        // name then shows on screen.
        assertEquals(java.util.Arrays.asList("Shanghai Maritime College", "East Coast University of Finance"), names(rows));
        assertTrue(AppHost.visibleTexts(list).contains("Shanghai"));
    }

    @Test
    public void theListPagesByTwentyRefreshesFromTheFirstPageAndSaysWhenNothingIsLeft() throws Exception {
        // 25 schools: the twelve of the data set and thirteen more like the first
        com.alibaba.fastjson.JSONArray schools = host.server.data.getJSONArray("schools");
        // Clones of the first school get ids s13 to s25 and their own names, so 12 + 13 = 25
        // schools make two pages of 20 and 5.
        for (int i = 13; i <= 25; i++) {
            com.alibaba.fastjson.JSONObject copy = schools.getJSONObject(0).clone();
            copy.put("sch_id", "s" + i);
            copy.put("sch_name", "Added School " + i);
            schools.add(copy);
        }
        Activity list = host.start(new Intent(host.app(), SelectSchCommonActivity.class));
        host.runUntil(null, 1500);
        ListView rows = (ListView) list.findViewById(R.id.schListView);
        // The first request returns a single page of 20.
        assertEquals(20, names(rows).size());

        // scrolling to the end loads the second page after the first
        rows.setSelection(rows.getAdapter().getCount() - 1);
        host.runUntil(null, 200);
        drag(rows, 300, 100);
        // waitFor polls the condition for up to 3000 ms instead of pausing for a fixed time.
        host.waitFor(() -> names(rows).size() > 20, 3000);
        List<String> all = names(rows);
        assertEquals(25, all.size());
        // The set is as large as the list, so the second page added no school that was already
        // shown.
        assertEquals(25, new java.util.HashSet<>(all).size());
        assertEquals("Added School 25", all.get(24));
        // Two requests, one for each page.
        assertEquals(2, host.requestCount("POST /college/school-filter-list"));

        // nothing is left: the footer says so and no request goes out
        android.widget.TextView footer = (android.widget.TextView) list.findViewById(R.id.tv_loadmore_listview);
        // After a short page there is nothing more to load, so a tap on the footer only shows the
        // no-data tip and the count stays at two.
        footer.performClick();
        host.runUntil(null, 300);
        assertEquals(list.getString(R.string.no_data_tip), footer.getText().toString());
        assertEquals(2, host.requestCount("POST /college/school-filter-list"));

        // pulling down reloads the first page in place of the list
        android.support.v4.widget.SwipeRefreshLayout swipe =
                (android.support.v4.widget.SwipeRefreshLayout) list.findViewById(R.id.mSwipeRefreshLayout);
        assertFalse(swipe.isRefreshing());
        rows.setSelection(0);
        host.runUntil(null, 200);
        // With the list at its top, a drag from y 50 down to y 800 pulls the refresh spinner.
        drag(swipe, 50, 800);
        assertTrue(swipe.isRefreshing());
        // the spinner's view animation, which ends in the layout's refresh listener, does not run here
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        // The refresh must send a third request and replace the 25 rows with the first 20 rather
        // than add to them.
        host.waitFor(() -> host.requestCount("POST /college/school-filter-list") == 3 && names(rows).size() == 20, 3000);
        assertEquals(all.subList(0, 20), names(rows));
        // The spinner stops once the first page has been shown again.
        assertFalse(swipe.isRefreshing());
    }

    /** A slow finger drag on the view from one height to another. */
    private static void drag(View view, int fromY, int toY) {
        // All events share one base time. Ten MOVE events 100 ms apart each cover a tenth of the
        // distance, for example 300 to 100 passes 280, 260 and so on down to 100. The UP event
        // comes 100 ms after the last MOVE.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            t += 100;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Collects school names in adapter order and skips every item that is not a SchListEntity, so
     * rows such as a load-more footer are never counted.
     */
    private static List<String> names(ListView rows) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof com.quametra.module.school.model.SelectSchModelV2.SchListEntity) {
                names.add(((com.quametra.module.school.model.SelectSchModelV2.SchListEntity) item).getSchName());
            }
        }
        return names;
    }
}
