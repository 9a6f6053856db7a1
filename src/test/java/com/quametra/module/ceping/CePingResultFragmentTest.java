/*
 * Drives the 28-question personality test of a card holder from start to finish. The server is
 * stopped while the answers are given, so the result screen shows its retry button. It is then
 * restarted, so the retry loads the result list. Finally, the retest dialog takes the test back to
 * its start screen. Each test builds a fresh AppHost in setUp and stops it in tearDown, so the
 * card set by holdCard and the server state do not carry into other tests.
 */
package com.quametra.module.ceping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.ranking.SchEmploymentAnalyseActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personality test of a card holder: its result page when the majors fail to come, and the retest. */
@RunWith(RobolectricTestRunner.class)
public class CePingResultFragmentTest {

    /**
     * Holds the mock server and the screens started in the test; it is replaced before each test.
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
    public void aCardHoldersResultRetriesTheMajorsAndRetestGoesBackToTheStart() throws Exception {
        SchEmploymentAnalyseActivityTest.holdCard(host, 19);
        AppCompatActivity ceping = (AppCompatActivity) host.start(new Intent(host.app(), CePingActivity.class));
        host.runUntil(null, 300);
        ceping.findViewById(R.id.btn_start_28).performClick();
        host.runUntil(null, 200);
        // The progress label shows the question number over the total, so 1/28 means the
        // 28-question version has begun on its first question.
        assertEquals("1/28", ((TextView) ceping.findViewById(R.id.tv_progress)).getText().toString());

        // With the server down before the answers are given, the request that follows the last
        // answer fails, and that failure is what brings up the retry button.
        host.server.stop();
        for (int i = 0; i < 28; i++) {
            // The first option everywhere: E, S, T and J.
            ceping.findViewById(R.id.ll_a).performClick();
            host.runUntil(null, 10);
        }
        // The wait is on the button existing rather than on its visibility, because the view is
        // looked up by id and may be absent until the failure is shown.
        host.waitFor(() -> ceping.findViewById(R.id.btn_fail_retry) != null, 3000);
        assertTrue(ceping.findViewById(R.id.btn_fail_retry).isShown());

        host.server.start();
        // Points the app's API host at the restarted server's base URL, so the retried request
        // reaches it.
        System.setProperty("career.api.host", host.server.getBaseUrl());
        ceping.findViewById(R.id.btn_fail_retry).performClick();
        ExpandableListView result = (ExpandableListView) ceping.findViewById(R.id.elv_result);
        // The result list is filled only once the retried request has answered, and a group count
        // above zero marks that.
        host.waitFor(() -> result.getExpandableListAdapter().getGroupCount() > 0, 3000);
        assertTrue(!ceping.findViewById(R.id.btn_fail_retry).isShown());
        assertEquals(View.GONE, ceping.findViewById(R.id.rl_loading).getVisibility());
        assertTrue(AppHost.visibleTexts(ceping).toString(), AppHost.visibleTexts(ceping).contains("Me ESTJ"));

        ceping.findViewById(R.id.tv_retesting).performClick();
        Dialog retest = ShadowDialog.getLatestDialog();
        assertTrue(retest.isShowing());
        // The dialog's confirm button is found by the app's ok string inside the dialog window,
        // not by an id.
        AppHost.findText(retest.getWindow().getDecorView(), ceping.getString(R.string.ok), TextView.class).performClick();
        host.runUntil(null, 200);
        assertTrue(ceping.findViewById(R.id.btn_start_28).isShown());
        // After the retest, the result list is no longer in the activity, so the lookup by id
        // returns null.
        assertEquals(null, ceping.findViewById(R.id.elv_result));
    }
}
