/*
 * Tests the favourites screen reached from the me page, whose pager holds tabs for schools,
 * majors, school-major pairs and careers. Setup logs in, collects one major over HTTP directly on
 * the server and flags the major list as changed. Each test may collect another item the same way,
 * then opens a tab through openTab. It checks the listed text and the detail screen a tap starts
 * with its extras, or checks that a long press confirmed with OK removes the item and shows the
 * empty view. The career test also shows that a tap opens a sample web page until the user holds a
 * card.
 */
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
import android.widget.TextView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.main.R;
import m.ipin.main.module.me.MeActivity;

@RunWith(RobolectricTestRunner.class)
public class LearnTargetActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        // the major detail screen (another area) collects; do its request here
        collect("type=major&major_id=m01");
        // The collect request above goes around the app, so the manager's major flag is set here
        // by hand.
        AppClient.getInstance().getCollectManager().setMajorDirty(true);
    }

    /** Collects as the detail screens do, straight on the stand-in server. */
    private void collect(String query) throws Exception {
        // Uses the logged-in user's token; asserting a 200 response makes a failed collect fail
        // the test at once.
        String token = AppClient.getInstance().getAccountManager().getToken();
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getBaseUrl()
                + "/user/add-collect?" + query + "&token=" + token).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the me page's favourites row to one tab. */
    private ListView openTab(int tab, Class<?> type) throws Exception {
        Activity me = host.start(new Intent(host.app(), MeActivity.class));
        me.findViewById(R.id.rl_profile_collect).performClick();
        Activity target = host.runUntil(LearnTargetActivity.class, 1000);
        ((ViewPager) target.findViewById(R.id.vp_learn_target)).setCurrentItem(tab, false);
        host.runUntil(null, 1500);
        View page = null;
        // Picks the fragment of the requested class; if none matches, page stays null and the next
        // line throws.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) target).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                page = f.getView();
            }
        }
        // Each tab's list uses the same view id, so one lookup serves all four tabs.
        ListView list = (ListView) page.findViewById(R.id.lv_fav_major);
        shadowOf(list).populateItems();
        return list;
    }

    private ListView openMajors() throws Exception {
        return openTab(1, FavMajorFragment.class);
    }

    /** Taps the first row and returns the screen it starts. */
    private Intent tapFirst(ListView list) {
        shadowOf(list).performItemClick(0);
        return shadowOf(host.app()).getNextStartedActivity();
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
        // Calls the long-click listener directly with the first row; OK in the confirm dialog then
        // sends the removal.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK", Button.class).performClick();
        host.runUntil(null, 1500);

        assertTrue(host.server.getRequestLog().contains("POST /user/remove-collect"));
        // Two parents up from the list is the layout holding the empty view, which must now be
        // visible.
        assertEquals(View.VISIBLE, ((View) list.getParent().getParent()).findViewById(R.id.ll_fav_empty_parent).getVisibility());
    }

    @Test
    public void collectedSchoolIsListedAndOpens() throws Exception {
        collect("type=sch&sch_id=s02");
        ListView list = openTab(0, SchFragment.class);

        assertTrue(AppHost.visibleTexts(host.current()).contains("Beijing University of Arts and Sciences"));
        Intent detail = tapFirst(list);
        assertEquals("com.quametra.module.school.base.SchoolDetailActivity", detail.getComponent().getClassName());
        assertEquals("s02", detail.getStringExtra("sch_id"));
        assertEquals("Beijing University of Arts and Sciences", detail.getStringExtra("sch_name"));
    }

    @Test
    public void longPressRemovesTheSchool() throws Exception {
        collect("type=sch&sch_id=s02");
        ListView list = openTab(0, SchFragment.class);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK", Button.class).performClick();
        host.runUntil(null, 1500);

        assertTrue(host.server.getRequestLog().contains("POST /user/remove-collect"));
        // The removed school leaves the adapter empty, and the empty view shows the schools text.
        assertEquals(0, list.getAdapter().getCount());
        View empty = ((View) list.getParent().getParent()).findViewById(R.id.ll_fav_empty_parent);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No favourite schools yet", ((TextView) empty.findViewById(R.id.tv_fav_empty_tip)).getText().toString());
    }

    @Test
    public void collectedSchoolMajorIsListedAndOpens() throws Exception {
        // A school-major pair is collected with both ids and opens with both as extras.
        collect("type=schmaj&sch_id=s02&major_id=m02");
        ListView list = openTab(2, VolunteerFragment.class);

        List<String> texts = AppHost.visibleTexts(host.current());
        assertTrue(texts.toString(), texts.contains("Software Engineering"));
        assertTrue(texts.contains("Beijing University of Arts and Sciences"));
        Intent detail = tapFirst(list);
        assertEquals("com.quametra.module.schmaj.SchMajActivity", detail.getComponent().getClassName());
        assertEquals("s02", detail.getStringExtra("sch_id"));
        assertEquals("m02", detail.getStringExtra("major_id"));
    }

    @Test
    public void collectedCareerOpensItsDetailsOnlyWithTheCareerCard() throws Exception {
        collect("type=zhineng&zhineng_id=z01");
        ListView list = openTab(3, CareerFragment.class);
        assertTrue(AppHost.visibleTexts(host.current()).contains("Software engineer"));

        Intent sample = tapFirst(list);
        assertEquals("com.quametra.module.web.WebActivity", sample.getComponent().getClassName());
        // Without a card, the tap opens the sample occupation web page instead of the detail
        // screen.
        assertTrue(sample.getStringExtra("key_url").endsWith("/api/sample/occupation"));

        // a card holder, as a purchase would give
        host.giveCard(null);
        AppClient.getInstance().getPayManager().refresh();
        // The card is granted on the server, so the pay manager is refreshed and polled until it
        // reports the purchase.
        host.waitFor(() -> AppClient.getInstance().getPayManager().hasPurchased(3), 3000);
        // With the card, the same tap opens the career detail with its id and name.
        Intent detail = tapFirst(list);
        assertEquals("com.quametra.module.zhineng.ZhiNengDetailActivity", detail.getComponent().getClassName());
        assertEquals("z01", detail.getStringExtra("zhineng_id"));
        assertEquals("Software engineer", detail.getStringExtra("zhineng_name"));
    }
}
