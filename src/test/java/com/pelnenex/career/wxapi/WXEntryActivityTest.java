/*
 * Checks how WXEntryActivity handles what WeChat hands back. Each response is built as the WeChat
 * app would send it, through WXPayEntryActivityTest.fromWechat, and AppHost starts the activity
 * with it. For each error code the test reads the latest toast and expects the screen to be
 * finishing, so every case shows one message and closes.
 */
package com.pelnenex.career.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelnenex.career.AppHost;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screen that WeChat opens to hand back the outcome of a share or a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The error code is set before the intent is built because fromWechat copies the response into
     * the bundle at that moment; each call starts a new activity.
     */
    private Activity answer(BaseResp resp, int errCode) throws Exception {
        resp.errCode = errCode;
        return host.start(WXPayEntryActivityTest.fromWechat(WXEntryActivity.class, resp));
    }

    @Test
    public void wechatsAnswerIsToldAndTheScreenCloses() throws Exception {
        Activity screen = answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Each case replaces the latest toast, so the message is read right after the start that
        // made it; a sign-in response with ERR_AUTH_DENIED gets the share-denied text, and
        // ERR_SENT_FAILED falls to the generic error.
        assertTrue(answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("Share cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
        assertEquals("Share denied", ShadowToast.getTextOfLatestToast());
        assertTrue(answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED).isFinishing());
        assertEquals("Unknown error, please try again", ShadowToast.getTextOfLatestToast());

        // WeChat asking the app for content (request type 3) closes the screen
        android.os.Bundle ask = new android.os.Bundle();
        // putExtras copies the request's fields over the response's in the intent, replacing any
        // keys both share.
        new GetMessageFromWX.Req().toBundle(ask);
        assertTrue(host.start(WXPayEntryActivityTest.fromWechat(WXEntryActivity.class, new SendAuth.Resp()).putExtras(ask)).isFinishing());
    }
}
