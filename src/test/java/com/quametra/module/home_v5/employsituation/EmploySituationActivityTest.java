/*
 * Covers the employment situation flow for a logged-in user with a saved score. On the search
 * screen, a school must be picked from the search list and a year from a dialog before done is
 * enabled. Done starts the school result screen, or the major result screen when a major was
 * picked. A further test checks that picking a second school drops the first school's major. The
 * intro screen is driven through receiveResult: a cancelled shop visit leaves it open, while a
 * paid one, with a card given, closes it and starts the search.
 */
package com.quametra.module.home_v5.employsituation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmploySituationActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        ApplicationFormListActivityTest.saveScore(host, "110000000000", 2, 600);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void findsASchoolPicksAYearAndShowsItsEmploymentSituation() throws Exception {
        Activity search = host.start(new Intent(host.app(), EmploySituationActivity.class));
        host.runUntil(null, 300);
        // Nothing is picked yet, so done starts disabled.
        assertFalse(search.findViewById(R.id.tv_employ_situation_done).isEnabled());

        ((EditText) search.findViewById(R.id.et_employ_situation_sch)).setText("Northern");
        host.runUntil(null, 1500);
        ListView schools = (ListView) search.findViewById(R.id.lv_employ_situation_sch);
        assertTrue(AppHost.visibleTexts(search).contains("Northern Institute of Technology"));
        // The item click goes through the ListView and picks position 0, the first school found.
        schools.performItemClick(schools.getChildAt(0), 0, 0);
        host.runUntil(null, 1500);

        search.findViewById(R.id.rl_employ_situation_year).performClick();
        // The year list opens in a dialog, taken as the latest dialog shown.
        Dialog years = ShadowDialog.getLatestDialog();
        assertTrue(years.isShowing());
        ListView yearList = (ListView) years.findViewById(R.id.lv_muti_dialog);
        // Picking the first year completes the choice, which enables done.
        yearList.performItemClick(yearList.getChildAt(0), 0, 0);
        assertTrue(search.findViewById(R.id.tv_employ_situation_done).isEnabled());

        search.findViewById(R.id.tv_employ_situation_done).performClick();
        // With no major picked, done opens the school result screen.
        Activity result = host.runUntil(EmploySituationSchActivity.class, 3000);
        assertTrue(result instanceof EmploySituationSchActivity);
        host.runUntil(null, 1500);
        List<String> texts = AppHost.visibleTexts(result);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology"));
    }

    @Test
    public void aPickedMajorLeadsToThatMajorsSituation() throws Exception {
        Activity search = host.start(new Intent(host.app(), EmploySituationActivity.class));
        ((EditText) search.findViewById(R.id.et_employ_situation_sch)).setText("Northern");
        host.runUntil(null, 1500);
        ListView schools = (ListView) search.findViewById(R.id.lv_employ_situation_sch);
        schools.performItemClick(schools.getChildAt(0), 0, 0);
        host.runUntil(null, 1500);

        search.findViewById(R.id.rl_employ_situation_major).performClick();
        ListView majorList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_muti_dialog);
        // The first entry is "No limit"; the second is the school's first major.
        String major = ((SituationMajorModel) majorList.getItemAtPosition(1)).getmMajorName();
        majorList.performItemClick(majorList.getChildAt(1), 1, 1);
        search.findViewById(R.id.rl_employ_situation_year).performClick();
        ListView yearList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_muti_dialog);
        yearList.performItemClick(yearList.getChildAt(0), 0, 0);

        search.findViewById(R.id.tv_employ_situation_done).performClick();
        // A picked major sends done to the major result screen instead, titled with the school and
        // major joined by a dash.
        Activity result = host.runUntil(EmploySituationMajActivity.class, 3000);
        assertTrue(result instanceof EmploySituationMajActivity);
        host.runUntil(null, 1500);
        List<String> texts = AppHost.visibleTexts(result);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology - " + major));
    }

    /** Types into the school search and picks the first school found. */
    private void pickSchool(Activity search, String text) throws Exception {
        ((EditText) search.findViewById(R.id.et_employ_situation_sch)).setText(text);
        // Waits 1500 ms twice: once for the search answer and once after the pick.
        host.runUntil(null, 1500);
        ListView schools = (ListView) search.findViewById(R.id.lv_employ_situation_sch);
        schools.performItemClick(schools.getChildAt(0), 0, 0);
        host.runUntil(null, 1500);
    }

    @Test
    public void pickingAnotherSchoolAfterAMajorSearchesThatSchoolWithNoMajorLimit() throws Exception {
        Activity search = host.start(new Intent(host.app(), EmploySituationActivity.class));
        pickSchool(search, "Northern");
        search.findViewById(R.id.rl_employ_situation_major).performClick();
        ListView majorList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_muti_dialog);
        // Position 1 is a real major, past the No limit entry.
        majorList.performItemClick(majorList.getChildAt(1), 1, 1);

        // A second school: the first school's major must not go with it.
        pickSchool(search, "Maritime");
        search.findViewById(R.id.tv_employ_situation_done).performClick();
        // The check reads the intent that done started, without opening the next screen.
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(EmploySituationSchActivity.class.getName(), next.getComponent().getClassName());
        // s03 is the school found by the Maritime search. major_id is absent, so the search
        // carries no major limit.
        assertEquals("s03", next.getStringExtra("sch_id"));
        assertNull(next.getStringExtra("major_id"));
    }

    @Test
    public void introSendsANonVipToTheShopAndComingBackUnpaidStaysOnTheIntro() throws Exception {
        Activity intro = host.start(new Intent(host.app(), EmploySituationIntroActivity.class));
        // The user here is logged in but holds no card.
        intro.findViewById(R.id.tv_introduce_employ_situation_shop).performClick();
        Intent shop = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.pay.VipCardShopActivity", shop.getComponent().getClassName());
        // The shop is checked by its class name and by the intent_from extra naming the intro.
        assertEquals("employ_situation_introduce_vip_shop", shop.getStringExtra("intent_from"));

        // Back from the shop without paying: the search screen stays closed.
        shadowOf(intro).receiveResult(shop, Activity.RESULT_CANCELED, null);
        assertFalse(intro.isFinishing());
        // Null shows that the search screen was not started.
        assertNull(shadowOf(host.app()).getNextStartedActivity());
    }

    @Test
    public void introSendsABuyerBackFromTheShopOnToTheSearch() throws Exception {
        Activity intro = host.start(new Intent(host.app(), EmploySituationIntroActivity.class));
        intro.findViewById(R.id.tv_introduce_employ_situation_shop).performClick();
        Intent shop = shadowOf(host.app()).getNextStartedActivity();

        // Paid in the shop: the card now holds the employment situation function.
        com.quametra.module.ranking.SchEmploymentAnalyseActivityTest.holdCard(host, 17);
        shadowOf(intro).receiveResult(shop, Activity.RESULT_OK, null);
        // In one step, the intro closes itself and starts the search screen.
        assertTrue(intro.isFinishing());
        assertEquals(EmploySituationActivity.class.getName(), shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
