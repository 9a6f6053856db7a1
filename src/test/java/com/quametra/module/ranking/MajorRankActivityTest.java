/*
 * Checks the major ranking screen. The default diploma lists 17 majors. Picking the title popup
 * entry R.string.major_zk relists 3 majors and retitles the screen, and a row click then starts
 * the major detail with diploma 5. The share test reuses SchRankActivityTest's helper.
 */
package com.quametra.module.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MajorRankActivityTest {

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
    public void ranksMajorsByDiplomaAndOpensTheDetail() throws Exception {
        Activity rank = host.start(new Intent(host.app(), MajorRankActivity.class));
        host.runUntil(null, 1500);
        ListView list = (ListView) rank.findViewById(R.id.lv_maj_rank);
        // The ListView adapter counts footer views as well, so the load-more footer is subtracted
        // to leave the 17 data rows.
        assertEquals(17, list.getAdapter().getCount() - list.getFooterViewsCount());

        SchRankActivityTest.pick(rank, R.id.tv_topbar_title, rank.getString(R.string.major_zk));
        host.runUntil(null, 1500);
        List<String> texts = AppHost.visibleTexts(rank);
        assertTrue(texts.contains("Major ranking (" + rank.getString(R.string.major_zk) + ")"));
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(texts.contains("Nursing (associate)"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The started intent is read from the shadow, so the detail screen never has to run.
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(MajorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("diploma_id", 0));
        // Any of m18, m19 or m20 passes, so the order inside the three-row list is not pinned.
        assertTrue(detail.getStringExtra("major_id").matches("m1[89]|m20"));
    }

    @Test
    public void theTopBarShareOpensTheShareDialog() throws Exception {
        SchRankActivityTest.opensTheShareDialogFromTheTopBar(host.start(new Intent(host.app(), MajorRankActivity.class)));
    }
}
