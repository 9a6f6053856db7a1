package com.quametra.module.home_v6.accecesch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessSchCommonActivityTest {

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
    public void withoutACardTheFiltersStayClosedAndTheIntroLeadsToTheShop() throws Exception {
        Activity list = host.start(new Intent(host.app(), AccessSchCommonActivity.class));
        host.runUntil(null, 1500);
        ListView schools = (ListView) list.findViewById(R.id.recommend_listview);
        assertTrue(schools.getAdapter().getCount() > schools.getHeaderViewsCount() + schools.getFooterViewsCount());

        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_access_sch_introduce).getVisibility());
        assertFalse(list.findViewById(R.id.ll_access_sch_sortby).isClickable());
        assertFalse(list.findViewById(R.id.ll_access_sch_location).isClickable());
        assertFalse(list.findViewById(R.id.ll_access_sch_major).isClickable());
        assertFalse(list.findViewById(R.id.ll_access_sch_select).isClickable());

        list.findViewById(R.id.tv_introduce_home_v6_shop).performClick();
        Intent shop = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.pay.VipCardShopActivity", shop.getComponent().getClassName());
    }

    @Test
    public void aZhejiangSchoolAddedFromTheVolunteerPickerGoesBackToTheForm() throws Exception {
        ApplicationFormListActivityTest.saveScore(host, "330000000000", 2, 600);
        Intent intent = new Intent(host.app(), AccessSchCommonActivity.class);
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
        String name = ((android.widget.TextView) row.findViewById(R.id.mSchNameTv)).getText().toString();

        row.findViewById(R.id.iv_access_sch_add).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(name, ModuleClient.getInstance().getZybModule().getApplicationModel().getSchName());
    }
}
