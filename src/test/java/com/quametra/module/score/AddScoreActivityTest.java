package com.quametra.module.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        account.setScoreRank(0, false);
        account.setSelectCourse(new ArrayList<Integer>(), false);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity enter(String score) throws Exception {
        Activity page = host.start(new Intent(host.app(), AddScoreActivity.class));
        host.runUntil(null, 300);
        ((EditText) page.findViewById(R.id.et_score_zj_score)).setText(score);
        page.findViewById(R.id.tv_score_rank_done).performClick();
        host.runUntil(null, 1500);
        return page;
    }

    @Test
    public void loggedOutScoreIsConvertedToARankAndKept() throws Exception {
        Activity page = enter("600");
        System.out.println("DBG " + host.server.getRequestLog() + " toast=" + ShadowToast.getTextOfLatestToast() + " dlg=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " fin=" + page.isFinishing() + " score=" + AppClient.getInstance().getAccountManager().getScore()+ " in=" + AppClient.getInstance().getAccountInfoManager().isLoggedIn());
        assertTrue(host.server.getRequestLog().contains("GET /user/score-rank-convert"));
        AccountManager account = AppClient.getInstance().getAccountManager();
        assertEquals(600, account.getScore());
        // Rank = 1 + 0.35 * (750 - 600)^2 in the stand-in's Beijing.
        assertEquals(7876, account.getScoreRank());
        assertTrue(page.isFinishing());
    }

    @Test
    public void scoresOutsideTheProvinceRangeAreRefused() throws Exception {
        Activity page = enter("751");
        assertEquals(page.getString(R.string.add_score_intput_score_error), ShadowToast.getTextOfLatestToast());

        AppClient.getInstance().getAccountManager().setProvinceId("310000000000", false);
        page = enter("661");
        assertEquals(page.getString(R.string.add_score_intput_score_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(host.server.getRequestLog().isEmpty() || !host.server.getRequestLog().contains("GET /user/score-rank-convert"));
    }
}
