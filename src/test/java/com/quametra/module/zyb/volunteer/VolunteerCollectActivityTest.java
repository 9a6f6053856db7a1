/*
 * Checks the favourites screen from both of the screens that open it: the school chooser of a new
 * form and the major picker of a school choice. Each test first marks favourites for the logged-in
 * user through post(). It then walks the screens with host.start and host.runUntil and checks
 * which favourites request the screen sent. It taps the single row offered and passes the result
 * back with deliverResult, so the calling screen closes and the form or choice shows the pick.
 */
package com.quametra.module.zyb.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.ZybTestBase;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.ApplicationFormDetailActivityTest;
import com.quametra.module.zyb.zy.ApplicationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class VolunteerCollectActivityTest extends ZybTestBase {

    /**
     * Adds one favourite through the server; any code other than 0 fails the test here, before any
     * screen is looked at.
     */
    private void collect(String query) throws Exception {
        assertEquals(0, post(host, "/user/add-collect?" + query).getIntValue("code"));
    }

    @Test
    public void aFavouriteSchoolNotYetChosenFillsTheSlotAndClosesTheChooser() throws Exception {
        Activity form = openNewForm(host);
        ApplicationFormDetailActivityTest.openChooser(host, form);
        // The school id is read before the pick, so this same school can be made a favourite and
        // later be the one left out of the favourites list.
        String chosenId = ModuleClient.getInstance().getVolunteerModule().getSchoolList().get(0).getSchId();
        ApplicationFormDetailActivityTest.pickFirstSchool(host);
        collect("type=sch&sch_id=" + chosenId);
        // A second favourite. With the chosen school excluded, it is the one row counted below,
        // and the form is expected to show it as Nanjing Riverside University.
        collect("type=sch&sch_id=s05");

        // The chooser's first row opens the favourites; the school already in the form is left out.
        Activity chooser = ApplicationFormDetailActivityTest.openChooser(host, form);
        ((ListView) chooser.findViewById(R.id.lv_sch_list)).performItemClick(null, 0, 0);
        // Waits up to 3000 ms for the favourites screen. The following runUntil(null, 1000) gives
        // its list request time to answer before the request log and row count are read.
        Activity favourites = host.runUntil(VolunteerCollectActivity.class, 3000);
        host.runUntil(null, 1000);
        assertTrue(host.server.getRequestLog().contains("POST /zyb/collected-sch"));
        ListView list = (ListView) favourites.findViewById(R.id.lv_volunteer_collect);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(favourites.isFinishing());
        // Tapping the row only finishes the favourites screen. Robolectric does not feed that
        // result back by itself, so deliverResult hands it to the chooser, which must then finish
        // too.
        deliverResult(chooser, favourites);
        assertTrue(chooser.isFinishing());
        host.runUntil(null, 300);
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("Nanjing Riverside University"));
    }

    /**
     * The h1600dp qualifier makes the screen tall enough for the list to lay out its add-major
     * row, so findViewById on the list can reach it.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void onlyTheFavouriteMajorsOfTheSchoolAreOfferedAndThePickedOneFillsTheChoice() throws Exception {
        // Two major favourites are stored, so a single row below shows the list was narrowed to
        // the school named in the intent.
        collect("type=major&major_id=m02");
        collect("type=major&major_id=m06");
        // Opens the choice screen directly for school s01 with room for 3 majors, without going
        // through a form.
        Intent intent = new Intent(host.app(), ApplicationDetailActivity.class);
        intent.putExtra("province_id", "110000000000");
        intent.putExtra("batch", 1);
        intent.putExtra("sch_id", "s01");
        intent.putExtra("major_count", 3);
        Activity choice = host.start(intent);
        host.runUntil(null, 1500);
        ListView majors = (ListView) choice.findViewById(R.id.lv_application);
        majors.findViewById(R.id.ll_add_major).performClick();
        Activity picker = host.runUntil(VolunteerChooseMajActivity.class, 3000);
        host.runUntil(null, 1000);
        ((ListView) picker.findViewById(R.id.lv_major_list)).performItemClick(null, 0, 0);
        Activity favourites = host.runUntil(VolunteerCollectActivity.class, 3000);
        host.runUntil(null, 1000);
        // Opened from the major picker, the favourites screen asks for collected majors rather
        // than collected schools.
        assertTrue(host.server.getRequestLog().contains("POST /zyb/collected-major"));
        ListView list = (ListView) favourites.findViewById(R.id.lv_volunteer_collect);
        // Finance (m06) is not taught at this school.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(favourites.isFinishing());
        // The picker started the favourites screen for a result, so that result is delivered by
        // hand before the picker is expected to finish.
        deliverResult(picker, favourites);
        assertTrue(picker.isFinishing());
        host.runUntil(null, 300);
        assertTrue(AppHost.visibleTexts(choice).toString(), AppHost.visibleTexts(choice).contains("Software Engineering"));
    }
}
