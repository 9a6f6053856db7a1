/*
 * Checks the screen that lists the user's forms: counting, deleting, paging and the two ways to
 * start a new form. setUp logs in and saves a score. Forms are then created through the app's form
 * module with saveForm before the list opens. saveScore and saveForm are static and are also
 * called by other test classes. Paging is checked by counting the list requests in the server's
 * log before and after the footer is tapped.
 */
package com.quametra.module.zyb.zyblist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.ApplicationFormDetailActivity;
import com.quametra.module.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.manager.AccountManager;
import com.quametra.module.zyb.callback.ProgressListener;
import com.quametra.module.zyb.callback.ResultListener;

@RunWith(RobolectricTestRunner.class)
public class ApplicationFormListActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        saveScore(host, "110000000000", 2, 600);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Saves the account's score the way the score screen does. */
    public static void saveScore(AppHost host, String provinceId, int wenli, int score) throws Exception {
        // A one-element array, because the anonymous callback can change an element but not a
        // captured local variable.
        final boolean[] done = {false};
        AppClient.getInstance().getAccountInfoManager().saveScoreInfo(provinceId, wenli, score, 0, "score", 0,
                new ArrayList<Integer>(), "", "", "", "", new ConfigCallback() {
                    public void onError(int code, String message) {
                        done[0] = true;
                    }

                    public void onComplete() {
                        done[0] = true;
                    }
                });
        long end = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < end) {
            host.runUntil(null, 100);
        }
        // The extra 300 ms lets any work that follows the callback finish before the test goes on.
        host.runUntil(null, 300);
    }

    /** Stores a blank form for the logged-in user through the app's form manager, as the form screen does. */
    public static void saveForm(AppHost host, String name) throws Exception {
        final boolean[] done = {false};
        AccountManager account = AppClient.getInstance().getAccountManager();
        // The form config is loaded and awaited before the save, which reads the province, subject
        // type, score and rank from the account.
        ModuleClient.getInstance().getZybModule().loadFormConfig(account.getProvinceId(), account.getWenLi(), new ResultListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(int code, String message) {
                done[0] = true;
            }
        });
        wait(host, done);
        // Reset between the two calls; without it, the second wait would return at once on the
        // flag left by the config load.
        done[0] = false;
        ModuleClient.getInstance().getZybModule().saveForm(account.getProvinceId(), account.getWenLi(), account.getToken(),
                account.getScore(), account.getScoreType(), account.getRank(), 0, "", "", "", name, "", 1, null,
                new ProgressListener() {
                    public void onProgress(int progress) {
                        done[0] = true;
                    }

                    public void onProgressFail(int code, String message) {
                        done[0] = true;
                    }
                });
        wait(host, done);
    }

    /**
     * Polls in 50 ms steps for at most 5 s and returns quietly if the flag never turns true.
     */
    private static void wait(AppHost host, boolean[] done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < end) {
            host.runUntil(null, 50);
        }
    }

    private Activity open() throws Exception {
        Activity list = host.start(new Intent(host.app(), ApplicationFormListActivity.class));
        host.runUntil(null, 1500);
        return list;
    }

    /**
     * The count of forms only. For example, an adapter count of 21 with no header and one footer
     * gives 21 - 0 - 1 = 20.
     */
    private static int rows(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.mListView);
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    @Test
    public void listsTheUsersFormsDeletesOneAndOpensTheHandFilledForm() throws Exception {
        // Saved in this order, Plan B is the newer form, so it is the first row and the one
        // deleted below.
        saveForm(host, "Plan A");
        saveForm(host, "Plan B");
        Activity list = open();
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Application forms (2)"));
        assertTrue(texts.contains("Plan A"));
        assertTrue(texts.contains("Plan B"));

        // Switches the list to edit mode, which the Done label confirms; the delete buttons are
        // used in this mode.
        list.findViewById(R.id.fl_topbar_right).performClick();
        assertTrue(AppHost.visibleTexts(list).contains("Done"));
        ListView view = (ListView) list.findViewById(R.id.mListView);
        AppHost.findText(view, "Plan A", TextView.class);
        // Delete the newest form (the first row): the app asks first.
        view.getChildAt(view.getHeaderViewsCount()).findViewById(R.id.tv_delete).performClick();
        // The delete asks for confirmation in a dialog; its Delete text is tapped to go ahead.
        Dialog alert = ShadowDialog.getLatestDialog();
        AppHost.findText(alert.getWindow().getDecorView(), "Delete", TextView.class).performClick();
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /zyb/delete-zyb"));
        // Only the answered delete request removes the row, leaving one form.
        assertEquals(1, rows(list));
        assertTrue(AppHost.visibleTexts(list).contains("Plan A"));
        assertTrue(!AppHost.visibleTexts(list).contains("Plan B"));

        // Leaves edit mode before the add button is tapped.
        list.findViewById(R.id.fl_topbar_right).performClick();
        list.findViewById(R.id.iv_add).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.ll_application_hand_fill).performClick();
        assertTrue(host.runUntil(ApplicationFormDetailActivity.class, 3000) instanceof ApplicationFormDetailActivity);
    }

    @Test
    public void autoFillOpensTheRecommendationPageWithTheDeviceCookie() throws Exception {
        Activity list = open();
        list.findViewById(R.id.iv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_application_atuo_fill).performClick();
        // The next intent the list started must be for WebActivity, carrying the recommendation
        // URL and a cookie string that includes the device id.
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("key_url").endsWith("/auto-recommend-zhiyuan"));
        assertTrue(page.getBundleExtra("bundle").getString("key_cookies").contains("device_id="));
    }

    /**
     * Counts the exact log lines for the form-list request, so that page loads can be compared
     * before and after a tap.
     */
    private int listRequests() {
        int n = 0;
        for (String line : host.server.getRequestLog()) {
            if (line.equals("POST /zyb/zyb-list")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loadsTheSecondPageOnceAndNoFurther() throws Exception {
        // 21 forms fill the first page of 20 and leave exactly one form for a second page.
        for (int i = 1; i <= 21; i++) {
            saveForm(host, "Plan " + i);
        }
        Activity list = open();
        assertEquals(20, rows(list));
        assertTrue(AppHost.visibleTexts(list).contains("Application forms (21)"));
        ListView view = (ListView) list.findViewById(R.id.mListView);
        // The baseline is taken after the first page loads, so later differences count only the
        // loads caused by the footer.
        int before = listRequests();

        // The footer asks for more; the last page has one form.
        View footer = AppHost.findText(view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view), "Loading more…", TextView.class);
        // The footer view is built fresh from the adapter's last position, with no view to reuse,
        // and then tapped.
        footer.performClick();
        host.runUntil(null, 1000);
        assertEquals(21, rows(list));
        // The second page must arrive in exactly one request and add the one remaining form.
        assertEquals(before + 1, listRequests());

        // All 21 are shown: asking again sends nothing.
        footer.performClick();
        // A second tap after everything is listed must send no further request.
        host.runUntil(null, 500);
        assertEquals(21, rows(list));
        assertEquals(before + 1, listRequests());
    }

    /** Taps the list's footer, which asks for more. */
    private void loadMore(Activity list) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.mListView);
        AppHost.findText(view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view), "Loading more…", TextView.class).performClick();
        host.runUntil(null, 1000);
    }

    @Test
    public void twoFullPagesLoadTheSecondOnceAndNeverAThird() throws Exception {
        // 40 forms make two full pages, so the second page is as large as the first and the check
        // must show that no third request follows.
        for (int i = 1; i <= 40; i++) {
            saveForm(host, "Plan " + i);
        }
        Activity list = open();
        assertEquals(20, rows(list));
        int before = listRequests();
        loadMore(list);
        loadMore(list);
        // Two taps, yet only one extra request is allowed.
        assertEquals(before + 1, listRequests());
        assertEquals(40, rows(list));
        Set<String> titles = new HashSet<>();
        // Forms are read from the module by index; 40 different titles show that no page was
        // stored twice.
        for (int i = 0; i < 40; i++) {
            titles.add(ModuleClient.getInstance().getZybModule().getForm(i).getTitle());
        }
        assertEquals(40, titles.size());
    }

    @Test
    public void aFormAlreadyDeletedElsewhereStaysListedWhenTheServerRefuses() throws Exception {
        saveForm(host, "Plan A");
        Activity list = open();
        assertEquals(1, rows(list));
        // The same form is deleted from another session first.
        String id = ModuleClient.getInstance().getZybModule().getForm(0).getApplicationId();
        AccountManager account = AppClient.getInstance().getAccountManager();
        // Deletes the form on the server with no listener, while the open list still shows it.
        ModuleClient.getInstance().getZybModule().deleteForm(account.getProvinceId(), account.getWenLi(), account.getToken(), id, null);
        host.runUntil(null, 500);

        list.findViewById(R.id.fl_topbar_right).performClick();
        ListView view = (ListView) list.findViewById(R.id.mListView);
        view.getChildAt(view.getHeaderViewsCount()).findViewById(R.id.tv_delete).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        AppHost.findText(alert.getWindow().getDecorView(), "Delete", TextView.class).performClick();
        host.runUntil(null, 1000);
        // After the server refuses the second delete of the same form, the row must stay in the
        // list.
        assertEquals(1, rows(list));
        assertTrue(AppHost.visibleTexts(list).contains("Plan A"));
    }
}
