package m.ipin.common.storage;

import android.content.Context;

import java.io.File;

import m.ipin.common.base.BaseApplication;

/**
 * Where the app keeps its files. Every path ends with a separator, so callers append a file name.
 * Data and the app's own state live under the files directory; API and image caches and
 * downloaded apks under the cache directory.
 */
public class AppStorage {

    private static AppStorage instance;
    private static Context context;

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage();
        }
        return instance;
    }

    public void init(Context context) {
        AppStorage.context = context.getApplicationContext();
        ensureDirs();
    }

    /** Makes sure the directories exist before a file is read or written. */
    public static void init() {
        ensureDirs();
    }

    public void release() {
        context = null;
    }

    public static void ensureDirs() {
        for (String dir : new String[]{getDataDir(), getCacheDir(), getImageDir(), getApkDir()}) {
            new File(dir).mkdirs();
        }
    }

    private static String path(File root, String sub) {
        return new File(root, sub).getAbsolutePath() + File.separator;
    }

    private static Context context() {
        return context != null ? context : BaseApplication.getAppContext();
    }

    /** The app's own state files. */
    public static String getDirPath() {
        return context().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getDataDir() {
        return path(context().getFilesDir(), "data");
    }

    public static String getDataPath() {
        return getDataDir();
    }

    public static String getCachePath() {
        return context().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getCacheDir() {
        return path(context().getCacheDir(), "api");
    }

    public static String getImageDir() {
        return path(context().getCacheDir(), "images");
    }

    private static String getApkDir() {
        return path(context().getCacheDir(), "apk");
    }

    public static String getApkPath(String version) {
        return getApkDir() + "career_" + version + ".apk";
    }
}
