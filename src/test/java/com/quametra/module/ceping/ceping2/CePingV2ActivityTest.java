/*
 * Checks the route from the careers home to the test home. Clicking the home's personality entry
 * opens CePingV2Activity with its positions title shown. Because the user holds no card, no
 * request for the result's careers appears in the server log. The test home's character entry then
 * starts WebActivity on a quiz URL marked source=position.
 */
package com.quametra.module.ceping.ceping2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.web.WebActivity;
import com.quametra.module.zhineng.ZhiNengHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CePingV2ActivityTest {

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
    public void careersHomeOpensTheTestHomeAndItsTestPage() throws Exception {
        Activity home = host.start(new Intent(host.app(), ZhiNengHomeActivity.class));
        host.runUntil(null, 500);
        home.findViewById(R.id.rl_zhineng_mbti).performClick();
        // Returns the activity reached within 2000 ms, which the next line checks is the test
        // home.
        Activity tests = host.runUntil(CePingV2Activity.class, 2000);
        assertTrue(tests instanceof CePingV2Activity);
        host.runUntil(null, 500);
        assertTrue(AppHost.visibleTexts(tests).contains(tests.getString(R.string.ceping_v2_zhineng_title)));
        // No card: the careers for the result are not asked for.
        for (String line : host.server.getRequestLog()) {
            // Each logged request line is checked, and the prefix matches both the major and the
            // position variants of the path, so either request fails the test.
            assertFalse(line, line.contains("/character/testing-dest"));
        }

        tests.findViewById(R.id.rl_ceping_home_character).performClick();
        // The web page is not run; its start intent is taken from the test home's queue, so the
        // URL is checked as the key_url extra.
        Intent web = shadowOf(tests).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("key_url"), web.getStringExtra("key_url").startsWith("https://quiz.example/mbti.html?"));
        assertTrue(web.getStringExtra("key_url").contains("source=position"));
    }
}
