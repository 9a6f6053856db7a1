/*
 * Tests the three outcomes of the score page's done button. A logged-out student's score is turned
 * into a rank by score-rank-convert and stored in the account. A logged-in student's score is
 * saved through save-score-info. A score outside the province's range is refused with a toast.
 * setUp logs out if needed, resets the account to province 110000000000 with no score, rank or
 * courses, and has the app fetch its limits. The static enter opens the page from any intent,
 * types the score and taps done.
 */
package com.quametra.module.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.widgets.dialogs.TypeRankDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class AddScoreActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // A logged-out student of Beijing, sciences, without a score yet.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            AppClient.getInstance().getAccountInfoManager().logout(false);
        }
        AccountManager account = AppClient.getInstance().getAccountManager();
        account.setProvinceId("110000000000", false);
        account.setWenLi(2, false);
        account.setScore(0, false);
        account.setRank(0, false);
        account.setSelectCourse(new ArrayList<Integer>(), false);
        // The limits the app fetches at start (none for any province in the stand-in).
        AppClient.getInstance().getLbsManager().fetchLbConfig();
        // The pause lets the config reply arrive before any test opens the page.
        host.runUntil(null, 500);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity enter(String score) throws Exception {
        // The home opens it with type 3 for a student who is not logged in, with 0 otherwise.
        int type = AppClient.getInstance().getAccountInfoManager().isLoggedIn() ? 0 : 3;
        return enter(host, new Intent(host.app(), AddScoreActivity.class).putExtra("add_score_type", type), score);
    }

    /** Opens the score page as the intent asks, types the score and taps done. */
    public static Activity enter(AppHost host, Intent intent, String score) throws Exception {
        // The steps pause twice: 300 ms for the page to set up, then 1500 ms after done for the
        // request and the finish.
        Activity page = host.start(intent);
        host.runUntil(null, 300);
        ((EditText) page.findViewById(R.id.et_score_zj_score)).setText(score);
        page.findViewById(R.id.tv_score_rank_done).performClick();
        host.runUntil(null, 1500);
        return page;
    }

    @Test
    public void loggedOutScoreIsConvertedToARankAndKept() throws Exception {
        Activity page = enter("600");
        // No score is stored for the province yet, so no rank is asked for.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TypeRankDialog);
        assertTrue(host.server.getRequestLog().contains("GET /user/score-rank-convert"));
        AccountManager account = AppClient.getInstance().getAccountManager();
        assertEquals(600, account.getScore());
        // Rank = 1 + 0.35 * (750 - 600)^2 in the stand-in's Beijing.
        assertEquals(7876, account.getRank());
        assertTrue(page.isFinishing());
    }

    @Test
    public void loggedInScoreIsSavedOnTheServer() throws Exception {
        host.login("13800000000", "123456");
        AccountManager account = AppClient.getInstance().getAccountManager();
        // Province and score are set again after login, so the page starts from the same empty
        // Beijing score as in setUp.
        account.setProvinceId("110000000000", false);
        account.setScore(0, false);
        Activity page = enter("600");
        host.runUntil(null, 500);
        assertTrue(host.server.getRequestLog().toString(), host.server.getRequestLog().toString().contains("/user/save-score-info"));
        // A logged-in save goes straight to the server without asking for a rank conversion.
        assertFalse(host.server.getRequestLog().contains("GET /user/score-rank-convert"));
        assertEquals(600, account.getScore());
        assertTrue(page.isFinishing());
    }

    @Test
    public void scoresOutsideTheProvinceRangeAreRefused() throws Exception {
        // 751 is refused for the first province, and 661 after switching to 310000000000. The page
        // stays open and no conversion is requested.
        Activity page = enter("751");
        assertEquals(page.getString(R.string.add_score_intput_score_error), ShadowToast.getTextOfLatestToast());

        AppClient.getInstance().getAccountManager().setProvinceId("310000000000", false);
        page = enter("661");
        assertEquals(page.getString(R.string.add_score_intput_score_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(host.server.getRequestLog().isEmpty() || !host.server.getRequestLog().contains("GET /user/score-rank-convert"));
    }
}
