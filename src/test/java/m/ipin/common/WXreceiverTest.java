/*
 * Checks that WeChat's refresh-app broadcast makes the app register with the WeChat SDK again. The
 * test clears Robolectric's captured log and sends the broadcast through the application context.
 * It then runs the main looper so the receiver executes, and looks for the registration result
 * among the "applog" messages.
 */
package m.ipin.common;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXreceiverTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own AppHost, which tearDown stops.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void wechatsRefreshBroadcastRegistersTheAppWithTheSdkAgain() {
        // Cleared first, so only lines logged while this broadcast is handled can match.
        ShadowLog.clear();
        host.app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Without idling the main looper the receiver would not have run yet, and the log would
        // hold no registration line.
        ShadowLooper.idleMainLooper();
        // Copying the messages into a list lets contains match whole messages and lets a failing
        // assert print every line.
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("applog")) {
            logs.add(item.msg);
        }
        // without the WeChat app the SDK refuses the registration
        assertTrue(logs.toString(), logs.contains("registerApp result false"));
    }
}
