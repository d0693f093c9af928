package com.sysaren.linkme.lib.config;

import com.sysaren.linkme.immutable.Environment;

/**
 * This build's identity (from the settings).
 */
public class ConfigValues {
    public static String gitSHA1 = Environment.get("gitSHA1");

    public static String getVersionName() {
        return Environment.get("versionName");
    }

    public static int getVersionCode() {
        return Integer.parseInt(Environment.get("versionCode"));
    }
}
