/*
 * Robolectric tests of the feedback form, mostly opened through the settings screen's feedback row
 * with a fresh AppHost per test. The send helper fills contact and content, taps the top bar's
 * right button and lets the request settle; tests then check the server's stored feedback, the
 * latest toast and whether the screen finished. Validation happens before any request, so refused
 * input leaves the server's feedback list empty.
 */
package m.ipin.main.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import m.ipin.main.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity openFromSettings() throws Exception {
        Activity settings = host.start(new Intent(host.app(), SettingActivity.class));
        settings.findViewById(R.id.rl_setting_feelback).performClick();
        // Waits up to 2000 ms for the feedback screen to come up after the row tap.
        return host.runUntil(FeedbackActivity.class, 2000);
    }

    private void send(Activity feedback, String contact, String content) throws Exception {
        ((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText(contact);
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText(content);
        // The top bar's right button submits the form.
        feedback.findViewById(R.id.fl_topbar_right).performClick();
        // Gives the send up to 1500 ms to reach the server and its reply to reach the screen
        // before callers assert.
        host.runUntil(null, 1500);
    }

    @Test
    public void feedbackFromSettingsReachesServer() throws Exception {
        Activity feedback = openFromSettings();
        assertTrue(AppHost.visibleTexts(feedback).contains("Feedback"));

        send(feedback, "student@example.org", "The rank list is slow");

        // Exactly one entry shows the form was sent once.
        assertEquals(1, host.server.getFeedback().size());
        JSONObject sent = host.server.getFeedback().get(0);
        assertEquals("student@example.org", sent.getString("contact_info"));
        assertEquals("The rank list is slow", sent.getString("content"));
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void invalidInputIsRefusedBeforeSending() throws Exception {
        Activity feedback = openFromSettings();

        send(feedback, "not a contact", "Some words");
        // Free text that is neither phone number, postcode nor email is refused with its own
        // toast.
        assertEquals("Please enter a valid phone number, postcode or email", ShadowToast.getTextOfLatestToast());

        // A valid phone number with empty content is refused too, so content is checked apart from
        // the contact.
        send(feedback, "13912345678", "");
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());

        assertTrue(host.server.getFeedback().isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void postcodeOrNoContactIsAccepted() throws Exception {
        Activity feedback = openFromSettings();
        send(feedback, "100871", "First");
        // The first send finishes its screen, so the form is opened again from settings for the
        // second send.
        feedback = openFromSettings();
        // An empty contact is accepted; content is the only required field.
        send(feedback, "", "Second");

        assertEquals(2, host.server.getFeedback().size());
        // Entries keep send order, so index 0 is the postcode one.
        assertEquals("100871", host.server.getFeedback().get(0).getString("contact_info"));
    }

    @Test
    public void failedSendKeepsTheScreenAndInput() throws Exception {
        Activity feedback = openFromSettings();
        // Stopping the server before sending makes the request fail.
        host.server.stop();

        send(feedback, "", "Lost words");

        assertEquals("Sending feedback failed", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The typed content is still in the field after the failed send.
        assertEquals("Lost words", ((EditText) feedback.findViewById(R.id.et_feedback_content)).getText().toString());
    }

    @Test
    public void otherOriginAsksAnExpert() throws Exception {
        // Started directly with the value_volunteer origin instead of through settings; this
        // origin changes the title and the content hint.
        Intent intent = new Intent(host.app(), FeedbackActivity.class).putExtra("key_form", "value_volunteer");
        Activity ask = host.start(intent);

        assertTrue(AppHost.visibleTexts(ask).contains("Ask an expert"));
        assertEquals("Describe your question about the application",
                ((EditText) ask.findViewById(R.id.et_feedback_content)).getHint().toString());
    }
}
