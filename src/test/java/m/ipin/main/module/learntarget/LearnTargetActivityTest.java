package m.ipin.main.module.learntarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import m.ipin.common.AppClient;
import m.ipin.main.AppResources;
import m.ipin.main.module.me.MeActivity;

@RunWith(RobolectricTestRunner.class)
public class LearnTargetActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        // the major detail screen (another area) collects; do its request here
        String token = AppClient.getInstance().getAccountManager().getToken();
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getBaseUrl()
                + "/user/add-collect?type=major&major_id=m01&token=" + token).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        AppClient.getInstance().getCollectManager().setMajorDirty(true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the me page's favourites row to the majors tab. */
    private ListView openMajors() throws Exception {
        Activity me = host.start(new Intent(host.app(), MeActivity.class));
        me.findViewById(AppResources.id.rl_profile_collect).performClick();
        Activity target = host.runUntil(LearnTargetActivity.class, 1000);
        ((ViewPager) target.findViewById(AppResources.id.vp_learn_target)).setCurrentItem(1, false);
        host.runUntil(null, 1500);
        View page = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) target).getSupportFragmentManager().getFragments()) {
            if (f instanceof FavMajorFragment) {
                page = f.getView();
            }
        }
        ListView list = (ListView) page.findViewById(AppResources.id.lv_fav_major);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void collectedMajorIsListedAndOpens() throws Exception {
        ListView list = openMajors();

        assertTrue(AppHost.visibleTexts(host.current()).contains("Computer Science and Technology"));
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.major.detail.MajorDetailActivity", detail.getComponent().getClassName());
        assertEquals("m01", detail.getStringExtra("major_id"));
    }

    @Test
    public void longPressRemovesTheMajor() throws Exception {
        ListView list = openMajors();
        View row = list.getChildAt(0);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK", Button.class).performClick();
        host.runUntil(null, 1500);

        assertTrue(host.server.getRequestLog().contains("POST /user/remove-collect"));
        assertEquals(View.VISIBLE, ((View) list.getParent().getParent()).findViewById(AppResources.id.ll_fav_empty_parent).getVisibility());
    }
}
