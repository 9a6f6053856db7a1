package com.quametra.module.zyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivity;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZybDetailForZjActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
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
        list.findViewById(R.id.iv_add).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.ll_application_hand_fill).performClick();
        Activity form = host.runUntil(ZybDetailForZjActivity.class, 3000);
        assertTrue(form instanceof ZybDetailForZjActivity);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /zyb/zyb-config"));

        // Zhejiang's config: ten school slots of one major each, all empty.
        ListView slots = (ListView) form.findViewById(R.id.lv_zyb_detail);
        assertEquals(10, slots.getAdapter().getCount() - slots.getHeaderViewsCount() - slots.getFooterViewsCount());
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("My form 1"));

        form.findViewById(R.id.btn_zyb_save).performClick();
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /zyb/save-zyb-info"));
        assertTrue(host.server.getRequestLog().contains("POST /zyb/analysis-result"));
        Activity back = host.start(new Intent(host.app(), ApplicationFormListActivity.class));
        host.runUntil(null, 1500);
        assertTrue(AppHost.visibleTexts(back).toString(), AppHost.visibleTexts(back).contains("My form 1"));
    }
}
