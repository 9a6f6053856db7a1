/*
 * Checks the school hub that an empty school card opens on a new Zhejiang form. openHub walks from
 * the form through the slot's choice screen to the hub and returns both screens. From the hub, a
 * school is added either through the search screen or through the favourites screen. Each finished
 * screen's result is handed back with deliverResult, so the hub closes and the choice shows the
 * school.
 */
package com.quametra.module.zyb.volunteer.zj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.ZybTestBase;
import com.quametra.R;
import com.quametra.module.zyb.ZybDetailForZjActivity;
import com.quametra.module.zyb.volunteer.VolunteerCollectActivity;
import com.quametra.module.zyb.volunteer.VolunteerSearchActivity;
import com.quametra.module.zyb.zy.ApplicationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolunteerSchActivityTest extends ZybTestBase {

    /**
     * Overridden so the score saved in setUp uses this province id.
     */
    @Override
    protected String province() {
        return "330000000000";
    }

    /** A new Zhejiang form: the first tap on an empty slot turns on editing, the second opens its choice, whose empty school opens the hub. */
    private Activity[] openHub() throws Exception {
        Intent intent = new Intent(host.app(), ZybDetailForZjActivity.class);
        // The same type-0 extra that openNewForm uses, plus isDisplay set to false.
        intent.putExtra("isDisplay", false);
        intent.putExtra("application_form_type", 0);
        host.start(intent);
        host.runUntil(null, 1500);
        // host.current() is used because the form's reference is not kept; only the choice and the
        // hub are returned.
        ListView slots = (ListView) host.current().findViewById(R.id.lv_zyb_detail);
        slots.getChildAt(slots.getHeaderViewsCount()).performClick();
        // The pause lets edit mode take effect before the second tap on the same slot.
        host.runUntil(null, 300);
        slots.getChildAt(slots.getHeaderViewsCount()).performClick();
        Activity choice = host.runUntil(ApplicationDetailActivity.class, 3000);
        choice.findViewById(R.id.rl_zy_empty).performClick();
        Activity hub = host.runUntil(VolunteerSchActivity.class, 3000);
        assertTrue(hub instanceof VolunteerSchActivity);
        // Index 0 is the choice and index 1 is the hub; both tests unpack them in that order.
        return new Activity[]{choice, hub};
    }

    @Test
    public void aSchoolAddedFromTheSearchGoesToTheChoiceAndClosesTheHub() throws Exception {
        Activity[] screens = openHub();
        Activity choice = screens[0], hub = screens[1];
        hub.findViewById(R.id.et_volunteer_sch_search).performClick();
        Activity search = host.runUntil(VolunteerSearchActivity.class, 3000);
        ((EditText) search.findViewById(R.id.et_search)).setText("lakeside");
        host.runUntil(null, 1000);
        ListView results = (ListView) search.findViewById(R.id.lv_volunteer_search);
        // In Zhejiang a tap on the row adds nothing; the add button does.
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Still open after the row tap, which confirms that the tap added nothing.
        assertFalse(search.isFinishing());
        // The add button inside the same row is what finishes the search screen.
        results.getChildAt(0).findViewById(R.id.rl_volunteer_sch_search_add).performClick();
        assertTrue(search.isFinishing());
        // The hub started the search for a result, so the result is delivered by hand; the hub
        // then finishes as well.
        deliverResult(hub, search);
        assertTrue(hub.isFinishing());
        host.runUntil(null, 300);
        assertTrue(AppHost.visibleTexts(choice).toString(), AppHost.visibleTexts(choice).contains("Hangzhou Lakeside University"));
    }

    @Test
    public void aFavouriteSchoolAddedByItsButtonGoesToTheChoice() throws Exception {
        // The favourite is stored before the hub opens, so the favourites list has this school at
        // child 0.
        assertEquals(0, post(host, "/user/add-collect?type=sch&sch_id=s06").getIntValue("code"));
        Activity[] screens = openHub();
        Activity choice = screens[0], hub = screens[1];
        hub.findViewById(R.id.rl_volunteer_sch_collect).performClick();
        Activity favourites = host.runUntil(VolunteerCollectActivity.class, 3000);
        host.runUntil(null, 1000);
        ListView list = (ListView) favourites.findViewById(R.id.lv_volunteer_collect);
        // In this flow the favourite is added by its row's add icon rather than by a row tap.
        list.getChildAt(0).findViewById(R.id.iv_volunteer_sch_collect_add).performClick();
        assertTrue(favourites.isFinishing());
        // The hub started the favourites screen for a result, so the result is delivered by hand
        // before the hub is expected to finish.
        deliverResult(hub, favourites);
        assertTrue(hub.isFinishing());
        host.runUntil(null, 300);
        assertTrue(AppHost.visibleTexts(choice).toString(), AppHost.visibleTexts(choice).contains("Hangzhou Lakeside University"));
    }
}
