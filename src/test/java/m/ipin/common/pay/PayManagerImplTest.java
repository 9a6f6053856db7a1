/*
 * Tests PayManagerImpl's VIP checks against card info decoded straight from a status-reply JSON,
 * without a request. setUp logs out, then logs in a freshly added user and takes the manager from
 * AppClient. Before each group of asserts, card() overwrites the card info with a level, a
 * validity flag and a province limit. The gates read from that decoded info and from the login
 * state.
 */
package m.ipin.common.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import m.ipin.common.AppClient;

/** The VIP gates answer from the card info that the status reply carries. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerImplTest {

    private AppHost host;
    private PayManagerImpl pay;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
        host.server.addUser("13400000001", "secret1");
        host.login("13400000001", "secret1");
        pay = (PayManagerImpl) AppClient.getInstance().getPayManager();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void card(int level, boolean valid, long provinceLimit) {
        // For example, card(2, true, 0) decodes
        // {"code":0,"data":{"vip_info":{"vip_level_int":2,"is_valid":true,"province_limit":0}}}.
        pay.getCardInfo().decode(JSON.parseObject("{\"code\":0,\"data\":{\"vip_info\":{\"vip_level_int\":" + level
                + ",\"is_valid\":" + valid + ",\"province_limit\":" + provinceLimit + "}}}"));
    }

    @Test
    public void theCardLevelDecidesWhichContentIsOpen() {
        card(2, true, 0);
        // Level 2 is VIP and opens both type 2 and type 36.
        assertTrue(pay.isVip());
        assertTrue(pay.hasCardType(2));
        assertTrue(pay.hasCardType(36));

        card(3, true, 0); // level 3 opens everything but its filtered types
        assertTrue(pay.hasCardType(1));
        assertFalse(pay.hasCardType(2));
        assertFalse(pay.hasCardType(36));

        card(5, true, 0); // an unknown level opens nothing
        assertFalse(pay.hasCardType(1));
    }

    @Test
    public void anExpiredCardOrALoggedOutUserOpensNothing() {
        card(2, false, 0);
        // An invalid card still counts as VIP and paying; only the content gate hasCardType is
        // closed.
        assertTrue(pay.isVip());
        assertTrue(pay.isPaying());
        assertFalse(pay.hasCardType(1));

        card(2, true, 0);
        // The same valid card stops counting once the user logs out, so the gates also depend on
        // being logged in.
        AppClient.getInstance().getAccountInfoManager().logout(true);
        ShadowLooper.idleMainLooper();
        assertFalse(pay.isVip());
        assertFalse(pay.hasCardType(1));
    }

    @Test
    public void aProvinceLimitedCardIsValidInItsProvincesOnly() {
        card(2, true, 2); // bit 2: Tianjin
        assertTrue(pay.isCardValid("120000000000"));
        assertFalse(pay.isCardValid("110000000000"));

        card(2, true, 0); // no limit
        assertTrue(pay.isCardValid("110000000000"));
    }
}
