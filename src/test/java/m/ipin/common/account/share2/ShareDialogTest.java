/*
 * Opens the share dialog from MeActivity's share row and taps its five grid targets, checking the
 * log lines, toasts and started activities each one leaves. share() opens the dialog and clears
 * the log. It then clicks the cell at the given position, asserts that the dialog closed, and
 * idles the looper so the target's work runs. logs() reads the messages under a tag. The last
 * target is followed into WeiboShareActivity and back.
 */
package m.ipin.common.account.share2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.account.WeiboShareActivity;
import m.ipin.main.R;
import m.ipin.main.module.me.MeActivity;

/** Sharing the app from the me tab's "share to friends" row, one target of the dialog at a time. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private AppHost host;
    private Activity me;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        me = host.start(new Intent(host.app(), MeActivity.class));
        // With a null target, runUntil just runs the app for 300 ms so the me screen settles
        // before any row is clicked.
        host.runUntil(null, 300);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens the dialog and taps a target; the dialog closes. */
    private void share(int position) {
        me.findViewById(R.id.rl_profile_share_to_friend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's first GridView holds the share targets.
        GridView grid = AppHost.find(dialog.getWindow().getDecorView(), GridView.class);
        // Five cells, so positions 0 to 4 are the only valid arguments.
        assertEquals(5, grid.getAdapter().getCount());
        // Clearing here keeps earlier shares' lines out of what the test reads next.
        ShadowLog.clear();
        // A cell view is built from the adapter with no recycled view; the position also serves as
        // the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertFalse(dialog.isShowing());
        // Idling after the dialog closes runs the work the click posted.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void wechatAndMomentsGoThroughTheWechatSdkWhichFindsNoWechatApp() {
        // Both positions go through the same SDK path; because share() clears the log, each pass
        // sees exactly one "share" line.
        for (int position : new int[] {0, 1}) {
            share(position);
            assertTrue(logs("MicroMsg.SDK.WXApiImplV10").contains("sendReq failed for wechat app signature check failed"));
            // Comparing the whole list checks that the SDK failure is the only thing logged under
            // "share".
            assertEquals("[shareToWechat result = false]", logs("share").toString());
        }
    }

    @Test
    public void qqQzoneAndWeiboSharesComplete() throws Exception {
        share(2);
        assertTrue(logs("share").toString(), logs("share").contains("QQManager#share#shareToQQ#onComplete{\"ret\":0}"));

        share(3);
        // Position 3 reports success with a toast rather than a log line.
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());

        // Resetting toasts makes the later "Shared" check depend only on the Weibo flow.
        ShadowToast.reset();
        share(4);
        // Position 4 starts WeiboShareActivity instead of showing anything itself; the url and
        // description are passed as extras.
        Intent open = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://m.careerapp.example/download", open.getStringExtra("url"));
        assertEquals(me.getString(R.string.share_share_friend_content), open.getStringExtra("decription"));
        // Building and setting up the activity with the received intent, then idling, lets it send
        // its answer.
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        // the Weibo stand-in answers "sent" to the sharing screen, which is on top (single top)
        Intent answer = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue((answer.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Delivering the answer through newIntent matches how a single-top activity already on top
        // would receive it.
        weibo.newIntent(answer);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.get().isFinishing());
    }
}
