package m.ipin.main.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.main.AppResources;
import m.ipin.main.module.me.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The "me" page in its own host (the main screen's host does not compile yet). */
    private Activity openMeTab() throws Exception {
        Activity main = host.start(new Intent(host.app(), MeActivity.class));
        host.runUntil(null, 300);
        return main;
    }

    @Test
    public void loggedInUserSeesProfileAndReachesSettings() throws Exception {
        host.login("13800000000", "123456");
        Activity main = openMeTab();

        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Demo student"));
        assertTrue(texts.contains("18"));
        assertTrue(texts.contains("Activate a card"));

        main.findViewById(AppResources.id.rl_profile_setting).performClick();
        assertTrue(host.runUntil(SettingActivity.class, 1000) instanceof SettingActivity);
    }

    @Test
    public void loggedOutUserMeetsTheLoginGate() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        Activity main = openMeTab();

        assertEquals(View.VISIBLE, main.findViewById(AppResources.id.btn_profile_login).getVisibility());
        main.findViewById(AppResources.id.rl_profile_collect).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(AppHost.findText(alert.getWindow().getDecorView(), "Please log in to use this feature", TextView.class) != null);
        assertNull(shadowOf(host.app()).getNextStartedActivity());

        main.findViewById(AppResources.id.btn_profile_login).performClick();
        assertEquals("com.quametra.module.account.LoginActivity",
                shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppHost.visibleTexts(main).contains("Demo student"));
    }
}
