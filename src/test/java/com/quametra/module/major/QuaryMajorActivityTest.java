/*
 * Tests the major catalogue. Its first tab loads the filter list from the server and opens
 * categories down to a major, whose detail screen starts with the major and diploma ids. The right
 * tab lists associate majors, and the top bar's search opens the search screen with quary_type 1.
 * Each test opens the catalogue through open, which waits for the first load.
 */
package com.quametra.module.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuaryMajorActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity open() throws Exception {
        Activity catalogue = host.start(new Intent(host.app(), QuaryMajorActivity.class));
        host.runUntil(null, 1500);
        return catalogue;
    }

    @Test
    public void catalogueOpensDownToAMajor() throws Exception {
        Activity catalogue = open();
        assertTrue(host.server.getRequestLog().contains("GET /college/major-filter-list"));
        // The list is found by type under the window's decor view rather than by id.
        ExpandableListView list = AppHost.find(catalogue.getWindow().getDecorView(), ExpandableListView.class);
        List<String> texts = AppHost.visibleTexts(catalogue);
        assertTrue(texts.toString(), texts.contains("Engineering"));

        // category, then second category, then the major
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        host.runUntil(null, 300);
        View second = list.getChildAt(1);
        second.findViewById(R.id.rl_quaray_major_category).performClick();
        host.runUntil(null, 500);
        // The major is found by its text inside that expanded row.
        View major = AppHost.findText(second, "Computer Science and Technology", TextView.class);
        major.performClick();
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(MajorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m01", next.getStringExtra("major_id"));
        // 0 is only the fallback when the extra is missing, so a missing diploma id fails the
        // check.
        assertEquals(7, next.getIntExtra("diploma_id", 0));
    }

    @Test
    public void associateTabListsAssociateMajorsAndSearchOpensTheMajorSearch() throws Exception {
        Activity catalogue = open();
        catalogue.findViewById(R.id.rl_common_top_tab_right).performClick();
        host.runUntil(null, 1500);
        List<String> texts = AppHost.visibleTexts(catalogue);
        assertTrue(texts.toString(), texts.contains("Electronics and IT"));
        // Tapping the right tab switches the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) catalogue.findViewById(R.id.viewpager)).getCurrentItem());

        catalogue.findViewById(R.id.fl_topbar_right).performClick();
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so a missing extra fails the check.
        assertEquals(1, next.getIntExtra("quary_type", 0));
    }
}
