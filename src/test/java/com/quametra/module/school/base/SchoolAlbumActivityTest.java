/*
 * Checks how the album grid for school s01 loads its pictures in pages, and checks the full-screen
 * preview it opens. The grid sits inside a pull-to-refresh view; pulling up at the end asks GET
 * /college/sch-pics for the next page until a short page arrives. A grid item opens
 * SchAlbumPreviewAcitvity, whose counter and caption follow its ViewPager, and a tap on its
 * content closes it.
 */
package com.quametra.module.school.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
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
public class SchoolAlbumActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A finger pulling the view's content up, from the end. */
    private static void pullUp(View view) {
        // Three events over 200 ms: down at y 400, move to 250, up at 100. This is an upward pull
        // sent to the outer pull-to-refresh view, not to the inner grid.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheRestAndThePreviewPagesThroughAll() throws Exception {
        Intent intent = new Intent(host.app(), SchoolAlbumActivity.class).putExtra("sch_id", "s01");
        Activity album = host.start(intent);
        host.runUntil(null, 1500);
        View pull = album.findViewById(R.id.pullToRefreshGridView);
        // The GridView is looked up inside the pull-to-refresh container, which wraps it.
        GridView grid = AppHost.find(pull, GridView.class);
        assertEquals(20, grid.getAdapter().getCount());

        // the 25 pictures come in pages of 20: the second page follows the first
        grid.setSelection(19);
        host.runUntil(null, 200);
        pullUp(pull);
        host.runUntil(null, 1500);
        assertEquals(2, host.requestCount("GET /college/sch-pics"));
        assertEquals(25, grid.getAdapter().getCount());
        // a short page was the last: pulling again asks for nothing
        grid.setSelection(24);
        host.runUntil(null, 200);
        pullUp(pull);
        host.runUntil(null, 500);
        // Five pictures are fewer than a page of 20, so the second pull sends no third request.
        assertEquals(2, host.requestCount("GET /college/sch-pics"));

        // the last picture opens full screen; paging back counts down and names the picture
        grid.performItemClick(null, 24, 24);
        // Position 24 is the 25th picture, so the counter reads 25/25; pager index 23 is the 24th
        // picture, named Sports 24.
        Activity preview = host.runUntil(SchAlbumPreviewAcitvity.class, 3000);
        List<String> shown = AppHost.visibleTexts(preview);
        assertTrue(shown.toString(), shown.contains("25/25"));
        ((ViewPager) preview.findViewById(R.id.vp_pic)).setCurrentItem(23);
        host.runUntil(null, 300);
        shown = AppHost.visibleTexts(preview);
        assertTrue(shown.toString(), shown.contains("24/25"));
        assertTrue(shown.toString(), shown.contains("Sports 24"));

        // a tap on the screen closes the preview
        preview.findViewById(R.id.rl_content).performClick();
        // isFinishing is already true right after the click, so the tap finishes the preview
        // directly.
        assertTrue(preview.isFinishing());
    }
}
