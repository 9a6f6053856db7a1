/*
 * Checks WeChat Pay for a card purchase end to end against the local API server. Each test logs in
 * a phone account and orders a card through the shop and buy screens. Because the Robolectric
 * device has no WeChat app, the app fetches the order and then stops at the not-supported toast.
 * The test then plays WeChat's answer by starting WXPayEntryActivity with a PayResp intent from
 * fromWechat, which WXEntryActivityTest also uses. A success answer makes the app ask the server
 * for the order's status and show the card only once the server reports it paid, while cancel and
 * failure answers become toasts with no server call.
 */
package com.pelnenex.career.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.pay.VipCardBuyActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.pay.VipCardSuccessActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import m.ipin.common.AppClient;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The intent with which the WeChat app hands a response back to the app's entry activity. */
    static Intent fromWechat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle here, so later changes to it are not
        // seen.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), entry).putExtras(bundle);
        // Marks the intent as coming from the WeChat package; the checksum is computed from the
        // same content, version and package values, so all of them must change together.
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x28000000);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /** Orders the gold card with WeChat Pay; without the WeChat app the payment is not sent. */
    private Activity orderWithWechat() throws Exception {
        Activity shop = host.start(new Intent(host.app(), VipCardShopActivity.class));
        TextView price = (TextView) shop.findViewById(R.id.tv_vip_card_real_price);
        // The price is filled once the card list arrives from the server, so text there means the
        // shop is ready.
        host.waitFor(() -> price.getText().length() > 0, 5000);
        ((android.support.v4.view.ViewPager) shop.findViewById(R.id.vp_new_vip_pic)).setCurrentItem(1);
        shop.findViewById(R.id.tv_vip_card_shop_confirm).performClick();
        Activity buy = host.runUntil(VipCardBuyActivity.class, 3000);
        // Picks WeChat Pay and confirms; the app fetches an order and then, finding no WeChat app,
        // shows the not-supported toast, which marks the end of the ordering step.
        buy.findViewById(R.id.rl_vip_buy_wechat).performClick();
        buy.findViewById(R.id.tv_done).performClick();
        String noWechat = buy.getString(R.string.pay_wx_vesion_not_support);
        host.waitFor(() -> noWechat.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(host.server.getRequestLog().contains("GET /pay/get-order"));
        return buy;
    }

    @Test
    public void aWechatPaymentIsConfirmedWithTheServerBeforeTheCardShows() throws Exception {
        Activity buy = orderWithWechat();

        // A success answer closes the entry screen at once and makes the app query the order's
        // status.
        Activity result = host.start(fromWechat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK)));
        assertTrue(result.isFinishing());
        String fail = buy.getString(R.string.pay_fail);
        host.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Exactly one status query is made per success answer; the unpaid order gives the fail
        // toast and no success screen within 300 ms.
        assertEquals(1, host.requestCount("GET /pay/query-order-pay-status"));
        assertEquals(fail, ShadowToast.getTextOfLatestToast()); // the stand-in holds the order unpaid
        assertFalse(host.runUntil(VipCardSuccessActivity.class, 300) instanceof VipCardSuccessActivity);

        // Marks the demo user's orders paid and gives a valid level 2 card, which the app's next
        // status query and card refresh read.
        JSONObject user = host.server.data.getJSONArray("users").getJSONObject(0);
        user.put("orders_paid", true);
        JSONObject vip = new JSONObject();
        vip.put("vip_level_int", 2);
        vip.put("is_valid", true);
        user.put("vip_info", vip);
        host.start(fromWechat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK)));
        Activity success = host.runUntil(VipCardSuccessActivity.class, 5000);
        assertTrue(success instanceof VipCardSuccessActivity);
        // The success screen replaces the buy screen, and the pay manager, refreshed in the
        // background, reports card type 2, the level set above.
        assertTrue(buy.isFinishing());
        assertTrue(AppHost.visibleTexts(success).contains("You now have Gold card"));
        host.waitFor(() -> AppClient.getInstance().getPayManager().isVip(), 3000);
        assertTrue(AppClient.getInstance().getPayManager().hasCardType(2));
    }

    @Test
    public void aCancelledOrFailedPaymentIsReportedWithoutAskingTheServer() throws Exception {
        Activity buy = orderWithWechat();

        // A cancel answer gets its own toast, while ERR_COMM gets the same fail text as an unpaid
        // order.
        Activity result = host.start(fromWechat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_USER_CANCEL)));
        assertTrue(result.isFinishing());
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());

        result = host.start(fromWechat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_COMM)));
        assertTrue(result.isFinishing());
        assertEquals(buy.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        // Runs 300 ms of looper time so that a status request, had one been sent, would reach the
        // log before the count.
        host.runUntil(null, 300);
        assertEquals(0, host.requestCount("GET /pay/query-order-pay-status"));
        // After both answers the buy screen is still open.
        assertFalse(buy.isFinishing());
    }
}
