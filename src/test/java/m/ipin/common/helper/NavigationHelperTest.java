/*
 * Checks NavigationHelper's routes to web pages and the app store. The me page's about-us row
 * opens WebActivity, titled "About us", on the host server's about-us page. openWebPageWithCookies
 * shows the given title and sets the given cookies for the page it loads. Without a store,
 * openMarketDetail falls back to a toast. loaded() reads the last URL that the screen's WebView
 * loaded.
 */
package m.ipin.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelnenex.career.AppHost;
import com.quametra.module.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import m.ipin.common.ApiUrls;
import m.ipin.main.R;
import m.ipin.main.module.me.MeActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationHelperTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static String loaded(Activity screen) {
        // Uses the first WebView in the window and Robolectric's record of its last loadUrl.
        return shadowOf(AppHost.find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void theMePageOpensAboutUsAsAWebPage() throws Exception {
        host.start(new Intent(host.app(), MeActivity.class)).findViewById(R.id.rl_profile_about_us).performClick();
        Activity web = host.runUntil(WebActivity.class, 2000);

        assertTrue(web instanceof WebActivity);
        assertTrue(AppHost.visibleTexts(web).contains("About us"));
        // Only the prefix is compared because query parameters follow the "?".
        assertTrue(loaded(web), loaded(web).startsWith(host.server.getBaseUrl() + "/api/page/about-us?"));
    }

    @Test
    public void aPageOpenedWithCookiesReceivesThem() throws Exception {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("activity_id", "a42");
        NavigationHelper.openWebPageWithCookies(host.app(), "Open day", ApiUrls.PageUrls.aboutUsUrl, false, cookies);
        Activity web = host.runUntil(WebActivity.class, 2000);

        assertTrue(AppHost.visibleTexts(web).contains("Open day"));
        // Cookies are looked up for the exact URL the WebView loaded, so they must have been set
        // for that page.
        String cookie = CookieManager.getInstance().getCookie(loaded(web));
        assertTrue(cookie, cookie.contains("activity_id=a42"));
    }

    @Test
    public void theStorePageFallsBackToAToastWithoutAStore() throws Exception {
        Activity me = host.start(new Intent(host.app(), MeActivity.class));
        // With checkActivities(true), Robolectric makes startActivity throw
        // ActivityNotFoundException when no activity resolves the intent, which sends the helper
        // into its toast path.
        shadowOf(host.app()).checkActivities(true);
        NavigationHelper.openMarketDetail(me);
        assertEquals("No app store found on this device", ShadowToast.getTextOfLatestToast());
    }
}
