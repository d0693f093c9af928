/*
 * Thin wrapper over android.util.Log that writes every message under the one tag "LinkMe".
 * String.valueOf turns a null message into "null", so Log never receives a null. e(Throwable) uses
 * the throwable's toString as its message.
 */
package com.sysaren.linkme.immutable.log;

import android.util.Log;

public class Lg {
    private static final String TAG = "LinkMe";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
