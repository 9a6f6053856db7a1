package com.pelnenex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.pelnenex.lib.client.IClient;
import com.pelnenex.lib.linkd.ILinkd;
import com.pelnenex.lib.linkd.LinkdManager;
import com.pelnenex.lib.linkd.StateListener;
import com.pelnenex.lib.network.PacketCallback;
import com.pelnenex.lib.utils.DaemonHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.linkd.LinkdServer;

/**
 * The linkd job as the app runs it: IpinReceiver (manifest) starts IpinService, whose LinkdClient
 * connects to the stand-in server set by "career.linkd.host". Time on the service's handler thread
 * is Robolectric's clock, so the 60 s ping and the alarms run when the test moves the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkdServiceTest {

    private Application app;
    private LinkdServer server;
    private ServiceController<IpinService> service;
    private ILinkd linkd;
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LinkdServer();
        server.start();
        System.setProperty("career.linkd.host",
                InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
        // Device uptime past the service's one-second check window.
        advance(2000);
    }

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
        server.stop();
        System.clearProperty("career.linkd.host");
    }

    @Test
    public void connectsPingsAndReconnectsAfterTheServerDropsIt() throws Exception {
        connect();
        // Active pings every 60 s; the server answers each, so the link outlives four of them.
        for (int ping = 2; ping <= 5; ping++) {
            Thread.sleep(20); // the answer's way back
            advance(60000);
            awaitFrames(1, ping);
        }
        assertTrue(linkd.isConnected());
        assertEquals(1, server.getConnectionCount());

        server.dropClients();
        await("link lost", new Callable<Boolean>() {
            public Boolean call() {
                return linkd.getStatus() == 0;
            }
        });
        // The user unlocks the phone: IpinReceiver asks the service for a check, which reconnects.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        deliverStartedService();
        awaitConnected();
        awaitFrames(1, 6);
        assertEquals(2, server.getConnectionCount());
    }

    @Test
    public void fourUnansweredActivePingsDropTheLink() throws Exception {
        server.setAnswering(false);
        connect();
        for (int ping = 2; ping <= 3; ping++) {
            advance(60000);
            awaitFrames(1, ping);
        }
        assertTrue("three pings unanswered", linkd.isConnected());
        advance(60000);
        awaitFrames(1, 4);
        assertFalse("four pings unanswered", linkd.isConnected());
        await("server sees the link closed", new Callable<Boolean>() {
            public Boolean call() {
                return server.getOpenCount() == 0;
            }
        });
    }

    @Test
    public void screenOffSwitchesToPushPingsOnTheKeepAliveAlarm() throws Exception {
        connect();
        LinkdManager manager = (LinkdManager) linkd;
        final AtomicInteger answers = new AtomicInteger();
        manager.addDataListener(2, new PacketCallback() {
            public void onPacket(int uri, ByteBuffer data, boolean encrypt) {
                answers.incrementAndGet();
            }
        });
        final List<Integer> states = new CopyOnWriteArrayList<Integer>();
        manager.addStatusListener(new StateListener() {
            public void onStateChanged(int status) {
                states.add(status);
            }
        });
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // 10 s after the screen went off the clock-tick alarm is set, 150 s ahead.
        advance(10000);
        flushRequestThread();
        ShadowAlarmManager.ScheduledAlarm tick = alarm("com.pelnenex.lib.service.clock_tick");
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, tick.getType());
        advance(tick.getTriggerAtMs() - SystemClock.elapsedRealtime());
        flushRequestThread(); // an active ping due at that time is sent before the alarm comes
        // From here the server answers by hand, once each ping has been counted, as a real network's
        // delay would have it.
        server.setAnswering(false);
        fire("com.pelnenex.lib.service.clock_tick");
        // Clock tick: one push ping now, then one per 5-minute keep-alive alarm; no more active pings.
        awaitFrames(2, 1);
        answerPushPing(answers, 1);
        ShadowAlarmManager.ScheduledAlarm keepAlive = alarm("com.pelnenex.lib.service.KEEPALIVE");
        assertEquals(300000L, keepAlive.getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, keepAlive.getType());
        int active = server.getFrameCount(1);
        advance(120000);
        flushRequestThread();
        assertEquals(active, server.getFrameCount(1));

        // The keep-alive holds a wake lock until the answer to its push ping.
        fire("com.pelnenex.lib.service.KEEPALIVE");
        awaitFrames(2, 2);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        answerPushPing(answers, 2);
        assertFalse(lock.isHeld());

        // Two push pings in a row unanswered drop the link (the keep-alive's own check may then
        // reconnect it).
        fire("com.pelnenex.lib.service.KEEPALIVE");
        awaitFrames(2, 3);
        assertTrue(states.isEmpty());
        fire("com.pelnenex.lib.service.KEEPALIVE");
        await("link dropped", new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(0);
            }
        });
        assertEquals(0, (int) states.get(0));
    }

    private void answerPushPing(final AtomicInteger answers, final int count) throws Exception {
        server.push(2, new byte[0]);
        await("answer " + count + " received", new Callable<Boolean>() {
            public Boolean call() {
                return answers.get() == count;
            }
        });
    }

    /** A network change reaches IpinReceiver, which starts the service; it connects and pings. */
    private void connect() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent start = deliverStartedService();
        linkd = ((IClient) service.get().onBind(start)).getLinkdBinder();
        awaitConnected();
        awaitFrames(1, 1);
    }

    /** Does Android's part: the service the app asked for is created (once) and given the intent. */
    private Intent deliverStartedService() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(IpinService.class.getName(), intent.getComponent().getClassName());
        if (service == null)
            service = Robolectric.buildService(IpinService.class, intent).create();
        service.withIntent(intent).startCommand(0, ++startId);
        return intent;
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                return a;
        fail("no alarm for " + action);
        return null;
    }

    /** The alarm goes off: its PendingIntent starts the service. */
    private void fire(String action) {
        alarms().fireAlarm(alarm(action));
        deliverStartedService();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until everything due on the linkd handler thread has run. */
    private static void flushRequestThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        DaemonHandlers.getRequestHandler().post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void awaitConnected() throws Exception {
        await("connected", new Callable<Boolean>() {
            public Boolean call() {
                return linkd.isConnected();
            }
        });
    }

    private void awaitFrames(final int uri, final int count) throws Exception {
        await(count + " frames of uri " + uri, new Callable<Boolean>() {
            public Boolean call() {
                return server.getFrameCount(uri) >= count;
            }
        });
        assertEquals(count, server.getFrameCount(uri));
        // The ping task that sent it has also set its next run before the clock moves on.
        flushRequestThread();
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 1000)
                fail("timed out waiting for: " + what);
            Thread.sleep(10);
        }
    }
}
