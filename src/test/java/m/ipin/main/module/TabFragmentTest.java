/*
 * Covers the main screen's three tabs: which fragment is visible, which tab item is selected, and
 * the score check on the volunteering tab. openMain, also used by PlanningFragmentTest, sets a
 * grade, starts CareerMainActivity and waits up to 5000 ms for the planning tab's article pager
 * adapter. shown() returns the one visible fragment among the three tagged ones. tap() clicks a
 * tab item and idles the looper so the switch completes.
 */
package m.ipin.main.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ipin.main.module.home.zhiyuan.HomeFragment;
import m.ipin.common.AppClient;
import m.ipin.main.R;
import m.ipin.main.CareerMainActivity;
import m.ipin.main.module.home.guihua.PlanningFragment;
import m.ipin.main.module.me.MeFragment;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The main screen as the app opens it, with the grade chosen so that no grade picker comes up. */
    public static FragmentActivity openMain(AppHost host) throws Exception {
        AppClient.getInstance().getAccountManager().setGrade("Grade 3");
        final FragmentActivity main = (FragmentActivity) host.start(new Intent(host.app(), CareerMainActivity.class));
        // the planning tab's article categories end its progress, which would close any dialog shown meanwhile
        host.waitFor(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_home_article)).getAdapter() != null, 5000);
        // Idling after the wait runs anything posted while the articles were loading.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Fragment shown(FragmentActivity main) {
        Fragment shown = null;
        // Switched-out fragments stay added and are only hidden, so visibility rather than
        // presence tells which tab is showing.
        for (String tag : new String[]{TabFragment.planningTag, TabFragment.zhiyuanTag, TabFragment.meTag}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && !f.isHidden()) {
                // Fails as soon as a second visible fragment is found.
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        // Null when none of the three fragments is visible.
        return shown;
    }

    private static void tap(Activity main, int tab) {
        main.findViewById(tab).performClick();
        // The fragment switch completes on the main looper, so asserts made before idling would
        // still see the old tab.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTabsSwitchBetweenPlanningVolunteeringAndMe() throws Exception {
        host.login("13800000000", "123456");
        FragmentActivity main = openMain(host);
        assertTrue(shown(main) instanceof PlanningFragment);
        assertTrue(main.findViewById(R.id.ll_tab_item_planning).isSelected());

        tap(main, R.id.ll_tab_item_zy);
        assertTrue(shown(main) instanceof HomeFragment);
        // A logged-in user goes straight to the tab, with no score screen started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(main.findViewById(R.id.ll_tab_item_zy).isSelected());
        assertFalse(main.findViewById(R.id.ll_tab_item_planning).isSelected());

        tap(main, R.id.ll_tab_item_my);
        assertTrue(shown(main) instanceof MeFragment);
        assertFalse(main.findViewById(R.id.ll_tab_item_zy).isSelected());

        tap(main, R.id.ll_tab_item_planning);
        assertTrue(shown(main) instanceof PlanningFragment);
        assertTrue(main.findViewById(R.id.ll_tab_item_planning).isSelected());
    }

    @Test
    public void withoutLoginOrSavedScoreTheVolunteeringTabAsksForTheScoreFirst() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        FragmentActivity main = openMain(host);
        tap(main, R.id.ll_tab_item_zy);

        ShadowActivity.IntentForResult score = shadowOf(main).getNextStartedActivityForResult();
        // The score screen is started for a result, with add_score_type 2.
        assertEquals("com.quametra.module.score.AddScoreActivity", score.intent.getComponent().getClassName());
        assertEquals(2, score.intent.getIntExtra("add_score_type", -1));
        // Until a result arrives, the planning tab stays shown and selected.
        assertTrue(shown(main) instanceof PlanningFragment);
        assertTrue(main.findViewById(R.id.ll_tab_item_planning).isSelected());
        assertFalse(main.findViewById(R.id.ll_tab_item_zy).isSelected());

        // leaving the score screen without saving keeps the planning tab
        shadowOf(main).receiveResult(score.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof PlanningFragment);

        tap(main, R.id.ll_tab_item_zy);
        score = shadowOf(main).getNextStartedActivityForResult();
        // An OK result, even with an empty intent, completes the switch to the volunteering tab.
        shadowOf(main).receiveResult(score.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.ll_tab_item_zy).isSelected());

        // the saved score info opens the tab straight away from then on
        tap(main, R.id.ll_tab_item_planning);
        tap(main, R.id.ll_tab_item_zy);
        // No further score screen: the saved score now lets the tab open directly.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
