package com.sysaren.linkme.lib.net;

/**
 * Switches the logging of requests and replies.
 */
public class BasicHttp {
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
