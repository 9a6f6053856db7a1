/*
 * Tests the score-change limits from the app config on a logged-in student whose score of 600 is
 * saved for Beijing in setUp. limits writes score_limit and province_limit into the server's
 * app_conf and waits until the app has reloaded them. open and enter start the score page and fill
 * in the score and rank. With a score limit, each change is confirmed in ScoreLimitDialog with the
 * changes left, and at zero the page refuses with a toast. With a province limit, done needs a
 * rank; with neither, a missing rank brings up TypeRankDialog.
 */
package com.quametra.module.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;
import com.quametra.widgets.dialogs.TypeRankDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;

/** The limits of the access config on a logged-in student's score changes (Beijing, sciences). */
@RunWith(RobolectricTestRunner.class)
public class ScoreLimitDialogTest {

    private static final String BEIJING = "110000000000";
    /**
     * The count of this log entry shows whether a save reached the server.
     */
    private static final String SAVE = "POST /user/save-score-info";

    private AppHost host;
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        account = AppClient.getInstance().getAccountManager();
        ApplicationFormListActivityTest.saveScore(host, BEIJING, 2, 600);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Sets the access config's limits (bit 0: Beijing) and has the app load them. */
    private void limits(int scoreLimit, int provinceLimit) throws Exception {
        // A value of 1 has only bit 0 set, so it limits Beijing alone; 0 limits no province.
        JSONObject conf = host.server.data.getJSONObject("app_conf");
        conf.put("score_limit", scoreLimit);
        conf.put("province_limit", provinceLimit);
        AppClient.getInstance().getLbsManager().fetchLbConfig();
        // isLoaded is polled so that the new limits are in place before a page opens.
        host.waitFor(() -> AppClient.getInstance().getLbsManager().isLoaded(), 3000);
        host.runUntil(null, 200);
    }

    private Activity open() throws Exception {
        // Type 0 is the one the page gets for a logged-in student.
        Activity page = host.start(new Intent(host.app(), AddScoreActivity.class).putExtra("add_score_type", 0));
        host.runUntil(null, 300);
        return page;
    }

    private Activity enter(String score, String rank) throws Exception {
        Activity page = open();
        ((EditText) page.findViewById(R.id.et_score_zj_score)).setText(score);
        ((EditText) page.findViewById(R.id.et_score_zj_rank)).setText(rank);
        page.findViewById(R.id.tv_score_rank_done).performClick();
        host.runUntil(null, 500);
        return page;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aScoreLimitedProvinceConfirmsEachChangeAndStopsWhenNoneAreLeft() throws Exception {
        limits(1, 0);
        ApplicationFormListActivityTest.saveScore(host, BEIJING, 2, 610);
        ApplicationFormListActivityTest.saveScore(host, BEIJING, 2, 620);
        // The saves of 610 and 620 were changes after the first save of 600, which leaves 3 of the
        // five.
        assertEquals(3, account.getModifyCount()); // the stand-in allows five changes
        int saves = host.requestCount(SAVE);

        Activity page = enter("630", "5000");
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog repeats the entered score and rank; with 3 changes left its text reads 2/3.
        assertTrue(ask instanceof ScoreLimitDialog && ask.isShowing());
        assertEquals("630", text(ask, R.id.tv_score_limit_grade_s));
        assertEquals("5000", text(ask, R.id.tv_score_limit_grade_r));
        assertEquals("Changes left: 2/3", text(ask, R.id.tv_score_limit_count_time));
        // Cancel closes the dialog and sends no save.
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(ask.isShowing());
        host.runUntil(null, 300);
        assertEquals(saves, host.requestCount(SAVE));

        // A second done shows a new dialog; confirming saves once, finishes the page and lowers
        // the count from 3 to 2.
        page.findViewById(R.id.tv_score_rank_done).performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_enter).performClick();
        assertFalse(ask.isShowing());
        host.waitFor(page::isFinishing, 3000);
        assertTrue(page.isFinishing());
        assertEquals(saves + 1, host.requestCount(SAVE));
        assertEquals(630, account.getScore());
        assertEquals(2, account.getModifyCount());

        // Saving 640 leaves 1, so entering 650 gets the last-change wording.
        ApplicationFormListActivityTest.saveScore(host, BEIJING, 2, 640);
        enter("650", "5000");
        assertEquals("Note that this is your last change.", text(ShadowDialog.getLatestDialog(), R.id.tv_score_limit_count_time));
        ShadowDialog.getLatestDialog().dismiss();

        // Saving 650 uses up the last change, leaving 0.
        ApplicationFormListActivityTest.saveScore(host, BEIJING, 2, 650);
        assertEquals(0, account.getModifyCount());
        saves = host.requestCount(SAVE);
        Dialog last = ShadowDialog.getLatestDialog();
        page = enter("660", "5000");
        assertEquals(page.getString(R.string.home_v5_score_can_not_modify), ShadowToast.getTextOfLatestToast());
        // At zero only the toast appears, no new dialog is shown (the latest is still the earlier
        // one), and nothing is saved.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(saves, host.requestCount(SAVE));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aRankLimitedProvinceNeedsTheRank() throws Exception {
        limits(0, 1);
        Activity page = open();
        // Done stays disabled with only a score typed and becomes enabled once the rank is typed
        // too.
        TextView done = (TextView) page.findViewById(R.id.tv_score_rank_done);
        ((EditText) page.findViewById(R.id.et_score_zj_score)).setText("610");
        assertFalse(done.isEnabled());
        ((EditText) page.findViewById(R.id.et_score_zj_rank)).setText("4000");
        assertTrue(done.isEnabled());
    }

    @Test
    public void withoutARankTheStudentIsSentBackToEnterIt() throws Exception {
        limits(0, 0);
        int saves = host.requestCount(SAVE);
        Activity page = enter("610", "");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TypeRankDialog && ask.isShowing());
        // Confirming closes the dialog and moves focus to the empty rank field, with nothing
        // saved.
        ask.findViewById(R.id.tv_confirm).performClick();
        assertFalse(ask.isShowing());
        host.runUntil(null, 300);
        assertTrue(page.findViewById(R.id.et_score_zj_rank).isFocused());
        assertEquals(saves, host.requestCount(SAVE));
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.et_score_zj_rank)).setText("4000");
        // With the rank filled in, done saves once and the account keeps rank 4000.
        page.findViewById(R.id.tv_score_rank_done).performClick();
        host.waitFor(page::isFinishing, 3000);
        assertEquals(saves + 1, host.requestCount(SAVE));
        assertEquals(4000, account.getRank());
    }
}
