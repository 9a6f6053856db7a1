/*
 * Starts the app from its launcher with no splash ad on the server and follows it screen by
 * screen. A first start goes from the splash to the guide, which the test leaves as a user does,
 * and then to the main screen, recognised by its three tab items. A second launch in the same test
 * finds the guide already seen and goes straight to the main screen.
 */
package com.pelnenex.career;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ipin.main.module.splash.SplashActivity;
import m.ipin.main.CareerMainActivity;
import m.ipin.main.module.guide.GuideActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // No splash ad campaign runs, so a first start goes from the splash to the guide.
        host.server.data.remove("splash_ad");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void appStartsFromTheLauncherToTheMainScreen() throws Exception {
        assertTrue(host.launch() instanceof SplashActivity);
        // Up to 10 s of looper time while the splash waits and hands over to the guide.
        Activity screen = host.runUntil(GuideActivity.class, 10000);
        assertTrue(screen instanceof GuideActivity);
        host.leaveGuide();
        screen = host.runUntil(CareerMainActivity.class, 10000);
        assertTrue(screen instanceof CareerMainActivity);
        // The three tab items show that the main screen's layout was inflated.
        assertNotNull(screen.findViewById(com.quametra.R.id.ll_tab_item_planning));
        assertNotNull(screen.findViewById(com.quametra.R.id.ll_tab_item_zy));
        assertNotNull(screen.findViewById(com.quametra.R.id.ll_tab_item_my));
    }

    @Test
    public void guideShowsOnTheFirstStartOnly() throws Exception {
        host.launch();
        assertEquals(GuideActivity.class, host.runUntil(GuideActivity.class, 10000).getClass());
        host.leaveGuide();
        host.runUntil(CareerMainActivity.class, 10000);

        // The guide flag stored by the first run is still set within the same test, so the guide
        // is skipped.
        host.launch();
        assertEquals(CareerMainActivity.class, host.runUntil(CareerMainActivity.class, 10000).getClass());
    }
}
