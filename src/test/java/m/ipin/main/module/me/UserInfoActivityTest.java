/*
 * Robolectric tests of the profile editor reached from the me page's header, with a fresh AppHost
 * per test and the demo user logged in during setUp before any screen opens. Each test opens the
 * editor through openFromMe, may change a field through its picker dialog, then presses back and
 * checks the server's request log for an update and whether the screen finished. The post helper
 * talks to the server directly over HTTP to prepare a user's stored profile before the app logs
 * that user in.
 */
package m.ipin.main.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import m.ipin.common.helper.SubjectMapper;
import m.ipin.common.location.LocationManager;

import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Login comes before each test so the editor opens with the server's stored profile for
        // this user.
        host.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openFromMe() throws Exception {
        Activity me = host.start(new Intent(host.app(), MeActivity.class));
        // The editor is opened by tapping the header, as a user would, rather than started
        // directly.
        me.findViewById(R.id.rl_profile_header).performClick();
        return host.runUntil(UserInfoActivity.class, 1000);
    }

    @Test
    public void changedGenderIsSavedToServerOnBack() throws Exception {
        Activity info = openFromMe();
        EditText gender = (EditText) info.findViewById(R.id.et_gender);
        assertEquals("Male", gender.getText().toString());

        gender.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Index 1 of the gender picker gives Female, which the assertion after the OK click
        // checks; the button is found by the platform's own OK string.
        AppHost.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        AppHost.findText(picker.getWindow().getDecorView(), info.getString(android.R.string.ok), Button.class).performClick();
        assertEquals("Female", gender.getText().toString());

        // Back is what saves: the test looks for the update request only after this press, not
        // after the picker closes.
        info.findViewById(R.id.iv_back).performClick();
        host.runUntil(null, 1500);

        assertTrue(host.server.getRequestLog().contains("POST /user/update-users-info"));
        assertTrue(info.isFinishing());
        // the saved profile comes back with the next login
        m.ipin.common.AppClient.getInstance().getAccountInfoManager().logout(false);
        host.login("13800000000", "123456");
        // Gender comes back from the server as 2 for the Female chosen above, so the update was
        // stored there and not only kept in the app.
        assertEquals(2, m.ipin.common.AppClient.getInstance().getAccountManager().getUserInfo().getGender());
    }

    @Test
    public void aSaveThatGetsNoReplyIsReportedAndTheScreenStays() throws Exception {
        Activity info = openFromMe();
        info.findViewById(R.id.et_gender).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        AppHost.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        AppHost.findText(picker.getWindow().getDecorView(), info.getString(android.R.string.ok), Button.class).performClick();
        // Stopping the server after the edit but before back makes the save itself get no reply.
        host.server.stop();
        // The toast count is taken before the save so the wait below ends only on a new toast, not
        // an older one.
        int shown = ShadowToast.shownToastCount();

        info.findViewById(R.id.iv_back).performClick();
        host.waitFor(() -> ShadowToast.shownToastCount() > shown, 3000);

        assertEquals("Server error, please try again later:-1", ShadowToast.getTextOfLatestToast());
        // isFinishing stays false, so a failed save leaves the editor open.
        assertFalse(info.isFinishing());
    }

    @Test
    public void unchangedProfileClosesWithoutRequest() throws Exception {
        // a login that brings a grade already marks the profile changed (UserInfoData.decode), and
        // a profile without province takes the device's; this user has a province and no grade
        host.server.addUser("13900000003", "secret");
        // Logs the new user in directly to get a token, then sets only a province on the server,
        // so the later app login brings a province and no grade.
        String login = post("/account/login-phone?account=13900000003&password=secret&login_type=login_pwd");
        String token = com.alibaba.fastjson.JSON.parseObject(login).getJSONObject("data").getString("token");
        post("/user/update-users-info?loc_id=110000000000&token=" + token);
        host.login("13900000003", "secret");
        // Requests sent up to here, logins included, are counted so only those after opening the
        // editor are searched.
        int sent = host.server.getRequestLog().size();
        Activity info = openFromMe();
        info.findViewById(R.id.iv_back).performClick();
        host.runUntil(null, 500);

        List<String> log = host.server.getRequestLog();
        assertFalse(log.subList(sent, log.size()).contains("POST /user/update-users-info"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void gradeIsNamedAndAMunicipalityIsSavedWithItsOwnCity() throws Exception {
        Activity info = openFromMe();
        // The demo user's grade code is shown as its mapped name; the next assertion stops an
        // empty name from passing by matching an empty field.
        assertEquals(SubjectMapper.getGradeName("63"), ((EditText) info.findViewById(R.id.et_grade)).getText().toString());
        assertFalse(SubjectMapper.getGradeName("63").isEmpty());
        // The city picker needs the location list, which the test waits for before opening the
        // picker.
        host.waitFor(() -> !LocationManager.getInstance().getCities().isEmpty(), 5000);

        EditText city = (EditText) info.findViewById(R.id.et_city);
        city.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker province = AppHost.find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The province is chosen by its displayed name, so the test does not depend on its
        // position in the list.
        province.setValue(Arrays.asList(province.getDisplayedValues()).indexOf("Chongqing"));
        AppHost.findText(picker.getWindow().getDecorView(), info.getString(android.R.string.ok), Button.class).performClick();

        // a region of Chongqing (500100000000; LocationManager may also list the province row itself once more)
        String cityId = m.ipin.common.AppClient.getInstance().getAccountManager().getUserInfo().getCityId();
        assertTrue(cityId, cityId.startsWith("50"));
        // The field joins province and city names, and for this municipality both are the same
        // name.
        assertEquals("ChongqingChongqing", city.getText().toString());
    }

    private String post(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(host.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // reply body as one token; an HTTP error status makes getInputStream throw and fails
            // the test.
            return s.useDelimiter("\\A").next();
        }
    }
}
