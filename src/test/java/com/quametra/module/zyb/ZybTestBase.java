package com.quametra.module.zyb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.HttpURLConnection;
import java.net.URL;

import m.ipin.common.AppClient;

/** The form tests' set-up: the demo user logged in with a score in province(). */
public abstract class ZybTestBase {

    protected AppHost host;

    protected String province() {
        return "110000000000";
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
        ApplicationFormListActivityTest.saveScore(host, province(), 2, 600);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Calls the stand-in server for the logged-in user, as another session or screen would. */
    public static JSONObject post(AppHost host, String pathAndQuery) throws Exception {
        String token = AppClient.getInstance().getAccountManager().getToken();
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getBaseUrl() + pathAndQuery + "&token=" + token).openConnection();
        c.setRequestMethod("POST");
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Stores a form (params: province_id and content or xz_content); returns its id. */
    protected String storeForm(String params) throws Exception {
        return post(host, "/zyb/save-zyb-info?wenli=2&zyb_name=Plan+A&" + params).getJSONObject("data").getString("zyb_id");
    }

    /** Hands the finished screen's result to the screen that started it, as Android does. */
    public static void deliverResult(Activity caller, Activity finished) {
        IntentForResult started;
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
        } while (!finished.getClass().getName().equals(started.intent.getComponent().getClassName()));
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static Activity openNewForm(AppHost host) throws Exception {
        Intent intent = new Intent(host.app(), ApplicationFormDetailActivity.class);
        intent.putExtra("application_form_type", 0);
        Activity form = host.start(intent);
        host.runUntil(null, 1000);
        return form;
    }

    /** The row of the list that shows this text. */
    public static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.findText(list.getChildAt(i), text, TextView.class) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
