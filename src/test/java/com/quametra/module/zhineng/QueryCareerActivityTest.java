/*
 * Checks the best-paid career list for a user who holds the career card. The card is set up before
 * the list starts, and the list's load is given time to run. The test then checks the title, that
 * the tab bar is hidden and the order of the first two rows. Last, it checks that tapping the top
 * row starts the detail screen with that career's id, name and type.
 */
package com.quametra.module.zhineng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.ranking.SchEmploymentAnalyseActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryCareerActivityTest {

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
    public void aCardHolderOpensTheDetailFromTheBestPaidList() throws Exception {
        // Done before the activity starts, so the list sees the card state on its first load.
        SchEmploymentAnalyseActivityTest.holdCard(host, 3);
        Activity list = host.start(new Intent(host.app(), QueryCareerActivity.class).putExtra("quary_career_type", "salary"));
        // With no activity class to wait for, this only gives the list's load and its callbacks
        // 1500 ms to run.
        host.runUntil(null, 1500);
        assertTrue(AppHost.visibleTexts(list).contains(list.getString(R.string.career_salary_most)));
        // A list opened for one ranking hides the tab bar, which only the all-careers list uses.
        assertEquals(View.GONE, list.findViewById(R.id.career_tab_view).getVisibility());
        ListView view = (ListView) list.findViewById(R.id.elv_quary_career);
        // Builds fresh row views from the adapter, so the check does not depend on which rows are
        // laid out.
        View first = view.getAdapter().getView(0, null, view);
        assertEquals("Financial analyst", ((TextView) first.findViewById(R.id.career_id)).getText().toString());
        assertEquals("Software engineer", ((TextView) view.getAdapter().getView(1, null, view).findViewById(R.id.career_id)).getText().toString());

        view.performItemClick(first, 0, 0);
        // The shadow records the started intent instead of launching it, so its component and
        // extras can be read.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ZhiNengDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("z02", detail.getStringExtra("zhineng_id"));
        assertEquals("Financial analyst", detail.getStringExtra("zhineng_name"));
        assertEquals("Finance", detail.getStringExtra("zhineng_type"));
    }
}
