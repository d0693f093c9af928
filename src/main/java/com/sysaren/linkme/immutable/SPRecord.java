/*
 * Reads and clears what the launch screen records about the launch ad and its check boxes, all
 * kept in one private SharedPreferences file, and writes the config values version name. Each
 * getter opens the file through sp and returns a fixed default when the key is missing, so a fresh
 * install reads "", false or -1. resetAll removes the launch ad keys in one edit. The deep-link
 * cache switch and the config values version name survive it.
 */
package com.sysaren.linkme.immutable;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the launch screen records (launch ad results, the WiFi/declare check boxes, the deep-link
 * cache switch), kept in the SharedPreferences file "com.sysaren.linkme.splash".
 */
public class SPRecord {
    public static final String FILE = "com.sysaren.linkme.splash";

    public static final String KEY_STATISTIC_ID = "statisticId";
    public static final String KEY_OPEN_AD_FAIL = "openAdFail";
    public static final String KEY_OPEN_AD_FAIL_REASON = "openAdFailReason";
    public static final String KEY_SKIP_AD = "skipAd";
    public static final String KEY_SHOW_AD_SUCCESS = "showAdSuccess";
    public static final String KEY_OPEN_WIFI = "openWifi";
    public static final String KEY_DECLARE = "declare";
    public static final String KEY_AD_CLICK = "adClick";
    public static final String KEY_ENTER = "enter";
    /**
     * resetAll leaves this key alone, so the switch persists across resets.
     */
    public static final String KEY_MW_CACHE_SWITCH = "mwCacheSwitch";
    /**
     * Written by setConfigValuesVersionName but never read back or removed here.
     */
    public static final String KEY_CONFIG_VALUES_VERSION_NAME = "configValuesVersionName";

    private static SharedPreferences sp(Context context) {
        // Within a process, getSharedPreferences returns the same instance for a given name, so
        // calling sp on every access reuses it.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getStatisticId(Context context) {
        return sp(context).getString(KEY_STATISTIC_ID, "");
    }

    public static boolean getOpenAdFail(Context context) {
        return sp(context).getBoolean(KEY_OPEN_AD_FAIL, false);
    }

    public static String getOpenAdFailReason(Context context) {
        return sp(context).getString(KEY_OPEN_AD_FAIL_REASON, "");
    }

    public static boolean getSkipAd(Context context) {
        return sp(context).getBoolean(KEY_SKIP_AD, false);
    }

    public static boolean getShowAdSuccess(Context context) {
        return sp(context).getBoolean(KEY_SHOW_AD_SUCCESS, false);
    }

    /** -1 when the check box was not shown, else 0 (unchecked) or 1 (checked). */
    public static int getOpenWifi(Context context) {
        // The -1 default is what tells "never shown" apart from a stored 0 or 1.
        return sp(context).getInt(KEY_OPEN_WIFI, -1);
    }

    public static boolean getDeclare(Context context) {
        return sp(context).getBoolean(KEY_DECLARE, false);
    }

    public static boolean getAdClick(Context context) {
        return sp(context).getBoolean(KEY_AD_CLICK, false);
    }

    public static boolean getEnter(Context context) {
        return sp(context).getBoolean(KEY_ENTER, false);
    }

    public static boolean getMWCacheSwitch(Context context) {
        return sp(context).getBoolean(KEY_MW_CACHE_SWITCH, false);
    }

    public static void setConfigValuesVersionName(Context context, String versionName) {
        // apply updates the in-memory values at once and writes to disk in the background.
        sp(context).edit().putString(KEY_CONFIG_VALUES_VERSION_NAME, versionName).apply();
    }

    /** Clears the launch ad records once they have been reported. */
    public static void resetAll(Context context) {
        // All the removals go in one edit, so they take effect together. mwCacheSwitch and
        // configValuesVersionName are not in the list.
        sp(context).edit()
                .remove(KEY_STATISTIC_ID)
                .remove(KEY_OPEN_AD_FAIL)
                .remove(KEY_OPEN_AD_FAIL_REASON)
                .remove(KEY_SKIP_AD)
                .remove(KEY_SHOW_AD_SUCCESS)
                .remove(KEY_OPEN_WIFI)
                .remove(KEY_DECLARE)
                .remove(KEY_AD_CLICK)
                .remove(KEY_ENTER)
                .apply();
    }
}
