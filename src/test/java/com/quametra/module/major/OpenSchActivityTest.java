/*
 * Tests paging in the list of schools that offer a major. With twenty copies added to the server's
 * school data, the first page shows twenty schools and the title shows the total of 25. Scrolling
 * to the end loads the remaining five, without duplicates, in a second request. A further scroll
 * sends no request and leaves the refresh spinner off. scrollToEnd jumps to the last row and then
 * plays a drag, so end-of-list handling sees a real gesture.
 */
package com.quametra.module.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.model.MajorRecSchModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenSchActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static List<String> schools(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Groups are the schools; children under each group are not counted.
            names.add(((MajorRecSchModel) adapter.getGroup(i)).getSchName());
        }
        return names;
    }

    /** Scrolls the list to its end and lifts the finger there, as a user reading on does. */
    private void scrollToEnd(ExpandableListView list) throws Exception {
        // Jumping to the last position first makes the gesture that follows end at the bottom of
        // the list.
        list.setSelection(list.getCount() - 1);
        host.runUntil(null, 200);
        long t = android.os.SystemClock.uptimeMillis();
        // The drag starts at y 300 and moves up 20 pixels every 100 ms for ten steps, reaching y
        // 100 at t + 1000, then lifts at t + 1100.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 300 - 20 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void allOpenSchoolsComeInPagesOfTwentyUntilTheTotal() throws Exception {
        // 25 schools offer Computer Science: the five of the data set and twenty more
        JSONArray data = host.server.data.getJSONArray("schools");
        for (int i = 1; i <= 20; i++) {
            // Each copy of the first school gets a new id and name, so all 25 stay distinct and
            // the HashSet check below would catch a page loaded twice.
            JSONObject copy = data.getJSONObject(0).clone();
            copy.put("sch_id", "x" + i);
            copy.put("sch_name", "Added School " + i);
            data.add(copy);
        }
        // as the major's recommended schools tab opens it
        Intent intent = new Intent(host.app(), OpenSchActivity.class);
        intent.putExtra("type", "plan").putExtra("major_id", "m01").putExtra("diploma_id", 7);
        Activity all = host.start(intent);
        host.runUntil(null, 1500);
        ExpandableListView list = (ExpandableListView) all.findViewById(R.id.mElvMajRec);
        assertEquals(20, schools(list).size());
        String title = ((TextView) all.findViewById(R.id.tv_topbar_title)).getText().toString();
        assertTrue(title, title.endsWith("(25)"));

        scrollToEnd(list);
        // Waits until more than twenty groups are shown, for at most three seconds.
        host.waitFor(() -> schools(list).size() > 20, 3000);
        List<String> names = schools(list);
        assertEquals(25, names.size());
        assertEquals(25, new HashSet<>(names).size());
        // Two requests were made: one for the first page of twenty and one for the remaining five.
        assertEquals(2, host.requestCount("GET /college/major-recommend-sch"));

        // all are shown: the end of the list asks for nothing more
        scrollToEnd(list);
        host.runUntil(null, 500);
        // The count stays at two, so reaching the end once every school is shown sends nothing.
        assertEquals(2, host.requestCount("GET /college/major-recommend-sch"));
        View spinner = all.findViewById(R.id.mSwipeRefreshLayout);
        assertTrue(!((android.support.v4.widget.SwipeRefreshLayout) spinner).isRefreshing());
    }
}
