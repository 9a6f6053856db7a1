/*
 * JsonObjectRequest that sends an auth token as a "token" cookie on each request, leaving parsing
 * and delivery to the parent class.
 */
package ipin.common.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class TokenJsonRequest extends JsonObjectRequest {
    public TokenJsonRequest(int method, String url,
                             Response.Listener<JSONObject> responseListener,
                             Response.ErrorListener errorListener,
                             String token) {
        super(method, url, responseListener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null or empty token sends the default headers unchanged, with no Cookie header.
        if (TextUtils.isEmpty(token)) {
            return super.getHeaders();
        } else {
            // The headers are copied into a new map so the parent's map is not modified; the
            // Cookie entry replaces any default Cookie value, and token "abc" yields "Cookie:
            // token=abc".
            Map<String, String> headers = new HashMap<String, String>();
            Map<String, String> defaultHeaders = super.getHeaders();
            if (defaultHeaders != null) {
                headers.putAll(defaultHeaders);
            }
            headers.put("Cookie", "token=" + token);

            return headers;
        }
    }

    private String token;
}
