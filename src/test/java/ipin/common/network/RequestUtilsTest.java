/*
 * Unit tests for three request helpers: RequestUtils.replaceHost, which maps URLs onto a test host
 * or onto the host named by the career.api.host system property; RequestUtils.commonParamMap,
 * which leaves out empty channel and net-type values; and SignUtils.sign. tearDown clears the
 * property so each test starts with the default host mapping.
 */
package ipin.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnenex.lib.utils.app.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import m.ipin.common.helper.SignUtils;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    @After
    public void tearDown() {
        System.clearProperty("career.api.host");
    }

    @Test
    public void testHostRewritesTheDefaultBaseOrEveryHostWhenSet() {
        // Without the property only the default base, the https staging host, is replaced by the
        // http test host, path and query kept; a different host with a port stays as it is.
        assertEquals("http://api-test.example/misc/splash-ad?a=1",
                RequestUtils.replaceHost("https://app.staging.example/misc/splash-ad?a=1"));
        assertEquals("http://v2.news.example:8088/x", RequestUtils.replaceHost("http://v2.news.example:8088/x"));

        // Once the property is set, every host, including the one with a port, is replaced by its
        // value.
        System.setProperty("career.api.host", "http://127.0.0.1:4321");
        assertEquals("http://127.0.0.1:4321/misc/splash-ad?a=1",
                RequestUtils.replaceHost("https://app.staging.example/misc/splash-ad?a=1"));
        assertEquals("http://127.0.0.1:4321/newsflow/comment?",
                RequestUtils.replaceHost("http://v2.news.example:8088/newsflow/comment?"));
    }

    @Test
    public void commonParamsLeaveOutAnEmptyChannelAndNetType() {
        // AppInfo.channel is static, so its old value is saved here and put back in finally even
        // if an assertion fails.
        String channel = AppInfo.channel;
        try {
            AppInfo.channel = "";
            AppInfo.netType = "";
            Map<String, String> params = RequestUtils.commonParamMap();
            assertFalse(params.containsKey("_channel"));
            assertFalse(params.containsKey("_net_type"));
            assertTrue(params.containsKey("token"));
            AppInfo.channel = "official";
            assertEquals("official", RequestUtils.commonParamMap().get("_channel"));
        } finally {
            AppInfo.channel = channel;
        }
    }

    @Test
    public void signSortsKeysSkipsEmptyValuesAndAnEarlierSign() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        // Expected sign: MD5 of "a=1&b=2&key=K", keys sorted so a precedes b, the empty c left out
        // and the key appended last, printed as 32 uppercase hex digits with %032X zero-padding.
        String expected = String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("a=1&b=2&key=K".getBytes("UTF-8"))));
        assertEquals(expected, SignUtils.sign(params, "K"));
        // sign also stores its result under "sign" in the map; the second call returns the same
        // digest, so an existing sign entry is not hashed.
        assertEquals(expected, params.get("sign"));
        assertEquals(expected, SignUtils.sign(params, "K"));
    }
}
