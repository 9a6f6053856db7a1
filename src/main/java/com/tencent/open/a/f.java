/*
 * Keeps one shared logger instance and sends every log call through it. The static helpers pass
 * fixed levels (1, 2, 4, 8 or 16) to the instance method. That method hands each message to e.a
 * and, when d.a.a accepts the level against c.b, also to the writer b_3. The writer's settings c_3
 * are built once when the class loads, from values in c and a directory chosen by c(). After an
 * instance is created, the next call first emits a level-32 header line if
 * com.tencent.open.utils.d.b() returns text. b() disposes of the writer and clears the singleton,
 * so the next a() builds a fresh instance.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class f {
    /**
     * Volatile so the double-checked locking in a() never hands another thread a partly
     * constructed instance.
     */
    public static volatile f a_4 = null;
    /**
     * Static, so it belongs to the class rather than the instance. Each new instance sets it, and
     * it stays set until a header line has actually been written.
     */
    private static boolean d_3 = false;
    protected static final b c_3;
    protected a b_3;

    static {
        int intOption = c.m;
        long longOption = c.n;
        File logPath = c();
        // Runs only once per class load, so an instance rebuilt after b() reuses this same
        // configuration and the directory chosen at that time.
        c_3 = new b(logPath, intOption, c.g, c.h, c.c, c.i, 10, c.e, longOption);
    }

    public static f a() {
        if (a_4 == null) {
            synchronized (f.class) {
                if (a_4 == null) {
                    a_4 = new f();
                    // Arms the header for the first log call on this new instance.
                    d_3 = true;
                }

            }
        }

        return a_4;
    }

    private f() {
        this.b_3 = new a(c_3);
    }

    protected void a(int level, String tag, String msg, Throwable throwable) {
        // The first log call after creation also writes a header line with the SDK version
        if (d_3) {
            String header = com.tencent.open.utils.d.b();
            if (!TextUtils.isEmpty(header)) {
                header = header + " SDK_VERSION:2.9.4.lite";
                // When the writer is gone, this returns early and drops the current message as
                // well. d_3 stays set, so the header is tried again on the next call.
                if (this.b_3 == null) {
                    return;
                }

                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", header, null);
                this.b_3.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", header, null);
                d_3 = false;
            }
        }

        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
        // The header above skips this level check; ordinary messages reach the writer only if
        // d.a.a returns true for this level.
        if (d.a.a(c.b, level) && this.b_3 != null) {
            this.b_3.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
        }
    }

    public static final void a(String tag, String msg) {
        a().a(1, tag, msg, null);
    }

    public static final void b(String tag, String msg) {
        a().a(2, tag, msg, null);
    }

    public static final void a(String tag, String msg, Throwable throwable) {
        a().a(2, tag, msg, throwable);
    }

    public static final void c(String tag, String msg) {
        a().a(4, tag, msg, null);
    }

    public static final void d(String tag, String msg) {
        a().a(8, tag, msg, null);
    }

    public static final void e(String tag, String msg) {
        a().a(16, tag, msg, null);
    }

    public static final void b(String tag, String msg, Throwable throwable) {
        a().a(16, tag, msg, throwable);
    }

    public static void b() {
        synchronized (f.class) {
            // Goes through a(), so calling b() when no instance exists builds one just to dispose
            // of it.
            a().d();
            if (a_4 != null) {
                a_4 = null;
            }

        }
    }

    protected static File c() {
        String logDirName = c.d;
        d.c storage = d.b.b();
        // External storage is used only when its reported value exceeds the configured threshold
        boolean useExternal = storage != null && storage.c() > c.f;
        return useExternal ? new File(Environment.getExternalStorageDirectory(), logDirName) : new File(com.tencent.open.utils.d.c(), logDirName);
    }

    /**
     * After this, log calls on this instance still go to e.a but never reach a writer.
     */
    protected void d() {
        if (this.b_3 != null) {
            this.b_3.a();
            this.b_3.b();
            this.b_3 = null;
        }

    }
}
