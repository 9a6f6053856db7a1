package ipin.main.module.home.zhiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.main.AppResources;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Holds the volunteering tab as the main screen's tab host does (that host does not compile yet). */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(AppResources.id.fl_container);
            setContentView(container);
            getSupportFragmentManager().beginTransaction()
                    .add(AppResources.id.fl_container, new HomeFragment()).commit();
        }
    }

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
        Activity home = host.start(new Intent(host.app(), Host.class));
        host.runUntil(null, 500);
        return home;
    }

    @Test
    public void headerShowsScoreAndBoxesOpenTheirPages() throws Exception {
        host.login("13800000000", "123456");
        // the add-score screen (another area) stores these
        AccountManager user = AppClient.getInstance().getAccountManager();
        user.setProvinceId("110000000000", false);
        user.setWenLi(2, false);
        user.setScoreType("score", false);
        user.setScore(612, false);
        Activity home = open();

        String score = ((TextView) home.findViewById(AppResources.id.tv_home_v6_user_fill_score)).getText().toString();
        assertTrue(score, score.contains("612"));

        home.findViewById(AppResources.id.rl_home_v6_main_company).performClick();
        Intent web = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.web.WebActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("key_url").contains("token=" + user.getToken()));

        home.findViewById(AppResources.id.rl_home_v6_rank_sch).performClick();
        assertEquals("com.quametra.module.ranking.SchRankActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutBoxesShowTheGate() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        Activity home = open();

        home.findViewById(AppResources.id.rl_home_v6_main_sch).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof m.ipin.common.widgets.dialog.AddScoreDialog);
        assertTrue(gate.isShowing());
        assertNull(shadowOf(host.app()).getNextStartedActivity());
        assertEquals(android.view.View.GONE, home.findViewById(AppResources.id.tv_home_v6_user_fill_score).getVisibility());
    }

    @Test
    public void toolsPagerItemOpensItsTool() throws Exception {
        Activity home = open();
        android.view.View tools = home.findViewById(AppResources.id.hvp_home_v6);
        android.view.View row = AppHost.findText(tools, "School employment", TextView.class);
        while (!(row.getParent() instanceof android.widget.GridView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick(); // the tap on the label lands on its grid cell

        assertEquals("com.quametra.module.ranking.SchEmploymentAnalyseActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
