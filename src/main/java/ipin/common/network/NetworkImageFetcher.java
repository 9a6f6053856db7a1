/*
 * Fresco network fetcher that downloads image bytes through the app's Volley-based request manager
 * instead of Fresco's own HTTP client. fetch wraps the image URI in a StreamRequest, passes the
 * received stream to the pipeline callback, and reports Volley errors or callback IOExceptions as
 * failures. The request is queued on the HttpRequestManager that AppClient registers under
 * "httpRequest".
 */
package ipin.common.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.InputStream;

import m.ipin.common.AppClient;

public class NetworkImageFetcher extends BaseNetworkFetcher {
    public NetworkImageFetcher() {
    }

    @Override
    public FetchState createFetchState(Consumer context, ProducerContext callback) {
        // No extra per-request state is kept beyond Fresco's base FetchState.
        return new FetchState(context, callback);
    }

    @Override
    public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
        String url = fetchState.getUri().toString();
        StreamRequest request = new StreamRequest(url, new Response.Listener<InputStream>() {
            @Override
            public void onResponse(InputStream response) {
                // When no callback is given, the downloaded stream is simply not consumed.
                if (callback != null) {
                    try {
                        // -1 tells the callback the response length is unknown. IOExceptions
                        // thrown by the callback are reported to the callback as a failure.
                        callback.onResponse(response, -1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFailure(e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is passed on to the pipeline.
                callback.onFailure(error);
            }
        });
        // The object registered under "httpRequest" must be an HttpRequestManager, or this cast
        // fails.
        HttpRequestManager manager = (HttpRequestManager)AppClient.getInstance().getParser("httpRequest");
        manager.addStreamRequest(request);
    }
}
