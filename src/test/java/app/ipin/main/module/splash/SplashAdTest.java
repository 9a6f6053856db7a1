/*
 * Checks the splash ad against the local API server that AppHost starts. It covers a launch that
 * fetches and shows the ad and leaves it through its skip button, the limits SplashManager keeps
 * on asking the server and on showing an ad, and whether a fresh manager reads the show record
 * back. Each test drives the SplashManager that ModuleManager hands out. The app moves forward
 * only when idle() runs the Robolectric main looper, and each wait polls a bounded number of
 * times. DebugConfig.debugLevel is a static field the tests change, so tearDown sets it back.
 */
package app.ipin.main.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelnenex.career.AppHost;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.app.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.storage.AppStorage;
import m.ipin.main.R;
import m.ipin.main.CareerMainActivity;
import m.ipin.main.manager.ModuleManager;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * Milliseconds in an hour, used to move the last show date back in time.
     */
    private static final long HOUR = 3600 * 1000L;

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // an app that has shown its guide
        GlobalPrefs.setShowedHomeGuide(host.app(), AppInfo.CHANNEL);
    }

    @After
    public void tearDown() {
        // Put back to 4 because AppHost sets 3 and the throttle test switches between 1 and 3, and
        // a static field keeps its value into the next test run in this JVM.
        DebugConfig.debugLevel = 4;
        host.stop();
    }

    /**
     * Advances the main looper's clock by 100 ms, running the tasks due in it, then sleeps 20 ms
     * of real time so work on other threads, such as the HTTP reply, can get ahead; callers loop
     * on it, so 100 rounds take at least 2 s of real time.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    /** Asks the server for the ad and waits for the reply. */
    private SplashManager request() throws InterruptedException {
        final SplashManager splash = ModuleManager.getInstance().getSplashModule();
        // A one-element array lets the anonymous callback count replies; either outcome, shown or
        // error, counts as one.
        final int[] replies = {0};
        splash.requestSplash(new SplashCallback() {
            @Override
            public void onSplashShown() {
                replies[0]++;
            }

            @Override
            public void onSplashError(int code, String msg) {
                replies[0]++;
            }
        });
        // Stops at the first reply or after 100 rounds; the assert then fails both on no reply and
        // on a second one that arrived in the same round.
        for (int i = 0; i < 100 && replies[0] == 0; i++) {
            idle();
        }
        assertEquals(1, replies[0]);
        return splash;
    }

    @Test
    public void startShowsTheAdAndSkipGoesToTheMainScreen() throws Exception {
        // The launcher activity is the splash screen, which adds the ad fragment only once the ad
        // has arrived, so the fragment is polled by its tag, the fragment class's simple name.
        FragmentActivity splash = (FragmentActivity) host.launch();
        Fragment ad = null;
        for (int i = 0; i < 100 && ad == null; i++) {
            idle();
            ad = splash.getSupportFragmentManager().findFragmentByTag(SplashAdFragment.class.getSimpleName());
        }
        assertNotNull(ad);
        assertTrue(host.server.getRequestLog().contains("GET /misc/splash-ad"));
        // the ad's seconds and its skip button
        assertTrue(AppHost.visibleTexts(splash).containsAll(java.util.Arrays.asList("3", "Skip")));

        // Tapping the skip area must open the main screen well inside the 5 s wait and leave the
        // splash finishing.
        splash.findViewById(R.id.ll_splash_jump).performClick();
        assertTrue(host.runUntil(CareerMainActivity.class, 5000) instanceof CareerMainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void requestThrottleShowLimitAndInterval() throws Exception {
        SplashManager splash = ModuleManager.getInstance().getSplashModule();
        // No request has been made yet in this test, so the throttle allows one; right after a
        // request it refuses the next.
        assertTrue(splash.canRequestServer());
        request();
        assertFalse(splash.canRequestServer());
        // At debug level 1 the throttle is skipped; back at level 3 it holds again until the
        // stored request time is six minutes old, which lies past the throttle window.
        DebugConfig.debugLevel = 1;
        assertTrue(splash.canRequestServer());
        DebugConfig.debugLevel = 3;
        GlobalPrefs.setLongByKey(host.app(), "splash_request_time", System.currentTimeMillis() - 6 * 60 * 1000);
        assertTrue(splash.canRequestServer());

        // Showing is allowed before any show, a recorded show blocks it, and moving the last show
        // date five hours back allows it again, so the required gap is no longer than five hours.
        assertTrue(splash.shouldShowSplash());
        splash.recordShow();
        assertFalse(splash.shouldShowSplash());
        splash.getSplashModel().setmLastShowDate(new Date(System.currentTimeMillis() - 5 * HOUR));
        assertTrue(splash.shouldShowSplash());

        // the same ad keeps its count when asked for again; three shows are its limit
        splash.getSplashModel().setShowedTime(3);
        request();
        assertEquals(3, splash.getSplashModel().getShowedTime());
        assertFalse(splash.shouldShowSplash());
        // With show_times -1 from the server, the same count of 3 no longer stops the ad.
        host.server.data.getJSONObject("splash_ad").put("show_times", -1);
        request();
        assertTrue(splash.shouldShowSplash());

        // a new ad starts from no shows
        host.server.data.getJSONObject("splash_ad").put("ad_id", "ad2016b");
        host.server.data.getJSONObject("splash_ad").put("show_times", 3);
        request();
        // A different ad_id resets the count to 0, even with a limit of 3 again.
        assertEquals(0, splash.getSplashModel().getShowedTime());
        assertTrue(splash.shouldShowSplash());
    }

    @Test
    public void theShowRecordSurvivesARestart() throws Exception {
        // The status file is written in the background, so the test waits for it to appear and
        // then 200 ms more for the write to end.
        request().recordShow();
        File saved = new File(AppStorage.getDirPath() + "user_splash_status.ipin");
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            idle();
        }
        Thread.sleep(200);

        // Clearing the singleton makes getInstance build a new manager, as after a restart, which
        // loads the model from the saved file; the model stays null until that load finishes.
        ReflectionHelpers.setStaticField(ModuleManager.class, "sInstance", null);
        SplashManager restarted = ModuleManager.getInstance().getSplashModule();
        for (int i = 0; i < 50 && restarted.getSplashModel() == null; i++) {
            idle();
        }
        // ad2016a is the ad the server hands out by default, and its one recorded show blocks
        // another show.
        assertEquals("ad2016a", restarted.getSplashModel().getAdId());
        assertEquals(1, restarted.getSplashModel().getShowedTime());
        assertFalse(restarted.shouldShowSplash());
    }
}
