/*
 * Follows a school search started from the chooser of a new form. Typing a name triggers the
 * search request, and the single result is tapped. deliverResult then carries the search screen's
 * result back, so the chooser closes and the form shows the school.
 */
package com.quametra.module.zyb.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.ZybTestBase;
import com.quametra.R;
import com.quametra.module.zyb.ApplicationFormDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolunteerSearchActivityTest extends ZybTestBase {

    @Test
    public void aSchoolFoundByNameFillsTheSlotAndClosesTheChooser() throws Exception {
        Activity form = openNewForm(host);
        Activity chooser = ApplicationFormDetailActivityTest.openChooser(host, form);
        chooser.findViewById(R.id.et_volunteer_sch_search).performClick();
        Activity search = host.runUntil(VolunteerSearchActivity.class, 3000);
        assertTrue(search instanceof VolunteerSearchActivity);

        ((EditText) search.findViewById(R.id.et_search)).setText("riverside ");
        // The query is lower-case and ends in a space, yet one school is still expected to match.
        // The pause gives the search request time to answer.
        host.runUntil(null, 1000);
        assertTrue(host.server.getRequestLog().contains("GET /zyb/search-sch"));
        ListView results = (ListView) search.findViewById(R.id.lv_volunteer_search);
        // Footer views are subtracted so only result rows count; one result plus one footer gives
        // 2 - 1 = 1.
        assertEquals(1, results.getAdapter().getCount() - results.getFooterViewsCount());
        assertTrue(AppHost.visibleTexts(search).contains("Nanjing Riverside University"));
        results.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // The chooser started the search for a result, so the result is delivered by hand before
        // the chooser is expected to close.
        deliverResult(chooser, search);
        assertTrue(chooser.isFinishing());
        host.runUntil(null, 300);
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("Nanjing Riverside University"));
    }
}
