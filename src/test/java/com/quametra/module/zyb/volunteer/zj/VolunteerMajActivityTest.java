/*
 * Checks that a major taken from a school's own major list reaches the slot of a Zhejiang form and
 * is sent when the form is saved. The form is stored through the server and opened as saved, so
 * its first slot already holds a school. The test goes from the form to the slot's choice screen,
 * then to the major picker and back. deliverResult passes the choice's result to the form, and the
 * saved form is read back from the server.
 */
package com.quametra.module.zyb.volunteer.zj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.ZybTestBase;
import com.quametra.R;
import com.quametra.module.zyb.ApplicationFormDetailActivityTest;
import com.quametra.module.zyb.ZybDetailForZjActivityTest;
import com.quametra.module.zyb.zy.ApplicationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolunteerMajActivityTest extends ZybTestBase {

    /**
     * Overridden so the score saved in setUp uses the same province id as the form stored below.
     */
    @Override
    protected String province() {
        return "330000000000";
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aMajorAddedFromTheSchoolsMajorsFillsTheZhejiangSlot() throws Exception {
        // storeForm returns the new form's id, which is used both to open the form and to read it
        // back after the save.
        String id = storeForm("province_id=330000000000&xz_content=%5B%7B%22sch_id%22%3A%22s06%22%7D%5D");
        Activity form = ZybDetailForZjActivityTest.openStored(host, id);
        ListView slots = (ListView) form.findViewById(R.id.lv_zyb_detail);
        // Header views come first among the list's children, so this index is the first slot row.
        slots.getChildAt(slots.getHeaderViewsCount()).performClick();
        Activity choice = host.runUntil(ApplicationDetailActivity.class, 3000);
        host.runUntil(null, 1500);
        assertTrue(AppHost.visibleTexts(choice).contains("Hangzhou Lakeside University"));

        // In edit mode the empty major card opens the school's majors.
        choice.findViewById(R.id.fl_topbar_right).performClick();
        // The top-bar button switches the choice to edit mode. The pause lets the list redraw
        // before the empty major card is looked up.
        host.runUntil(null, 300);
        choice.findViewById(R.id.lv_application).findViewById(R.id.ll_zy_empty).performClick();
        Activity picker = host.runUntil(VolunteerMajActivity.class, 3000);
        host.runUntil(null, 1000);
        assertTrue(host.server.getRequestLog().contains("GET /zyb/sch-majors"));
        RecyclerView majors = (RecyclerView) picker.findViewById(R.id.rv_volunteer_maj_list);
        // The picker is expected to offer 7 majors for this school.
        assertEquals(7, majors.getAdapter().getItemCount());
        // The name is read from the child at index 1 before its add button is tapped, so the same
        // text can be looked for on the choice screen and in the saved form.
        String major = ((TextView) majors.getChildAt(1).findViewById(R.id.tv_volunteer_major_name)).getText().toString();
        majors.getChildAt(1).findViewById(R.id.rl_volunteer_maj_add).performClick();
        assertTrue(picker.isFinishing());
        host.runUntil(null, 300);
        assertTrue(AppHost.visibleTexts(choice).toString(), AppHost.visibleTexts(choice).contains(major));

        // Back on the form, the slot shows the school with its major, and the save sends both.
        choice.findViewById(R.id.iv_back).performClick();
        // The form started the choice for a result, so the choice's result must be delivered
        // before the slot can show the new major.
        deliverResult(form, choice);
        host.runUntil(null, 300);
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("Hangzhou Lakeside University") && texts.contains(major));
        form.findViewById(R.id.btn_zyb_save).performClick();
        host.runUntil(null, 1500);
        // savedForm reads the form back from the server. The first entry of xz_batch_list must
        // carry the picked major first in its major_list.
        JSONObject slot = ApplicationFormDetailActivityTest.savedForm(host, id).getJSONArray("xz_batch_list").getJSONObject(0);
        assertEquals(major, slot.getJSONArray("major_list").getJSONObject(0).getString("major_name"));
    }
}
