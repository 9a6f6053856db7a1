/*
 * Checks the reach, match and safe summary screen. It requests recommended schools and shows three
 * counts whose sum appears as the batch total. It shows the no-safe tip exactly when the safe
 * count is zero, and its match row opens the school list holding that many rows, each marked with
 * the match icon. Setup logs in, saves a score and waits for the region table, because the summary
 * text names the region.
 */
package com.quametra.module.home_v6.accecesch.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.home_v6.accecesch.AccessSchCommonActivity;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import m.ipin.common.location.LocationManager;

@RunWith(RobolectricTestRunner.class)
public class AccessCWBSchActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        ApplicationFormListActivityTest.saveScore(host, "110000000000", 2, 600);
        // The region table is loaded in the background by the screens before this one.
        long end = System.currentTimeMillis() + 5000;
        while (LocationManager.getInstance().findCityName("110000000000").isEmpty() && System.currentTimeMillis() < end) {
            host.runUntil(null, 100);
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static int count(Activity activity, int id) {
        String text = ((TextView) activity.findViewById(id)).getText().toString();
        // Drops every non-digit before parsing, so a label such as "12 schools" gives 12. A label
        // with no digits makes parseInt throw.
        return Integer.parseInt(text.replaceAll("[^0-9]", ""));
    }

    @Test
    public void showsReachMatchSafeCountsAndOpensTheMatchList() throws Exception {
        Activity cwb = host.start(new Intent(host.app(), AccessCWBSchActivity.class));
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /college/recommend-schools"));
        List<String> texts = AppHost.visibleTexts(cwb);
        assertTrue(texts.toString(), texts.contains("Reach, match and safe schools"));
        assertTrue(texts.toString(), texts.contains("My Beijing Science score 600 ."));
        // The headline total must equal the sum of the three row counts read from the same screen.
        int total = count(cwb, R.id.tv_cwb_chong_count) + count(cwb, R.id.tv_cwb_wen_count) + count(cwb, R.id.tv_cwb_bao_count);
        assertTrue(texts.toString(), texts.contains("Bachelor batch 1: " + total + " schools"));
        // The "no safe schools" tip shows only when there are none.
        assertEquals(count(cwb, R.id.tv_cwb_bao_count) == 0, texts.contains("No safe schools found for your score; consider a lower batch."));

        cwb.findViewById(R.id.rl_access_wen).performClick();
        Activity list = host.runUntil(AccessSchCommonActivity.class, 3000);
        assertTrue(list instanceof AccessSchCommonActivity);
        host.runUntil(null, 1500);
        // the match list holds the schools the match row counted
        ListView schools = (ListView) list.findViewById(R.id.recommend_listview);
        int rows = schools.getAdapter().getCount() - schools.getHeaderViewsCount() - schools.getFooterViewsCount();
        assertTrue(rows > 0);
        // School rows, without header and footer, must equal the number shown on the match row.
        assertEquals(count(cwb, R.id.tv_cwb_wen_count), rows);
        assertTrue(!AppHost.visibleTexts(list).contains("No schools match these filters"));
        View row = schools.getAdapter().getView(schools.getHeaderViewsCount(), null, schools);
        // The drawable is identified by the resource it was created from, which is the match icon
        // for the first row.
        assertEquals(R.drawable.icon_wen, shadowOf(((ImageView) row.findViewById(R.id.iv_touch_status)).getDrawable()).getCreatedFromResId());
    }
}
