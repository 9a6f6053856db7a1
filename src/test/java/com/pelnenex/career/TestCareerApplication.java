package com.pelnenex.career;

/**
 * The app's Application as Robolectric creates it, with the native library directory that a device
 * gives every app (Fresco's SoLoader reads it at start).
 */
public class TestCareerApplication extends CareerApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
