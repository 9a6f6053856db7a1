package com.quametra.module.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.AppResources;
import com.quametra.module.school.base.SchoolDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchSelectActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void the985TileListsThe985SchoolsAndATapOpensOne() throws Exception {
        Activity select = host.start(new Intent(host.app(), SchSelectActivity.class));
        select.findViewById(AppResources.ResId.tv_sch_select_985).performClick();
        Activity list = host.runUntil(SelectSchCommonActivity.class, 3000);
        assertTrue(list instanceof SelectSchCommonActivity);
        host.runUntil(null, 1500);

        assertTrue(host.server.getRequestLog().contains("POST /college/school-filter-list"));
        ListView rows = (ListView) list.findViewById(AppResources.ResId.schListView);
        // the user scrolls back to the top of the list
        rows.setSelection(0);
        host.runUntil(null, 200);
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology"));
        assertFalse(texts.contains("Tianjin Harbour Vocational College"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s01", next.getStringExtra("sch_id"));
    }

    @Test
    public void aFilterThatMatchesNothingShowsAnEmptyList() throws Exception {
        Bundle filter = new Bundle();
        filter.putString("major", "Astronautics");
        Intent intent = new Intent(host.app(), SelectSchCommonActivity.class).putExtra("bundle", filter);
        Activity list = host.start(intent);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /college/school-filter-list"));
        ListView rows = (ListView) list.findViewById(AppResources.ResId.schListView);
        assertEquals(0, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
    }

    @Test
    public void anAreaChosenInTheFilterPanelNarrowsTheList() throws Exception {
        Activity list = host.start(new Intent(host.app(), SelectSchCommonActivity.class));
        host.runUntil(null, 1500);
        ListView rows = (ListView) list.findViewById(AppResources.ResId.schListView);
        assertEquals(12, names(rows).size());

        list.findViewById(AppResources.ResId.areall).performClick();
        ListView areas = (ListView) list.findViewById(AppResources.ResId.category_city_first_listview);
        int shanghai = -1;
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            if ("Shanghai".equals(String.valueOf(areas.getAdapter().getItem(i)))) {
                shanghai = i;
            }
        }
        areas.performItemClick(null, shanghai, shanghai);
        host.runUntil(null, 1500);
        assertEquals(java.util.Arrays.asList("Shanghai Maritime College", "East Coast University of Finance"), names(rows));
        assertTrue(AppHost.visibleTexts(list).contains("Shanghai"));
    }

    private static List<String> names(ListView rows) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof com.quametra.module.school.model.SelectSchModelV2.SchListEntity) {
                names.add(((com.quametra.module.school.model.SelectSchModelV2.SchListEntity) item).getSchName());
            }
        }
        return names;
    }
}
