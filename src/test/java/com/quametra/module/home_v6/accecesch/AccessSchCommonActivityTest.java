/*
 * Drives the school recommendation list along the paths a user takes. A cardless user sees locked
 * filters and an intro that opens the card shop. A volunteer-picker caller gets the chosen school
 * back as the activity result. Card holders narrow the list by location, level, type and major
 * category. The helpers names, tap and confirm read rows through the adapter and press filter
 * entries and confirm buttons, waiting briefly after each press so the list can reload before the
 * next assertion.
 */
package com.quametra.module.home_v6.accecesch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.quametra.module.ranking.SchEmploymentAnalyseActivityTest.holdCard;

@RunWith(RobolectricTestRunner.class)
public class AccessSchCommonActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        // Every test starts from this score; tests that need another region save again before
        // opening the list.
        ApplicationFormListActivityTest.saveScore(host, "110000000000", 2, 600);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutACardTheFiltersStayClosedAndTheIntroLeadsToTheShop() throws Exception {
        Activity list = host.start(new Intent(host.app(), AccessSchCommonActivity.class));
        host.runUntil(null, 1500);
        ListView schools = (ListView) list.findViewById(R.id.recommend_listview);
        // The adapter count includes header and footer views, so the list holds schools only when
        // the count exceeds both together.
        assertTrue(schools.getAdapter().getCount() > schools.getHeaderViewsCount() + schools.getFooterViewsCount());

        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_access_sch_introduce).getVisibility());
        // Without a card, none of the four filter tabs is clickable, so no filter panel can open.
        assertFalse(list.findViewById(R.id.ll_access_sch_sortby).isClickable());
        assertFalse(list.findViewById(R.id.ll_access_sch_location).isClickable());
        assertFalse(list.findViewById(R.id.ll_access_sch_major).isClickable());
        assertFalse(list.findViewById(R.id.ll_access_sch_select).isClickable());

        list.findViewById(R.id.tv_introduce_home_v6_shop).performClick();
        // The shop is checked only by the class name of the next started intent.
        Intent shop = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.pay.VipCardShopActivity", shop.getComponent().getClassName());
    }

    @Test
    public void aZhejiangSchoolAddedFromTheVolunteerPickerGoesBackToTheForm() throws Exception {
        // Replaces the setup score so the saved score matches the region passed in the extras
        // below.
        ApplicationFormListActivityTest.saveScore(host, "330000000000", 2, 600);
        Intent intent = new Intent(host.app(), AccessSchCommonActivity.class);
        // With intent_from set to volunteer, the add button on a row finishes the list with
        // RESULT_OK instead of opening another screen.
        intent.putExtra("intent_from", "volunteer");
        intent.putExtra("location", "330000000000");
        intent.putExtra("wenli", 2);
        intent.putExtra("score", 600);
        intent.putExtra("score_type", "rank");
        intent.putExtra("diploma", 1);
        Activity list = host.start(intent);
        host.runUntil(null, 1500);
        ListView schools = (ListView) list.findViewById(R.id.recommend_listview);
        int first = schools.getHeaderViewsCount();
        View row = schools.getChildAt(first);
        // The name is read before the click so it can be compared with the school stored in the
        // application model afterwards.
        String name = ((android.widget.TextView) row.findViewById(R.id.mSchNameTv)).getText().toString();

        row.findViewById(R.id.iv_access_sch_add).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(name, ModuleClient.getInstance().getZybModule().getApplicationModel().getSchName());
    }

    /** The school names the list shows, in order. */
    private static List<String> names(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.recommend_listview);
        List<String> names = new ArrayList<>();
        // Builds each row from the adapter rather than from visible children, so schools scrolled
        // off screen are still read. Header positions at the start and footer positions at the end
        // are skipped.
        for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount() - view.getFooterViewsCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            names.add(((TextView) row.findViewById(R.id.mSchNameTv)).getText().toString());
        }
        return names;
    }

    /** Taps the entry with this label in a filter grid or column, as the user does. */
    private void tap(Activity activity, int listId, String label) throws Exception {
        // The short wait lets a panel that just opened lay out its entries before its children are
        // looked up.
        host.runUntil(null, 200);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(listId);
        for (int i = 0; i < grid.getCount(); i++) {
            if (label.equals(String.valueOf(grid.getItemAtPosition(i)))) {
                // getChildAt takes an index among visible children, so the adapter position is
                // shifted by the first visible position. For example, entry 7 with first visible
                // position 5 is child 2.
                View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
                // ListView entries go through the item click path, while other adapter views get a
                // click on the cell itself.
                if (grid instanceof ListView) {
                    grid.performItemClick(cell, i, i);
                } else {
                    cell.performClick();
                }
                host.runUntil(null, 200);
                return;
            }
        }
        // Reached only when no entry's string form equals the label; it fails the test and names
        // the missing label.
        throw new AssertionError("no entry " + label);
    }

    private void confirm(Activity activity, int frame) throws Exception {
        // Each filter frame has its own confirm button with the same id, so the button is looked
        // up inside the given frame rather than the whole activity.
        activity.findViewById(frame).findViewById(R.id.tv_access_sch_select_confirm).performClick();
        host.runUntil(null, 1000);
    }

    @Test
    public void aCardHolderNarrowsTheListByLocationLevelAndType() throws Exception {
        holdCard(host, 28);
        Activity list = host.start(new Intent(host.app(), AccessSchCommonActivity.class));
        host.runUntil(null, 1500);
        assertEquals(View.GONE, list.findViewById(R.id.tv_access_sch_introduce).getVisibility());
        // A card holder sees four schools for this score before any filter is applied.
        assertEquals(4, names(list).size());

        list.findViewById(R.id.ll_access_sch_location).performClick();
        tap(list, R.id.gv_sch_select_prov, "Hubei");
        tap(list, R.id.gv_sch_select_prov, "Guangdong");
        // Picking a province clears the no-limit choice in the location panel.
        assertFalse(list.findViewById(R.id.tv_sch_select_no_limit).isSelected());
        confirm(list, R.id.fl_location);
        // Both picked provinces stay selected, and the list keeps only their schools in this
        // order.
        assertEquals("[Wuhan Central Polytechnic, Guangzhou Southern Medical College]", names(list).toString());

        list.findViewById(R.id.ll_access_sch_select).performClick();
        tap(list, R.id.gv_sch_select_flag, "211");
        confirm(list, R.id.fl_select);
        assertEquals("[Wuhan Central Polytechnic]", names(list).toString());

        list.findViewById(R.id.ll_access_sch_select).performClick();
        tap(list, R.id.gv_sch_select_category, "Finance");
        confirm(list, R.id.fl_select);
        // With Finance added to the earlier choices no school matches, so the empty view shows
        // instead of rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_fav_empty_parent).getVisibility());

        // Reset clears type and level; the location stays.
        list.findViewById(R.id.ll_access_sch_select).performClick();
        // Reset sits in the select frame like confirm, and confirm is still pressed afterwards to
        // apply it.
        list.findViewById(R.id.fl_select).findViewById(R.id.tv_access_sch_select_reset).performClick();
        confirm(list, R.id.fl_select);
        assertEquals("[Wuhan Central Polytechnic, Guangzhou Southern Medical College]", names(list).toString());
    }

    @Test
    public void aZhejiangCardHolderFiltersByMajorCategory() throws Exception {
        holdCard(host, 28);
        // A higher score in another region gives five schools instead of four.
        ApplicationFormListActivityTest.saveScore(host, "330000000000", 2, 660);
        Activity list = host.start(new Intent(host.app(), AccessSchCommonActivity.class));
        host.runUntil(null, 1500);
        assertEquals(5, names(list).size());

        // A category alone stands for all of its subcategories.
        list.findViewById(R.id.ll_access_sch_major).performClick();
        tap(list, R.id.category_major_first_listview, "Undergraduate");
        // Choosing a first-level entry fills the second column, so the wait has to come before
        // tapping in it.
        host.runUntil(null, 1000);
        tap(list, R.id.category_major_second_listview, "Engineering");
        // The view button applies the choice; with no third-level pick, the list covers every
        // subcategory of Engineering.
        list.findViewById(R.id.btn_view_category_major).performClick();
        host.runUntil(null, 1000);
        assertEquals("[Shanghai Maritime College, Wuhan Central Polytechnic, Northwest Agricultural University]", names(list).toString());

        list.findViewById(R.id.ll_access_sch_major).performClick();
        // The panel reopens with the first level still chosen, so only the second and third
        // columns are tapped.
        tap(list, R.id.category_major_second_listview, "Medicine");
        tap(list, R.id.category_major_third_listview, "Nursing");
        list.findViewById(R.id.btn_view_category_major).performClick();
        host.runUntil(null, 1000);
        assertEquals("[Guangzhou Southern Medical College]", names(list).toString());
    }
}
