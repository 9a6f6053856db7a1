package com.pelnenex.career;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import ipin.common.network.NetworkImageFetcher;

import java.lang.reflect.Field;

/**
 * The app's Application as Robolectric creates it, with what a device gives and a JVM lacks: a
 * fresh process for every test (Robolectric keeps the app's classes loaded between tests, so the
 * app's singletons, with the listeners that earlier screens registered, are dropped here), the
 * native library directory that Fresco's SoLoader reads at start, and Fresco's image memory kept in
 * Java buffers instead of its native library (the app's own image fetcher stays).
 */
public class TestCareerApplication extends CareerApplication {

    private static final String[][] SINGLETONS = {
        {"m.ipin.common.AppClient", "instance"},
        {"com.quametra.data.ModuleClient", "instance"},
        {"m.ipin.main.manager.ModuleManager", "sInstance"},
        {"m.ipin.common.location.LocationManager", "instance"},
        {"m.ipin.common.feedback.FeedbackManager", "instance"},
        {"app.ipin.common.update.NotificationHelper", "instance"},
    };

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setNetworkFetcher(new NetworkImageFetcher())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
