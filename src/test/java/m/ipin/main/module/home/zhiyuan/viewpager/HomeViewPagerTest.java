package m.ipin.main.module.home.zhiyuan.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ipin.main.module.home.zhiyuan.HomeShortcutHelper;
import m.ipin.common.AppClient;
import m.ipin.common.prefs.AccountPrefs;
import m.ipin.main.R;
import m.ipin.main.module.TabFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class HomeViewPagerTest {

    private AppHost host;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        HomeShortcutHelper.getItems().clear(); // the tools list lives as long as the process: a new one starts empty
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<View> cells(int page) {
        GridView grid = (GridView) ((ToolsPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gv_home_tools);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.add(grid.getAdapter().getView(i, null, grid));
        }
        return cells;
    }

    /** The tools of a page as shown: title, then "hot" and/or "new" for a visible badge. */
    private List<String> page(int page) {
        List<String> tools = new ArrayList<>();
        for (View cell : cells(page)) {
            tools.add(((TextView) cell.findViewById(R.id.home_v6_item_title)).getText()
                    + (cell.findViewById(R.id.iv_tools_hot).getVisibility() == View.VISIBLE ? " hot" : "")
                    + (cell.findViewById(R.id.iv_tools_update).getVisibility() == View.VISIBLE ? " new" : ""));
        }
        return tools;
    }

    @Test
    public void theToolsArePagedByEightWithTheirHotAndNewBadges() throws Exception {
        AppClient.getInstance().getAccountInfoManager().logout(false);
        AccountPrefs.setVolunteerInfo(host.app());
        FragmentActivity main = TabFragmentTest.openMain(host);
        main.findViewById(R.id.ll_tab_item_zy).performClick();
        ShadowLooper.idleMainLooper();
        pager = (ViewPager) main.findViewById(R.id.home_viewpager);

        // the heat monitor stays out until the access config shows hot content
        assertEquals(2, pager.getAdapter().getCount());
        List<String> first = page(0);
        assertEquals(8, first.size());
        assertEquals("Companies hot", first.get(2));
        assertEquals("Admission ratio new", first.get(3));
        assertEquals(1, first.toString().split(" new").length - 1);
        List<String> second = page(1);
        assertEquals(5, second.size());
        assertEquals(-1, second.toString().indexOf("Heat monitor"));

        // a tapped new tool opens and loses its badge for good
        cells(0).get(3).performClick();
        assertEquals("com.quametra.module.web.WebActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("Admission ratio", page(0).get(3));

        AppClient.getInstance().getLbsManager().fetchLbConfig();
        host.waitFor(() -> page(1).size() == 6, 3000);
        assertEquals("Heat monitor new", page(1).get(5));
        assertEquals("Admission ratio", page(0).get(3));

        // logged in, no tool is marked new (the login fetches the access config again, which hides
        // the heat monitor until its reply)
        host.login("13800000000", "123456");
        host.waitFor(() -> page(1).size() == 6 && !page(1).get(5).endsWith(" new"), 3000);
        assertEquals("Heat monitor", page(1).get(5));
    }
}
