package com.pelnenex.career;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.DebugConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.api.ApiServer;

/**
 * Does the host's part for the app under Robolectric: runs the stand-in API server on this
 * machine and points the app at it (debug level 3 rewrites the API host to the "career.api.host"
 * setting), launches the launcher activity as Android would, runs the main looper, and starts each
 * activity that the app starts.
 */
public class AppHost {

    public final ApiServer server;
    private Activity current;

    public AppHost() throws IOException {
        server = new ApiServer();
        server.start();
        System.setProperty("career.api.host", server.getBaseUrl());
        DebugConfig.debugLevel = 3;
    }

    public void stop() {
        server.stop();
        System.clearProperty("career.api.host");
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        return current;
    }

    public Activity current() {
        return current;
    }

    /**
     * Runs the main looper for up to the given time, while background work (requests to the
     * server) finishes, following the app into every activity it starts; returns as soon as an
     * activity of the wanted type is on screen, or the last one when none came.
     */
    public Activity runUntil(Class<? extends Activity> wanted, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
            if (wanted != null && wanted.isInstance(current) && !current.isFinishing()) {
                return current;
            }
            Thread.sleep(20);
        }
        return current;
    }

    /**
     * Gives the demo user a valid card of the top level, with any further vip_info fields, as only
     * a purchase or a test may; the app reads it at its next card info refresh.
     */
    public void giveCard(JSONObject more) {
        JSONObject vip = new JSONObject();
        vip.put("vip_level_int", 1);
        vip.put("is_valid", true);
        if (more != null) {
            vip.putAll(more);
        }
        server.data.getJSONArray("users").getJSONObject(0).put("vip_info", vip);
    }

    /** Logs in through the app's account manager with a phone account of the stand-in server. */
    public void login(String phone, String password) throws Exception {
        m.ipin.common.account.manager.AccountApi account = m.ipin.common.AppClient.getInstance().getAccountInfoManager();
        m.ipin.common.account.manager.AccountManager user = m.ipin.common.AppClient.getInstance().getAccountManager();
        String before = user.getToken();
        account.loginWithPhone(phone, password, "login_pwd");
        long end = System.currentTimeMillis() + 5000;
        while (!(account.isLoggedIn() && phone.equals(user.getUserInfo().getAccount())
                && user.getToken() != null && !user.getToken().equals(before)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, while background work finishes, until done holds or the time is up. */
    public void waitFor(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** How many times the stand-in server received the request, e.g. "POST /user/add-collect". */
    public int requestCount(String request) {
        return Collections.frequency(server.getRequestLog(), request);
    }

    /** Pages the guide to its last page and taps it, as a user leaves the guide. */
    public void leaveGuide() {
        ViewPager pager = find(current.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                page.performClick();
            }
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the given type under view that shows exactly this text, or null. */
    public static View findText(View view, String text, Class<? extends TextView> type) {
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the activity shows. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
