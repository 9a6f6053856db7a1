/*
 * Robolectric tests of SelectGradeActivity, each run on an activity started through an AppHost
 * that setUp creates and tearDown stops. The first test picks a province through the location
 * screen's result, chooses a grade, confirms, and checks what the account manager then holds and
 * that the screen closes. The second test checks that the back key leaves the screen open and that
 * a denied location permission is reported in a toast.
 */
package m.ipin.main.module.usermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.content.pm.PackageManager;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import m.ipin.common.AppClient;
import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class SelectGradeActivityTest {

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
    public void gradeAndPickedProvinceAreKept() throws Exception {
        Activity grade = host.start(new Intent(host.app(), SelectGradeActivity.class));

        grade.findViewById(R.id.rl_origin_area).performClick();
        Intent picker = shadowOf(grade).getNextStartedActivityForResult().intent;
        assertEquals("com.quametra.module.location.LocationActivity", picker.getComponent().getClassName());
        // receiveResult hands the province back as if the location screen had returned it, so the
        // province assertion below holds only if the activity reads the "location" extra.
        shadowOf(grade).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("location", "110000000000"));
        grade.findViewById(R.id.tv_select_grade_3).performClick();
        assertTrue(grade.findViewById(R.id.tv_select_grade_confirm).isClickable());
        grade.findViewById(R.id.tv_select_grade_confirm).performClick();

        assertEquals("110000000000", AppClient.getInstance().getAccountManager().getProvinceId());
        // Clicking the third grade option is expected to store the grade as "63".
        assertEquals("63", AppClient.getInstance().getAccountManager().getUserInfo().getGrade());
        assertTrue(grade.isFinishing());
    }

    @Test
    public void backIsIgnoredAndDeniedLocationIsTold() throws Exception {
        Activity grade = host.start(new Intent(host.app(), SelectGradeActivity.class));
        // Both halves of the key press are sent, so the activity sees a whole back press whichever
        // half it handles.
        grade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        grade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(grade.isFinishing());

        // Only the location permission is denied here, and the phone-state permission is granted,
        // yet the location toast is still expected.
        grade.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Location permission denied, cannot locate", ShadowToast.getTextOfLatestToast());
    }
}
