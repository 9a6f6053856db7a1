/*
 * Opens the career detail screen as the career list would, with a logged-in user. It checks that
 * the description and related major shown come from the detail request. It then taps the favourite
 * bar and checks that the collect request was sent and the icon turned selected.
 */
package com.quametra.module.zhineng;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZhiNengDetailActivityTest {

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
    public void detailShowsTheCareerAndKeepsItAsFavourite() throws Exception {
        // The favourite request belongs to an account, so the user logs in before the screen
        // starts.
        host.login("13800000000", "123456");
        // What the career list opens for a holder of the career card.
        Intent intent = new Intent(host.app(), ZhiNengDetailActivity.class)
                .putExtra("zhineng_id", "z03").putExtra("zhineng_name", "Doctor").putExtra("zhineng_type", "Medicine");
        Activity detail = host.start(intent);
        host.runUntil(null, 1500);

        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Diagnoses and treats patients."));
        assertTrue(texts.contains("Clinical Medicine"));
        // The request log holds method and path lines, so the check proves the detail came from
        // the server.
        assertTrue(host.server.getRequestLog().contains("GET /character/zhineng-detail"));

        detail.findViewById(R.id.ll_favor_bar).performClick();
        host.runUntil(null, 1000);
        // The log is passed as the message, so a failure shows which requests were made.
        assertTrue(host.server.getRequestLog().toString(), host.server.getRequestLog().contains("POST /user/add-collect"));
        // The selected state of the icon inside the bar is what shows the career as kept.
        assertTrue(detail.findViewById(R.id.ll_favor_bar).findViewById(R.id.iv_collected).isSelected());
    }
}
