/*
 * Volley request that decodes an HTTP response body into a fastjson JSONObject and hands it to a
 * listener. Volley calls parseNetworkResponse on its network thread and deliverResponse with the
 * parsed object on success. Parse failures go to the error listener given to the constructor.
 */
package ipin.common.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL.
 */
public class JsonObjectRequest extends Request<JSONObject> {
    /**
     * Receives each successfully parsed object, while errors go to the base request's error
     * listener.
     */
    private final Response.Listener<JSONObject> responseListener;

    public JsonObjectRequest(int method, String url,
                             Response.Listener<JSONObject> responseListener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseListener = responseListener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        responseListener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the response's Content-Type header, or utf-8 when the
            // header names none.
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject object = JSON.parseObject(jsonString);
            // Cache entry data is built from the response headers so Volley's cache can reuse this
            // result.
            return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become a ParseError, so callers see one error type for bad
            // encodings and bad JSON.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
