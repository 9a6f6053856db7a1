/*
 * Drives the career home screen and the lists it opens. Each test clears the module's per-type
 * list cache, so its first request is its own. The tests cover a home rank opening its sorted
 * list, the sample page shown to a user without the card, tabs and the industry filter working on
 * the cached list, and the saved list for a logged-in user. They also cover the alert on an
 * expired login and the comparator's ordering. rowNames reads the career names from the list that
 * the tests open.
 */
package com.quametra.module.zhineng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.data.ModuleClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class ZhiNengHomeActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Lists are cached per type for the whole run; every test loads its own.
        ModuleClient.getInstance().getZhinengModule().getCareerLists().clear();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openHome() throws Exception {
        // Starts the home screen and gives its load 1000 ms before returning it.
        Activity home = host.start(new Intent(host.app(), ZhiNengHomeActivity.class));
        host.runUntil(null, 1000);
        return home;
    }

    private static List<String> rowNames(Activity list) {
        // Reads the names of the data rows, built through the adapter, in adapter order.
        ListView view = (ListView) list.findViewById(R.id.elv_quary_career);
        List<String> names = new ArrayList<>();
        // The adapter count includes footer views, such as a load-more row, so they are taken off;
        // rows are read from index 0, so this only matches when the list has no header views.
        for (int i = 0; i < view.getAdapter().getCount() - view.getFooterViewsCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            names.add(((TextView) row.findViewById(R.id.career_id)).getText().toString());
        }
        return names;
    }

    @Test
    public void homeRankOpensItsSortedListAndTheDetailStaysBehindTheCard() throws Exception {
        Activity home = openHome();
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.contains("Best paid careers"));
        assertTrue(texts.contains("Careers with most women"));

        View title = AppHost.findText(home.getWindow().getDecorView(), "Careers for postgraduates", TextView.class);
        ((View) title.getParent().getParent()).performClick();
        // Waits up to 2000 ms for the list screen to come to the front and returns it.
        Activity list = host.runUntil(QueryCareerActivity.class, 2000);
        assertTrue(list instanceof QueryCareerActivity);
        // The list starts empty; this second run lets its request finish before the rows are read.
        host.runUntil(null, 1000);

        assertTrue(AppHost.visibleTexts(list).contains(list.getString(R.string.career_master_most)));
        assertEquals(View.GONE, list.findViewById(R.id.career_tab_view).getVisibility());
        // Most masters first.
        assertEquals("Doctor", rowNames(list).get(0));
        assertEquals("Financial analyst", rowNames(list).get(1));

        // No career card: the sample page opens instead of the detail.
        ListView view = (ListView) list.findViewById(R.id.elv_quary_career);
        // A null view is enough here, because the listener works from the position.
        view.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        // The sample page is a web page whose address travels in the key_url extra.
        assertEquals(ApiUrls.PageUrls.occupationSampleUrl, next.getStringExtra("key_url"));
        assertFalse(ZhiNengDetailActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void allCareersSwitchTabsAndFilterByIndustry() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.rl_zhineng_all).performClick();
        Activity list = host.runUntil(QueryCareerActivity.class, 2000);
        host.runUntil(null, 1000);
        assertTrue(AppHost.visibleTexts(list).contains(list.getString(R.string.career_all)));
        // All eight careers are shown, and the first is the one with the highest salary.
        assertEquals(8, rowNames(list).size());
        assertEquals("Financial analyst", rowNames(list).get(0));
        // The salary line is formatted into the row text, so it can be matched as shown.
        assertTrue(AppHost.visibleTexts(list).contains("Salary: ¥16000"));

        // The female tab re-sorts the rows already loaded, so Nurse comes first.
        list.findViewById(R.id.career_tab_female).performClick();
        host.runUntil(null, 500);
        assertEquals("Nurse", rowNames(list).get(0));

        // The industry label opens a popup window, which the shadow application hands back as its
        // latest one.
        list.findViewById(R.id.career_text_view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView industries = (ListView) popup.getContentView().findViewById(R.id.listview_career);
        // Each item view is built fresh and only the one whose item reads Medicine is clicked;
        // clicking that view runs its own click listener.
        for (int i = 0; i < industries.getAdapter().getCount(); i++) {
            View item = industries.getAdapter().getView(i, null, industries);
            if ("Medicine".equals(String.valueOf(industries.getAdapter().getItem(i)))) {
                item.performClick();
            }
        }
        host.runUntil(null, 500);
        List<String> names = rowNames(list);
        // The filter keeps the female-tab order, so it leaves Nurse and then Doctor.
        assertEquals(2, names.size());
        assertEquals("Nurse", names.get(0));
        assertEquals("Doctor", names.get(1));
        // One request for the type: the tab and the filter work on the cached list.
        int requests = 0;
        for (String line : host.server.getRequestLog()) {
            // endsWith also counts log lines whose path has another prefix.
            if (line.endsWith("/character/zhineng-list")) {
                requests++;
            }
        }
        assertEquals(1, requests);
    }

    @Test
    public void aLoggedInUserTappingSavedOpensTheSavedCareerList() throws Exception {
        host.login("13800000000", "123456");
        Activity home = openHome();
        // For a logged-in user the top bar's right button opens the saved list.
        home.findViewById(R.id.fl_topbar_right).performClick();
        Activity list = host.runUntil(QueryCareerActivity.class, 2000);
        assertTrue(list instanceof QueryCareerActivity);
        // The saved list is a career list opened with the type mark.
        assertEquals("mark", list.getIntent().getStringExtra("quary_career_type"));
    }

    @Test
    public void expiredLoginShowsTheAlertAndNoList() throws Exception {
        host.login("13800000000", "123456");
        // Logged in first, then the server's tokens expire, so the next request is answered as an
        // expired login.
        host.server.expireTokens();
        Intent intent = new Intent(host.app(), QueryCareerActivity.class).putExtra("quary_career_type", "mark");
        Activity list = host.start(intent);
        host.runUntil(null, 1500);

        // The screen's login alert is replaced by the network layer's own expired-login alert.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppHost.findText(dialog.getWindow().getDecorView(), list.getString(R.string.error_token_incorrect), TextView.class));
        // 11004 is not a load failure: no retry button, no rows.
        assertEquals(null, list.findViewById(R.id.btn_fail_retry));
        assertEquals(0, rowNames(list).size());
    }

    @Test
    public void comparatorOrdersByTheChosenFieldThenByName() {
        com.quametra.module.zhineng.models.CareerItemModel a = career("B", 9000, 0.2, 0.5);
        com.quametra.module.zhineng.models.CareerItemModel b = career("A", 9000, 0.4, 0.1);
        assertTrue(new CareerComparator(0).compare(a, b) > 0);
        assertTrue(new CareerComparator(1).compare(a, b) < 0);
        assertTrue(new CareerComparator(2).compare(a, b) > 0);
    }

    private static com.quametra.module.zhineng.models.CareerItemModel career(String name, int salary, double master, double female) {
        // Builds the model from the same JSON keys the list response uses, so decode sets salary5,
        // master_ratio and female_ratio the same way.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("zhineng_id", name);
        json.put("zhineng_name", name);
        json.put("job_cate", "IT");
        json.put("salary5", salary);
        json.put("master_ratio", master);
        json.put("female_ratio", female);
        com.quametra.module.zhineng.models.CareerItemModel model = new com.quametra.module.zhineng.models.CareerItemModel();
        model.decode(json);
        return model;
    }
}
