/*
 * Robolectric tests of the grade picker, whose confirm button counts down after a grade is chosen.
 * Time is moved forward with idleFor on the main looper instead of waiting; the first test idles
 * past the countdown and confirms, the second checks mid-countdown that confirm is not clickable
 * and that back is ignored.
 */
package m.ipin.main.module.usermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Looper;
import android.widget.TextView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import m.ipin.common.AppClient;
import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class SelectGrade2ActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The demo user is logged in so the chosen grade can be posted for that account.
        host.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void chosenGradeIsSentAfterTheCountdown() throws Exception {
        Activity grade = host.start(new Intent(host.app(), SelectGrade2Activity.class));
        grade.findViewById(R.id.tv_select_grade_2).performClick();
        // Six seconds passes the whole countdown, which the other test shows at 4 after one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);

        TextView confirm = (TextView) grade.findViewById(R.id.tv_select_grade_confirm);
        // Once the countdown ends, the label drops its number and the button becomes clickable.
        assertEquals("OK", confirm.getText().toString());
        assertTrue(confirm.isClickable());
        confirm.performClick();
        host.runUntil(null, 1000);

        assertTrue(host.server.getRequestLog().contains("POST /user/update-users-info"));
        // The second grade option is stored on the user as the string 62.
        assertEquals("62", AppClient.getInstance().getAccountManager().getUserInfo().getGrade());
        assertTrue(grade.isFinishing());
    }

    @Test
    public void confirmIsLockedDuringCountdownAndBackIgnored() throws Exception {
        Activity grade = host.start(new Intent(host.app(), SelectGrade2Activity.class));
        TextView confirm = (TextView) grade.findViewById(R.id.tv_select_grade_confirm);
        // Confirm is not clickable before any grade is chosen.
        assertFalse(confirm.isClickable());

        grade.findViewById(R.id.tv_select_grade_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One second after the choice the label reads 4, so the countdown started from 5.
        assertEquals("OK (4)", confirm.getText().toString());
        assertFalse(confirm.isClickable());

        // A full back press, down then up, is sent; the screen must not finish while the countdown
        // runs.
        grade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        grade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(grade.isFinishing());
    }
}
