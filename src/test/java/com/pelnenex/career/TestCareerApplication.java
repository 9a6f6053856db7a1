package com.pelnenex.career;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import ipin.common.network.NetworkImageFetcher;

/**
 * The app's Application as Robolectric creates it, with what a device gives and a JVM lacks: the
 * native library directory that Fresco's SoLoader reads at start, and Fresco's image memory kept in
 * Java buffers instead of its native library (the app's own image fetcher stays).
 */
public class TestCareerApplication extends CareerApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setNetworkFetcher(new NetworkImageFetcher())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
