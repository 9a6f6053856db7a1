/*
 * Holds connect and read timeouts in milliseconds as public static fields, which NetworkManager
 * rewrites when the network type changes. Each use* method sets both values together, and the
 * starting values equal the default profile.
 */
package com.pelnenex.lib.utils;

public class TimeoutConfig {
    /**
     * Readers get whichever profile was set last.
     */
    public static int connectTimeout = 20 * 1000;
    public static int readTimeout = 15 * 1000;

    public static void use2GTimeouts() {
        connectTimeout = 25 * 1000;
        readTimeout = 22 * 1000;
    }

    public static void use3GTimeouts() {
        connectTimeout = 16 * 1000;
        readTimeout = 18 * 1000;
    }

    public static void use4GTimeouts() {
        connectTimeout = 8 * 1000;
        readTimeout = 12 * 1000;
    }
    

    public static void useWifiTimeouts() {
        connectTimeout = 10 * 1000;
        readTimeout = 12 * 1000;
    }

    public static void useDefaultTimeouts() {
        connectTimeout = 20 * 1000;
        readTimeout = 15 * 1000;
    }
}
