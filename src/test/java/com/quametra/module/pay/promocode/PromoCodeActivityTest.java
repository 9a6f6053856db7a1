/*
 * Checks the promo code screen for a logged-in user against the AppHost server. With no code bound
 * yet, the input row opens. An unknown code and an expired code are each refused with their own
 * warning, and a valid code replaces the input row with its coupon. The same test then opens the
 * shop and its buy page, where the bound coupon's 30 is taken off the 168 card price. Each test
 * starts logged out on the shared client, then registers and signs in one user.
 */
package com.quametra.module.pay.promocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.pay.VipCardBuyActivity;
import com.quametra.module.pay.VipCardShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import m.ipin.common.AppClient;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
        host.server.addUser("13600000002", "secret1");
        // The session is opened before any screen starts, so the promo screen asks for the bound
        // coupon as this user.
        host.login("13600000002", "secret1");
    }

    @After
    public void tearDown() {
        host.stop();
    }


    /**
     * Types the code, presses apply and polls for up to 5000 ms until the overdue label holds
     * exactly the expected warning. The assertion after the wait reports the warning that was
     * actually shown.
     */
    private void apply(final Activity screen, String code, final String expectedWarning) throws Exception {
        ((EditText) screen.findViewById(R.id.et_input_promo_code)).setText(code);
        screen.findViewById(R.id.tv_apply).performClick();
        final TextView warning = (TextView) screen.findViewById(R.id.tv_overdue);
        host.waitFor(() -> expectedWarning.equals(warning.getText().toString()), 5000);
        assertEquals(expectedWarning, warning.getText().toString());
    }

    @Test
    public void aValidPromoCodeShowsItsCouponAndUnknownOrExpiredCodesAreRefused() throws Exception {
        final Activity screen = host.start(new Intent(host.app(), PromoCodeActivity.class));
        // no code bound yet: the input row opens
        host.waitFor(() -> screen.findViewById(R.id.et_input_promo_code) != null, 5000);
        assertTrue(host.server.getRequestLog().contains("GET /pay/binded-coupon-info"));

        // The two refusals use different strings: one for a code the server does not know, one for
        // an expired code.
        apply(screen, "NOSUCHCODE", screen.getString(R.string.promo_coce_error_warn));
        apply(screen, "OLD2015", screen.getString(R.string.promo_coce_oervdue_warn));

        ((EditText) screen.findViewById(R.id.et_input_promo_code)).setText(" sunrise30 ");
        // The code is typed with spaces around it and is still expected to be accepted.
        screen.findViewById(R.id.tv_apply).performClick();
        host.waitFor(() -> screen.findViewById(R.id.tv_coupon_name) != null
                && screen.findViewById(R.id.tv_coupon_name).isShown(), 5000);
        assertEquals("Sunrise High School", ((TextView) screen.findViewById(R.id.tv_coupon_name)).getText().toString());
        assertEquals("30" + screen.getString(R.string.yuan),
                ((TextView) screen.findViewById(R.id.tv_coupon_money)).getText().toString());
        // Once a code is bound, the input row is gone from the layout.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_promo_code_input).getVisibility());

        // the shop and its buy page take the bound code's 30 off the card's 168
        Activity shop = host.start(new Intent(host.app(), VipCardShopActivity.class));
        TextView price = (TextView) shop.findViewById(R.id.tv_vip_card_real_price);
        host.waitFor(() -> price.getText().length() > 0, 5000);
        // 168 minus the coupon's 30 gives 138.0 on the shop.
        assertEquals("138.0", price.getText().toString());
        shop.findViewById(R.id.tv_vip_card_shop_confirm).performClick();
        Activity buy = host.runUntil(VipCardBuyActivity.class, 3000);
        host.waitFor(() -> buy.findViewById(R.id.tv_vip_card_promo_price) != null, 5000);
        assertEquals("¥138.0", ((TextView) buy.findViewById(R.id.tv_vip_card_real_price)).getText().toString());
        // The buy page shows the total with a ¥ sign and the discount as a negative amount.
        assertEquals("-¥30.0", ((TextView) buy.findViewById(R.id.tv_vip_card_promo_price)).getText().toString());
    }
}
