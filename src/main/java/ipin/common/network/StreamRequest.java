/*
 * A GET request that delivers the response body as an in-memory InputStream instead of parsed
 * data. Volley calls parseNetworkResponse on its network threads, and the static LOCK makes those
 * parses run one at a time across all instances. The cache entry comes from the response headers.
 * deliverResponse hands the stream to the listener, and with a null listener the stream is
 * dropped.
 */
package ipin.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StreamRequest extends Request<InputStream> {

    private final static Object LOCK = new Object();
	private final Response.Listener<InputStream> listener;

	public StreamRequest(String url, Response.Listener<InputStream> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
		this.listener = listener;
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
		synchronized (LOCK) {
			return decodeResponse(response);
		}
    }

    private Response<InputStream> decodeResponse(NetworkResponse response) {
		byte[] data = response.data;
		return Response.success(new ByteArrayInputStream(data), HttpHeaderParser.parseCacheHeaders(response));
	}

    @Override
    protected void deliverResponse(InputStream response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
