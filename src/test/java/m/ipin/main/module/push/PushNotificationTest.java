/*
 * Robolectric tests of how custom push messages become notifications and where tapping them leads.
 * push hands a JSON message to JPushInterface.deliverMessage, idles the main looper so the app
 * handles it, and expects exactly one notification; tests then read its title and text and the
 * intent saved in its content PendingIntent, and some start that intent in the host to follow it
 * to its screen. setUp removes the splash ad from the server's data and marks the home guide as
 * shown before any launch.
 */
package m.ipin.main.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.pelnenex.lib.utils.app.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import app.ipin.main.module.splash.SplashActivity;
import cn.jpush.android.api.JPushInterface;
import m.ipin.common.AppClient;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.main.CareerMainActivity;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.server.data.remove("splash_ad");
        // an app that has shown its guide
        GlobalPrefs.setShowedHomeGuide(host.app(), AppInfo.CHANNEL);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The push service delivers a custom message; returns the notification the app shows. */
    private Notification push(String message) {
        JPushInterface.deliverMessage("", message, "{}");
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = notifications().getAllNotifications();
        // The update test pushes three times and each call still expects one notification, so a
        // later push replaces the earlier one instead of adding to it.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void webPushOpensThePageThroughTheSplash() throws Exception {
        Notification n = push("{action:'web',data:{type:'internal_web',title:'Admission news',msg:'Scores are out',"
                + "url:'" + host.server.getBaseUrl() + "/api/page/news',is_need_login:false}}");
        assertEquals("Admission news", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Scores are out", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the Intent the notification's PendingIntent would send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        host.start(tap);
        // Waits up to 8000 ms because the path runs through the splash screen before the web
        // screen appears.
        Activity web = host.runUntil(com.quametra.module.web.WebActivity.class, 8000);
        assertTrue(web instanceof com.quametra.module.web.WebActivity);
        assertEquals(host.server.getBaseUrl() + "/api/page/news", web.getIntent().getStringExtra("key_url"));
        assertEquals("Admission news", web.getIntent().getStringExtra("key_title"));
    }

    @Test
    public void updatePushOffersTheUpdateAndMarketOrLoginPushesTargetTheirPages() throws Exception {
        // the push comes first: the update check of the main screen finds nothing newer yet
        host.server.data.getJSONObject("app").put("version_code", 1);
        Notification n = push("{action:'update',data:{type:'app',title:'Version 1.3.0',feature:'New ranking tools',"
                + "version:'1.3.0',url:'" + host.server.getBaseUrl() + "/download/career-1.3.0.apk'}}");
        assertEquals("Version 1.3.0", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The update tap names no screen but carries this action, and starting it leads to the
        // main screen.
        assertEquals("com.pelnenex.career.action.update", tap.getAction());
        host.start(tap);
        assertTrue(host.runUntil(CareerMainActivity.class, 8000) instanceof CareerMainActivity);
        shadowOf(Looper.getMainLooper()).idle();
        boolean offered = false;
        // Every dialog shown so far is searched, since the update offer need not be the latest
        // one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // |= keeps offered true once any showing dialog holds the pushed feature text.
            offered |= dialog.isShowing()
                    && AppHost.findText(dialog.getWindow().getDecorView(), "New ranking tools", TextView.class) != null;
        }
        assertTrue(offered);

        n = push("{action:'update',data:{type:'market',title:'Version 1.3.0',feature:'New ranking tools'}}");
        // A market-type update points its tap at the store URI instead of a download URL.
        assertEquals("market://details?id=com.pelnenex.career", shadowOf(n.contentIntent).getSavedIntent().getDataString());

        host.login("13800000000", "123456");
        String token = AppClient.getInstance().getAccountManager().getToken();
        // With is_need_login true on a sys_web push, the tap opens a browser intent carrying the
        // logged-in token as a query parameter; the login above supplies it.
        n = push("{action:'web',data:{type:'sys_web',title:'My plan',msg:'Ready',url:'http://m.app.example/plan',is_need_login:true}}");
        Intent browser = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(token, browser.getData().getQueryParameter("token"));
    }
}
