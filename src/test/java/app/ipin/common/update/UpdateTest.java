/*
 * Runs Robolectric tests of the update flow against AppHost. They cover the main screen's update
 * dialog through download, install and cleanup, forced updates and ignored versions, and the
 * settings check. Two tests use local sockets to make the download service stall, so cancelling
 * from the notification can be tested, or fail to connect. Helpers run the main looper in real
 * time, start DownloadService from a recorded intent and read the helper's notification manager.
 */
package app.ipin.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import m.ipin.common.AppClient;
import m.ipin.main.CareerMainActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.server.data.remove("splash_ad");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Runs the main looper in real time, without following started activities. */
    private static void run(long millis) throws InterruptedException {
        // Each pass advances the looper 100 ms and sleeps 20 ms, so background threads get real
        // time to finish between passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * The helper waits 1.5 s for the update check and returns the newest dialog, which is null if
     * none has been shown.
     */
    private Dialog mainScreenUpdateDialog() throws Exception {
        host.start(new Intent(host.app(), CareerMainActivity.class));
        run(1500);
        return ShadowDialog.getLatestDialog();
    }

    private ServiceController<DownloadService> runService(Intent intent) {
        // The service is built from the recorded intent and given startId 1. A later command in
        // the same test can be delivered with another id.
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(NotificationHelper.getInstance(host.app()).manager);
    }

    @Test
    public void updateFromTheMainScreenDownloadsAndOpensTheInstaller() throws Exception {
        Dialog dialog = mainScreenUpdateDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(AppHost.findText(dialog.getWindow().getDecorView(), "Version 1.1.0", TextView.class));
        AppHost.findText(dialog.getWindow().getDecorView(), "Update now", Button.class).performClick();
        assertEquals("The update is downloading in the background", ShadowToast.getTextOfLatestToast());

        runService(shadowOf(host.app()).getNextStartedService());
        Intent install = null;
        // This polls up to 100 times at 50 ms each, so about 5 s, for the install activity.
        for (int i = 0; i < 100 && install == null; i++) {
            run(50);
            install = shadowOf(host.app()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data points at the downloaded file itself, so the test reads it back from
        // disk.
        String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
        assertTrue(apk.startsWith("stand-in update package /download/career-1.1.0.apk"));
        // No notification remains after a finished download.
        assertEquals(0, notifications().size());

        // once installed, the downloaded package is deleted
        host.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.pelnenex.career")));
        // Idling delivers the broadcast before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(install.getData().getPath()).exists());
    }

    @Test
    public void forcedUpdateCannotBeDeclinedAndAnIgnoredVersionIsNotOffered() throws Exception {
        host.server.data.getJSONObject("app").put("is_force_update", true);
        Dialog dialog = mainScreenUpdateDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppHost.findText(dialog.getWindow().getDecorView(), "Update now", Button.class));
        assertNull(AppHost.findText(dialog.getWindow().getDecorView(), "No", Button.class));
        // Besides hiding "No", a forced dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();

        host.app().getSharedPreferences("global_prefe", 0).edit().putString("key_ignore_version", "1.1.0").commit();
        host.start(new Intent(host.app(), CareerMainActivity.class));
        run(1500);
        // The second launch still asks for update info, so there are two requests in all, but no
        // new dialog is shown.
        assertEquals(2, Collections.frequency(host.server.getRequestLog(), "GET /misc/app-update-info"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsReportTheNewestVersionWhenNothingNewerOrOnlyAnIgnoredVersionIsOut() throws Exception {
        // The first check runs with version_code 1 on the server.
        host.server.data.getJSONObject("app").put("version_code", 1);
        Activity settings = host.start(new Intent(host.app(), m.ipin.main.module.me.setting.SettingActivity.class));
        settings.findViewById(m.ipin.main.R.id.rl_setting_check_update).performClick();
        run(1000);
        assertEquals("You already have the newest version", ShadowToast.getTextOfLatestToast());

        host.server.data.getJSONObject("app").put("version_code", 2);
        host.app().getSharedPreferences("global_prefe", 0).edit().putString("key_ignore_version", "1.1.0").commit();
        // The toast is reset so that the second assertion sees a fresh toast, not the first one.
        ShadowToast.reset();
        settings.findViewById(m.ipin.main.R.id.rl_setting_check_update).performClick();
        run(1000);
        assertEquals("You already have the newest version", ShadowToast.getTextOfLatestToast());
        // Both checks reach the server, so the ignored version is filtered after the request.
        assertEquals(2, Collections.frequency(host.server.getRequestLog(), "GET /misc/app-update-info"));
    }

    @Test
    public void cancellingFromTheNotificationStopsTheDownload() throws Exception {
        // a download server that sends the first part of a large file, then stalls
        final ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            @Override
            public void run() {
                try (Socket s = slow.accept()) {
                    OutputStream out = s.getOutputStream();
                    // The header promises 100000 bytes but only 5000 are sent, and the sleep keeps
                    // the download open and unfinished.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes("UTF-8"));
                    out.write(new byte[5000]);
                    out.flush();
                    Thread.sleep(5000);
                } catch (Exception e) {
                    // closed by the test
                }
            }
        }.start();
        UpdateModel model = new UpdateModel();
        // The package URL points at the stalling socket's own address and port.
        model.decode(JSONObject.parseObject("{type:'app',title:'Version 1.2.0',feature:'',version:'1.2.0',url:'http://"
                + slow.getInetAddress().getHostAddress() + ":" + slow.getLocalPort() + "/download/career-1.2.0.apk'}"));
        AppClient.getInstance().getUpdateManager().startDownload(model);
        ServiceController<DownloadService> service = runService(shadowOf(host.app()).getNextStartedService());
        run(1000);

        // The test looks the download notification up under this id.
        Notification shown = notifications().getNotification(2278464);
        assertNotNull(shown);
        assertEquals("Downloading update…", shown.tickerText.toString());
        // The notification's content intent carries the activity intent that asks whether to
        // cancel.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity cancel = host.start(tap);
        assertTrue(AppHost.visibleTexts(cancel).contains("Cancel the update download?"));
        AppHost.findText(cancel.getWindow().getDecorView(), "OK", Button.class).performClick();
        assertTrue(cancel.isFinishing());

        Intent stop = shadowOf(host.app()).getNextStartedService();
        // Confirming starts the service again with flag -1, and the test delivers that as startId
        // 2.
        assertEquals(-1, stop.getIntExtra("flag", 0));
        service.withIntent(stop).startCommand(0, 2);
        slow.close();
        run(500);
        assertEquals("Update download cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(notifications().getNotification(2278464));
        assertNull(shadowOf(host.app()).getNextStartedActivity());
        // No partial package is left on disk for the cancelled version.
        assertFalse(new File(m.ipin.common.storage.AppStorage.getApkPath("1.2.0")).exists());
    }
    @Test
    public void aFailedDownloadReportsTheErrorAndInstallsNothing() throws Exception {
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = gone.getLocalPort();
        // Closing the socket leaves its address and port known but unused, so the download cannot
        // connect.
        gone.close(); // nothing listens there any more
        UpdateModel model = new UpdateModel();
        model.decode(JSONObject.parseObject("{type:'app',title:'Version 1.3.0',feature:'',version:'1.3.0',url:'http://"
                + gone.getInetAddress().getHostAddress() + ":" + port + "/download/career-1.3.0.apk'}"));
        AppClient.getInstance().getUpdateManager().startDownload(model);
        runService(shadowOf(host.app()).getNextStartedService());
        // String.valueOf turns a missing toast into "null", so the check does not throw before any
        // toast appears.
        for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error"); i++) {
            run(50);
        }
        // The failure message shows the actual toast text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertNull(notifications().getNotification(2278464));
        assertNull(shadowOf(host.app()).getNextStartedActivity());
    }
}
