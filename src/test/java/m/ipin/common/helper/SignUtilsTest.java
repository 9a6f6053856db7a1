/*
 * Checks SignUtils.sign. Pairs with empty values are dropped, and the rest are sorted by key and
 * joined as key=value with "&". "&key=" plus the key is appended, and the text is hashed with MD5
 * and written as 32 uppercase hex digits. sign also stores the result under "sign" in the map.
 */
package m.ipin.common.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class SignUtilsTest {

    private static String md5Upper(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive, and %032X pads leading zeros so the result is always
        // 32 characters.
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void signHashesTheSortedNonEmptyPairsWithTheKeyAndIgnoresAnEarlierSign() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("ts", "1700000000000");
        params.put("phone", "13800000001");
        params.put("app_id", "YOUR_APP_ID");
        params.put("empty", "");
        // The "empty" pair is absent and the keys appear in sorted order: app_id, phone, ts.
        String expected = md5Upper("app_id=YOUR_APP_ID&phone=13800000001&ts=1700000000000&key=K");

        assertEquals(expected, SignUtils.sign(params, "K"));
        assertEquals(expected, params.get("sign"));
        // signing again with the sign already in the map gives the same sign
        assertEquals(expected, SignUtils.sign(params, "K"));
    }
}
