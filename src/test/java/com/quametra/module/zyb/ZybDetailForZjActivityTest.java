/*
 * Tests the numbered-slot form for an account set up by login and a saved score. The first test
 * fills a form by hand from the form list, checks its ten empty slots, saves it and finds it in a
 * fresh list. The second test stores a two-slot form on the server first, then opens it and moves
 * and removes slots in edit mode. It checks that the saved slot list keeps their new places.
 */
package com.quametra.module.zyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.alibaba.fastjson.JSONArray;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivity;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZybDetailForZjActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        // Every test starts from this saved score, which decides the config the form loads.
        ApplicationFormListActivityTest.saveScore(host, "330000000000", 2, 600);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aZhejiangAccountFillsByHandIntoTheNumberedSlotForm() throws Exception {
        Activity list = host.start(new Intent(host.app(), ApplicationFormListActivity.class));
        host.runUntil(null, 1000);
        // The add button opens a dialog asking how to fill the form.
        list.findViewById(R.id.iv_add).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.ll_application_hand_fill).performClick();
        Activity form = host.runUntil(ZybDetailForZjActivity.class, 3000);
        assertTrue(form instanceof ZybDetailForZjActivity);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /zyb/zyb-config"));

        // Zhejiang's config: ten school slots of one major each, all empty.
        ListView slots = (ListView) form.findViewById(R.id.lv_zyb_detail);
        // Header and footer views are taken off the adapter count, leaving only the slots.
        assertEquals(10, slots.getAdapter().getCount() - slots.getHeaderViewsCount() - slots.getFooterViewsCount());
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("My form 1"));

        // Saving a new form also asks for its analysis, and the fresh list then shows it.
        form.findViewById(R.id.btn_zyb_save).performClick();
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /zyb/save-zyb-info"));
        assertTrue(host.server.getRequestLog().contains("POST /zyb/analysis-result"));
        Activity back = host.start(new Intent(host.app(), ApplicationFormListActivity.class));
        host.runUntil(null, 1500);
        assertTrue(AppHost.visibleTexts(back).toString(), AppHost.visibleTexts(back).contains("My form 1"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void slotsMovedAndRemovedInEditModeAreSavedInTheirNewPlaces() throws Exception {
        // Stores the form directly with two slots, s06 with m02 and then s05 with m01, and keeps
        // the id it gets back.
        String id = ZybTestBase.post(host, "/zyb/save-zyb-info?wenli=2&province_id=330000000000&xz_content="
                + URLEncoder.encode("[{\"sch_id\":\"s06\",\"major_list\":[\"m02\"]},{\"sch_id\":\"s05\",\"major_list\":[\"m01\"]}]", "UTF-8")).getJSONObject("data").getString("zyb_id");
        Activity form = openStored(host, id);
        ListView slots = (ListView) form.findViewById(R.id.lv_zyb_detail);
        // Slot 1 is the child just after the headers, as the list is shown from the top.
        int first = slots.getHeaderViewsCount();

        form.findViewById(R.id.tv_edit).performClick();
        host.runUntil(null, 300);
        // The second slot moves up, so s05 now leads and s06 is in the second slot.
        slots.getChildAt(first + 1).findViewById(R.id.tv_operate_up).performClick();
        host.runUntil(null, 300);
        // The same child index now holds s06, and removing it empties that slot instead of
        // dropping it, so the saved second entry has no school id.
        slots.getChildAt(first + 1).findViewById(R.id.tv_operate_rm).performClick();
        host.runUntil(null, 300);
        form.findViewById(R.id.btn_zyb_save).performClick();
        host.runUntil(null, 1500);

        JSONArray saved = ApplicationFormDetailActivityTest.savedForm(host, id).getJSONArray("xz_batch_list");
        assertEquals("s05", saved.getJSONObject(0).getString("sch_id"));
        assertEquals(null, saved.getJSONObject(1).getString("sch_id"));
        List<String> texts = AppHost.visibleTexts(form);
        // The removed school no longer shows, while the moved one is still shown.
        assertTrue(texts.toString(), texts.contains("Nanjing Riverside University") && !texts.contains("Hangzhou Lakeside University"));
    }

    /**
     * Opens a stored form for display, by id, with the Plan A name and type 1, and gives it 1500
     * ms to load.
     */
    public static Activity openStored(AppHost host, String id) throws Exception {
        Intent intent = new Intent(host.app(), ZybDetailForZjActivity.class);
        intent.putExtra("isDisplay", true);
        intent.putExtra("zyb_id", id);
        intent.putExtra("zyb_name", "Plan A");
        intent.putExtra("application_form_type", 1);
        Activity form = host.start(intent);
        host.runUntil(null, 1500);
        return form;
    }
}
