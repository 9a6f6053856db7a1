/*
 * Holds its own Volley queue and an ImageLoader that caches through a ResponseCache. The
 * constructor runs init, which creates both; release stops the queue and clears that cache, and
 * init can be called again to build them anew.
 */
package ipin.common.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

import m.ipin.common.storage.AppStorage;
import m.ipin.common.storage.ResponseCache;

public class RequestManager {

    private Context context;

    private ResponseCache diskCache;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    public RequestManager(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        File imageCacheDir = new File(AppStorage.getImageDir());
        File apiCacheDir = new File(AppStorage.getCacheDir());


        requestQueue = Volley.newRequestQueue(context);
        diskCache = new ResponseCache();
        imageLoader = new ImageLoader(requestQueue, diskCache);
    }

    public void release() {
        if (requestQueue != null)
            requestQueue.stop();
        if(diskCache != null)
            diskCache.clear();
    }
}
