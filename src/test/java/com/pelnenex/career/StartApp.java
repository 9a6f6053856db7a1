package com.pelnenex.career;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import m.ipin.main.CareerMainActivity;
import m.ipin.main.module.guide.GuideActivity;

/**
 * Starts the app as a user would see it (README: mvn test -Dtest=StartApp): the stand-in server,
 * the launcher activity, and each screen the app goes to until its main screen, printed with its
 * texts and saved as target/screens/N-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int shown;

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // No splash ad campaign runs, so a first start goes from the splash to the guide.
        host.server.data.remove("splash_ad");
        try {
            show(host.launch());
            Activity previous = host.current();
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && !(host.current() instanceof CareerMainActivity)) {
                host.runUntil(null, 500);
                if (host.current() != previous) {
                    previous = host.current();
                    show(previous);
                }
                if (host.current() instanceof GuideActivity) {
                    // A first start shows the guide: the user pages to its end and taps it.
                    host.leaveGuide();
                }
            }
            host.runUntil(null, 1000);
            show(host.current());
        } finally {
            host.stop();
        }
    }

    private void show(Activity activity) throws Exception {
        shown++;
        File png = new File("target/screens/" + shown + "-" + activity.getClass().getSimpleName() + ".png");
        AppHost.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
        for (String text : AppHost.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
    }
}
