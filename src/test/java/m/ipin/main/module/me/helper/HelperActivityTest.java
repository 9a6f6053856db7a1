/*
 * Robolectric tests of the help screen opened from the me page's helper row, checking for each row
 * the intent it starts, read from the application's recorded starts without launching those
 * screens. A fresh AppHost is made and stopped around every test.
 */
package m.ipin.main.module.me.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import m.ipin.common.ApiUrls;
import m.ipin.main.R;
import m.ipin.main.module.me.MeActivity;
import m.ipin.main.module.me.setting.FeedbackActivity;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openFromMe() throws Exception {
        Activity me = host.start(new Intent(host.app(), MeActivity.class));
        me.findViewById(R.id.rl_profile_helper).performClick();
        return host.runUntil(HelperActivity.class, 1000);
    }

    @Test
    public void helpRowOpensItsPage() throws Exception {
        Activity helper = openFromMe();
        helper.findViewById(R.id.rl_account_safe).performClick();

        // The web screen is only recorded as started, so its URL, list type and share flag are
        // read straight from the intent extras.
        Intent web = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.quametra.module.web.WebActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("key_url"), web.getStringExtra("key_url").startsWith(ApiUrls.PageUrls.helpCenterListUrl));
        assertTrue(web.getStringExtra("key_url").contains("list_type=account_security"));
        // The share flag lives in a nested bundle extra named bundle, not as a top-level extra.
        assertTrue(web.getBundleExtra("bundle").getBoolean("hidden_share_btn"));
    }

    @Test
    public void feedbackAndPhoneRows() throws Exception {
        Activity helper = openFromMe();
        helper.findViewById(R.id.ll_helper_feed_back).performClick();
        Intent feedback = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // key_form tells the feedback screen where it was opened from; FeedbackActivityTest shows
        // another value turning it into an expert question form.
        assertEquals("value_feed", feedback.getStringExtra("key_form"));

        helper.findViewById(R.id.ll_helper_contact_server).performClick();
        // Each getNextStartedActivity call takes one recorded start off the queue, so this reads
        // the dial intent and not the feedback one.
        Intent dial = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer with the number and places no call.
        assertEquals("tel:400-0000000", dial.getDataString());
    }
}
