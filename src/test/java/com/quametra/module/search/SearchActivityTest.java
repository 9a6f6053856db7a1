/*
 * Drives the search screen under Robolectric against the host's local server, for both the school
 * tab and the major tab. Each test opens the screen with a tab index in the intent and types or
 * submits in the search box. It then reads the result list of that tab's pager page, the
 * suggestion popup, the started intents and the server's request log. The helpers are used in
 * order (open, then submit, then resultList), because the pager's pages exist only once the screen
 * has started.
 */
package com.quametra.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.school.base.SchoolDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Built fresh for each test and stopped after it; gives the tests the app, started activities,
     * the local server and its request log.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // the history provider's database outlives a test: start from an empty history
        host.app().getContentResolver().delete(com.quametra.db.providers.SearchHistoryProvider.contentUri, null, null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts the search screen with the tab index under "quary_type" (0 for schools, 1 for majors,
     * as the tests pair them with pager pages). It then lets the host run for 300 ms so startup
     * work, such as a history popup, is done before the test looks.
     */
    private Activity open(int quaryType) throws Exception {
        Intent intent = new Intent(host.app(), SearchActivity.class);
        intent.putExtra("quary_type", quaryType);
        Activity activity = host.start(intent);
        host.runUntil(null, 300);
        return activity;
    }

    /**
     * Sets the text and fires the IME search action as the keyboard would, then allows 1500 ms for
     * the reply. An empty keyword is passed on unchanged, so the screen's own empty-input check
     * can be tested.
     */
    private void submit(Activity activity, String keyword) throws Exception {
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.runUntil(null, 1500);
    }

    /**
     * Reaches the list through the pager adapter's fragment for the given page, not the visible
     * view tree, so a page that is off screen can still be read.
     */
    private ListView resultList(Activity activity, int page) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_search_category);
        View pageView = ((SearchPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return (ListView) pageView.findViewById(R.id.lv_search_result);
    }

    /**
     * Counts result rows only, since the load-more footer is part of the adapter's count: ten
     * results plus a footer give 11 - 1 = 10.
     */
    private int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Counts exact matches of a method-and-path line, so two calls to one endpoint give 2, where
     * contains would only say it was called.
     */
    private int count(List<String> log, String request) {
        int n = 0;
        for (String line : log) {
            if (line.equals(request)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void schoolSearchPagesByTenAndOpensTheSchool() throws Exception {
        Activity activity = open(0);
        // every school but one of the twelve has an "e" in its name or city
        submit(activity, "e");
        ListView list = resultList(activity, 0);
        // Eleven schools match, so the first page shows ten and keeps one footer because more
        // remain.
        assertEquals(10, rows(list));
        assertEquals(1, list.getFooterViewsCount());
        assertTrue(AppHost.visibleTexts(activity).contains("Northern Institute of Technology"));

        // "load more" fetches the second page and, short of ten, drops the footer
        View more = list.getAdapter().getView(10, null, list);
        // Position 10 is just past the ten rows, so the adapter returns the footer, which must
        // show the load-more text.
        assertEquals(activity.getString(R.string.search_load_more), ((android.widget.TextView) more).getText().toString());
        more.performClick();
        host.runUntil(null, 1500);
        // The second page adds the one remaining match, and a page shorter than ten removes the
        // footer; the log holds one school request per page.
        assertTrue(rows(list) > 10);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(2, count(host.server.getRequestLog(), "GET /college/search-school"));

        // Tapping the first row starts the school detail with the first school's id and name as
        // extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s01", next.getStringExtra("sch_id"));
        assertEquals("Northern Institute of Technology", next.getStringExtra("sch_name"));
    }

    @Test
    public void majorSearchShowsMajorsAndOpensTheMajor() throws Exception {
        Activity activity = open(1);
        submit(activity, "Nursing");
        ListView list = resultList(activity, 1);
        // Major results live on pager page 1; two majors match "Nursing".
        assertEquals(2, rows(list));
        assertTrue(AppHost.visibleTexts(activity).contains("Nursing"));
        assertTrue(host.server.getRequestLog().contains("GET /college/search-major"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(MajorDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m10", next.getStringExtra("major_id"));
        // The diploma id arrives as an int extra; the default of 0 makes a missing extra fail.
        assertEquals(7, next.getIntExtra("diploma_id", 0));
    }

    @Test
    public void typingSuggestsNamesAndTappingOneSearchesIt() throws Exception {
        Activity activity = open(0);
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        // Only the text is set, with no submit: the text change alone must call the advise
        // endpoint and open the popup.
        input.setText("Shanghai");
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /college/search-advise"));
        PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ListView suggestions = AppHost.find(popup.getContentView(), ListView.class);
        assertEquals("Shanghai Maritime College", suggestions.getAdapter().getItem(0));

        // Tapping a suggestion copies it into the box and runs a school search for it, which finds
        // one row.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        host.runUntil(null, 1500);
        assertEquals("Shanghai Maritime College", input.getText().toString());
        assertEquals(1, rows(resultList(activity, 0)));
        assertTrue(host.server.getRequestLog().contains("GET /college/search-school"));
    }

    @Test
    public void theMajorTabSuggestsMajorNames() throws Exception {
        Activity activity = open(1);
        ((EditText) activity.findViewById(R.id.et_search)).setText("Nursing");
        host.runUntil(null, 1500);
        ListView suggestions = AppHost.find(shadowOf(host.app()).getLatestPopupWindow().getContentView(), ListView.class);
        // On the major tab, suggestions are major names, two for "Nursing" in the server's order.
        assertEquals(2, suggestions.getAdapter().getCount());
        assertEquals("Nursing", suggestions.getAdapter().getItem(0));
        assertEquals("Nursing (associate)", suggestions.getAdapter().getItem(1));
    }

    @Test
    public void submittedKeywordsAreKeptOnceAndOfferedOnTheNextVisit() throws Exception {
        Activity activity = open(0);
        submit(activity, "Wuhan");
        submit(activity, "Wuhan");
        host.runUntil(null, 500);
        // The same keyword submitted twice is stored once under the "sch" history kind; the extra
        // 500 ms lets the history write finish.
        assertEquals(java.util.Arrays.asList("Wuhan"), com.quametra.db.dao.SearchHistoryDao.getKeywords(host.app(), "sch"));
        activity.finish();

        // Reopening the school tab shows the stored history in the popup at once, with nothing
        // typed.
        Activity again = open(0);
        PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView suggestions = AppHost.find(popup.getContentView(), ListView.class);
        assertEquals("Wuhan", suggestions.getAdapter().getItem(0));
    }

    @Test
    public void emptySubmitSendsNothingAndAFailureOffersRetry() throws Exception {
        Activity activity = open(0);
        submit(activity, "");
        // An empty submit sends no school request and shows the empty-input toast instead.
        assertFalse(host.server.getRequestLog().contains("GET /college/search-school"));
        assertEquals(activity.getString(R.string.search_input_non_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // With the server stopped, the search fails and the failure view's retry button is shown.
        host.server.stop();
        submit(activity, "Beijing");
        View retry = activity.findViewById(R.id.btn_fail_retry);
        assertNotNull(retry);
        assertTrue(retry.isShown());
    }

    @Test
    public void onlyTheLastKeystrokeIsLookedUpAndClearingTheBoxClosesTheSuggestions() throws Exception {
        Activity activity = open(0);
        EditText input = (EditText) activity.findViewById(R.id.et_search);
        // typed faster than a lookup runs: the earlier lookups are dropped
        input.setText("Sh");
        input.setText("Shang");
        input.setText("Shanghai");
        host.runUntil(null, 1500);
        // Three text changes made before the looper runs give one advise request, for the last
        // text only.
        assertEquals(1, count(host.server.getRequestLog(), "GET /college/search-advise"));
        PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Shanghai Maritime College", AppHost.find(popup.getContentView(), ListView.class).getAdapter().getItem(0));

        // The clear icon shows while the box holds text; clicking it empties the box, hides the
        // popup and makes the icon INVISIBLE rather than GONE.
        View clear = activity.findViewById(R.id.iv_search_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertFalse(popup.isShowing());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void aKeywordSearchedAgainKeepsItsPagesAndAnEarlierKeywordIsFetchedAnew() throws Exception {
        // the same majors again: "load more" goes on to the second page
        Activity majors = open(1);
        submit(majors, "e");
        // Submitting the same keyword again keeps the pages already loaded, so the footer tapped
        // next fetches page two.
        submit(majors, "e");
        ListView majorList = resultList(majors, 1);
        majorList.getAdapter().getView(10, null, majorList).performClick();
        host.runUntil(null, 1500);
        // One load-more gives 19 rows: ten from the first page and the rest from the second.
        assertEquals(19, rows(majorList));
        majors.finish();

        // schools of "e", then of "Wuhan", then of "e" once more
        Activity schools = open(0);
        submit(schools, "e");
        submit(schools, "Wuhan");
        submit(schools, "e");
        // After "Wuhan", searching "e" again starts over, with ten rows and the first school back
        // in view.
        assertEquals(10, rows(resultList(schools, 0)));
        assertTrue(AppHost.visibleTexts(schools).contains("Northern Institute of Technology"));
    }

    @Test
    public void aHyphenInTheKeywordReachesTheServerOutsideTestMode() throws Exception {
        // Adds a thirteenth school by cloning the first and changing its id and name, so that one
        // school matches "Sino-German".
        com.alibaba.fastjson.JSONObject school = host.server.data.getJSONArray("schools").getJSONObject(0).clone();
        school.put("sch_id", "s13");
        school.put("sch_name", "Sino-German Institute");
        host.server.data.getJSONArray("schools").add(school);
        Activity activity = open(0);
        // The static flag is turned off only around the submit and restored in finally, so later
        // tests still see test mode. The single row shows that the hyphenated keyword reached the
        // server intact.
        m.ipin.common.ApiUrls.testMode = false;
        try {
            submit(activity, "Sino-German");
        } finally {
            m.ipin.common.ApiUrls.testMode = true;
        }
        assertEquals(1, rows(resultList(activity, 0)));
    }
}
