/*
 * Tests the province picker in three cases. A search narrows the list to one province, and tapping
 * it finishes with that province's region code. A province without data gets a warning toast and
 * keeps the screen open. A located province shown in the header row can be picked. Setup clears
 * the static current province so an earlier test's location cannot fill the header, and tearDown
 * removes the location properties a test sets.
 */
package com.quametra.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import m.ipin.common.location.LocationManager;
import m.ipin.common.location.LocationModel;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // currentProvince is static and outlives a single test, so it is cleared so the header
        // starts from the locating text.
        LocationManager.currentProvince = "";
    }

    @After
    public void tearDown() {
        host.stop();
        // System properties are global to the JVM, so leaving them set would feed the next test's
        // location.
        System.clearProperty("baidu.location.province");
        System.clearProperty("baidu.location.city");
    }

    private Activity open() throws Exception {
        Activity location = host.start(new Intent(host.app(), LocationActivity.class));
        host.runUntil(null, 1000);
        return location;
    }

    private static int rowOf(ListView list, String name) {
        // Starts after the headers so a header row is never matched, and returns -1 when no row
        // has the name.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (name.equals(((LocationModel) list.getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void searchedProvinceIsHandedBack() throws Exception {
        Activity location = open();
        ListView list = (ListView) location.findViewById(R.id.lv_location);
        assertTrue(rowOf(list, "Beijing") > 0);
        assertTrue(rowOf(list, "Zhejiang") > 0);

        ((EditText) location.findViewById(R.id.et_search)).setText("Zhej");
        host.runUntil(null, 1000);
        // Only rows below the headers are counted, so the search leaves exactly one province.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());

        // The click passes no view and id 0, so only the position picks the province.
        list.performItemClick(null, rowOf(list, "Zhejiang"), 0);
        assertTrue(location.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        // The result carries the region code rather than the province name.
        assertEquals("330000000000", shadowOf(location).getResultIntent().getStringExtra("location"));
    }

    @Test
    public void provinceWithoutDataIsRefused() throws Exception {
        Activity location = open();
        ListView list = (ListView) location.findViewById(R.id.lv_location);
        list.performItemClick(null, rowOf(list, "Tibet"), 0);
        assertEquals(location.getString(R.string.no_prov_data_warn), ShadowToast.getTextOfLatestToast());
        // A refused row leaves the picker open so another province can be chosen.
        assertFalse(location.isFinishing());
    }

    @Test
    public void currentLocationShowsInTheHeaderAndCanBePicked() throws Exception {
        System.setProperty("baidu.location.province", "Zhejiang");
        System.setProperty("baidu.location.city", "Hangzhou");
        Activity location = open();
        TextView header = (TextView) location.findViewById(R.id.tv_head_location);
        // Before any location is requested, the header shows the locating text.
        assertEquals(location.getString(R.string.locating), header.getText().toString());

        // The main screen starts locating when it opens.
        LocationManager.getInstance().startLocation();
        host.runUntil(null, 500);
        assertEquals("Zhejiang", header.getText().toString());

        ListView list = (ListView) location.findViewById(R.id.lv_location);
        // Position 0 is the header row with the located province, and picking it returns the same
        // code as choosing Zhejiang from the list.
        list.performItemClick(null, 0, 0);
        assertEquals("330000000000", shadowOf(location).getResultIntent().getStringExtra("location"));
    }
}
