/*
 * Checks under Robolectric, against AppHost's in-process server, that an account marked as
 * registered on a partner platform is steered toward signing up instead of buying or activating a
 * card. setUp logs out, adds the account to the server and appends a users entry carrying its
 * phone and register_platform value, which login later surfaces through isPlatformRegistered. The
 * first test taps each buy or activate entry (shop confirm, shop top-right text, the web page's
 * JavaScript bridge) and expects a showing BindCardDialog with nothing started. The second goes
 * from the main screen's guide through SignupActivity and checks that the card ends up on the new
 * phone account.
 */
package com.quametra.widgets.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.account.SignupActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.pelnenex.lib.utils.app.AppInfo;
import com.quametra.module.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.pay.PayManager;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.main.CareerMainActivity;

/** An account registered on the partner platform is asked to sign up (and bind its card) instead of buying or activating. */
@RunWith(RobolectricTestRunner.class)
public class BindCardDialogTest {

    /**
     * Account both tests log in with; setUp registers it on the server with password "secret2".
     */
    private static final String PLATFORM_USER = "13600000002";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AppClient.getInstance().getAccountInfoManager().logout(true);
        // Idling the main looper lets any main-thread work the logout posted run before the server
        // data is edited.
        ShadowLooper.idleMainLooper();
        host.server.addUser(PLATFORM_USER, "secret2");
        JSONObject entry = new JSONObject();
        entry.put("phone", PLATFORM_USER);
        entry.put("register_platform", 6);
        // The entry is appended to the users array as its last element, which the second test
        // relies on when it attaches vip_info to the last element.
        host.server.data.getJSONArray("users").add(entry);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Starts VipCardShopActivity and waits up to 5000 ms for a non-empty real price, so the later
     * clicks act on a shop that has loaded its card data.
     */
    private Activity openShop() throws Exception {
        Activity shop = host.start(new Intent(host.app(), VipCardShopActivity.class));
        TextView price = (TextView) shop.findViewById(R.id.tv_vip_card_real_price);
        host.waitFor(() -> price.getText().length() > 0, 5000);
        return shop;
    }

    /**
     * Accepts only a showing BindCardDialog whose first tip reads "Keep your VIP card"; the
     * main-screen guide uses "Bind your VIP card", so this helper rejects it.
     */
    private static Dialog shownBindDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindCardDialog && dialog.isShowing());
        assertEquals("Keep your VIP card", ((TextView) dialog.findViewById(R.id.tv_dialog_tip1)).getText().toString());
        return dialog;
    }

    @Test
    public void aPlatformAccountGetsTheBindDialogForBuyingAndActivating() throws Exception {
        host.login(PLATFORM_USER, "secret2");
        // The platform flag must come through the login; without it the clicks below would not
        // reach the bind dialog path.
        assertTrue(AppClient.getInstance().getAccountManager().isPlatformRegistered());
        Activity shop = openShop();

        shop.findViewById(R.id.tv_vip_card_shop_confirm).performClick();
        Dialog dialog = shownBindDialog();
        // Cancel must close the dialog without falling through to a purchase screen, which the
        // null next-started activity confirms.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(shop).getNextStartedActivity());

        // The top-right entry is found by its string resource text, not an id; it must show the
        // same dialog and leave the shop running.
        AppHost.findText(shop.getWindow().getDecorView(), shop.getString(R.string.card_shop_top_right_tv), TextView.class).performClick();
        shownBindDialog();
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertFalse(shop.isFinishing());

        // the web pages' activation link asks the same
        Intent intent = new Intent(host.app(), WebActivity.class).putExtra("key_url", ApiUrls.PageUrls.vipIntroduceUrl);
        Activity page = host.start(intent);
        WebView web = AppHost.find(page.getWindow().getDecorView(), WebView.class);
        // The object registered as "NativeController" is what page JavaScript calls;
        // openActivationCard is looked up by reflection with a String parameter and invoked with
        // an empty string, setAccessible allowing a non-public bridge class.
        Object bridge = shadowOf(web).getJavascriptInterface("NativeController");
        java.lang.reflect.Method open = bridge.getClass().getMethod("openActivationCard", String.class);
        open.setAccessible(true);
        open.invoke(bridge, "");
        // Runs any main-thread work the bridge call posted before the dialog is checked.
        ShadowLooper.idleMainLooper();
        shownBindDialog();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theMainScreenGuidesAPlatformAccountToSignUpWhichMovesItsCardToTheNewAccount() throws Exception {
        JSONObject vip = new JSONObject();
        vip.put("vip_level_int", 1);
        vip.put("is_valid", false);
        vip.put("package_name", "Gold card");
        // The platform entry gets vip_info with level 1, is_valid false and package name "Gold
        // card"; that name reappears in the success text after binding.
        host.server.data.getJSONArray("users").getJSONObject(host.server.data.getJSONArray("users").size() - 1).put("vip_info", vip);
        host.server.data.remove("splash_ad");
        // With no splash_ad on the server and the home guide marked shown for this channel,
        // neither is left to show on launch.
        GlobalPrefs.setShowedHomeGuide(host.app(), AppInfo.CHANNEL);
        host.login(PLATFORM_USER, "secret2");
        PayManager pay = AppClient.getInstance().getPayManager();
        pay.refresh();
        // isVip must be true before launch, since the guide is expected for a platform account
        // holding a card.
        host.waitFor(pay::isVip, 3000);
        host.launch();
        Activity main = host.runUntil(CareerMainActivity.class, 8000);
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindCardDialog, 2000);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof BindCardDialog && guide.isShowing());
        assertEquals("Bind your VIP card", ((TextView) guide.findViewById(R.id.tv_dialog_tip1)).getText().toString());
        // Confirm starts SignupActivity for a result from the main activity, read back below
        // through getNextStartedActivityForResult.
        guide.findViewById(R.id.tv_confirm).performClick();

        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        Activity signup = host.start(next);
        // The button text "Sign up and bind" shows the intent opened sign-up in its binding form.
        assertEquals("Sign up and bind", ((TextView) signup.findViewById(R.id.btn_signup)).getText().toString());
        String phone = "13600000003";
        ((EditText) signup.findViewById(R.id.et_signup_phone)).setText(phone);
        signup.findViewById(R.id.tv_signup_get_verification_code).performClick();
        // Requesting a code makes the server record an SMS code for the phone; the test waits for
        // it and types it in.
        host.waitFor(() -> host.server.getSmsCode(phone) != null, 5000);
        ((EditText) signup.findViewById(R.id.et_signup_verification_code)).setText(host.server.getSmsCode(phone));
        ((EditText) signup.findViewById(R.id.et_signup_psw)).setText("secret3");
        signup.findViewById(R.id.btn_signup).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindSuccessDialog, 5000);

        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof BindSuccessDialog && done.isShowing());
        assertEquals("Card bound", ((TextView) done.findViewById(R.id.tv_dialog_tip1)).getText().toString());
        assertEquals("Account 13600000003 is bound to card Gold card.",
                ((TextView) done.findViewById(R.id.tv_dialog_tip2)).getText().toString());
        assertTrue(host.server.getRequestLog().contains("POST /account/register-phone"));
        // After registration through POST /account/register-phone the logged-in account no longer
        // counts as platform registered.
        assertFalse(AppClient.getInstance().getAccountManager().isPlatformRegistered());
        done.findViewById(R.id.tv_confirm).performClick();
        assertFalse(done.isShowing());
        assertTrue(signup.isFinishing());
        // Closing the success dialog finishes sign-up, but the guide stays open until the main
        // activity receives the sign-up result; RESULT_CANCELED with no data is enough to close
        // it.
        assertTrue(guide.isShowing());
        shadowOf(main).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertFalse(guide.isShowing());

        // the card now belongs to the new account
        final boolean[] loaded = {false};
        // The listener flags the next successful card-info load; after the refresh the account is
        // the new phone and still reports VIP.
        AppClient.getInstance().getDataManager().addCardInfoListener(new CardInfoCallback() {
            public void onGetCardInfoSuccess() {
                loaded[0] = true;
            }

            public void onGetCardInfoFail(int code, String msg) {
            }
        });
        pay.refresh();
        host.waitFor(() -> loaded[0], 3000);
        assertEquals(phone, AppClient.getInstance().getAccountManager().getUserInfo().getAccount());
        assertTrue(loaded[0] && pay.isVip());
    }
}
